/*
 * Wraps a single MemberId String behind a get/set pair. It stays null until setMemberId is called.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class ReadAllMessageRequestBean implements Serializable {

    private String MemberId;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }
}

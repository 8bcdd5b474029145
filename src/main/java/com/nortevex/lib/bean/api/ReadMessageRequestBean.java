/*
 * Pairs a MemberId with an Id, both Strings that stay null until set. The setters store values
 * unchecked, so either may be empty or null.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class ReadMessageRequestBean implements Serializable {

    private String MemberId;
    private String Id;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }
}

/*
 * Carries one MemberId string, null until set, through a plain getter and setter.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetUnreadCountRequestBean implements Serializable {
    private String MemberId;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }
}

/*
 * Carries one MemberId string with a getter and setter; the value is null until set and is not
 * checked.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetMemberServiceMessageRequestBean implements Serializable {

    /**
     * MemberId : 受服务会员ID
     */

    private String MemberId;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }
}

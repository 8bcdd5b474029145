/*
 * Body of memberQuit, which needs just the MemberId, unlike the account closing calls.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class MemberQuitRequestBean implements Serializable {
    private String MemberId;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }
}

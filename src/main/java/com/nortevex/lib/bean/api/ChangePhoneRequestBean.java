package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Moves a member to a new phone number, proven by the SMS code sent to it.
 */
public class ChangePhoneRequestBean implements Serializable {
    private String MemberId;
    private String PhoneNo;
    private String VerificationCode;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}

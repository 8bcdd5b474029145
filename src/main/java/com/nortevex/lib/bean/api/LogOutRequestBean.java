/*
 * Body for both CheckLogoutAccount and SysMemberLogoutAccount, so one filled bean can go to the
 * check and then to the closing call.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Closes a member's account, proven by the SMS code, with the reason given.
 */
public class LogOutRequestBean implements Serializable {
    private String MemberId;
    private String PhoneNo;
    /**
     * The code, reason type and reason have setters only, so set them before the bean is sent,
     * because they cannot be read back.
     */
    private String VerificationCode;
    private String ReasonTypeName;
    private String Reason;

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

    public void setReasonTypeName(String reasonTypeName) {
        ReasonTypeName = reasonTypeName;
    }

    public void setReason(String reason) {
        Reason = reason;
    }
}

/*
 * Request body for setting a member's password: member id, phone number, current password, new
 * password and SMS code. Callers fill only the fields that their case needs.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Sets a member's password: with the old Password (change) or with the SMS VerificationCode
 * (first password after registering).
 */
public class ChangePwdRequestBean implements Serializable {
    private String MemberId;
    private String PhoneNo;
    /**
     * The current password, used when changing it.
     */
    private String Password;
    /**
     * The password to set, in either case.
     */
    private String NewPassword;
    /**
     * The SMS code that stands in for the current password when none exists yet.
     */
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

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}

/*
 * Body of SysMemberRegisterLogin: phone number, password and the SMS code that
 * SysMemberSendVerificationCode delivers, so that call comes first.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Registers a phone number, proven by the SMS code, and logs in.
 */
public class RegisterRequestBean implements Serializable {
    private String PhoneNo;
    private String Password;
    /**
     * The code has a setter only, so it cannot be read back from the bean.
     */
    private String VerificationCode;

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

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }
}

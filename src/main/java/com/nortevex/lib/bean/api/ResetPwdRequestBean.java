/*
 * Body for both checkVerificationCode and SysMemberResetPwd.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Resets a forgotten password, proven by the SMS code.
 */
public class ResetPwdRequestBean implements Serializable {
    private String PhoneNo;
    private String VerificationCode;
    /**
     * Setting NewPassword after a successful check lets the same bean go to SysMemberResetPwd; the
     * code and password cannot be read back.
     */
    private String NewPassword;

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }
}

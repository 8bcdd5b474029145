/*
 * Holds one PhoneNo String behind a get/set pair. No format or length check is made on the stored
 * number.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class SendVerificationCodeRequestBean implements Serializable {
    private String PhoneNo;

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }
}

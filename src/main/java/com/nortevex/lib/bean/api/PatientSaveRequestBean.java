/*
 * Body of PatientSave with the holder's own name, phone, birthday and gender, tied to the account
 * by MemberId.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * The account holder's own details.
 */
public class PatientSaveRequestBean implements Serializable {
    private String MemberId;
    private String RealName;
    private String PhoneNo;
    private String Birthday;
    /**
     * Gender is a primitive int here while PatientListFamilyResultBean uses Integer, so an unset
     * gender is 0 rather than null. Passing a null Integer from there into setGender throws
     * NullPointerException on unboxing.
     */
    private int Gender;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        PhoneNo = phoneNo;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }
}

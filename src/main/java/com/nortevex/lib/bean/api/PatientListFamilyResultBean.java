/*
 * One family member from PatientListFamily; its Id is what PatientDelete and PatientFamilyDetail
 * take.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * A family member of the account. IsRegistrant 1 marks the account holder; IsDefault 1 the
 * selected one.
 */
public class PatientListFamilyResultBean implements Serializable {
    private String Id;
    private String RealName;
    private String PhoneNo;
    private String Birthday;
    /**
     * Gender and Age are boxed, so either can be null; check before unboxing.
     */
    private Integer Gender;
    private Integer Age;
    /**
     * IsRegistrant has no setter, so it keeps the value the reply gave; a missing value reads as
     * 0.
     */
    private int IsRegistrant;
    /**
     * When a screen changes the selection, set 1 on the chosen entry and 0 on the rest so that one
     * default remains.
     */
    private int IsDefault;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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

    public Integer getGender() {
        return Gender;
    }

    public void setGender(Integer gender) {
        Gender = gender;
    }

    public Integer getAge() {
        return Age;
    }

    public void setAge(Integer age) {
        Age = age;
    }

    public int getIsRegistrant() {
        return IsRegistrant;
    }

    public int getIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(int isDefault) {
        IsDefault = isDefault;
    }
}

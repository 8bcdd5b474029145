/*
 * Serializable holder for five values (wear id, real name, phone number, birthday and gender),
 * each with a plain getter and setter. Every field starts null. Gender is a boxed Integer, so
 * unboxing an unset gender into an int throws NullPointerException. Birthday is kept as a String
 * rather than a date type.
 */
package com.nortevex.ecgtoc.event;

import java.io.Serializable;

public class StartMonitorPatientBean  implements Serializable {
    private String WearId;
    private String RealName;
    private String PhoneNo;
    private String Birthday;
    private Integer Gender;
    public String getWearId() {
        return WearId;
    }

    public void setWearId(String wearId) {
        WearId = wearId;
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
}

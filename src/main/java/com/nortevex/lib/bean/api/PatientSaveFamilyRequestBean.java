/*
 * Holds a person's birthday, gender, phone number and real name, plus an Id, a MemberId, a sort
 * field and direction, a status and an IsRegistrant value. Each is exposed through a plain get/set
 * pair that stores values without checks.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class PatientSaveFamilyRequestBean implements Serializable {

    private String Birthday;
    private int Gender;
    private String Id;
    private String MemberId;
    /**
     * OrderBy and OrderByDirection are free-form Strings. Nothing here limits them to known
     * values, so whatever is set passes through exactly as given.
     */
    private String OrderBy;
    private String OrderByDirection;
    private String PhoneNo;
    private String RealName;
    private int Status;
    /**
     * Status and IsRegistrant are primitive ints, so an object built without calling their setters
     * carries 0 for both.
     */
    private int IsRegistrant;

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int Gender) {
        this.Gender = Gender;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String OrderBy) {
        this.OrderBy = OrderBy;
    }

    public String getOrderByDirection() {
        return OrderByDirection;
    }

    public void setOrderByDirection(String OrderByDirection) {
        this.OrderByDirection = OrderByDirection;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getIsRegistrant() {
        return IsRegistrant;
    }

    /**
     * The parameter isRegistrant differs from the field IsRegistrant in case, so the bare
     * assignment writes the field.
     */
    public void setIsRegistrant(int isRegistrant) {
        IsRegistrant = isRegistrant;
    }
}

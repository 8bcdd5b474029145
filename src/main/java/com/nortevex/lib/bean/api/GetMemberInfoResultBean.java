/*
 * Holds a member's profile, password fields, a verification code, an access token, a reason pair
 * and two int message fields, each with a plain getter and setter. It does no checking or
 * conversion of any value.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetMemberInfoResultBean implements Serializable {

    private String MemberId;
    private String PhoneNo;
    /**
     * Password, NewPassword, VerificationCode and AccessToken sit beside the profile fields with
     * no separate handling. The class defines no toString, so printing the bean shows Object's
     * default class-and-hash text, not these values.
     */
    private String Password;
    private String RealName;
    private String Birthday;
    /**
     * Age is a String and Birthday is separate text. Nothing here derives one from the other, so
     * the two can disagree.
     */
    private String Age;
    /**
     * Gender is an Integer and is null when unset, whereas Status is an int and reads 0. Unboxing
     * a null Gender into an int throws NullPointerException.
     */
    private Integer Gender;
    private String ProfilePhotoPath;
    private int Status;
    private String VerificationCode;
    private String NewPassword;
    private String AccessToken;
    /**
     * ReasonTypeName and Reason are set independently, and setting one never changes the other.
     */
    private String ReasonTypeName;
    private String Reason;
    /**
     * ServiceMessage and SystemMessage are ints starting at 0, so an unset value reads the same as
     * an explicit 0.
     */
    private int ServiceMessage;
    private int SystemMessage;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String RealName) {
        this.RealName = RealName;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String Age) {
        this.Age = Age;
    }

    public Integer getGender() {
        return Gender;
    }

    public void setGender(Integer Gender) {
        this.Gender = Gender;
    }

    public String getProfilePhotoPath() {
        return ProfilePhotoPath;
    }

    public void setProfilePhotoPath(String ProfilePhotoPath) {
        this.ProfilePhotoPath = ProfilePhotoPath;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(String VerificationCode) {
        this.VerificationCode = VerificationCode;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String NewPassword) {
        this.NewPassword = NewPassword;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String AccessToken) {
        this.AccessToken = AccessToken;
    }

    public String getReasonTypeName() {
        return ReasonTypeName;
    }

    public void setReasonTypeName(String ReasonTypeName) {
        this.ReasonTypeName = ReasonTypeName;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public int getServiceMessage() {
        return ServiceMessage;
    }

    public void setServiceMessage(int ServiceMessage) {
        this.ServiceMessage = ServiceMessage;
    }

    public int getSystemMessage() {
        return SystemMessage;
    }

    public void setSystemMessage(int SystemMessage) {
        this.SystemMessage = SystemMessage;
    }
}

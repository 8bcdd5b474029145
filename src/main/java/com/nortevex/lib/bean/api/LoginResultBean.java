/*
 * Holds the values returned for a login: device and monitoring settings, patient and custody
 * identifiers, member profile data and credential fields. Each field has a plain getter and setter
 * with no checks or conversion. It implements Serializable without declaring serialVersionUID, so
 * Java serialization derives the UID from the class shape. Adding, removing or renaming fields
 * therefore changes the UID and the field names written to the stream.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class LoginResultBean implements Serializable {

    /**
     * A Long wrapper, so an unset validity time reads as null rather than 0; callers unboxing it
     * to long must check for null first.
     */
    private Long ActivationCodeValidTime;
    private String ActivationCode;
    /**
     * The field keeps the is prefix while the accessors are isNeedUpdateMaxMonitorTime and
     * setNeedUpdateMaxMonitorTime, so a field-based mapper sees the key isNeedUpdateMaxMonitorTime
     * while a JavaBeans property-based one sees needUpdateMaxMonitorTime; as a primitive boolean
     * it is false until set.
     */
    private boolean isNeedUpdateMaxMonitorTime;
    /**
     * DeviceMaxMonitorTime and AutoEndMonitorTime are Integer, so null means no value was given;
     * the bean does not relate the two or enforce any range.
     */
    private Integer DeviceMaxMonitorTime;
    private Integer AutoEndMonitorTime;
    private String DeviceHostMac;
    private String DeviceNo;
    private String Reason;
    private String ReasonTypeName;

    private String patientId;//患者id
    private String patientName;//患者姓名
    /**
     * Age and Birthday are separate strings, and setting one never updates the other.
     */
    private String Age;//年龄
    private String CustodyOrderId;//监护订单id
    private String CustodyProjectId;//监护项目id
    private String CustodyNo;//监护号
    private String RealName;

    private String Birthday;

    /**
     * Integer, so an absent gender stays null; no code here maps its numbers to meanings.
     */
    private Integer Gender;

    private String MemberId;

    private String PhoneNo;

    private String ProfilePhotoPath;
    /**
     * A primitive int, unlike the Integer fields above, so an unset status reads as 0 and cannot
     * be told apart from an explicit 0.
     */
    private int Status;
    /**
     * These credential and token fields are plain Strings and not transient, so default Java
     * serialization writes them along with every other field.
     */
    private String VerificationCode;
    private String NewPassword;
    private String AccessToken;

    private String Password;

    public Long getActivationCodeValidTime() {
        return ActivationCodeValidTime;
    }

    public void setActivationCodeValidTime(Long activationCodeValidTime) {
        ActivationCodeValidTime = activationCodeValidTime;
    }

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public boolean isNeedUpdateMaxMonitorTime() {
        return isNeedUpdateMaxMonitorTime;
    }

    public void setNeedUpdateMaxMonitorTime(boolean needUpdateMaxMonitorTime) {
        isNeedUpdateMaxMonitorTime = needUpdateMaxMonitorTime;
    }

    public Integer getDeviceMaxMonitorTime() {
        return DeviceMaxMonitorTime;
    }

    public void setDeviceMaxMonitorTime(Integer deviceMaxMonitorTime) {
        DeviceMaxMonitorTime = deviceMaxMonitorTime;
    }

    public Integer getAutoEndMonitorTime() {
        return AutoEndMonitorTime;
    }

    public void setAutoEndMonitorTime(Integer autoEndMonitorTime) {
        AutoEndMonitorTime = autoEndMonitorTime;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getReason() {
        return Reason;
    }

    public void setReason(String reason) {
        Reason = reason;
    }

    public String getReasonTypeName() {
        return ReasonTypeName;
    }

    public void setReasonTypeName(String reasonTypeName) {
        ReasonTypeName = reasonTypeName;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getCustodyOrderId() {
        return CustodyOrderId;
    }

    public void setCustodyOrderId(String custodyOrderId) {
        CustodyOrderId = custodyOrderId;
    }

    public String getCustodyProjectId() {
        return CustodyProjectId;
    }

    public void setCustodyProjectId(String custodyProjectId) {
        CustodyProjectId = custodyProjectId;
    }

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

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

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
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

    public String getProfilePhotoPath() {
        return ProfilePhotoPath;
    }

    public void setProfilePhotoPath(String profilePhotoPath) {
        ProfilePhotoPath = profilePhotoPath;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getVerificationCode() {
        return VerificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
    }

    public String getNewPassword() {
        return NewPassword;
    }

    public void setNewPassword(String newPassword) {
        NewPassword = newPassword;
    }

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }
}

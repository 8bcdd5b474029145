/*
 * Holds the member, device, custody-status, report and time fields of a monitoring order. They are
 * a subset of the result bean's fields with the same types, and leave out the activation, courier,
 * send-back, wear, short-code, member-phone and real-name values. Each field is private behind a
 * plain get/set pair, and no accessor checks, converts or links values. The object holds whatever
 * the caller last set.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Every numeric field is a primitive int and nothing initializes them. A freshly built instance
 * therefore carries 0 for age, gender, deletion and each status value, and this class has no way
 * to express "not set" for them.
 */
public class MonitoringOrderReq implements Serializable {
    private int Age;
    private String Birthday;
    private String CreateTime;
    private String CustodyNo;
    private String CustodyOrderId;
    private String CustodyProjectId;
    private int CustodyStatus;
    private String CustodyStatusName;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceTypeName;
    private String DeviceTypeNo;
    private String EndTime;
    private int Gender;
    private String Id;
    private int IsDeleted;
    private String MemberId;
    private String MemberName;
    /**
     * Keeps the name ModifyTime, as in the result bean. The order response type uses UpdateTime
     * for its change time instead.
     */
    private String ModifyTime;
    private String PhoneNo;
    private String ReportTime;
    private String ReportUrl;
    private String StartTime;
    private int Status;
    private int ThirdCustodyStatus;
    private String ThirdCustodyStatusName;

    public int getAge() {
        return Age;
    }

    /**
     * Any int, including a negative one, is stored. Age is not checked against Birthday; the two
     * are held independently.
     */
    public void setAge(int Age) {
        this.Age = Age;
    }

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String Birthday) {
        this.Birthday = Birthday;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String CustodyNo) {
        this.CustodyNo = CustodyNo;
    }

    public String getCustodyOrderId() {
        return CustodyOrderId;
    }

    public void setCustodyOrderId(String CustodyOrderId) {
        this.CustodyOrderId = CustodyOrderId;
    }

    public String getCustodyProjectId() {
        return CustodyProjectId;
    }

    public void setCustodyProjectId(String CustodyProjectId) {
        this.CustodyProjectId = CustodyProjectId;
    }

    public int getCustodyStatus() {
        return CustodyStatus;
    }

    /**
     * Stores the code without touching CustodyStatusName. The two can disagree unless both setters
     * are called.
     */
    public void setCustodyStatus(int CustodyStatus) {
        this.CustodyStatus = CustodyStatus;
    }

    public String getCustodyStatusName() {
        return CustodyStatusName;
    }

    public void setCustodyStatusName(String CustodyStatusName) {
        this.CustodyStatusName = CustodyStatusName;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String DeviceHostMac) {
        this.DeviceHostMac = DeviceHostMac;
    }

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    public void setDeviceModelNo(String DeviceModelNo) {
        this.DeviceModelNo = DeviceModelNo;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String DeviceNo) {
        this.DeviceNo = DeviceNo;
    }

    public String getDeviceTypeName() {
        return DeviceTypeName;
    }

    public void setDeviceTypeName(String DeviceTypeName) {
        this.DeviceTypeName = DeviceTypeName;
    }

    public String getDeviceTypeNo() {
        return DeviceTypeNo;
    }

    public void setDeviceTypeNo(String DeviceTypeNo) {
        this.DeviceTypeNo = DeviceTypeNo;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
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

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int IsDeleted) {
        this.IsDeleted = IsDeleted;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String MemberName) {
        this.MemberName = MemberName;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public String getPhoneNo() {
        return PhoneNo;
    }

    public void setPhoneNo(String PhoneNo) {
        this.PhoneNo = PhoneNo;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String ReportTime) {
        this.ReportTime = ReportTime;
    }

    public String getReportUrl() {
        return ReportUrl;
    }

    public void setReportUrl(String ReportUrl) {
        this.ReportUrl = ReportUrl;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String StartTime) {
        this.StartTime = StartTime;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public int getThirdCustodyStatus() {
        return ThirdCustodyStatus;
    }

    public void setThirdCustodyStatus(int ThirdCustodyStatus) {
        this.ThirdCustodyStatus = ThirdCustodyStatus;
    }

    public String getThirdCustodyStatusName() {
        return ThirdCustodyStatusName;
    }

    /**
     * Like every other setter here, it writes the field directly, so passing null clears the
     * stored name.
     */
    public void setThirdCustodyStatusName(String ThirdCustodyStatusName) {
        this.ThirdCustodyStatusName = ThirdCustodyStatusName;
    }
}

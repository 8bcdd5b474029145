/*
 * Result payload returned after a custody order is created. It echoes the member and device fields
 * sent in CreateCustodyOrderRequestBean, minus DeviceName and the version strings. It adds the
 * order's identifiers, report link and times, status codes with display names, and audit fields.
 * Every member is a plain field with a getter and setter, and nothing is checked or derived. It is
 * Serializable without an explicit serialVersionUID, so any field change alters the computed UID
 * and breaks previously serialized copies.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class CreateCustodyOrderResultBean implements Serializable {
    /**
     * Id and CustodyOrderId are separate fields, and nothing here makes them equal.
     */
    private String Id;
    /**
     * Boxed, so the flag can be null when absent. Callers that unbox it must check for null first.
     */
    private Integer IsSendBack;

    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    private String WearId;
    private String RealName;
    private String PhoneNo;
    private String Birthday;
    /**
     * Age is a String and is not computed from Birthday, so the two can disagree.
     */
    private String Age;
    /**
     * Primitive, so a missing value reads as 0.
     */
    private int Gender;
    /**
     * Boxed like in the request, so null means no monitoring length was supplied.
     */
    private Integer MonitorHour;

    private String DeviceNo;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceTypeNo;
    private String DeviceTypeName;

    /**
     * CustodyOrderId and CustodyNo are the two values CancelCustodyRequestBean needs to cancel
     * this order.
     */
    private String CustodyOrderId;
    private String CustodyProjectId;
    private String CustodyNo;
    private String ShortCode;
    /**
     * Stored as a raw String with no URL parsing, so a malformed or null link passes through
     * unchanged.
     */
    private String ReportUrl;
    /**
     * All timestamps here are Strings in whatever format the sender used. Sorting or comparing
     * them needs explicit parsing.
     */
    private String ReportTime;
    private String StartTime;
    private String EndTime;
    /**
     * Each numeric status has its own name field, and nothing keeps a code and its name in step,
     * so setting one leaves the other stale.
     */
    private int CustodyStatus;
    private String CustodyStatusName;
    /**
     * A second status pair, separate from CustodyStatus, set and read independently.
     */
    private int ThirdCustodyStatus;
    private String ThirdCustodyStatusName;
    private String CreateTime;
    private String ModifyTime;
    /**
     * IsDeleted and Status are primitives, so unset values read as 0 and cannot be told apart from
     * a real 0.
     */
    private int IsDeleted;
    private int Status;

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    public void setMonitorHour(Integer monitorHour) {
        MonitorHour = monitorHour;
    }

    /**
     * May return null, matching the boxed field.
     */
    public Integer getIsSendBack() {
        return IsSendBack;
    }

    public void setIsSendBack(Integer isSendBack) {
        IsSendBack = isSendBack;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    public String getMemberPhoneNo() {
        return MemberPhoneNo;
    }

    public void setMemberPhoneNo(String memberPhoneNo) {
        MemberPhoneNo = memberPhoneNo;
    }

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

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getDeviceTypeNo() {
        return DeviceTypeNo;
    }

    public void setDeviceTypeNo(String deviceTypeNo) {
        DeviceTypeNo = deviceTypeNo;
    }

    public String getDeviceTypeName() {
        return DeviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        DeviceTypeName = deviceTypeName;
    }

    public String getDeviceModelNo() {
        return DeviceModelNo;
    }

    public void setDeviceModelNo(String deviceModelNo) {
        DeviceModelNo = deviceModelNo;
    }

    public String getDeviceNo() {
        return DeviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        DeviceNo = deviceNo;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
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

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String shortCode) {
        ShortCode = shortCode;
    }

    public String getReportUrl() {
        return ReportUrl;
    }

    public void setReportUrl(String reportUrl) {
        ReportUrl = reportUrl;
    }

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String reportTime) {
        ReportTime = reportTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    /**
     * Returns the stored code with no range check. Any int the sender supplies is kept.
     */
    public int getCustodyStatus() {
        return CustodyStatus;
    }

    public void setCustodyStatus(int custodyStatus) {
        CustodyStatus = custodyStatus;
    }

    public String getCustodyStatusName() {
        return CustodyStatusName;
    }

    public void setCustodyStatusName(String custodyStatusName) {
        CustodyStatusName = custodyStatusName;
    }

    public int getThirdCustodyStatus() {
        return ThirdCustodyStatus;
    }

    public void setThirdCustodyStatus(int thirdCustodyStatus) {
        ThirdCustodyStatus = thirdCustodyStatus;
    }

    public String getThirdCustodyStatusName() {
        return ThirdCustodyStatusName;
    }

    public void setThirdCustodyStatusName(String thirdCustodyStatusName) {
        ThirdCustodyStatusName = thirdCustodyStatusName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public int getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        IsDeleted = isDeleted;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }
}

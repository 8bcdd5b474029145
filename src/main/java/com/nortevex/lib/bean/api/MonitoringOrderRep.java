/*
 * Holds one monitoring order with the member, device, custody-status, report and time fields of
 * the result bean, but with UpdateTime where that bean has ModifyTime. It adds ECG file and source
 * names, a monitor hour count, reminder, reset and courier values, and a device name. Each field
 * has a direct get/set pair with no validation or cross-field logic. Five fields are declared
 * after the accessors at the end of the body; their position does not change how they are
 * accessed.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * DeviceHourResetStatus is the only field with an initializer (0). Every other field starts as
 * null or 0 because the class has no constructor.
 */
public class MonitoringOrderRep implements Serializable {

    private String CustodyOrderId;
    private String MemberId;
    private String PhoneNo;
    private String MemberName;
    private int Gender;
    private int Age;
    private String Birthday;
    private String RealName;
    private String CustodyNo;
    private String CustodyProjectId;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceTypeNo;
    private String DeviceTypeName;
    private String StartTime;
    private String EndTime;
    private String ReportTime;
    private int CustodyStatus;
    private String CustodyStatusName;
    private int IsDeleted;
    private String CreateTime;
    /**
     * UpdateTime holds the last-change time as a raw String. The result and request beans hold it
     * under ModifyTime instead, so any copy that matches fields by name leaves it unset.
     */
    private String UpdateTime;
    private String ExpressNo;
    private String WearId;
    private String ActivationCode;
    /**
     * Because of the initializer, a fresh object reports 0 here instead of null. For example, new
     * MonitoringOrderRep().getDeviceHourResetStatus() gives 0, while getMonitorHour() on the same
     * object gives null. This field becomes null only if null is passed to its setter.
     */
    private Integer DeviceHourResetStatus = 0;
    /**
     * IsSendBack, MonitorHour, remindTime and NeedCallExpress are boxed Integers that default to
     * null. Code that unboxes them or compares them with == against an int must check for null
     * first, or it throws NullPointerException.
     */
    private Integer IsSendBack;
    private String DeviceName;
    private String EcgDataSource;
    private String ReportUrl;
    private Integer MonitorHour;
    /**
     * The third-party status code is a primitive int that reads as 0 when unset. Its name String
     * is set independently, and nothing keeps the two in step.
     */
    private int ThirdCustodyStatus;
    private String ThirdCustodyStatusName;
    /**
     * EcgFileName and EcgFileZipName are separate Strings. Nothing here derives one from the other
     * or checks that both are set together.
     */
    private String EcgFileName;
    private String EcgFileZipName;
    /**
     * remindTime is the only field starting with a lower-case letter. Its setter therefore needs
     * this.remindTime to get past the parameter of the same name.
     */
    private Integer remindTime;

    private Integer NeedCallExpress;

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public Integer getDeviceHourResetStatus() {
        return DeviceHourResetStatus;
    }

    public void setDeviceHourResetStatus(Integer deviceHourResetStatus) {
        DeviceHourResetStatus = deviceHourResetStatus;
    }

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    /**
     * No range check is made: zero, negative or null hour counts are stored exactly as passed.
     */
    public void setMonitorHour(Integer monitorHour) {
        MonitorHour = monitorHour;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    public Integer getIsSendBack() {
        return IsSendBack;
    }

    public void setIsSendBack(Integer isSendBack) {
        IsSendBack = isSendBack;
    }

    public Integer getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(Integer remindTime) {
        this.remindTime = remindTime;
    }

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    public int getAge() {
        return Age;
    }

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

    public String getEcgDataSource() {
        return EcgDataSource;
    }

    public void setEcgDataSource(String ecgDataSource) {
        EcgDataSource = ecgDataSource;
    }

    public String getEcgFileName() {
        return EcgFileName;
    }

    public void setEcgFileName(String ecgFileName) {
        EcgFileName = ecgFileName;
    }

    public String getEcgFileZipName() {
        return EcgFileZipName;
    }

    public void setEcgFileZipName(String ecgFileZipName) {
        EcgFileZipName = ecgFileZipName;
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

    public void setId(String id) {
        Id = id;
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

    public String getMemberPhoneNo() {
        return MemberPhoneNo;
    }

    public void setMemberPhoneNo(String MemberPhoneNo) {
        this.MemberPhoneNo = MemberPhoneNo;
    }

    public Integer getNeedCallExpress() {
        return NeedCallExpress;
    }

    /**
     * Stores any int or null without a range check. The value is kept exactly as passed and read
     * back unchanged by getNeedCallExpress().
     */
    public void setNeedCallExpress(Integer needCallExpress) {
        NeedCallExpress = needCallExpress;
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

    public String getReportTime() {
        return ReportTime;
    }

    public void setReportTime(String ReportTime) {
        this.ReportTime = ReportTime;
    }

    public String getReportUrl() {
        return ReportUrl;
    }

    public void setReportUrl(String reportUrl) {
        ReportUrl = reportUrl;
    }

    public String getShortCode() {
        return ShortCode;
    }

    public void setShortCode(String ShortCode) {
        this.ShortCode = ShortCode;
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

    public void setThirdCustodyStatus(int thirdCustodyStatus) {
        ThirdCustodyStatus = thirdCustodyStatus;
    }

    public String getThirdCustodyStatusName() {
        return ThirdCustodyStatusName;
    }

    public void setThirdCustodyStatusName(String thirdCustodyStatusName) {
        ThirdCustodyStatusName = thirdCustodyStatusName;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getWearId() {
        return WearId;
    }

    public void setWearId(String WearId) {
        this.WearId = WearId;
    }

    /**
     * These fields are declared after the accessors that use them, which Java permits. Like the
     * rest, they default to null, or 0 for Status, until their setters run.
     */
    private String DeviceNo;
    private String Id;
    private String MemberPhoneNo;
    private String ShortCode;
    private int Status;

}

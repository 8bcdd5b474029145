/*
 * Serializable holder for a custody order as returned to the app. It has the same identity,
 * device, status and time fields as the request holder. On top of those it carries ECG file names
 * and data source, return and courier details, a contact name and phone, a short code, update
 * time, wear id, a reminder time and device time-calibration values. Each accessor reads or writes
 * one field directly, with no validation. The class does not extend the request holder, so a field
 * changed in one class must be changed separately in the other. Fields are declared after their
 * accessors in places, and Java resolves them the same regardless of order.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class GetMonitoringCustodyOrderResultBean implements Serializable {
    /**
     * This is the only Integer field given an initializer. A new instance therefore reads 0 here,
     * while the other Integer fields read null. Calling the setter with null still replaces the 0.
     */
    private Integer DeviceHourResetStatus=0;//设备时间校准状态（1-可继续进行时间校准，0-不允许继续修改校准）

    /**
     * Returns an Integer. A caller that unboxes it to int gets a NullPointerException if null was
     * set.
     */
    public Integer getDeviceHourResetStatus() {
        return DeviceHourResetStatus;
    }

    /**
     * The parameter starts with a lowercase letter while the field is capitalized, so the plain
     * assignment writes the field without needing "this.".
     */
    public void setDeviceHourResetStatus(Integer deviceHourResetStatus) {
        DeviceHourResetStatus = deviceHourResetStatus;
    }

    /**
     * This field has no initializer, so it is null until set. Compare it to null before unboxing.
     */
    private Integer MonitorHour;//Nullable ProductTypeNo:HD003返回并校准 实时模式 否则返回并不校准

    public Integer getMonitorHour() {
        return MonitorHour;
    }

    public void setMonitorHour(Integer monitorHour) {
        MonitorHour = monitorHour;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    /**
     * IsSendBack is an Integer, so a value that was never set reads null rather than 0. Callers
     * must handle three states: 0, 1 and null.
     */
    public Integer getIsSendBack() {
        return IsSendBack;
    }

    public void setIsSendBack(Integer isSendBack) {
        IsSendBack = isSendBack;
    }

    public Integer getRemindTime() {
        return remindTime;
    }

    /**
     * Here the field name matches the parameter exactly, so "this." is needed for the assignment
     * to reach the field.
     */
    public void setRemindTime(Integer remindTime) {
        this.remindTime = remindTime;
    }

    /**
     * Declared below their accessors. Field order has no effect on how Java compiles or serializes
     * them.
     */
    private String DeviceName;  //设备型号名字
    private Integer IsSendBack; //设备是否已经归还  1：已经归还 0：未归还
    /**
     * The type is Integer, so an unset reminder time reads null. The class applies no unit or
     * conversion to the value.
     */
    private Integer remindTime;//最后一次推送消息时间

    public String getExpressNo() {
        return ExpressNo;
    }

    public void setExpressNo(String expressNo) {
        ExpressNo = expressNo;
    }

    /**
     * ExpressNo is a String, so courier numbers keep any leading zeros or letters.
     */
    private String ExpressNo; //快递单号

    /**
     * The accessors from here down match the request holder for every field the two share. The
     * extra fields are interleaved in alphabetical order.
     */
    public int getAge() {
        return Age;
    }

    public void setAge(int Age) {
        // The parameter shadows the field, so "this." is required here and in the setters that
        // follow.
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

    public void setEcgDataSource(String EcgDataSource) {
        // The ECG source, file name and zip name are three independent strings. Setting one never
        // derives or clears another.
        this.EcgDataSource = EcgDataSource;
    }

    public String getEcgFileName() {
        return EcgFileName;
    }

    public void setEcgFileName(String EcgFileName) {
        this.EcgFileName = EcgFileName;
    }

    public String getEcgFileZipName() {
        return EcgFileZipName;
    }

    public void setEcgFileZipName(String EcgFileZipName) {
        this.EcgFileZipName = EcgFileZipName;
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

    /**
     * MemberPhoneNo is separate from PhoneNo, and the two are never copied into each other.
     */
    public String getMemberPhoneNo() {
        return MemberPhoneNo;
    }

    public void setMemberPhoneNo(String MemberPhoneNo) {
        this.MemberPhoneNo = MemberPhoneNo;
    }

    /**
     * Returns null when never set, which is distinct from 0. Check for null before unboxing.
     */
    public Integer getNeedCallExpress() {
        return NeedCallExpress;
    }

    public void setNeedCallExpress(Integer NeedCallExpress) {
        this.NeedCallExpress = NeedCallExpress;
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

    public void setReportUrl(String ReportUrl) {
        this.ReportUrl = ReportUrl;
    }

    /**
     * ShortCode is stored and returned unchanged.
     */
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

    public void setThirdCustodyStatus(int ThirdCustodyStatus) {
        this.ThirdCustodyStatus = ThirdCustodyStatus;
    }

    public String getThirdCustodyStatusName() {
        return ThirdCustodyStatusName;
    }

    public void setThirdCustodyStatusName(String ThirdCustodyStatusName) {
        this.ThirdCustodyStatusName = ThirdCustodyStatusName;
    }

    public String getUpdateTime() {
        // UpdateTime is a plain String like the other times, with no parsing.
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
     * The int fields default to 0, so an order with no Age, Gender or status set reads 0 for them.
     * The String fields default to null.
     */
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
    private String EcgDataSource;//心电数据来源
    private String EcgFileName;//心电监测文件名称
    private String EcgFileZipName;//心电监测文件压缩包名
    private String EndTime;
    private int Gender;
    private String Id;
    private int IsDeleted;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo; //联系人电话
    /**
     * Unlike the int status fields, this Integer can be null when the value is absent.
     */
    private Integer NeedCallExpress;//是否需要呼叫快递，0不呼叫，1呼叫
    private String PhoneNo;
    private String RealName;//联系人
    private String ReportTime; //报告时间
    private String ReportUrl;//报告地址
    private String ShortCode; //短码

    private String StartTime;
    private int Status;
    private int ThirdCustodyStatus;
    private String ThirdCustodyStatusName;
    /**
     * UpdateTime and WearId exist only in this holder, not in the request holder.
     */
    private String UpdateTime;
    private String WearId;


}

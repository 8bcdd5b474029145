/*
 * Holds one monitoring record as plain fields: member identity and contact details, device
 * identifiers, custody and third-party status codes with their display names, time stamps and a
 * report link. Every field is private and has a matching get/set pair that reads or writes it
 * directly, with no checks, conversions or links between fields. The class is Serializable but
 * declares no serialVersionUID, so the runtime derives a version id from the class structure.
 * Adding, removing or retyping a field changes that id and stops older serialized instances from
 * being read back.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * No constructor or field initializer exists, so a new instance has null in every String and
 * Integer field and 0 in every int field. A caller must fill in the fields it needs before passing
 * the object on.
 */
public class MonitorResultBean implements Serializable {
    /**
     * The fields start with an upper-case letter but the accessors follow getX/setX. JavaBeans
     * introspection therefore reports this property as activationCode, while reflection over
     * fields sees ActivationCode. The parameter activationCode differs from the field in case, so
     * the bare assignment in the setter writes the field.
     */
    private String ActivationCode;
    /**
     * Age, Gender, IsDeleted, Status and both custody status codes are primitive int. An unset
     * value reads as 0 and cannot be told apart from an explicit 0.
     */
    private int Age;
    private String Birthday;
    /**
     * Birthday and every time field (CreateTime, StartTime, EndTime, ReportTime, ModifyTime) are
     * raw Strings. Nothing here parses or validates their format, so parsing, ordering or
     * comparing them is left to the caller.
     */
    private String CreateTime;
    private String CustodyNo;
    private String CustodyOrderId;
    private String CustodyProjectId;
    /**
     * The status code and CustodyStatusName are stored separately, and setting one never updates
     * the other. A sender that changes the code must also set the name to keep the pair
     * consistent.
     */
    private int CustodyStatus;
    private String CustodyStatusName;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceTypeName;
    private String DeviceTypeNo;
    private String EndTime;
    private String ExpressNo;
    private int Gender;
    private String Id;
    private int IsDeleted;
    /**
     * IsSendBack is the only boxed Integer here, so unlike the int fields it is null when unset.
     * getIsSendBack() returns that null, and unboxing it, as in int v = bean.getIsSendBack(),
     * throws NullPointerException.
     */
    private Integer IsSendBack;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    private String ModifyTime;
    private String PhoneNo;
    private String RealName;
    private String ReportTime;
    private String ReportUrl;
    private String ShortCode;
    private String StartTime;
    private int Status;
    /**
     * The third-party status code and its name follow the same rule as the custody pair:
     * independent fields, with an unset code reading as 0.
     */
    private int ThirdCustodyStatus;
    private String ThirdCustodyStatusName;
    private String WearId;

    public String getActivationCode() {
        return ActivationCode;
    }

    public void setActivationCode(String activationCode) {
        ActivationCode = activationCode;
    }

    public Integer getIsSendBack() {
        return IsSendBack;
    }

    public void setIsSendBack(Integer isSendBack) {
        IsSendBack = isSendBack;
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

    /**
     * The parameter has exactly the field's name, so this.Age is required to reach the field. A
     * bare Age = Age would only reassign the parameter.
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

    public String getMemberPhoneNo() {
        return MemberPhoneNo;
    }

    public void setMemberPhoneNo(String MemberPhoneNo) {
        this.MemberPhoneNo = MemberPhoneNo;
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

    public String getWearId() {
        return WearId;
    }

    /**
     * Stores the reference as given: null or an empty String is accepted unchanged, and String
     * immutability means later changes by the caller cannot alter it.
     */
    public void setWearId(String WearId) {
        this.WearId = WearId;
    }
}

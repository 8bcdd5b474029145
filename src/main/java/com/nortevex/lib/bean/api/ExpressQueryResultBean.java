/*
 * Holds one express record as a flat set of fields, each with a getter and a setter, alongside
 * paging and sort fields. It does no validation, conversion or derivation of its own. Every field
 * is a String except PageNum, PageSize and ExpressStatus, which are int and so read as 0 until
 * set. Sender and receiver each carry the same run of name, phone, code-and-name region pairs and
 * a free-text address, all kept as independent values. It implements Serializable without
 * declaring a serialVersionUID, so adding, removing or retyping a field changes the computed
 * serial version, and instances serialized before the change no longer deserialize.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * 查询快递返回信息
 */
public class ExpressQueryResultBean implements Serializable {

    /**
     * Paging and sort values travel in the same object as the record fields. PageNum and PageSize
     * are ints, so both start at 0, and a caller that never sets them reads 0 rather than an
     * absent value.
     */
    private int PageNum;
    private int PageSize;
    /**
     * OrderBy and OrderByDirection are plain strings. Nothing here restricts them to known column
     * names or directions, so whatever is set is passed through unchanged.
     */
    private String OrderBy;
    private String OrderByDirection;
    /**
     * Id, MemberId and the device fields are stored as strings with no format check, so a MAC or
     * number stays exactly as set, in whatever casing or separator style it was given.
     */
    private String Id;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    private String CustodyNo;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;
    private String SenderName;
    private String SenderPhoneNo;
    /**
     * Each region level is stored as a code and a name side by side. Setting one does not update
     * the other, so code that changes a province code must also set the matching name, or the pair
     * will disagree.
     */
    private String SenderProvinceCode;
    private String SenderProvinceName;
    private String SenderCityCode;
    private String SenderCityName;
    private String SenderAreaCode;
    private String SenderAreaName;
    private String SenderAddress;
    /**
     * The receiver block mirrors the sender block field for field, nine fields each. The two sets
     * share no storage, so copying or swapping sender and receiver means setting all nine on each
     * side.
     */
    private String ReceiverName;
    private String ReceiverPhoneNo;
    private String ReceiverProvinceCode;
    private String ReceiverProvinceName;
    private String ReceiverCityCode;
    private String ReceiverCityName;
    private String ReceiverAreaCode;
    private String ReceiverAreaName;
    private String ReceiverAddress;
    /**
     * TimeType and the two appointment times are kept as text, and no parsing happens here. A
     * check such as AppointGotStartTime being before AppointGotEndTime is only a string comparison
     * unless the caller parses the values first.
     */
    private String TimeType;
    private String AppointGotStartTime;
    private String AppointGotEndTime;
    /**
     * OrderId, CnAccountId, GotCode and CheckPackageCode are opaque strings here. The class
     * neither generates nor checks them; it only carries what is set.
     */
    private String OrderId;
    private String CnAccountId;
    private String GotCode;
    private String CheckPackageCode;
    /**
     * CourierName and CourierMobile are strings, like the other phone fields, so leading zeros and
     * symbols in a number are kept as set.
     */
    private String CourierName;
    private String CourierMobile;
    private String MailNo;
    private String CpCode;
    private String CpName;
    /**
     * ExpressStatus and ExpressStatusName are independent, so setting the number leaves the name
     * as it was. Because ExpressStatus is an int, it reads 0 both when it was never set and when 0
     * was set explicitly.
     */
    private int ExpressStatus;
    private String ExpressStatusName;
    /**
     * CancelReasonDec is held as set, and nothing here clears it when ExpressStatus changes.
     */
    private String CancelReasonDec;
    private String ItemVersion;
    private String ItemTitle;
    /**
     * LogisticsDetailUrl is stored as given, with no URL validation, and is null until set.
     */
    private String LogisticsDetailUrl;
    /**
     * CreateTime is a string rather than a date type, so its format is whatever was set.
     */
    private String CreateTime;

    public int getPageNum() {
        return PageNum;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what writes the field.
     * Without it, the assignment targets the parameter and the field keeps its old value. Every
     * setter in this class uses this pattern.
     */
    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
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

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String CustodyNo) {
        this.CustodyNo = CustodyNo;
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

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String DeviceHostMac) {
        this.DeviceHostMac = DeviceHostMac;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getSenderPhoneNo() {
        return SenderPhoneNo;
    }

    public void setSenderPhoneNo(String SenderPhoneNo) {
        this.SenderPhoneNo = SenderPhoneNo;
    }

    public String getSenderProvinceCode() {
        return SenderProvinceCode;
    }

    public void setSenderProvinceCode(String SenderProvinceCode) {
        this.SenderProvinceCode = SenderProvinceCode;
    }

    public String getSenderProvinceName() {
        return SenderProvinceName;
    }

    public void setSenderProvinceName(String SenderProvinceName) {
        this.SenderProvinceName = SenderProvinceName;
    }

    public String getSenderCityCode() {
        return SenderCityCode;
    }

    public void setSenderCityCode(String SenderCityCode) {
        this.SenderCityCode = SenderCityCode;
    }

    public String getSenderCityName() {
        return SenderCityName;
    }

    public void setSenderCityName(String SenderCityName) {
        this.SenderCityName = SenderCityName;
    }

    public String getSenderAreaCode() {
        return SenderAreaCode;
    }

    public void setSenderAreaCode(String SenderAreaCode) {
        this.SenderAreaCode = SenderAreaCode;
    }

    public String getSenderAreaName() {
        return SenderAreaName;
    }

    public void setSenderAreaName(String SenderAreaName) {
        this.SenderAreaName = SenderAreaName;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String ReceiverName) {
        this.ReceiverName = ReceiverName;
    }

    public String getReceiverPhoneNo() {
        return ReceiverPhoneNo;
    }

    public void setReceiverPhoneNo(String ReceiverPhoneNo) {
        this.ReceiverPhoneNo = ReceiverPhoneNo;
    }

    public String getReceiverProvinceCode() {
        return ReceiverProvinceCode;
    }

    public void setReceiverProvinceCode(String ReceiverProvinceCode) {
        this.ReceiverProvinceCode = ReceiverProvinceCode;
    }

    public String getReceiverProvinceName() {
        return ReceiverProvinceName;
    }

    public void setReceiverProvinceName(String ReceiverProvinceName) {
        this.ReceiverProvinceName = ReceiverProvinceName;
    }

    public String getReceiverCityCode() {
        return ReceiverCityCode;
    }

    public void setReceiverCityCode(String ReceiverCityCode) {
        this.ReceiverCityCode = ReceiverCityCode;
    }

    public String getReceiverCityName() {
        return ReceiverCityName;
    }

    public void setReceiverCityName(String ReceiverCityName) {
        this.ReceiverCityName = ReceiverCityName;
    }

    public String getReceiverAreaCode() {
        return ReceiverAreaCode;
    }

    public void setReceiverAreaCode(String ReceiverAreaCode) {
        this.ReceiverAreaCode = ReceiverAreaCode;
    }

    public String getReceiverAreaName() {
        return ReceiverAreaName;
    }

    public void setReceiverAreaName(String ReceiverAreaName) {
        this.ReceiverAreaName = ReceiverAreaName;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String ReceiverAddress) {
        this.ReceiverAddress = ReceiverAddress;
    }

    public String getTimeType() {
        return TimeType;
    }

    public void setTimeType(String TimeType) {
        this.TimeType = TimeType;
    }

    public String getAppointGotStartTime() {
        return AppointGotStartTime;
    }

    public void setAppointGotStartTime(String AppointGotStartTime) {
        this.AppointGotStartTime = AppointGotStartTime;
    }

    public String getAppointGotEndTime() {
        return AppointGotEndTime;
    }

    public void setAppointGotEndTime(String AppointGotEndTime) {
        this.AppointGotEndTime = AppointGotEndTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public String getCnAccountId() {
        return CnAccountId;
    }

    public void setCnAccountId(String CnAccountId) {
        this.CnAccountId = CnAccountId;
    }

    public String getGotCode() {
        return GotCode;
    }

    public void setGotCode(String GotCode) {
        this.GotCode = GotCode;
    }

    public String getCheckPackageCode() {
        return CheckPackageCode;
    }

    public void setCheckPackageCode(String CheckPackageCode) {
        this.CheckPackageCode = CheckPackageCode;
    }

    public String getCourierName() {
        return CourierName;
    }

    public void setCourierName(String CourierName) {
        this.CourierName = CourierName;
    }

    public String getCourierMobile() {
        return CourierMobile;
    }

    public void setCourierMobile(String CourierMobile) {
        this.CourierMobile = CourierMobile;
    }

    public String getMailNo() {
        return MailNo;
    }

    public void setMailNo(String MailNo) {
        this.MailNo = MailNo;
    }

    public String getCpCode() {
        return CpCode;
    }

    public void setCpCode(String CpCode) {
        this.CpCode = CpCode;
    }

    public String getCpName() {
        return CpName;
    }

    public void setCpName(String CpName) {
        this.CpName = CpName;
    }

    public int getExpressStatus() {
        return ExpressStatus;
    }

    public void setExpressStatus(int ExpressStatus) {
        this.ExpressStatus = ExpressStatus;
    }

    public String getExpressStatusName() {
        return ExpressStatusName;
    }

    public void setExpressStatusName(String ExpressStatusName) {
        this.ExpressStatusName = ExpressStatusName;
    }

    public String getCancelReasonDec() {
        return CancelReasonDec;
    }

    public void setCancelReasonDec(String CancelReasonDec) {
        this.CancelReasonDec = CancelReasonDec;
    }

    public String getItemVersion() {
        return ItemVersion;
    }

    public void setItemVersion(String ItemVersion) {
        this.ItemVersion = ItemVersion;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String ItemTitle) {
        this.ItemTitle = ItemTitle;
    }

    public String getLogisticsDetailUrl() {
        return LogisticsDetailUrl;
    }

    public void setLogisticsDetailUrl(String LogisticsDetailUrl) {
        this.LogisticsDetailUrl = LogisticsDetailUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}

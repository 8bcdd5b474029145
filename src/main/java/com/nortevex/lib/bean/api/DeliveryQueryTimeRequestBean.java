/*
 * Carries the values of one delivery query as a mutable bean: a pickup time window, parcel, order
 * and device identifiers, member details, sender and receiver address parts, sorting, paging and
 * two integer selectors. Every private field has exactly one getter and one setter that store or
 * return the value unchanged, with no checks, defaults or conversions, so callers may set any
 * subset of fields in any order. Fields never set keep the Java defaults, null for strings and 0
 * for the four int fields, and are read back that way.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so the JVM derives one from the
 * class shape; adding, removing or retyping a field changes it and stops instances serialized
 * before the change from being read back.
 */
public class DeliveryQueryTimeRequestBean implements Serializable {

    /**
     * The two pickup time bounds are plain strings, so nothing here parses them, checks their
     * format or ensures the start comes before the end; that is left to whoever fills or reads the
     * bean.
     */
    private String AppointGotEndTime;
    private String AppointGotStartTime;
    private String CheckPackageCode;
    private String CpCode;
    private String CpName;
    private String CustodyNo;
    private String DeviceHostMac;
    private String DeviceModelNo;
    private String DeviceNo;
    /**
     * ExpressStatus is a primitive int, so it cannot be left empty: an unset bean reports 0, and a
     * reader cannot tell a 0 that was set from no value given.
     */
    private int ExpressStatus;
    private String GotCode;
    private String Id;
    private String ItemTitle;
    private String ItemVersion;
    private String MailNo;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    /**
     * OrderBy and OrderByDirection are free strings; no allowed set of column names or directions
     * is enforced here.
     */
    private String OrderBy;
    private String OrderByDirection;
    private String OrderId;
    /**
     * PageNum and PageSize are primitive ints that default to 0; for example, a bean on which only
     * setPageNum(2) was called still reports getPageSize() as 0.
     */
    private int PageNum;
    private int PageSize;
    /**
     * The nine receiver fields hold province, city and area each as a separate code and name, plus
     * address, name and phone; nothing ties a code to its matching name, so both must be set
     * together to stay consistent.
     */
    private String ReceiverAddress;
    private String ReceiverAreaCode;
    private String ReceiverAreaName;
    private String ReceiverCityCode;
    private String ReceiverCityName;
    private String ReceiverName;
    private String ReceiverPhoneNo;
    private String ReceiverProvinceCode;
    private String ReceiverProvinceName;
    /**
     * The nine sender fields mirror the receiver fields name for name and are just as unchecked,
     * so updating one address group leaves the other untouched.
     */
    private String SenderAddress;
    private String SenderAreaCode;
    private String SenderAreaName;
    private String SenderCityCode;
    private String SenderCityName;
    private String SenderName;
    private String SenderPhoneNo;
    private String SenderProvinceCode;
    private String SenderProvinceName;
    /**
     * TimeType, like the other int fields, reads as 0 until set and accepts any int value.
     */
    private int TimeType;

    /**
     * Getters return the stored reference as is, so they give null when the setter was never
     * called; callers must handle that null themselves.
     */
    public String getAppointGotEndTime() {
        return AppointGotEndTime;
    }

    /**
     * Each setter parameter has the same name as its field, so the this. qualifier is what makes
     * the assignment reach the field; without it the parameter would be assigned to itself and the
     * field would stay null.
     */
    public void setAppointGotEndTime(String AppointGotEndTime) {
        this.AppointGotEndTime = AppointGotEndTime;
    }

    public String getAppointGotStartTime() {
        return AppointGotStartTime;
    }

    public void setAppointGotStartTime(String AppointGotStartTime) {
        this.AppointGotStartTime = AppointGotStartTime;
    }

    public String getCheckPackageCode() {
        return CheckPackageCode;
    }

    public void setCheckPackageCode(String CheckPackageCode) {
        this.CheckPackageCode = CheckPackageCode;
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

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String CustodyNo) {
        this.CustodyNo = CustodyNo;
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

    public int getExpressStatus() {
        return ExpressStatus;
    }

    /**
     * Any int is stored, including negative values; no range for the status is enforced here.
     */
    public void setExpressStatus(int ExpressStatus) {
        this.ExpressStatus = ExpressStatus;
    }

    public String getGotCode() {
        return GotCode;
    }

    public void setGotCode(String GotCode) {
        this.GotCode = GotCode;
    }

    /**
     * By JavaBeans naming, getId and setId expose a property spelled id while the field is spelled
     * Id, so a mapper that reads fields and one that reads getters see different key spellings.
     */
    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String ItemTitle) {
        this.ItemTitle = ItemTitle;
    }

    public String getItemVersion() {
        return ItemVersion;
    }

    public void setItemVersion(String ItemVersion) {
        this.ItemVersion = ItemVersion;
    }

    public String getMailNo() {
        return MailNo;
    }

    public void setMailNo(String MailNo) {
        this.MailNo = MailNo;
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

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String OrderId) {
        this.OrderId = OrderId;
    }

    public int getPageNum() {
        return PageNum;
    }

    /**
     * setPageNum and setPageSize accept any int, including 0 or negative values, and store it
     * without adjustment.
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

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String ReceiverAddress) {
        this.ReceiverAddress = ReceiverAddress;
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

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String SenderAddress) {
        this.SenderAddress = SenderAddress;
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

    public int getTimeType() {
        return TimeType;
    }

    public void setTimeType(int TimeType) {
        this.TimeType = TimeType;
    }
}

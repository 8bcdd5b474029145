/*
 * Carries one shipment record: the member and device it concerns, sender and receiver contact and
 * address data, the pickup appointment window, carrier and tracking identifiers, status values and
 * timestamps. Every getter and setter returns or assigns its field unchanged, with no validation,
 * parsing or links between fields. IsDeleted and Status are int and read 0 until set; every other
 * field is a String and reads null until set. The class is Serializable with no declared
 * serialVersionUID, so the stream UID and field names follow the class shape.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class LogisticsManagerResultBean implements Serializable {

    /**
     * Id here and OrderId further down are kept as separate strings; the bean never copies or
     * compares one to the other.
     */
    private String Id;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    private String CustodyNo;
    /**
     * DeviceModelNo, DeviceNo and DeviceHostMac are independent strings; nothing here checks the
     * MAC format or ties a device number to a model.
     */
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;
    /**
     * The sender block mirrors the receiver block field for field. It holds a name and a phone
     * number, then a code and a display name for each of province, city and area, and finally a
     * free-text address line.
     */
    private String SenderName;
    private String SenderPhoneNo;
    /**
     * Each code is stored beside its name and the two are set separately, so changing
     * SenderProvinceCode leaves SenderProvinceName as it was; callers that update one must update
     * the other.
     */
    private String SenderProvinceCode;
    private String SenderProvinceName;
    private String SenderCityCode;
    private String SenderCityName;
    private String SenderAreaCode;
    private String SenderAreaName;
    /**
     * The address string is kept as given and is not joined with the province, city and area
     * names.
     */
    private String SenderAddress;
    /**
     * The receiver fields follow the same layout and rules as the sender fields above, and the two
     * blocks share no state.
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
     * TimeType and the two appointment times are strings with no parsing, and the bean does not
     * check that the start comes before the end.
     */
    private String TimeType;
    /**
     * Because the times are strings, compareTo orders them by characters. That matches time order
     * only if both use the same fixed-width layout: "09:00" sorts before "10:00", but "9:00" sorts
     * after it because '9' is greater than '1'.
     */
    private String AppointGotStartTime;
    private String AppointGotEndTime;
    private String OrderId;
    /**
     * CnAccountId, GotCode and CheckPackageCode are stored as given; no code here derives or
     * checks them.
     */
    private String CnAccountId;
    private String GotCode;
    private String CheckPackageCode;
    /**
     * MailNo, CpCode and CpName are independent strings, so setting CpCode does not fill in
     * CpName.
     */
    private String MailNo;
    private String CpCode;
    private String CpName;
    /**
     * ExpressStatus is a String while Status below is an int, and neither is derived from the
     * other; ExpressStatusName is likewise set on its own.
     */
    private String ExpressStatus;
    private String ExpressStatusName;
    private String CancelReasonDec;
    /**
     * CreateTime and UpdateTime are strings, so they are neither parsed nor compared as times
     * here. Ordering them needs the same character-layout care as the appointment times.
     */
    private String CreateTime;
    private String UpdateTime;
    /**
     * IsDeleted is an int rather than a boolean, so any value can be stored, and an unset record
     * reads 0.
     */
    private int IsDeleted;
    /**
     * Unlike the String status fields, Status defaults to 0 when never set, so 0 cannot be told
     * apart from an omitted value.
     */
    private int Status;
    private String ItemVersion;
    private String ItemTitle;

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

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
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

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public String getSenderPhoneNo() {
        return SenderPhoneNo;
    }

    public void setSenderPhoneNo(String senderPhoneNo) {
        SenderPhoneNo = senderPhoneNo;
    }

    public String getSenderProvinceCode() {
        return SenderProvinceCode;
    }

    public void setSenderProvinceCode(String senderProvinceCode) {
        SenderProvinceCode = senderProvinceCode;
    }

    public String getSenderProvinceName() {
        return SenderProvinceName;
    }

    public void setSenderProvinceName(String senderProvinceName) {
        SenderProvinceName = senderProvinceName;
    }

    public String getSenderCityCode() {
        return SenderCityCode;
    }

    public void setSenderCityCode(String senderCityCode) {
        SenderCityCode = senderCityCode;
    }

    public String getSenderCityName() {
        return SenderCityName;
    }

    public void setSenderCityName(String senderCityName) {
        SenderCityName = senderCityName;
    }

    public String getSenderAreaCode() {
        return SenderAreaCode;
    }

    public void setSenderAreaCode(String senderAreaCode) {
        SenderAreaCode = senderAreaCode;
    }

    public String getSenderAreaName() {
        return SenderAreaName;
    }

    public void setSenderAreaName(String senderAreaName) {
        SenderAreaName = senderAreaName;
    }

    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        SenderAddress = senderAddress;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public String getReceiverPhoneNo() {
        return ReceiverPhoneNo;
    }

    public void setReceiverPhoneNo(String receiverPhoneNo) {
        ReceiverPhoneNo = receiverPhoneNo;
    }

    public String getReceiverProvinceCode() {
        return ReceiverProvinceCode;
    }

    public void setReceiverProvinceCode(String receiverProvinceCode) {
        ReceiverProvinceCode = receiverProvinceCode;
    }

    public String getReceiverProvinceName() {
        return ReceiverProvinceName;
    }

    public void setReceiverProvinceName(String receiverProvinceName) {
        ReceiverProvinceName = receiverProvinceName;
    }

    public String getReceiverCityCode() {
        return ReceiverCityCode;
    }

    public void setReceiverCityCode(String receiverCityCode) {
        ReceiverCityCode = receiverCityCode;
    }

    public String getReceiverCityName() {
        return ReceiverCityName;
    }

    public void setReceiverCityName(String receiverCityName) {
        ReceiverCityName = receiverCityName;
    }

    public String getReceiverAreaCode() {
        return ReceiverAreaCode;
    }

    public void setReceiverAreaCode(String receiverAreaCode) {
        ReceiverAreaCode = receiverAreaCode;
    }

    public String getReceiverAreaName() {
        return ReceiverAreaName;
    }

    public void setReceiverAreaName(String receiverAreaName) {
        ReceiverAreaName = receiverAreaName;
    }

    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
    }

    public String getTimeType() {
        return TimeType;
    }

    public void setTimeType(String timeType) {
        TimeType = timeType;
    }

    public String getAppointGotStartTime() {
        return AppointGotStartTime;
    }

    public void setAppointGotStartTime(String appointGotStartTime) {
        AppointGotStartTime = appointGotStartTime;
    }

    public String getAppointGotEndTime() {
        return AppointGotEndTime;
    }

    public void setAppointGotEndTime(String appointGotEndTime) {
        AppointGotEndTime = appointGotEndTime;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getCnAccountId() {
        return CnAccountId;
    }

    public void setCnAccountId(String cnAccountId) {
        CnAccountId = cnAccountId;
    }

    public String getGotCode() {
        return GotCode;
    }

    public void setGotCode(String gotCode) {
        GotCode = gotCode;
    }

    public String getCheckPackageCode() {
        return CheckPackageCode;
    }

    public void setCheckPackageCode(String checkPackageCode) {
        CheckPackageCode = checkPackageCode;
    }

    public String getMailNo() {
        return MailNo;
    }

    public void setMailNo(String mailNo) {
        MailNo = mailNo;
    }

    public String getCpCode() {
        return CpCode;
    }

    public void setCpCode(String cpCode) {
        CpCode = cpCode;
    }

    public String getCpName() {
        return CpName;
    }

    public void setCpName(String cpName) {
        CpName = cpName;
    }

    public String getExpressStatus() {
        return ExpressStatus;
    }

    public void setExpressStatus(String expressStatus) {
        ExpressStatus = expressStatus;
    }

    public String getExpressStatusName() {
        return ExpressStatusName;
    }

    public void setExpressStatusName(String expressStatusName) {
        ExpressStatusName = expressStatusName;
    }

    public String getCancelReasonDec() {
        return CancelReasonDec;
    }

    public void setCancelReasonDec(String cancelReasonDec) {
        CancelReasonDec = cancelReasonDec;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(String updateTime) {
        UpdateTime = updateTime;
    }

    /**
     * Returns the raw int; callers decide which values count as deleted, since the bean attaches
     * no meaning to them.
     */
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

    public String getItemVersion() {
        return ItemVersion;
    }

    public void setItemVersion(String itemVersion) {
        ItemVersion = itemVersion;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    /**
     * Stores the title as given without trimming, like every setter in this class.
     */
    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }
}

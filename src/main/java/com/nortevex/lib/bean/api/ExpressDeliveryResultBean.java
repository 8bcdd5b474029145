/*
 * Holds one delivery record as a flat set of private fields, each read and written only through
 * its own getter and setter, with no logic or cross-field checks anywhere. Values go in as given
 * and come out unchanged: a String never set reads as null, and an int never set reads as 0. It
 * implements Serializable without declaring a serialVersionUID, so the runtime computes one from
 * the class shape. Adding, removing or retyping a field therefore makes earlier serialized
 * instances fail to deserialize.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Fields start with a capital letter while accessors follow bean naming, so the property behind
 * getPageNum is pageNum but the field is PageNum. A mapper that reads fields and one that reads
 * accessors would see different key casing, so rename a field and its accessor pair together.
 */
public class ExpressDeliveryResultBean implements Serializable {
    /**
     * Paging values are primitive ints, so they cannot be absent: an instance that never had them
     * set reports 0.
     */
    private int PageNum;
    private int PageSize;
    private String OrderBy;
    /**
     * Sort field and direction are free text, and no setter restricts them to particular names or
     * directions.
     */
    private String OrderByDirection;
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
     * Each sender location level is kept as a code and a name in separate fields, and nothing
     * links the two, so setting a code leaves the matching name as it was.
     */
    private String SenderProvinceCode;
    private String SenderProvinceName;
    private String SenderCityCode;
    private String SenderCityName;
    private String SenderAreaCode;
    private String SenderAreaName;
    private String SenderAddress;
    /**
     * Receiver fields repeat the sender layout one for one, with the same independent code and
     * name pairs.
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
     * TimeType is an int here but a String in ExpressGetReceiverInfoResultBean, so moving the
     * value between the two beans needs an explicit conversion.
     */
    private int TimeType;
    /**
     * The start and end of the appointment window are plain Strings; no format is parsed and no
     * check keeps the start before the end.
     */
    private String AppointGotStartTime;
    private String AppointGotEndTime;
    private String OrderId;
    private String CnAccountId;
    private String GotCode;
    private String CheckPackageCode;
    /**
     * The two courier fields, LogisticsDetailUrl and CreateTime exist in this class but not in
     * ExpressGetReceiverInfoResultBean.
     */
    private String CourierName;
    private String CourierMobile;
    private String MailNo;
    private String CpCode;
    private String CpName;
    /**
     * The numeric status and its name are separate fields, so they agree only if both setters are
     * called; setExpressStatus leaves ExpressStatusName untouched.
     */
    private int ExpressStatus;
    private String ExpressStatusName;
    private String CancelReasonDec;
    private String ItemVersion;
    private String ItemTitle;
    private String LogisticsDetailUrl;
    private String CreateTime;

    /**
     * Getters hand back the stored value directly. For String fields that is the same reference
     * the setter received, and callers cannot alter it because String is immutable.
     */
    public int getPageNum() {
        return PageNum;
    }

    /**
     * Like every setter here, it assigns without a range check. The bare assignment reaches the
     * field only because the parameter name differs in case; a parameter renamed to PageNum would
     * become a self-assignment that leaves the field unchanged.
     */
    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    public String getOrderByDirection() {
        return OrderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        OrderByDirection = orderByDirection;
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

    /**
     * The text is stored exactly as passed, with no format check and no case normalization.
     */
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

    public int getTimeType() {
        return TimeType;
    }

    /**
     * Any int is accepted, including 0 and negatives, and no set of allowed values is enforced.
     */
    public void setTimeType(int timeType) {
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

    public String getCourierName() {
        return CourierName;
    }

    public void setCourierName(String courierName) {
        CourierName = courierName;
    }

    public String getCourierMobile() {
        return CourierMobile;
    }

    public void setCourierMobile(String courierMobile) {
        CourierMobile = courierMobile;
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

    public int getExpressStatus() {
        return ExpressStatus;
    }

    /**
     * Overwrites the code only, so a stale ExpressStatusName from an earlier status remains until
     * setExpressStatusName is called too.
     */
    public void setExpressStatus(int expressStatus) {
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

    /**
     * Set independently of the status fields, so a reason stays in place if the status is later
     * changed.
     */
    public void setCancelReasonDec(String cancelReasonDec) {
        CancelReasonDec = cancelReasonDec;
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

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getLogisticsDetailUrl() {
        return LogisticsDetailUrl;
    }

    /**
     * Stored as given, with no check that the text is a well-formed URL.
     */
    public void setLogisticsDetailUrl(String logisticsDetailUrl) {
        LogisticsDetailUrl = logisticsDetailUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    /**
     * Takes the creation time as raw text; null and empty strings are kept as they are.
     */
    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }
}

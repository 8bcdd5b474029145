/*
 * Holds a single express record as flat private fields, each with one getter and setter and no
 * other behavior. Its fields match ExpressDeliveryResultBean's, except that TimeType is a String
 * here and the courier, logistics-link and creation-time fields are absent. Unset Strings read as
 * null and unset ints as 0. Being Serializable with no declared serialVersionUID, its stream
 * identity is computed from the class shape, so changing any field breaks deserialization of
 * earlier serialized instances.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * As with the other beans in this package, field names are capitalized while accessor names are
 * not. The bean property read through getMemberId is memberId, but the field is MemberId, so keep
 * field and accessors in step when renaming.
 */
public class ExpressGetReceiverInfoResultBean implements Serializable {
    /**
     * Paging and sort fields are stored alongside the record itself; the paging ints default to 0
     * and accept any value, including negatives.
     */
    private int PageNum;
    private int PageSize;
    private String OrderBy;
    private String OrderByDirection;
    private String Id;
    private String MemberId;
    private String MemberName;
    private String MemberPhoneNo;
    /**
     * ExpressGetReceiverInfoRequestBean holds fields with these same three names, but no code here
     * ties a result's values to the request's.
     */
    private String CustodyNo;
    private String DeviceModelNo;
    private String DeviceNo;
    private String DeviceHostMac;
    private String SenderName;
    private String SenderPhoneNo;
    /**
     * Sender location is stored as separate code and name fields for each level. Updating one
     * never touches its partner, so the two agree only if both are set.
     */
    private String SenderProvinceCode;
    private String SenderProvinceName;
    private String SenderCityCode;
    private String SenderCityName;
    private String SenderAreaCode;
    private String SenderAreaName;
    private String SenderAddress;
    private String ReceiverName;
    private String ReceiverPhoneNo;
    /**
     * The receiver block mirrors the sender block field for field, with the same unlinked code and
     * name pairs.
     */
    private String ReceiverProvinceCode;
    private String ReceiverProvinceName;
    private String ReceiverCityCode;
    private String ReceiverCityName;
    private String ReceiverAreaCode;
    private String ReceiverAreaName;
    private String ReceiverAddress;
    /**
     * Here TimeType is text, not the int used by ExpressDeliveryResultBean; null or non-numeric
     * text is stored as is because nothing parses it.
     */
    private String TimeType;
    /**
     * The appointment window bounds are plain Strings with no parsing and no check that the start
     * precedes the end.
     */
    private String AppointGotStartTime;
    private String AppointGotEndTime;
    private String OrderId;
    private String CnAccountId;
    private String GotCode;
    private String CheckPackageCode;
    private String MailNo;
    private String CpCode;
    private String CpName;
    /**
     * The status code and its name are independent fields, and setting the code leaves the name
     * unchanged.
     */
    private int ExpressStatus;
    private String ExpressStatusName;
    private String CancelReasonDec;
    private String ItemVersion;
    /**
     * ItemTitle is the last field, so the bean ends without the courier, logistics-link and
     * creation-time fields present in ExpressDeliveryResultBean.
     */
    private String ItemTitle;

    public int getPageNum() {
        return PageNum;
    }

    /**
     * Setters store whatever they receive without checks. The assignment reaches the field only
     * because the parameter differs in case; renaming the parameter to PageNum would make it
     * assign to itself and leave the field unchanged.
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

    /**
     * Returns the stored reference as is, or null if setId was never called.
     */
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

    /**
     * Returns the raw text, so a caller expecting a number has to parse it and handle null or
     * non-numeric values itself.
     */
    public String getTimeType() {
        return TimeType;
    }

    /**
     * Accepts any String, including null or empty, with no check that it holds a number.
     */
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

    public int getExpressStatus() {
        return ExpressStatus;
    }

    /**
     * Any int is taken as the status code, including 0 and negatives.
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
     * Kept independently of the status fields, so an old cancel reason survives a later status
     * change.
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

    /**
     * Like the other setters, stores the title as passed, with no trimming, length limit or null
     * check.
     */
    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }
}

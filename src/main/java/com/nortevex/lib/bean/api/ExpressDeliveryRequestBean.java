/*
 * Carries the values of an express order request as a mutable JavaBean, where each private field
 * is reached only through its own getter and setter. No method validates or derives anything, so a
 * getter returns what the last setter call stored, and unset fields keep Java defaults: null for
 * Strings and 0 for the four int fields. The field set largely matches
 * ExpressCancelOrdeRequestBean but has no courier, create-time or tracking-URL fields, and it
 * names its cancel reason CancelReasonDec. Instances are Serializable, so they can pass through
 * Java object serialization.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * 发起订单请求参数
 */
public class ExpressDeliveryRequestBean implements Serializable {
    /**
     * 期望快递员上门取件的结束时间
     */
    private String AppointGotEndTime;
    /**
     * 期望快递员上门取件的开始时间
     */
    private String AppointGotStartTime;
    /**
     * 取消原因说明
     */
    private String CancelReasonDec;
    /**
     * CheckPackageCode holds whatever String the setter received, starts as null, and has no
     * format enforced.
     */
    private String CheckPackageCode;
    /**
     * CnAccountId is touched only by its own getter and setter.
     */
    private String CnAccountId;
    /**
     * 物流公司编码
     */
    private String CpCode;
    /**
     * 物流公司名称
     */
    private String CpName;
    /**
     * CustodyNo passes through unchanged, null included.
     */
    private String CustodyNo;
    /**
     * 当前设备MacId
     */
    private String DeviceHostMac;
    /**
     * 机型编码型号
     */
    private String DeviceModelNo;
    /**
     * 设备编号
     */
    private String DeviceNo;
    /**
     * 物流状态
     */
    private int ExpressStatus;
    /**
     * 物流状态名称
     */
    private String ExpressStatusName;
    /**
     * 取件码
     */
    private String GotCode;
    /**
     * 标识id
     */
    private String Id;
    /**
     * 包裹或寄件物品描述
     */
    private String ItemTitle;
    /**
     * ItemVersion is kept as text, so a value like 02 keeps its leading zero.
     */
    private String ItemVersion;
    /**
     * 快递单号
     */
    private String MailNo;
    /**
     * 当前登录用户id
     */
    private String MemberId;
    /**
     * 当前登录用户名称
     */
    private String MemberName;
    /**
     * 当前登录用户手机号
     */
    private String MemberPhoneNo;
    /**
     * 排序
     */
    private String OrderBy;
    /**
     * 排序方向
     */
    private String OrderByDirection;
    /**
     * 订单号
     */
    private String OrderId;
    /**
     * 页号
     */
    private int PageNum;
    /**
     * 分页条数
     */
    private int PageSize;
    /**
     * 收件人地址
     */
    private String ReceiverAddress;
    /**
     * 收件人行政区域编码
     */
    private String ReceiverAreaCode;
    /**
     * 收件人行政区域名称
     */
    private String ReceiverAreaName;
    /**
     * 收件人地级市编码
     */
    private String ReceiverCityCode;
    /**
     * 收件人地级市名称
     */
    private String ReceiverCityName;
    /**
     * 收件人名称
     */
    private String ReceiverName;
    /**
     * 收件人电话
     */
    private String ReceiverPhoneNo;
    /**
     * 收件人省份编码
     */
    private String ReceiverProvinceCode;
    /**
     * 收件人省份名称
     */
    private String ReceiverProvinceName;
    /**
     * 寄件人地址
     */
    private String SenderAddress;
    /**
     * 寄件人行政区域编码
     */
    private String SenderAreaCode;
    /**
     * 寄件人行政区域名称
     */
    private String SenderAreaName;
    /**
     * 寄件人地级市编码
     */
    private String SenderCityCode;
    /**
     * 寄件人地级市名称
     */
    private String SenderCityName;
    /**
     * 寄件人名称
     */
    private String SenderName;
    /**
     * 寄件人电话
     */
    private String SenderPhoneNo;
    /**
     * 寄件人省份编码
     */
    private String SenderProvinceCode;
    /**
     * 寄件人省份名称
     */
    private String SenderProvinceName;
    /**
     * 查询筛选时间类型
     */
    private int TimeType;

    /**
     * Appointment start and end are unparsed Strings, and nothing checks that they form a valid
     * range.
     */
    public String getAppointGotEndTime() {
        return AppointGotEndTime;
    }

    /**
     * The assignment works without this. because the parameter name differs in case from the
     * field; keep that difference if the parameter is renamed, or the field will never be written.
     */
    public void setAppointGotEndTime(String appointGotEndTime) {
        AppointGotEndTime = appointGotEndTime;
    }

    public String getAppointGotStartTime() {
        return AppointGotStartTime;
    }

    public void setAppointGotStartTime(String appointGotStartTime) {
        AppointGotStartTime = appointGotStartTime;
    }

    /**
     * The property is cancelReasonDec here but cancelReasonDesc on ExpressCancelOrdeRequestBean,
     * so any tool that copies between the two beans by property name will not carry this value
     * across.
     */
    public String getCancelReasonDec() {
        return CancelReasonDec;
    }

    /**
     * Stored as given; this bean does not require a cancel reason, so it may stay null.
     */
    public void setCancelReasonDec(String cancelReasonDec) {
        CancelReasonDec = cancelReasonDec;
    }

    public String getCheckPackageCode() {
        return CheckPackageCode;
    }

    public void setCheckPackageCode(String checkPackageCode) {
        CheckPackageCode = checkPackageCode;
    }

    public String getCnAccountId() {
        return CnAccountId;
    }

    public void setCnAccountId(String cnAccountId) {
        CnAccountId = cnAccountId;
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

    public String getCustodyNo() {
        return CustodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        CustodyNo = custodyNo;
    }

    public String getDeviceHostMac() {
        return DeviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        DeviceHostMac = deviceHostMac;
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

    /**
     * An unset ExpressStatus reads as 0, the same as a status explicitly set to 0.
     */
    public int getExpressStatus() {
        return ExpressStatus;
    }

    /**
     * ExpressStatusName is not derived from this value, so set both if both are needed.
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

    public String getGotCode() {
        return GotCode;
    }

    public void setGotCode(String gotCode) {
        GotCode = gotCode;
    }

    /**
     * Introspection calls this property id, derived from getId, while the field itself is named
     * Id.
     */
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getItemTitle() {
        return ItemTitle;
    }

    public void setItemTitle(String itemTitle) {
        ItemTitle = itemTitle;
    }

    public String getItemVersion() {
        return ItemVersion;
    }

    public void setItemVersion(String itemVersion) {
        ItemVersion = itemVersion;
    }

    /**
     * MailNo starts null and is never generated here; it holds only what a caller sets.
     */
    public String getMailNo() {
        return MailNo;
    }

    public void setMailNo(String mailNo) {
        MailNo = mailNo;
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

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    /**
     * The direction is an unrestricted String and is kept independent of OrderBy.
     */
    public String getOrderByDirection() {
        return OrderByDirection;
    }

    public void setOrderByDirection(String orderByDirection) {
        OrderByDirection = orderByDirection;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    /**
     * PageNum and PageSize are plain ints with no minimum, maximum or relation enforced between
     * them, so setPageSize(0) is stored as 0.
     */
    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    /**
     * Each receiver code and its matching name are separate fields that this class never keeps in
     * step.
     */
    public String getReceiverAddress() {
        return ReceiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        ReceiverAddress = receiverAddress;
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

    /**
     * Sender fields mirror the receiver set one for one and are just as independent of each other.
     */
    public String getSenderAddress() {
        return SenderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        SenderAddress = senderAddress;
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

    public int getTimeType() {
        return TimeType;
    }

    /**
     * Any int is stored, and setting TimeType changes no other field, the appointment times
     * included.
     */
    public void setTimeType(int timeType) {
        TimeType = timeType;
    }
}

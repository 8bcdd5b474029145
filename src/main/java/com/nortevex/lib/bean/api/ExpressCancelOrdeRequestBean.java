/*
 * Carries the values of a request to cancel an express order as a mutable JavaBean, where each
 * private field is reached only through its own getter and setter. No method validates, converts
 * or derives anything, so a getter returns exactly what the last setter call stored, null
 * included. Fields never set keep Java defaults: null for the String fields and 0 for the four int
 * fields. The class implements Serializable, so an instance can go through Java object
 * serialization together with its field values.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * 申请取消订单的请求参数
 */
public class ExpressCancelOrdeRequestBean implements Serializable {
    /**
     * 取消原因说明
     */
    private String CancelReasonDesc;
    /**
     * 期望快递员上门取件的结束时间
     */
    private String AppointGotEndTime;
    /**
     * 期望快递员上门取件的开始时间
     */
    private String AppointGotStartTime;
    /**
     * CheckPackageCode, like every String field here, starts as null and keeps the reference its
     * setter last received; nothing checks its length or format.
     */
    private String CheckPackageCode;
    /**
     * No method besides its getter and setter touches CnAccountId, so its meaning comes entirely
     * from the code that fills and reads the bean.
     */
    private String CnAccountId;
    /**
     * 快递员手机号
     */
    private String CourierMobile;
    /**
     * 快递员名称
     */
    private String CourierName;
    /**
     * 物流公司编码
     */
    private String CpCode;
    /**
     * 物流公司名称
     */
    private String CpName;
    /**
     * 创建时间
     */
    private String CreateTime;
    /**
     * CustodyNo is stored as given, and a null stays null through getCustodyNo, so callers
     * building a request must decide for themselves whether an unset value is acceptable.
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
     * ItemVersion is a String rather than a number, so a value such as 02 keeps its leading zero
     * and no numeric ordering is applied here.
     */
    private String ItemVersion;
    /**
     * 物流详情跟踪url网址
     */
    private String LogisticsDetailUrl;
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
     * Returns the cancel reason exactly as last set, or null if the setter was never called; no
     * trimming or default text is applied.
     */
    public String getCancelReasonDesc() {
        return CancelReasonDesc;
    }

    /**
     * The parameter is lowercase and the field uppercase, so this plain assignment writes the
     * field; renaming the parameter to match the field would turn it into a self-assignment and
     * leave the field unchanged.
     */
    public void setCancelReasonDesc(String cancelReasonDesc) {
        CancelReasonDesc = cancelReasonDesc;
    }

    /**
     * The getter follows the JavaBean pattern, so bean introspection reports the property as
     * appointGotEndTime even though the field itself is named AppointGotEndTime.
     */
    public String getAppointGotEndTime() {
        return AppointGotEndTime;
    }

    public void setAppointGotEndTime(String appointGotEndTime) {
        AppointGotEndTime = appointGotEndTime;
    }

    public String getAppointGotStartTime() {
        return AppointGotStartTime;
    }

    /**
     * Both appointment times are free-form Strings, and neither setter parses them or checks the
     * order, so a start of 18:00 with an end of 09:00 is stored as is.
     */
    public void setAppointGotStartTime(String appointGotStartTime) {
        AppointGotStartTime = appointGotStartTime;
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

    /**
     * Courier name and mobile exist on this cancel bean but not on ExpressDeliveryRequestBean, so
     * code copying values from that bean into this one has no source for them.
     */
    public String getCourierMobile() {
        return CourierMobile;
    }

    public void setCourierMobile(String courierMobile) {
        CourierMobile = courierMobile;
    }

    public String getCourierName() {
        return CourierName;
    }

    public void setCourierName(String courierName) {
        CourierName = courierName;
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

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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
     * ExpressStatus is a primitive int, so an unset status reads as 0 and cannot be told apart
     * from a status explicitly set to 0.
     */
    public int getExpressStatus() {
        return ExpressStatus;
    }

    /**
     * Any int is accepted, negatives included; ExpressStatusName is a separate field that this
     * setter does not update, so the two can disagree if only one is set.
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
     * Bean introspection names this property id, taken from getId, while reflection on fields sees
     * Id; which key appears depends on whether a tool reads accessors or fields.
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
     * The tracking URL is kept as a plain String and never parsed, so a malformed value is stored
     * and returned without error.
     */
    public String getLogisticsDetailUrl() {
        return LogisticsDetailUrl;
    }

    public void setLogisticsDetailUrl(String logisticsDetailUrl) {
        LogisticsDetailUrl = logisticsDetailUrl;
    }

    /**
     * MailNo and OrderId are separate fields, so setting one never fills the other.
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
     * OrderBy and OrderByDirection are independent Strings; nothing restricts the direction to
     * particular words or requires OrderBy to be set when a direction is.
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
     * PageNum reads as 0 until set, and the setter neither enforces a starting page nor rejects
     * negative numbers.
     */
    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    /**
     * PageSize is stored without bounds, so 0 or a very large value passes through unchanged;
     * nothing in this class turns PageNum and PageSize into an offset.
     */
    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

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

    /**
     * Each receiver code and its matching name are separate fields, so setting ReceiverCityCode
     * leaves ReceiverCityName as it was; callers must set both to keep them consistent.
     */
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
     * Sender fields mirror the receiver fields one for one and are just as independent of each
     * other.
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
     * Setting TimeType changes no other field, so CreateTime and the appointment times stay
     * exactly as they were.
     */
    public void setTimeType(int timeType) {
        TimeType = timeType;
    }
}

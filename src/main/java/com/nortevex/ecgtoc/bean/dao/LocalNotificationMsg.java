package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of LOCAL_NOTIFICATION_MSG: a notice raised on the phone for a custody order. Field order
 * follows LocalNotificationMsgDao, whose readEntity passes the columns to the constructor in order.
 */
public class LocalNotificationMsg {

    private Long id;
    private int noticeId; // local notice id, also the Android notification id
    private String orderId; // custody order id
    private String userId; // member id
    private String orderNo; // custody number
    private int orderStatus;
    private int noticeType;
    private String noticeTitle;
    private String noticeContent;
    private long noticeCreateTime;
    private String noticeCreateTimeStr;
    private int messageStatus; // 0 unread, 1 read
    private int isDelete;
    private int noticeValue;

    public LocalNotificationMsg(Long id, int noticeId, String orderId, String userId, String orderNo, int orderStatus, int noticeType, String noticeTitle, String noticeContent, long noticeCreateTime, String noticeCreateTimeStr, int messageStatus, int isDelete, int noticeValue) {
        this.id = id;
        this.noticeId = noticeId;
        this.orderId = orderId;
        this.userId = userId;
        this.orderNo = orderNo;
        this.orderStatus = orderStatus;
        this.noticeType = noticeType;
        this.noticeTitle = noticeTitle;
        this.noticeContent = noticeContent;
        this.noticeCreateTime = noticeCreateTime;
        this.noticeCreateTimeStr = noticeCreateTimeStr;
        this.messageStatus = messageStatus;
        this.isDelete = isDelete;
        this.noticeValue = noticeValue;
    }

    public LocalNotificationMsg() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public long getNoticeCreateTime() {
        return noticeCreateTime;
    }

    public void setNoticeCreateTime(long noticeCreateTime) {
        this.noticeCreateTime = noticeCreateTime;
    }

    public String getNoticeCreateTimeStr() {
        return noticeCreateTimeStr;
    }

    public void setNoticeCreateTimeStr(String noticeCreateTimeStr) {
        this.noticeCreateTimeStr = noticeCreateTimeStr;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public int getNoticeValue() {
        return noticeValue;
    }

    public void setNoticeValue(int noticeValue) {
        this.noticeValue = noticeValue;
    }


}

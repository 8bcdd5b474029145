/*
 * A plain holder for a message center row with no logic of its own: callers fill it through
 * setters and read back the title, content, type, status, time, detail and ids. notificationId,
 * orderId, orderNo, thumbUrl and messageContentId have only setters here, so this class never
 * returns them.
 */
package com.nortevex.ecgtoc.bean.entity;

/**
 * One row of the message center, built either from a local notice (id is its row id) or from a
 * server message (noticeId is the server message id). messageStatus 0 is unread.
 */
public class NotificationInfoEntity {

    /**
     * Boxed Long, so it stays null until setId is called, which tells a row without a local id
     * apart from one with id 0.
     */
    private Long id;
    private int notificationId;
    private String noticeId;
    private String title;
    private String content;
    private int noticeType;
    /**
     * Left at 0 by default, so a new instance reads as unread until setMessageStatus changes it.
     */
    private int messageStatus;
    /**
     * Kept as text; no parsing or formatting happens here.
     */
    private String noticeTime;
    private String orderId;
    private String orderNo;
    private String thumbUrl;
    private String detail;
    private String messageContentId;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(int messageStatus) {
        this.messageStatus = messageStatus;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setMessageContentId(String messageContentId) {
        this.messageContentId = messageContentId;
    }
}

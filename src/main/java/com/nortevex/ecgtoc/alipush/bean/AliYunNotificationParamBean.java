package com.nortevex.ecgtoc.alipush.bean;

/**
 * The extra parameters of a pushed notification, read with Gson from its extraMap JSON (keys as
 * the server writes them): NoticeType, e.g. "Report", and NoticeContent, the JSON of a
 * NoticeContentBean.
 */
public class AliYunNotificationParamBean {

    private String NoticeType;
    private String NoticeContent;

    public String getNoticeType() {
        return NoticeType;
    }

    public String getNoticeContent() {
        return NoticeContent;
    }
}

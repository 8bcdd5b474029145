/*
 * One message from listMessage, with title, body, type code, read status, creation time, thumbnail
 * and extra Detail. Its Id is the value a DeleteMessageRequestBean carries.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * A message to the member. Status 0 is unread. A "Report" message carries
 * "custodyNo|memberId|custodyProjectId" in Detail.
 */
public class NoticeListMessageResultBean implements Serializable {
    private String Id;
    private String MessageTitle;
    private String MessageBody;
    private String MessageTypeCode;
    /**
     * Status is an int, so a missing value reads as 0, the unread state; setStatus lets a screen
     * change it locally.
     */
    private int Status;
    private String CreateTime;
    private String ThumbUrl;
    /**
     * For a Report message, split Detail on the bar with split("\\|"), because String.split takes
     * a regex; "A|B|C" gives custodyNo A, memberId B and custodyProjectId C.
     */
    private String Detail;
    private String MessageContentId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getMessageTitle() {
        return MessageTitle;
    }

    public String getMessageBody() {
        return MessageBody;
    }

    public String getMessageTypeCode() {
        return MessageTypeCode;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        ThumbUrl = thumbUrl;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }

    public String getMessageContentId() {
        return MessageContentId;
    }

    public void setMessageContentId(String messageContentId) {
        MessageContentId = messageContentId;
    }
}

/*
 * Paged request body for listMessage, naming the member whose messages to list.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class NoticeListMessageRequestBean implements Serializable {
    private String MemberId;
    private int PageNum;
    /**
     * Page number and size have setters but no getters here.
     */
    private int PageSize;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
    }

    public void setPageNum(int pageNum) {
        PageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }
}

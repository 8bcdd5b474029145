/*
 * Holds a member id, sort settings and paging values, each behind a plain getter and setter with
 * no validation, in a Serializable holder.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

public class ExpressListRequestBean implements Serializable {
    private String MemberId;
    private String OrderBy;
    private String OrderByDirection;
    /**
     * PageNum and PageSize are primitives, so leaving them unset reads as 0 rather than null, and
     * no setter rejects zero or negative values.
     */
    private int PageNum;
    private int PageSize;

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String memberId) {
        MemberId = memberId;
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
}

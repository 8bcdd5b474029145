/*
 * Holds a paged member query: a custody status filter, sort field and direction, and page number
 * and size. It does no checks and, unlike the other beans, is not Serializable.
 */
package com.nortevex.lib.bean.api;

public class MonitorRequesBean {

    private int CustodyStatus;
    private String MemberId;
    private String OrderBy;
    private String OrderByDirection;
    /**
     * PageNum and PageSize read 0 until set.
     */
    private int PageNum;
    private int PageSize;

    public int getCustodyStatus() {
        return CustodyStatus;
    }

    /**
     * The parameter has the field's name and hides it, so the this qualifier is what makes the
     * assignment reach the field; every setter here relies on the same.
     */
    public void setCustodyStatus(int CustodyStatus) {
        this.CustodyStatus = CustodyStatus;
    }

    public String getMemberId() {
        return MemberId;
    }

    public void setMemberId(String MemberId) {
        this.MemberId = MemberId;
    }

    public String getOrderBy() {
        return OrderBy;
    }

    public void setOrderBy(String OrderBy) {
        this.OrderBy = OrderBy;
    }

    public String getOrderByDirection() {
        return OrderByDirection;
    }

    public void setOrderByDirection(String OrderByDirection) {
        this.OrderByDirection = OrderByDirection;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getPageSize() {
        return PageSize;
    }

    public void setPageSize(int PageSize) {
        this.PageSize = PageSize;
    }
}

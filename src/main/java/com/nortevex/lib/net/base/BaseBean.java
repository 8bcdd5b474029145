package com.nortevex.lib.net.base;

import java.io.Serializable;

/**
 * The business result inside every reply: a code (0 means success), its message and the data;
 * list replies also give the total count of items over all pages.
 */
public class BaseBean<T> implements Serializable {
    private int BussinessCode;
    private String BussinessMsg;
    private T BussinessData;
    private int TotalCount;

    public int getBussinessCode() {
        return BussinessCode;
    }

    public void setBussinessCode(int bussinessCode) {
        BussinessCode = bussinessCode;
    }

    public String getBussinessMsg() {
        return BussinessMsg;
    }

    public void setBussinessMsg(String bussinessMsg) {
        BussinessMsg = bussinessMsg;
    }

    public T getBussinessData() {
        return BussinessData;
    }

    public void setBussinessData(T bussinessData) {
        BussinessData = bussinessData;
    }

    public int getTotalCount() {
        return TotalCount;
    }
}

/*
 * Reply to a log upload: a numeric business code and its message, both read-only because there are
 * no setters.
 */
package com.nortevex.lib.bean.api;

import java.io.Serializable;

/**
 * Reply to a log upload.
 */
public class UploadFileLogResultBean implements Serializable {
    private int BussinessCode;
    private String BussinessMsg;

    public int getBussinessCode() {
        return BussinessCode;
    }

    public String getBussinessMsg() {
        return BussinessMsg;
    }
}

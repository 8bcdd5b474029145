package com.nortevex.lib.net.base;

import java.io.Serializable;

/**
 * The envelope of every reply: the service status (Code 200 when the request was handled), its
 * message, and the business result in Data.
 */
public class ResponseInfo<T> implements Serializable {
    public static final int SUCCESS = 200;

    private int Code;
    private String Msg;
    private T Data;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public T getData() {
        return Data;
    }
}

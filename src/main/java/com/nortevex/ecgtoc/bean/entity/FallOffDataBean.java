package com.nortevex.ecgtoc.bean.entity;

/**
 * A lead fall-off notice waiting to be reported: the lead number (1 to 3) and its message.
 */
public class FallOffDataBean {

    private int type;
    private String msg;

    public FallOffDataBean(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }
}

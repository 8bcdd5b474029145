package com.nortevex.ecgtoc.alipush.bean;

/**
 * The content of a pushed notice, read with Gson: the server message Id and its Detail, for a
 * report "fileName|path|url".
 */
public class NoticeContentBean {

    private String Id;
    private String Detail;

    public String getId() {
        return Id;
    }

    public String getDetail() {
        return Detail;
    }
}

package com.nortevex.ecgtoc.wxapi.wxshare;

/**
 * One item of a share sheet: its id (which share it starts), its icon and its title.
 */
public class CommonModel {
    private String id;
    private int picId;
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPicId() {
        return picId;
    }

    public void setPicId(int picId) {
        this.picId = picId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

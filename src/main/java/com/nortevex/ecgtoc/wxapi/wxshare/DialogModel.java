package com.nortevex.ecgtoc.wxapi.wxshare;

/**
 * Settings of a bottom dialog: its title.
 */
public class DialogModel {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

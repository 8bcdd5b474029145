package com.nortevex.ecgtoc.bean.entity;

/**
 * One entry of a popup menu: its id, its text and an optional drawable shown beside the text.
 */
public class CommonPopItemData {

    private int id;
    private String name;
    private int imageRes;

    public CommonPopItemData(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public CommonPopItemData(int id, String name, int imageRes) {
        this.id = id;
        this.name = name;
        this.imageRes = imageRes;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageRes() {
        return imageRes;
    }
}

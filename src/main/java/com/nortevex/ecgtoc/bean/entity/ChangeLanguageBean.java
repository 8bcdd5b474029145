package com.nortevex.ecgtoc.bean.entity;

/**
 * One row of the language list: the language type id, whether it is the selected one and its
 * display name.
 */
public class ChangeLanguageBean {

    private int id;
    private boolean select;
    private String categoryName;

    public ChangeLanguageBean(int id, boolean select, String categoryName) {
        this.id = id;
        this.select = select;
        this.categoryName = categoryName;
    }

    public int getId() {
        return id;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCategoryName() {
        return categoryName;
    }
}

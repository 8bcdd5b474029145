package com.nortevex.ecgtoc.bean.entity;

/**
 * One device product of the product selection list: its id, whether it is selected, the
 * category and model shown, and the type name saved with the selection.
 */
public class HomeSelectProBean {

    private int id;
    private boolean select;
    private String categoryName;
    private String modelName;
    private String spTypeName;

    public HomeSelectProBean(int id, boolean select, String categoryName, String modelName, String spTypeName) {
        this.id = id;
        this.select = select;
        this.categoryName = categoryName;
        this.modelName = modelName;
        this.spTypeName = spTypeName;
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

    public String getModelName() {
        return modelName;
    }

    public String getSpTypeName() {
        return spTypeName;
    }
}

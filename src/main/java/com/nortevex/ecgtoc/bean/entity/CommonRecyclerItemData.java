package com.nortevex.ecgtoc.bean.entity;

/**
 * One option of a single-choice list (speed or amplitude level): its id, its text and whether it
 * is the chosen one.
 */
public class CommonRecyclerItemData {

    private int id;
    private String name;
    private boolean selected;

    public CommonRecyclerItemData(int id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

/*
 * Holds one picker entry whose type and name are fixed at construction, while the selected flag
 * can be changed through setSelected.
 */
package com.nortevex.ecgtoc.bean.entity;

/**
 * One product type offered in the device-type picker.
 */
public class BleTypeProBean {
    private int type;
    private String name;
    private boolean selected;

    public BleTypeProBean(int type, String name, boolean selected) {
        this.type = type;
        this.name = name;
        this.selected = selected;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Changes only this entry, so keeping a single selection across the list is up to the caller.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

package com.nortevex.ecgtoc.event;

/**
 * Asks the home activity to switch tabs, sent under event code 53. type 1 is the home tab.
 */
public class ChangeHomeTabEvent {

    private int type;

    public ChangeHomeTabEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.nortevex.ecgtoc.event;

/**
 * Asks the home screens to reload a tab, sent under event code 46. type 1 to 3 are the home,
 * records and mine tabs; 4 resets the home screen to idle.
 */
public class RefreshTabDataEvent {

    private int type;

    public RefreshTabDataEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

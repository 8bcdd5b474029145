package com.nortevex.ecgtoc.event;

/**
 * The device confirmed its QBD setting, sent under event code 21: type 1 on, 2 off.
 */
public class UpdateQBDStatusSuccess {

    private int type;

    public UpdateQBDStatusSuccess(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.nortevex.ecgtoc.event;

/**
 * Carried by event codes 34 (monitoring over-time reminder) and 35 (monitoring ended); type
 * names the screen that sent it or should handle it.
 */
public class EndRemindMonitorTypeBean {

    private int type;

    public EndRemindMonitorTypeBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}

package com.nortevex.ecgtoc.event;

/**
 * Sent under event code 54 after monitoring ended, so the home screen checks the data still to be
 * backfilled. auto is true when the service ended it by itself.
 */
public class EndMonitorEvent {

    private boolean auto;

    public EndMonitorEvent(boolean auto) {
        this.auto = auto;
    }

    public boolean isAuto() {
        return auto;
    }
}

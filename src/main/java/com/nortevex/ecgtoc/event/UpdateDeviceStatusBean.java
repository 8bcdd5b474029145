package com.nortevex.ecgtoc.event;

/**
 * Sent under event code 59 when a device connects or disconnects: online state, name and MAC.
 */
public class UpdateDeviceStatusBean {

    private boolean online;
    private String deviceName;
    private String deviceMac;

    public UpdateDeviceStatusBean(boolean online, String deviceName, String deviceMac) {
        this.online = online;
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public boolean isOnline() {
        return online;
    }

    public String getDeviceMac() {
        return deviceMac;
    }
}

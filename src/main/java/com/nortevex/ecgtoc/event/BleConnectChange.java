/*
 * A mutable event payload: a sender fills the MAC, name and connected flag through setters before
 * posting, and a receiver reads them back; nothing is set at construction, so unset fields stay
 * null or false.
 */
package com.nortevex.ecgtoc.event;

/**
 * Event payload telling that a device connected or disconnected.
 */
public class BleConnectChange {
    private String macAddress;
    private String deviceName;
    private boolean bleConnected;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isBleConnected() {
        return bleConnected;
    }

    public void setBleConnected(boolean bleConnected) {
        this.bleConnected = bleConnected;
    }
}

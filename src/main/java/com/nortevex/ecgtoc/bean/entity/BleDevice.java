/*
 * Mutable holder for one Bluetooth device's MAC, name and status, all kept as strings. The
 * constructor sets all three together, and each can be replaced later through its setter.
 */
package com.nortevex.ecgtoc.bean.entity;

public class BleDevice {
    private String ble_mac;
    private String ble_name;
    private String ble_status;
    /**
     * Stores the three arguments exactly as given with no checks, so a null or empty argument
     * comes back unchanged from the matching getter.
     */
    public BleDevice(String ble_mac,String ble_name, String ble_status) {
        this.ble_mac = ble_mac;
        this.ble_name = ble_name;
        this.ble_status = ble_status;
    }
    public String getBle_mac() {
        return ble_mac;
    }
    public void setBle_mac(String ble_mac) {
        this.ble_mac = ble_mac;
    }
    public String getBle_name() {
        return ble_name;
    }
    public void setBle_name(String ble_name) {
        this.ble_name = ble_name;
    }
    public String getBle_status() {
        return ble_status;
    }
    public void setBle_status(String ble_status) {
        this.ble_status = ble_status;
    }
}

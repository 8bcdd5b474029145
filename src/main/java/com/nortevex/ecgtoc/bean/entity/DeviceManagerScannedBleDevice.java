/*
 * Holds one scan result for the device manager list: the platform BluetoothDevice, its signal
 * strength, name and MAC, plus a checked flag that starts false and changes only through
 * setChecked.
 */
package com.nortevex.ecgtoc.bean.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by the device manager's scan; checked marks the one picked in the list.
 */
public class DeviceManagerScannedBleDevice {
    private BluetoothDevice bluetoothDevice;
    private int rssi;
    private String deviceName;
    private String deviceMac;
    /**
     * Not set by the constructor, so each new instance starts false.
     */
    private boolean checked;

    public DeviceManagerScannedBleDevice(BluetoothDevice bluetoothDevice, int rssi, String deviceName, String deviceMac) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.deviceName = deviceName;
        this.deviceMac = deviceMac;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

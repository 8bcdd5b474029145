package com.nortevex.ecgtoc.bean.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A device found by a scan, with the label shown for it in the scan lists.
 */
public class ScanedBleDevice {
    private BluetoothDevice bluetoothDevice;
    private int rssi;
    /** Label for the list, e.g. the product type followed by the name, in quotes. */
    private String showName;
    /** The advertised name, trimmed. */
    private String defaultDeviceName;

    public ScanedBleDevice(BluetoothDevice bluetoothDevice, int rssi) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
    }

    public ScanedBleDevice(BluetoothDevice bluetoothDevice, int rssi, String showName, String defaultDeviceName) {
        this(bluetoothDevice, rssi);
        this.showName = showName;
        this.defaultDeviceName = defaultDeviceName;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public int getRssi() {
        return rssi;
    }

    public String getShowName() {
        return showName;
    }

    public String getDefaultDeviceName() {
        return defaultDeviceName;
    }
}

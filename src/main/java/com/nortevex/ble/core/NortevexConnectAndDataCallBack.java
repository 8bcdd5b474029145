/*
 * Declares the callbacks that report BLE connection lifecycle changes (connecting, connected,
 * ready, disconnecting, disconnected, failed), RSSI readings and incoming data, with the data
 * wrapped in the Nordic BLE library's Data type.
 */
package com.nortevex.ble.core;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

public interface NortevexConnectAndDataCallBack {
    void initialize();

    void onDeviceDisconnected(BluetoothDevice device, int errorCode);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceFailedToConnect(BluetoothDevice device, int errorCode);

    void onDeviceReady(BluetoothDevice device);

    void onRssiRead(BluetoothDevice device, int rssi);

    void onDataReceived(BluetoothDevice device, Data data);
}

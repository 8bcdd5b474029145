package com.nortevex.ble.scanner;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Receives what NortevexScanManager finds when it scans without connecting, and why a scan could
 * not start.
 */
public abstract class NortevexScanCallBack {

    public abstract void onScanResult(int callbackType, ScanResult result);

    public abstract void onBatchScanResults(List<ScanResult> results);

    public abstract void onScanFailed(int errorCode);

    /**
     * The scan ended: its time ran out, or Bluetooth is off.
     */
    public abstract void stopScan();

    /**
     * The scan did not start. bluetoothOn is false when Bluetooth is missing or off, true when it
     * is on but location is off or not allowed; message is the tip to show.
     */
    public void checkLocalBleStatus(boolean bluetoothOn, String message) {
    }
}

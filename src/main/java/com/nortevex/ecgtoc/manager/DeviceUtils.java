/*
 * Holds the host model names accepted during a Bluetooth scan and passes them to
 * ScanDeviceTransfer, which turns a scanned device into a ScanedBleDevice or null. A non-null
 * result is what marks a device as supported. The class also lists the Bluetooth permissions to
 * request on either side of Android 12.
 */
package com.nortevex.ecgtoc.manager;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;
import com.nortevex.ecgtoc.transfer.ScanDeviceTransfer;
import com.nortevex.ecgtoc.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtils {
    private List<String> spList;

    public DeviceUtils() {
        spList = new ArrayList<>();
        spList.clear();
        spList.add("TER011");
        spList.add("TER012");
        spList.add("EP-3");
        spList.add("DFU012");
        String deviceList = PreferencesManager.getInstance().getSelectProTypeName();
        String strDefault = GsonUtils.GsonString(spList);
        // The stored JSON is parsed back only when it equals the JSON of the four defaults. An
        // empty or different stored value is overwritten with the defaults, so the list ends up as
        // these four names either way.
        if (!TextUtils.isEmpty(deviceList) && strDefault.equals(deviceList)) {
            spList = GsonUtils.getObjectList(deviceList, String.class);
        } else {
            PreferencesManager.getInstance().setSelectProTypeName(GsonUtils.GsonString(spList));
        }
    }

    public List<String> getSupportHost() {
        return spList;
    }

    public ScanedBleDevice getNortevexDevice(Context context, BluetoothDevice device, int rssi) {
        return ScanDeviceTransfer.getScanDevice(context, device, rssi, spList);
    }

    public boolean checkIsNortevexDevice(Context context, BluetoothDevice device, int rssi) {
        ScanedBleDevice bleDevice = getNortevexDevice(context, device, rssi);
        return bleDevice != null;
    }

    /**
     * Runtime Bluetooth permissions introduced with Android 12.
     */
    protected String[] getNeedAboveAndroid12Permissions() {
        return new String[]{
                Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT
        };
    }

    /**
     * Before Android 12, Bluetooth scanning needs location access alongside the legacy Bluetooth
     * permissions.
     */
    protected String[] getBelowAndroid12NeedPermissions() {
        return new String[]{
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

}

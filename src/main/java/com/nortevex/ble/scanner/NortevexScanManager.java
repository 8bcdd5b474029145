/*
 * Runs Bluetooth LE scans through the Nordic compat scanner in two modes. A plain scan forwards
 * every result to the registered NortevexScanCallBack. The scan-and-connect modes watch for listed
 * MAC addresses and hand a match to NortevexProductManager for connection. Each start method
 * checks that Bluetooth is on, stops any running scan, runs checkPermission, sets isScanAndConnect
 * and isScanning, then posts a main-thread timeout that stops the scan and notifies the callback.
 * The single shared scanCallback reads isScanAndConnect and scanMacAddressList, so the most recent
 * start call decides how all results are handled.
 */
package com.nortevex.ble.scanner;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.nortevex.ble.R;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.CommonBleUtils;
import com.nortevex.ble.utils.DebugLog;
import com.nortevex.ble.utils.DeviceUtils;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ble.utils.SDCardUtil;
import com.nortevex.ble.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class NortevexScanManager {

    private static final String TAG = "NortevexScanManager";
    /**
     * Read by the timeout runnables and by scanCallback; while null, scan results, failures and
     * stop notices are dropped.
     */
    public NortevexScanCallBack nortevexScanCallBack;

    /**
     * Used for permission checks, preference reads and string resources;
     * startScanAndConnectRunService replaces it with its own context argument.
     */
    private Context mContext;

    private String packageName = "";

    /**
     * True sends results into automatic connection, false forwards them to nortevexScanCallBack;
     * it starts as true until a start method sets it.
     */
    private boolean isScanAndConnect = true;
    private boolean isSingleScan = false;

    /**
     * Matched with contains against the reported device address, so matching is exact and
     * case-sensitive; startScanAndConnect upper-cases its entry, while setSingleScanMacAddress and
     * startScanAndConnectRunService store entries as given.
     */
    private List<String> scanMacAddressList = new ArrayList<>();
    private String scanServiceUUID = "";
    /**
     * Request code handed to requestPermissions, so the activity's permission-result callback
     * receives 100 for these requests.
     */
    public static final int REQUEST_BLEPERMISSION = 100;
    private Activity currentActivity;
    /**
     * Timeout for startScan and startScanAndConnect; a value of zero or below falls back to 3000
     * ms and 5000 ms respectively, and startScanAndConnectRunService ignores it.
     */
    private long stopScanDelayTime = 3000L;
    /**
     * Shared by all three tip branches of checkPermission, so at most one tip is shown per 3000
     * ms. Example: a tip at 10000 ms followed by a failure at 11500 ms gives a gap of 1500 ms, so
     * the tip is suppressed, but the check still returns true.
     */
    private long lastTipTime = 0L;//记录上次弹窗时间
    private boolean isScanning = false;
    /**
     * Bound to the main looper, so timeouts and retries run on the main thread;
     * removeCallbacksAndMessages(null) cancels every pending timeout and retry at once.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Used on Android 12 and later; a new array is built on each call.
     */
    private static final String[] getNeedAboveAndroid12Permissions() {
        return new String[]{
                android.Manifest.permission.BLUETOOTH_SCAN,
                android.Manifest.permission.BLUETOOTH_ADVERTISE,
                android.Manifest.permission.BLUETOOTH_CONNECT
        };
    }

    /**
     * Before Android 12, BLE scanning also needs the location permissions.
     */
    private static final String[] getBelowAndroid12NeedPermissions() {
        return new String[]{
                android.Manifest.permission.BLUETOOTH,
                android.Manifest.permission.BLUETOOTH_ADMIN,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION
        };
    }

    //================================================================
    //=======================单例获取=================================
    //================================================================

    public void setNortevexScanCallBack(NortevexScanCallBack nortevexScanCallBack) {
        this.nortevexScanCallBack = nortevexScanCallBack;
    }

    /**
     * volatile so the double-checked lock in getInstance never hands out a partly built object.
     */
    private static volatile NortevexScanManager instance;

    /**
     * Only the first caller's context is kept; contexts passed on later calls are ignored. The
     * constructor is public, so separate instances can still be made outside this accessor.
     */
    public static NortevexScanManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NortevexScanManager.class) {
                if (instance == null) {
                    instance = new NortevexScanManager(context);
                }
            }
        }
        return instance;
    }

    public NortevexScanManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 重置扫描与定时状态
     */
    public void resetScanStatus(boolean scan) {
        // Sets the flag without starting or stopping the scanner, and cancels every pending
        // timeout and retry.
        this.isScanning = scan;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开启扫描
     */
    public void startScan(Activity activity) {
        // Plain scan: results go to nortevexScanCallBack rather than being connected to
        // automatically.
        try {
            // When Bluetooth is off, this path notifies nortevexScanCallBack.stopScan(). The connect
            // variants only clear isScanning.
            if (!NortevexBleCommandUtil.isBlueEnable(activity)) {
                DebugLog.e(TAG, "请开启手机系统蓝牙");
                isScanning = false;
                if (nortevexScanCallBack != null) {
                    mHandler.removeCallbacksAndMessages(null);
                    nortevexScanCallBack.stopScan();
                }
                return;
            }
            // Kept so the exception retry below can restart with the same activity.
            this.currentActivity = activity;
            // The running scan is stopped first so its scanner is released; then pending posts are
            // cleared so an older timeout cannot cut the new scan short.
            if (isScanning) {
                stopScan();
            }
            mHandler.removeCallbacksAndMessages(null);
            // checkPermission returns true when the scan must not start; it may have shown a tip
            // or requested permissions, and isScanning keeps whatever value stopScan left.
            if (checkPermission(activity)) return;
            // False routes results to nortevexScanCallBack instead of connecting automatically.
            isScanAndConnect = false;
            isScanning = true;
            // stopScan nulls the scanner, so a fresh instance is fetched after every stop.
            if (scanner == null)
                scanner = BluetoothLeScannerCompat.getScanner();
            // Example: with stopScanDelayTime set to 0, the scan runs for 3000 ms.
            long stopDelay = stopScanDelayTime > 0 ? stopScanDelayTime : 3000L;
            // With no filters, every advertising device is reported, subject to the name check in
            // scanCallback.
            scanner.startScan(null, buildScanSettings(), scanCallback);

            // The timeout only acts if the scan is still running; a connect path that already
            // called stopScan leaves it with nothing to do.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isScanning) {
                        stopScan();
                        if (nortevexScanCallBack != null) {
                            // Clears any retry still pending before the caller is told the scan
                            // ended.
                            mHandler.removeCallbacksAndMessages(null);
                            nortevexScanCallBack.stopScan();
                        }
                    }
                }
            }, stopDelay);
        } catch (Exception e) {
            e.printStackTrace();

            // Stops and restarts 2 ms later; each new failure posts another retry, so a persistent
            // exception keeps rescheduling.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    startScan(currentActivity);
                }
            }, 2);
        }
    }

    /**
     * 开启扫描并连接服务
     */
    public void startScanAndConnect(Activity activity, String macAddress) {
        try {
            if (!NortevexBleCommandUtil.isBlueEnable(activity)) {
                DebugLog.e(TAG, "请开启手机系统蓝牙");
                isScanning = false;
                return;
            }
            this.currentActivity = activity;
            if (isScanning) {
                stopScan();
            }
            if (checkPermission(activity)) {
                return;
            }
            // The list is rebuilt with just this address, upper-cased; an empty address leaves it
            // empty, so no result can match and the scan runs until the timeout.
            scanMacAddressList.clear();
            if (!TextUtils.isEmpty(macAddress))
                scanMacAddressList.add(macAddress.toUpperCase());
            isScanAndConnect = true;
            isScanning = true;
            if (scanner == null)
                scanner = BluetoothLeScannerCompat.getScanner();
            // On Xiaomi devices with Android 12 or later, matching is pushed into hardware filters
            // by address. Elsewhere the scan is unfiltered and matching happens in scanCallback.
            if (DeviceUtils.isXiaomi()) {//小米适配
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 检查Android版本是否为S或以上
                    List<ScanFilter> filters = buildScanFilters(scanMacAddressList);
                    scanner.startScan(filters, buildScanSettings(), scanCallback);
                } else {
                    scanner.startScan(null, buildScanSettings(), scanCallback);
                }
            } else {
                scanner.startScan(null, buildScanSettings(), scanCallback);
            }

            // Example: with stopScanDelayTime at 0, the connect scan gets 5000 ms.
            long stopDelay = stopScanDelayTime > 0 ? stopScanDelayTime : 5000L;
            mHandler.postDelayed(() -> {
                if (isScanning) {
                    stopScan();
                    if (nortevexScanCallBack != null) {
                        mHandler.removeCallbacksAndMessages(null);
                        nortevexScanCallBack.stopScan();
                    }
                }
            }, stopDelay);
        } catch (Exception e) {
            e.printStackTrace();

            // The retry reuses the first stored address; with an empty list no retry happens.
            mHandler.postDelayed(() -> {
                stopScan();
                if (CommonBleUtils.isEmptyList(scanMacAddressList)) {
                    return;
                }
                startScanAndConnect(currentActivity, scanMacAddressList.get(0));
            }, 2);
        }
    }

    /**
     * 开启扫描并连接服务------后台服务
     */
    public void startScanAndConnectRunService(Activity activity, Context context, List<String> macAddress) {
        try {
            // Checks enablement against the context argument and writes to the BLE log file, since
            // this path may run without a visible activity.
            if (!NortevexBleCommandUtil.isBlueEnable(context)) {
                SDCardUtil.writeBleLog("系统蓝牙未开启，无法自动重连", SDCardUtil.BLE_CONNECT_LOG);
                isScanning = false;
                return;
            }
            // Replacing mContext changes later preference reads and permission checks for the
            // whole singleton.
            mContext = context;
            if (isScanning) {
                stopScan();
            }

            // With a null activity, checkPermission only reports problems and never requests
            // permissions.
            if (checkPermission(activity)) {
                DebugLog.e(TAG, "请打开手机定位和蓝牙权限");
                SDCardUtil.writeBleLog("未开启定位或蓝牙权限", SDCardUtil.BLE_CONNECT_LOG);
                return;
            }

            DebugLog.e(TAG, "开始启动蓝牙扫描...");

            // Cleared before the new addresses are added; a null or empty argument leaves it
            // empty, so nothing can match and the scan lasts the full 9000 ms.
            scanMacAddressList.clear();

            isScanAndConnect = true;
            isScanning = true;
            if (scanner == null)
                scanner = BluetoothLeScannerCompat.getScanner();
            if (macAddress != null && !macAddress.isEmpty()) {
                scanMacAddressList.addAll(macAddress);
            }
            if (DeviceUtils.isXiaomi()) {//小米适配blebug
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { // 检查Android版本是否为S或以上
                    List<ScanFilter> filters = buildScanFilters(scanMacAddressList);
                    scanner.startScan(filters, buildScanSettings(), scanCallback);
                } else {
                    scanner.startScan(null, buildScanSettings(), scanCallback);
                }
            } else {
                scanner.startScan(null, buildScanSettings(), scanCallback);
            }

            // A fixed 9000 ms window is used here, independent of stopScanDelayTime.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isScanning) {
                        stopScan();
                        if (nortevexScanCallBack != null) {
                            mHandler.removeCallbacksAndMessages(null);
                            nortevexScanCallBack.stopScan();
                        }
                    }
                }
            }, 9000L);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "startScanAndConnectRunService==" + e.getMessage());
            SDCardUtil.writeBleLog("startScanAndConnectRunService==" + e.getMessage(), SDCardUtil.BLE_OTHER_LOG);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    stopScan();
                    if (CommonBleUtils.isEmptyList(scanMacAddressList)) {
                        return;
                    }
                    // A copy is passed because the method clears scanMacAddressList before adding
                    // its argument; passing the list itself would empty it first.
                    startScanAndConnectRunService(activity, context, new ArrayList<>(scanMacAddressList));
                }
            }, 2);
        }
    }

    /**
     * Builds one address filter per entry; a null or empty list yields an empty filter list.
     */
    private List<ScanFilter> buildScanFilters(List<String> macAddress) {
        List<ScanFilter> scanFilters = new ArrayList<>();
        if (macAddress != null && !macAddress.isEmpty()) {
            for (String s : macAddress) {
                ScanFilter scanFilter = new ScanFilter.Builder().setDeviceAddress(s).build();
                scanFilters.add(scanFilter);
            }
        }

        return scanFilters;
    }

    /**
     * Low latency with aggressive matching and all-matches callbacks reports each advertisement as
     * soon as it is seen, not only the first sighting of a device.
     */
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
        return builder.build();
    }

    /**
     * 设置延迟停止扫描时间
     */
    public void setStopScanDelayTime(long delayTime) {
        // Takes effect on the next startScan or startScanAndConnect call, not on a timeout that is
        // already posted.
        stopScanDelayTime = delayTime;
    }

    /**
     * 设置是否是单设备扫描
     */
    public void setIsSingleScan(boolean bool) {
        isSingleScan = bool;
    }

    /**
     * 设置单设备扫描mac地址
     */
    public void setSingleScanMacAddress(String mac) {
        // Replaces the whole target list; the address is not upper-cased, so it must match the
        // reported address exactly.
        scanMacAddressList.clear();
        if (!TextUtils.isEmpty(mac))
            scanMacAddressList.add(mac);
    }

    /**
     * 设置扫描服务UUID
     */
    public void setSingleScanServiceUUID(String serviceUUID) {
        this.scanServiceUUID = serviceUUID;
    }

    /**
     * 停止扫描并释放扫描器
     */
    public void stopScan() {
        // Stops only when a scanner exists, then drops it; isScanning is cleared even if the stop
        // call throws.
        try {
            if (scanCallback != null && scanner != null) {
                scanner.stopScan(scanCallback);
                scanner = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isScanning = false;
    }

    private BluetoothLeScannerCompat scanner;

    /**
     * One shared callback serves every scan mode. isScanAndConnect decides whether results trigger
     * an automatic connect or go to nortevexScanCallBack.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            // Results with no name, either on the device or in the scan record, are ignored
            // entirely.
            if (result.getDevice().getName() == null && (result.getScanRecord() == null || result.getScanRecord().getDeviceName() == null)) {
                return;
            }
            SDCardUtil.writeBleLog("扫描到设备：" + result.getDevice().getName() + "，" + result.getDevice().getAddress(), SDCardUtil.BLE_CONNECT_LOG);
            if (isScanAndConnect) {
                // In connect mode, an empty target list means results are logged but never acted
                // on.
                if (!scanMacAddressList.isEmpty()) {
                    if (result.getDevice().getAddress() != null && scanMacAddressList.contains(result.getDevice().getAddress())) {
                        // The scan is stopped before connecting, so isScanning is false and the
                        // pending timeout becomes a no-op.
                        stopScan();
                        SDCardUtil.writeBleLog("扫描并连接：" + result.getDevice().getName() + "，" + result.getDevice().getAddress(), SDCardUtil.BLE_CONNECT_LOG);
                        // DFU mode is decided from the stored last-connected address. A stored
                        // address that differs from the found one sets DFU to true; the same
                        // address, or none stored, sets it to false. Example: stored A, found B
                        // gives true.
                        String disconnectBleAddress = PreferencesUtils.getString(mContext, "CURRENT_CONNECT_DEVICE_MAC", "");
                        if (!TextUtils.isEmpty(disconnectBleAddress)) {//连接过设备,强制为后面添加的设备为DFU模式
                            if (result.getDevice().getAddress().equals(disconnectBleAddress)) {
                                NortevexProductManager.getInstance(mContext).setIsDfuModel(false);
                            } else {
                                NortevexProductManager.getInstance(mContext).setIsDfuModel(true);
                            }
                        } else {
                            NortevexProductManager.getInstance(mContext).setIsDfuModel(false);
                        }
                        NortevexProductManager.getInstance(mContext).connectNortevexBle(result.getDevice());
                    }
                }
            } else {
                if (nortevexScanCallBack != null)
                    nortevexScanCallBack.onScanResult(callbackType, result);
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            if (isScanAndConnect) {
                if (!scanMacAddressList.isEmpty()) {
                    // Unlike onScanResult, batch results are neither name-filtered nor logged when
                    // the target list is empty.
                    for (ScanResult result : results) {
                        SDCardUtil.writeBleLog("扫描到设备：" + result.getDevice().getName() + "，" + result.getDevice().getAddress(), SDCardUtil.BLE_CONNECT_LOG);
                        if (result.getDevice().getAddress() != null && scanMacAddressList.contains(result.getDevice().getAddress())) {
                            stopScan();
                            String disconnectBleAddress = PreferencesUtils.getString(mContext, "CURRENT_CONNECT_DEVICE_MAC", "");
                            SDCardUtil.writeBleLog("扫描并连接：" + result.getDevice().getName() + "，" + result.getDevice().getAddress(), SDCardUtil.BLE_CONNECT_LOG);
                            if (!TextUtils.isEmpty(disconnectBleAddress)) {//连接过设备,强制为后面添加的设备为DFU模式
                                if (result.getDevice().getAddress().equals(disconnectBleAddress)) {
                                    NortevexProductManager.getInstance(mContext).setIsDfuModel(false);
                                } else {
                                    NortevexProductManager.getInstance(mContext).setIsDfuModel(true);
                                }
                            } else {
                                NortevexProductManager.getInstance(mContext).setIsDfuModel(false);
                            }
                            NortevexProductManager.getInstance(mContext).connectNortevexBle(result.getDevice());
                        }
                    }
                }
            } else {
                if (nortevexScanCallBack != null)
                    nortevexScanCallBack.onBatchScanResults(results);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            // In connect mode, failures are not reported to nortevexScanCallBack.
            if (!isScanAndConnect) {
                if (nortevexScanCallBack != null)
                    nortevexScanCallBack.onScanFailed(errorCode);
            }
        }
    };

    /**
     * 权限检查
     */
    private boolean checkPermission(Activity activity) {
        // Checks run in a fixed order: LE support, Bluetooth on, location, then runtime
        // permissions. The first failure reports and returns true; false means scanning may
        // proceed.
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (nortevexScanCallBack != null && (lastTipTime == 0 || System.currentTimeMillis() - lastTipTime >= 3000)) {
                lastTipTime = System.currentTimeMillis();
                nortevexScanCallBack.checkLocalBleStatus(false, this.mContext.getString(R.string.tip_142));
                SDCardUtil.writeBleLog("手机不支持蓝牙", SDCardUtil.BLE_CONNECT_LOG);
            }
            return true;
        }

        if (!NortevexBleCommandUtil.isBlueEnable(mContext)) {
            if (nortevexScanCallBack != null && (lastTipTime == 0 || System.currentTimeMillis() - lastTipTime >= 3000)) {
                lastTipTime = System.currentTimeMillis();
                nortevexScanCallBack.checkLocalBleStatus(false, this.mContext.getString(R.string.open_blue_tooth_tip));
                SDCardUtil.writeBleLog("系统蓝牙关闭", SDCardUtil.BLE_CONNECT_LOG);
            }
            return true;
        }
        // Both location checks must pass; if either fails, the location tip is shown.
        boolean isLocationOpen = Utils.isLocationEnabled(mContext);
        boolean isLocationPermission = Utils.isLocServiceEnable(mContext);
        if (!isLocationOpen || !isLocationPermission) {
            if (nortevexScanCallBack != null && (lastTipTime == 0 || System.currentTimeMillis() - lastTipTime >= 3000)) {
                lastTipTime = System.currentTimeMillis();
                // The first argument is true only for this location failure; the two Bluetooth
                // failures pass false.
                nortevexScanCallBack.checkLocalBleStatus(true, this.mContext.getString(R.string.tip_230));
                SDCardUtil.writeBleLog("未开启定位服务", SDCardUtil.BLE_CONNECT_LOG);
            }
            return true;
        }

        // The first missing permission triggers a request for the whole set at once; with a null
        // activity, the method just returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            for (String permission : getNeedAboveAndroid12Permissions()) {
                if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, getNeedAboveAndroid12Permissions(), REQUEST_BLEPERMISSION);
                        SDCardUtil.writeBleLog("Android12+蓝牙连接权限未开启", SDCardUtil.BLE_CONNECT_LOG);
                    }
                    return true;
                }
            }
        } else {
            for (String permission : getBelowAndroid12NeedPermissions()) {
                if (ActivityCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, getBelowAndroid12NeedPermissions(), REQUEST_BLEPERMISSION);
                        SDCardUtil.writeBleLog("Android12-蓝牙连接权限未开启", SDCardUtil.BLE_CONNECT_LOG);
                    }
                    return true;
                }
            }
        }
        // Every check passed, so the caller may start scanning.
        return false;
    }

}

/*
 * Lets the user attach a Bluetooth LE device in one of two modes: by picking it from a live BLE
 * scan list (manual mode), or by reading a code with the camera or from a gallery photo (scan
 * mode). Decoded code text is stored in qrcodeStr, and scanConnectByQrContent or
 * scanConnectByQrContentEP3 parse it into a MAC and serial. confirmAdd then either queries the
 * server through getDeviceHost and moves to the next screen, or stores the MAC and starts
 * scan-and-connect. A list pick runs through onDeviceSelect, a confirm dialog and
 * connectCurrentDevice, which chooses between the same two routes. Connection results come back as
 * main-thread events to customEvent, which closes the loading dialog and then finishes the screen
 * or offers a reconnect. The camera view is built lazily, the first time scan mode is entered with
 * camera permission, so every remoteView use has to allow for null.
 */
package com.nortevex.ecgtoc.ui.activity.scankit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ble.utils.Utils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.adapter.ScanBleInfoAdapter;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.base.recycler.DividerItemDecoration;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.BleDevice;
import com.nortevex.ecgtoc.bean.entity.BleTypeProBean;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.PermissionsManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.net.NetReqHelper;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.transfer.DeviceTypeTransfer;
import com.nortevex.ecgtoc.transfer.QRCodeTransfer;
import com.nortevex.ecgtoc.transfer.ScanDeviceTransfer;
import com.nortevex.ecgtoc.ui.common.WhereQrCodeActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DisplayUtil;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.SettingUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.LoadingDialog;
import com.nortevex.ecgtoc.widget.ScanResultTipDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.widget.myspinner.MySpinner;
import com.nortevex.lib.bean.api.GetDeviceHostResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.dfu.FreqControl;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefinedActivity extends BaseActivity implements View.OnClickListener {
    public static final int CAMERA_REQ_CODE = 111;

    private static final String TAG = "DefinedActivity";

    public static final int DEFINED_CODE = 222;

    /**
     * Request code for the gallery picker started in setPictureScanOperation; onActivityResult
     * acts only on a RESULT_OK with this code.
     */
    public static final int REQUEST_CODE_PHOTO = 4371;

    public static final String SCAN_RESULT = "scanResult";

    public static final int MULTIPROCESSOR_SYN_CODE = 444;

    public static final int MULTIPROCESSOR_ASYN_CODE = 555;

    public static final String RESULT = "SCAN_RESULT";

    public static final int GENERATE_CODE = 666;

    public static final int BITMAP_CODE = 333;

    private ImageView backBtn, imgBtn, rightBtn;

    private ImageView flushBtn;

    private TextView tvFlushTip;

    /**
     * Last decoded code text. The parsing methods and fullSn take no argument and read this field,
     * so it must be assigned before any of them is called.
     */
    private String qrcodeStr = "";

    private LinearLayout llFlushContent;

    protected TextView mToolbarTitle = null;


    /**
     * Device picked from the scan list. Both code paths set it to null, and getDeviceHost reads
     * whether it is null to mark a connection as coming from a code rather than from the list.
     */
    private BluetoothDevice curDevice = null;
    private TextView flashLightTv;

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * Side of the square viewfinder in dp; initCameraView multiplies it by the screen density to
     * get pixels.
     */
    final int SCAN_FRAME_SIZE = 240;

    private RemoteView remoteView;

    private AppCompatImageView flashLightIv;

    private LinearLayoutCompat flashLightLayout;

    private LinearLayoutCompat albumLayout;


    /**
     * RSSI of the list entry most recently chosen in onDeviceSelect.
     */
    public int currentConnectDeviceRssi;

    @SuppressLint("InlinedApi")
    protected String[] getNeedPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_defined;
    }


    /**
     * Index 0 is the icon shown while the light is on, index 1 the icon shown while it is off; the
     * flash toggle in setFlashOperation picks between them.
     */
    private int[] img = {R.drawable.flashlight_on, R.drawable.flashlight_off};
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ToolbarHelper toolbarHelper;

    static {
        // Runs once when the class loads, before any layout inflates, so vector drawables
        // referenced from resources can be used on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The bundle is kept because the camera view is created later than onCreate, in
     * initCameraView, and still needs it for remoteView.onCreate.
     */
    private Bundle savedInstanceState;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        ButterKnife.bind(this);
        // Container that initCameraView adds the camera view to, filling it in both directions.
        frameLayout = findViewById(R.id.rim);
        // These three setters run after super.onCreate. setFlashOperation dereferences
        // llFlushContent, which initView assigns, so initView has to have run during the base
        // class's creation.
        setBackOperation();
        setPictureScanOperation();
        setFlashOperation();
    }


    private void initCameraView() {
        // 1.Get screen density to calculate viewfinder's rect
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Keeps the screen size in fields. The viewfinder is centred on the whole screen, not on
        // the frame container.
        float density = dm.density;
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        // 2.Calculate viewfinder's rect, it is in the middle of the layout.
        int scanFrameSize = (int) (SCAN_FRAME_SIZE * density);
        Rect rect = new Rect();
        // Worked example: density 3.0 gives 720 px. On a 1080x2340 screen the box spans left 180,
        // right 900, top 810, bottom 1530, since 540 ± 360 and 1170 ± 360.
        rect.left = mScreenWidth / 2 - scanFrameSize / 2;
        rect.right = mScreenWidth / 2 + scanFrameSize / 2;
        rect.top = mScreenHeight / 2 - scanFrameSize / 2;
        rect.bottom = mScreenHeight / 2 + scanFrameSize / 2;

        // 3.Initialize RemoteView instance and set callback for the event that the scanning result is returned.
        remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(rect).setFormat(0).build();

        // flushBtn is assigned only here, so the flash toggle's icon updates depend on the camera
        // view having been built.
        flushBtn = findViewById(R.id.flush_btn);
        // When the light is dim, show the flash button.
        remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // The callback only ever shows the button. A later call with false does not hide
                // it again.
                if (visible) {
                    flushBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // Set the scanning callback.
        remoteView.setOnResultCallback(new OnResultCallback() {
            @Override
            public void onResult(HmsScan[] result) {
                long currentTimeMillis = System.currentTimeMillis();
                // Drops results that arrive within 2000 ms of the last accepted one. Example:
                // accepted at 10 000 ms, next call at 11 500 ms, difference 1500, ignored. The
                // timestamp is updated before the empty-result check, so an empty callback also
                // restarts the window.
                if (currentTimeMillis - lastTipTime < 2000) {
                    DebugLog.e("连续进入扫描结果。。主动拦截");
                    return;
                }
                lastTipTime = currentTimeMillis;
                DebugLog.e("放行！");
                //Check the result.
                if (result != null && result.length > 0 && result[0] != null && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                    // When a BLE precondition fails, the user sees a toast and the camera keeps
                    // scanning. The code is not processed, so presenting it again retries once the
                    // setting is fixed.
                    if (!checkBleParam()) {
                        remoteView.resumeContinuouslyScan();
                        isBack=false;
                        return;
                    }


                    // Pausing stops further results while this code is handled. isBack marks the
                    // pause so that onResume, the error dialog's confirm button or a network
                    // failure in getDeviceHost can restart scanning.
                    remoteView.pauseContinuouslyScan();
                    isBack = true;
                    Log.e("HMSAPP", "result[0]---" + result[0].getShowResult());
                    // The emptiness test above uses the original value, but parsing works on the
                    // display value.
                    qrcodeStr = result[0].getShowResult();

                    // Codes starting with "EP-3" go to their own parser. All other codes go
                    // through the general MAC and serial extraction below.
                    if (!(TextUtils.isEmpty(qrcodeStr))&&qrcodeStr.startsWith("EP-3")) {
                        scanConnectByQrContentEP3();
                        return;
                    }

                    scanConnectByQrContent();
                }
            }
        });

        // Load the customized view to the activity.
        remoteView.onCreate(savedInstanceState);


        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        frameLayout.addView(remoteView, params);
    }

    /**
     * Checks BLE support, adapter state, location services and location permission in that order.
     * The first failure shows its toast and returns false, and callers decide whether to continue
     * anyway.
     */
    private boolean checkBleParam() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return false;
        }
        if (!BleCommandUtil.isBlueEnable(this)) {
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        }
        if (!Utils.isLocationEnabled(mContext) || !Utils.isLocServiceEnable(mContext)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_143));
            return false;
        }
        // Location permission is required only below API 31. On API 33 a missing location
        // permission still passes.
        if (!Utils.checkLocationPermission(mContext) && Build.VERSION.SDK_INT < 31) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_144));
            return false;
        }

        return true;
    }

    private void setFlashOperation() {

        // getLightStatus() true means the light is on, so the first branch turns it off and shows
        // img[1]. The other branch turns it on and shows img[0]. The label text follows the same
        // state.
        llFlushContent.setOnClickListener(view -> {
            if (remoteView.getLightStatus()) {
                remoteView.switchLight();
                flushBtn.setImageResource(img[1]);
                tvFlushTip.setText(getString(R.string.tip_145));
            } else {
                remoteView.switchLight();
                flushBtn.setImageResource(img[0]);
                tvFlushTip.setText(getString(R.string.tip_146));
            }
        });
    }

    //扫码模式下按返回键切回手动连接界面，否则关闭页面

    private void setBackOperation() {
        backBtn = findViewById(R.id.toolbar_left_image_btn);
        backBtn.setOnClickListener(view -> {
            if (isScan) {
                handConnectBluetooth();
            } else
                finish();
        });
        // The right toolbar button switches to camera scan mode. It is hidden while that mode is
        // active and shown again in manual mode.
        rightBtn = findViewById(R.id.toolbar_right_image_btn);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.scan_page_scan_selected);
        rightBtn.setOnClickListener(view -> {
            scanConnectBluetooth();
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle callback forwards to the camera view only once it exists. Any exception
        // it throws is swallowed, so the activity's own lifecycle always completes.
        try {
            if (remoteView != null) {
                remoteView.onStart();
            }
        } catch (Exception e) {

        }
        Log.i("HMSAPP", "---onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (remoteView != null) {
                remoteView.onResume();
            }
        } catch (Exception e) {

        }
        Log.i("HMSAPP", "---onResum");
        // Restarts continuous scanning that was paused after a code was handled, for example when
        // the user returns from the next screen. The flag is cleared only when a camera view
        // exists.
        if (isBack) {
            if (remoteView != null) {
                remoteView.resumeContinuouslyScan();
                isBack = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (remoteView != null) {
                remoteView.onPause();
            }
        } catch (Exception e) {

        }
        Log.i("HMSAPP", "---onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera view after the base class has torn down; a null view is skipped.
        destroy_2();
        Log.i("HMSAPP", "---onDestroy");
    }

    private void destroy_2() {
        try {
            if (remoteView != null) {
                remoteView.onDestroy();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (remoteView != null) {
                remoteView.onStop();
            }
        } catch (Exception e) {

        }
        Log.i("HMSAPP", "---onStop");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Decodes a picked photo in photo mode; its first code takes the same path as one the
        // camera reads. A photo with no code says so.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
            try {
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
                // Loads the full-size picked image through the content resolver. A failure to read
                // it lands in the IOException branch, which shows the no-code dialog.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, // 上下文环境
                        bitmap, // 待解析的图片。
                        options);
                if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                    qrcodeStr = hmsScans[0].getShowResult();
                    // Unlike the camera path, a photo result is neither debounced nor checked
                    // against the BLE preconditions before parsing.
                    if (qrcodeStr.startsWith("EP-3")) {
                        scanConnectByQrContentEP3();
                    } else {
                        scanConnectByQrContent();
                    }
                } else {
                    showScanErrorDialog(1, getString(R.string.tip_147));
                }
            } catch (IOException e) {
                e.printStackTrace();
                showScanErrorDialog(1, getString(R.string.tip_147));
            }

        }

    }


    public void scanConnectByQrContentEP3() {
        // ep3MacSN returns an array read as [MAC, serial], so both index 0 and index 1 must be
        // present.
        String[] macsn = QRCodeTransfer.ep3MacSN(qrcodeStr);

        String mac = macsn[0];
        String sn = macsn[1];

        // Proceeds only when the serial passes QRCodeTransfer.isSelectProType and neither part is
        // empty. The device is treated as the TER01 family, which routes it through the host
        // lookup in confirmAdd.
        if (QRCodeTransfer.isSelectProType(sn)&&!TextUtils.isEmpty(mac)&&!TextUtils.isEmpty(sn)) {
            confirmAdd(mac, sn, Constants.BLE_DEVICE_TER01, qrcodeStr);
        }else {
            // Error type 2 replaces the passed text with a fixed message, so the raw code is not
            // shown to the user.
            showScanErrorDialog(2, qrcodeStr);
        }

    }


    /**
     * Tries several extraction strategies one after another, each running only while mac is still
     * not a valid MAC. Once a MAC is found, keywords in the text choose the device type and serial
     * parser. Without a MAC, only TTR, TER011 and TER012 codes can continue.
     */
    private void scanConnectByQrContent() {
        try {
            String mac = "";
            String sn;

            // The whole code already is a MAC.
            if (CommonUtil.isMAC(qrcodeStr)) {
                mac = qrcodeStr;
            } else {
                // Anything shorter than 17 characters, the length of a colon-separated MAC, skips
                // slicing.
                if (qrcodeStr.length() >= 17) {
                    if (qrcodeStr.contains("TER03")) {
                        mac = QRCodeTransfer.ter03Mac(qrcodeStr);
                        if (mac == null) {
                            mac = "";
                        }
                    } else {
                        // Codes with a "-" or "TER011" carry the MAC at the end, others at the
                        // start. Example: a 25-character code containing "-" gives substring(8),
                        // the last 17 characters.
                        String macStr = (qrcodeStr.contains("-") || qrcodeStr.contains("TER011")) ? qrcodeStr.substring(qrcodeStr.length() - 17) : qrcodeStr.substring(0, 17);
                        mac = QRCodeTransfer.specialStrToMac(macStr);
                    }
                }
            }

            if (!CommonUtil.isMAC(mac)) {
                //特殊处理：如果qrcodeStr长度为12，按不带分隔符的mac转换
                if (qrcodeStr.length() == 12) {
                    mac = QRCodeTransfer.strToMac(qrcodeStr);
                }
            }

            if (!CommonUtil.isMAC(mac)) {
                // Next attempt: a regex split on "%". A null result leaves mac unchanged.
                String regexMac = QRCodeTransfer.getResultMacByRegex(qrcodeStr, "%");
                if (regexMac != null) {
                    mac = regexMac;
                }
            }

            // Line-break delimiters are tried only when the current candidate contains "M", in the
            // order "\r", "\n", "\r\n", stopping at the first valid MAC.
            if (!CommonUtil.isMAC(mac) && mac.contains("M")) {
                String regexMac = QRCodeTransfer.getResultMacByRegex(qrcodeStr, "\r");
                if (regexMac != null) {
                    mac = regexMac;
                }
                if (!CommonUtil.isMAC(mac)) {
                    regexMac = QRCodeTransfer.getResultMacByRegex(qrcodeStr, "\n");
                    if (regexMac != null) {
                        mac = regexMac;
                    }
                }
                if (!CommonUtil.isMAC(mac)) {
                    regexMac = QRCodeTransfer.getResultMacByRegex(qrcodeStr, "\r\n");
                    if (regexMac != null) {
                        mac = regexMac;
                    }
                }
            }
            // BLE_DEVICE_TEMP stays the type when no family keyword matches. It also stays for TTR
            // codes, because neither TTR branch changes it.
            int type = Constants.BLE_DEVICE_TEMP;

            if (CommonUtil.isMAC(mac)) {

                // The keyword tests run in this order, so a code containing both "TER03" and
                // "TFEM" is handled as TER03.
                if (qrcodeStr.contains("TER03")) {
                    type = Constants.BLE_DEVICE_TER03;
                    sn = QRCodeTransfer.ter03SN(qrcodeStr);
                } else if (qrcodeStr.contains("TFEM")) {
                    // Before a TFEM connection, the stored "fhr" and "mhr" values are reset to
                    // "--".
                    PreferencesManager.getInstance().putString("fhr", "--");
                    PreferencesManager.getInstance().putString("mhr", "--");
                    type = Constants.BLE_DEVICE_TFEM;
                    sn = QRCodeTransfer.tfemSN(qrcodeStr);
                } else if (qrcodeStr.contains("TTR")) {
                    sn = QRCodeTransfer.tirSN(qrcodeStr);
                } else {
                    // In the fallback family the MAC is re-derived from the full code by a parser
                    // specific to TER011, TER012 or, as the default, TER010. The MAC found above
                    // is only an input to ter010Mac.
                    if(qrcodeStr.contains("TER011")){
                        mac = QRCodeTransfer.ter011Mac(qrcodeStr);
                        sn = QRCodeTransfer.ter011SN(qrcodeStr);
                    }else if (qrcodeStr.contains("TER012")) {
                        mac = QRCodeTransfer.ter012Mac(qrcodeStr);
                        sn = QRCodeTransfer.ter012SN(qrcodeStr);
                    } else {
                        mac = QRCodeTransfer.ter010Mac(mac, qrcodeStr);
                        sn = QRCodeTransfer.ter010SN(qrcodeStr);
                    }
                    type = Constants.BLE_DEVICE_TER01;
                }
                DebugLog.e(TAG, "mac:" + mac + "sn:" + sn);

                // Serials that fail the product-type check stop here with the generic error
                // dialog.
                if (!QRCodeTransfer.isSelectProType(sn)) {
                    showScanErrorDialog(2, qrcodeStr);
                    return;
                }

                confirmAdd(mac, sn, type, qrcodeStr);
            } else {
                if (qrcodeStr.contains("TTR")) {
                    sn = QRCodeTransfer.tirSN(qrcodeStr);

                    // In the no-MAC branches the product-type check receives the whole code text,
                    // not the extracted serial.
                    if (!QRCodeTransfer.isSelectProType(qrcodeStr)) {
                        showScanErrorDialog(2, qrcodeStr);
                        return;
                    }

                    // TTR is passed on with an empty MAC and the TEMP type, so confirmAdd stores
                    // the empty MAC and connects directly instead of querying the host.
                    confirmAdd("", sn, type, qrcodeStr);
                } else if (qrcodeStr.contains("TER011")) {
                    // TER011 and TER012 codes without a MAC use the NoMac parsers. Because the
                    // type is TER01, confirmAdd does nothing further if these return an empty
                    // string.
                    mac=QRCodeTransfer.ter011MacNoMac(qrcodeStr);
                    sn = QRCodeTransfer.ter011SN(qrcodeStr);
                    if (!QRCodeTransfer.isSelectProType(qrcodeStr)) {
                        showScanErrorDialog(2, qrcodeStr);
                        return;
                    }
                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TER01, qrcodeStr);
                } else if (qrcodeStr.contains("TER012")) {
                    sn = QRCodeTransfer.ter012SN(qrcodeStr);
                    mac = QRCodeTransfer.ter012MacNoMac(qrcodeStr);

                    if (!QRCodeTransfer.isSelectProType(qrcodeStr)) {
                        showScanErrorDialog(2, qrcodeStr);
                        return;
                    }

                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TER01, qrcodeStr);
                } else {
                    // No MAC and no known keyword shows the type-1 dialog with the no-code text.
                    showScanErrorDialog(1, getString(R.string.tip_147));
                }
            }

        } catch (Exception e) {
            // Any exception in parsing is only printed. No dialog appears, and the camera stays
            // paused until onResume or another path resumes it.
            e.printStackTrace();
        }
    }


    private void showScanErrorDialog(int type, String content) {
        // Type 1 shows the caller's text. Any other type replaces it with a fixed message.
        if (type != 1) {
            content = getString(R.string.tip_148) ;
        }
        // A dialog is built only when none exists. The confirm handler sets the field back to
        // null, so the next error builds a fresh dialog with its own text.
        if (scanErrorDeviceDialog == null)
            scanErrorDeviceDialog = new CustomCommonConfirmThreeDialog(this, getString(R.string.tip_149), content, R.color.color_gray_4E4E4E, false, false, -1);
        scanErrorDeviceDialog.setMessageGravity(Gravity.CENTER);
        scanErrorDeviceDialog.setCancel(false, false);
        scanErrorDeviceDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        scanErrorDeviceDialog.showDialog();
        // The listener is attached after showing. Confirming restarts camera scanning, when a
        // camera view exists, before discarding the dialog.
        scanErrorDeviceDialog.setConfirmClickListener(() -> {
            if (remoteView != null) {
                remoteView.resumeContinuouslyScan();
            }
            scanErrorDeviceDialog.dismissDialog();
            scanErrorDeviceDialog = null;
        });
    }


    private CustomCommonConfirmThreeDialog scanErrorDeviceDialog;

    /**
     * Types 9001 and 9003 must first fetch host data, and that request then stores the MAC and
     * navigates onward; for them an empty MAC means nothing happens. Other types store the MAC and
     * name here, clear the list selection and connect at once with a null device, so connectDevice
     * uses the stored MAC.
     */
    private void confirmAdd(final String macAddress, final String sn, int type, String qrContent) {
        // Writes the parsed MAC and serial to the BLE log file before any routing.
        SDCardUtil.writeLog("mac sn:" + macAddress + "," + sn, Constants.BLE_OTHER_LOG);
        String deviceName = sn;
        // The display name gets a family prefix from fullSn only when both the code text and the
        // serial are non-empty; otherwise it is the raw serial.
        if (!TextUtils.isEmpty(qrcodeStr)) {
            if (!TextUtils.isEmpty(sn)) {
                deviceName = fullSn(sn);
            }
        }

        // 9001、9003 类型需先查询主机信息
        if (type == Constants.BLE_DEVICE_TER01 || type == Constants.BLE_DEVICE_TER03) {
            if (!StringUtils.isEmpty(macAddress)) {
                getDeviceHost(macAddress, deviceName, type, false);
            }
            return;
        }

        curDevice = null;
        LocalDataManager.saveCurrMacName(macAddress, deviceName);
        // Stores the chosen type under CONNECT_DEVICE_TYPE. customEvent overwrites this key when
        // the connection succeeds or drops.
        PreferencesUtils.putInt(this, "CONNECT_DEVICE_TYPE", type);
        showConDialogAndConnect(null, false);
    }

    /**
     * Prefixes the serial with the family found in qrcodeStr unless the serial already contains
     * it. TER012 is tested first, then TER011, then EP-3. Example: serial "123456" with "TER012"
     * in the code gives "TER012-123456".
     */
    private String fullSn(String sn) {
        if (qrcodeStr.contains("TER012") && !sn.contains("TER012")) {
            sn = "TER012-" + sn;
        } else if (qrcodeStr.contains("TER011") && !sn.contains("TER011")) {
            sn = "TER011-" + sn;
        } else if (qrcodeStr.contains("EP-3") && !sn.contains("EP-3")) {
            sn = "EP-3-" + sn;
        }

        return sn;
    }

    /**
     * Shows the non-cancellable connecting dialog and then connects. An exception from either step
     * is only printed.
     */
    private void showConDialogAndConnect(BluetoothDevice currentConnectDevice, boolean isClearData) {
        try {
            showConDialog();
            connectDevice(currentConnectDevice, isClearData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for host data for this MAC and serial while a waiting dialog is shown. A
     * business code of 0 fills a ConnectEcgDeviceParamBean, updates the monitoring time limits and
     * opens the operation screen. Any other code either restarts the list scan in DFU mode or
     * shows the server message.
     */
    private void getDeviceHost(final String mac, final String sn, final Integer type, final boolean isDfuMode) {
        RtHttp.setObservable(MobileApi.GetDeviceHost("https://api.device-cloud.example:50020/device/getDeviceHost", NetReqHelper.getDeviceHost(mac, sn))).
                setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<GetDeviceHostResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetDeviceHostResultBean> getDeviceHostResultBeanBaseBean) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回成功)===\n" + GsonUtils.GsonString(getDeviceHostResultBeanBaseBean), Constants.BLE_OTHER_LOG);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (getDeviceHostResultBeanBaseBean.getBussinessCode() == 0) {

                            GetDeviceHostResultBean resultBean = getDeviceHostResultBeanBaseBean.getBussinessData();

                            ConnectEcgDeviceParamBean connectEcgDeviceParamBean = new ConnectEcgDeviceParamBean();
                            // The scan-by-code flag is true exactly when no list device is
                            // selected, as in both code paths.
                            connectEcgDeviceParamBean.setScanQrConnect(null != curDevice ? false : true);

                            // Prefers the MAC returned by the server, upper-cased, and falls back
                            // to the one that was sent.
                            if (!TextUtils.isEmpty(resultBean.getMac())) {
                                connectEcgDeviceParamBean.setMac(resultBean.getMac().toUpperCase());
                            } else {
                                connectEcgDeviceParamBean.setMac(mac);
                            }

                            connectEcgDeviceParamBean.setSn(sn);
                            connectEcgDeviceParamBean.setType(type);
                            connectEcgDeviceParamBean.setGuideImage(resultBean.getGuideImage());
                            connectEcgDeviceParamBean.setGuideVideo(resultBean.getGuideVideo());

                            // A positive monitorHour rewrites the shared time limits. Example: 24
                            // gives 86 400 000 ms until the monitoring auto-ends, and a maximum of
                            // (12 + 24) * 3600 = 129 600 s, which is 129 600 000 ms. The
                            // per-family maximum times get the same value.
                            if (resultBean.getMonitorHour() != null && resultBean.getMonitorHour() > 0) {
                                Constants.AUTO_END_MONITOR_TIME_HOUR = resultBean.getMonitorHour();
                                Constants.AUTO_END_MONITOR_TIME_MILLIONS = resultBean.getMonitorHour() * 60 * 60 * 1000;
                                Constants.SET_MAX_MONITOR_TIME = (12 + resultBean.getMonitorHour()) * 60 * 60;
                                Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;

                                Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                                Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                            } else {
                                // Without a positive value only the hour setting goes back to 24.
                                // The millisecond limits keep whatever they held before.
                                Constants.AUTO_END_MONITOR_TIME_HOUR = 24;
                            }


                            // The stored MAC and name are the server-corrected ones, so later
                            // connection code reads them.
                            LocalDataManager.saveCurrMacName(connectEcgDeviceParamBean.getMac(), connectEcgDeviceParamBean.getSn());

                            connectEcgDeviceParamBean.setDfuModel(isDfuMode);
                            // Opens the operation description screen by route path, passing the
                            // parameter bean as a serializable extra under "EXTRA_OBJECT".
                            ARouter.getInstance().build("/app/OperateDescActivity").withSerializable("EXTRA_OBJECT", connectEcgDeviceParamBean).navigation();
                        } else {
                            // In DFU mode a failed lookup starts a fresh list scan instead of
                            // showing an error.
                            if (isDfuMode) {
                                refreshData();
                            } else {
                                showScanErrorDialog(1, getDeviceHostResultBeanBaseBean.getBussinessMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        try {
                            SDCardUtil.writeBleLog("检查主机(api返回失败)===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        // On a transport error the loading dialog is closed explicitly. The toast
                        // tells apart no connectivity from other network errors, and camera
                        // scanning restarts if it was paused.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(DefinedActivity.this, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                        if (isBack && remoteView != null) {
                            remoteView.resumeContinuouslyScan();
                            isBack = false;
                        }
                    }
                });
    }


    /**
     * 连接设备
     *
     * @param bluetoothDevice 设备
     */
    private void connectDevice(BluetoothDevice bluetoothDevice, boolean isClearData) {

        // Sets the clear-data flag on the shared product manager before any connect attempt, so it
        // applies to both routes below.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(isClearData);
        // A null argument falls back to the list selection.
        if (null == bluetoothDevice) {
            bluetoothDevice = curDevice;
        }

        // A known device object is connected to directly, without scanning.
        if (null != bluetoothDevice) {
            Log.e("DefinedActivity", "currentConnectDevice  onNortevexBleManagerReady222===" + getDeviceName(bluetoothDevice) + "," + bluetoothDevice.getAddress());
            NortevexProductManager.getInstance(LocalApplication.getInstance()).connectNortevexBle(bluetoothDevice);
        } else {

            String currentConnectDeviceMac;
            if (null != curDevice) {
                currentConnectDeviceMac = curDevice.getAddress();
            } else {
                // Otherwise the MAC saved under CURRENT_CONNECT_DEVICE_MAC is used, and the scan
                // manager finds and connects to it.
                currentConnectDeviceMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC", "");
            }

            // With no MAC at all nothing is started, and the connecting dialog stays open.
            if (TextUtils.isEmpty(currentConnectDeviceMac)) {
                DebugLog.e("current connect macAddress === is null");
                return;
            }
            DebugLog.e("current connect macAddress ===" + currentConnectDeviceMac);

            if (TextUtils.isEmpty(currentConnectDeviceMac)) {
                currentConnectDeviceMac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
            }

            // FreqControl may ask for a delay before the next scan. Zero starts now, otherwise the
            // start is posted to the main looper after that many milliseconds.
            long delayTime = FreqControl.getScanDelayTime(this);
            if (delayTime == 0) {
                startScanAndConn(currentConnectDeviceMac);
            } else {
                // Copies the MAC into an effectively final local so the posted lambda can capture
                // it.
                String finalCurrentConnectDeviceMac = currentConnectDeviceMac;
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    startScanAndConn(finalCurrentConnectDeviceMac);
                }, delayTime);
            }
        }
    }

    private void startScanAndConn(String macAddress) {
        // Hands both the scan and the connection to the scan manager singleton for the given MAC.
        NortevexScanManager.getInstance(this).startScanAndConnect(this, macAddress);
    }


    /**
     * 连接蓝牙设备提示框
     *
     */

    private void showConDialog() {
        // Builds a connecting dialog that cannot be dismissed by touch or the back key. Its width
        // is the display width minus the dp_100 dimension, and its cancel text disconnects.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setVisible(false);
        builder.setPbVisible(true);
        // customDialog is shared with showScanDialog. Whichever dialog was created last is the one
        // dismissDialog closes and customEvent edits.
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(layoutParams);
        ImageView iv_loading = customDialog.findViewById(R.id.iv_loading);
        GlideImageLoader.loadLocalNormalImage(this, R.drawable.loading_ecg, iv_loading);
        TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
        TextView tv_describe = customDialog.findViewById(R.id.tv_describe);
        tv_describe.setText(getString(R.string.ble_connecting));
        tv_cancel.setOnClickListener(v -> {
            cancelConn();
        });
    }

    LoadingDialog customDialog;

    /**
     * 关闭蓝牙连接提示框
     */
    private void dismissDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }


    private void cancelConn() {
        dismissDialog();
        // Disconnects by the stored MAC, not by curDevice.
        String currentConnectDeviceMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexProductManager.getInstance(this).disConnectNortevexBle(currentConnectDeviceMac);
    }

    /**
     * Walks the system feature list for FEATURE_CAMERA_FLASH. A null manager, a null list or no
     * match returns false.
     */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) { // 判断设备是否支持闪光灯
                        return true;
                    }
                }
            }
        }
        return false;
    }


    @Override
    public void initView() {
        initToolBar();

        // A missing SCAN_BLETYPE gives 0, which makes showScanDevice accept every family.
        bleType = getIntent().getIntExtra(SCAN_BLETYPE, 0);
        scanExCludeMac = getIntent().getStringExtra(SCAN_EXCLUDE_MAC);
        // isShowFilter keeps its default of true unless the caller passes the extra.
        if (getIntent().hasExtra(IS_SHOW_FILTER)) {
            isShowFilter = getIntent().getBooleanExtra(IS_SHOW_FILTER, false);
        }
        tv_qr_code_source = findViewById(R.id.tv_qr_code_source);
        sp_type = findViewById(R.id.sp_type);
        ll_scan_mt = findViewById(R.id.ll_scan_mt);
        tv_mt = findViewById(R.id.tv_mt);
        iv_mt = findViewById(R.id.albumIv);
        viewfinderView = findViewById(R.id.viewfinder_view);
        flashLightIv = findViewById(R.id.flashLightIv);
        flashLightTv = findViewById(R.id.flashLightTv);
        llFlushContent = findViewById(R.id.ll_flush_content);
        tvFlushTip = findViewById(R.id.tv_flush_tip);
        flashLightLayout = findViewById(R.id.flashLightLayout);
        flashLightLayout.setOnClickListener(this);
        albumLayout = findViewById(R.id.albumLayout);
        albumLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottomLayout);

        // flashLightLayout is the bottom entry into camera scan mode (see onClick), so on devices
        // without a flash that entry is hidden.
        if (isSupportCameraLedFlash(getPackageManager())) {
            flashLightLayout.setVisibility(View.VISIBLE);
        } else {
            flashLightLayout.setVisibility(View.GONE);
        }


        rc_ble = findViewById(R.id.rc_ble);
        // The adapter must exist before initEvent and handConnectBluetooth, which both call into
        // it.
        scanBleInfoAdapter = new ScanBleInfoAdapter(this);
        rc_ble.addItemDecoration(new DividerItemDecoration(mActivity, DividerItemDecoration.VERTICAL_LIST, (int) DisplayUtil.dpToPx(mActivity, 20), ContextCompat.getColor(mActivity, R.color.color_gray_FFF6F5FA)));
        rc_ble.setAdapter(scanBleInfoAdapter);
        rc_ble.setLayoutManager(new LinearLayoutManager(this));
        swipe_refresh_widget = findViewById(R.id.swipe_refresh_widget);


        // The bottom bar's visibility follows isShowBottomLayOut.
        if (isShowBottomLayOut) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        tv_qr_code_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, WhereQrCodeActivity.class));
            }
        });
    }


    @Override
    public void initData() {
        // Starts with an empty device list and checks the BLE preconditions, which only shows a
        // toast. It then enters manual mode, which starts the first scan.
        bleDevices.clear();
        checkBleParam();
        handConnectBluetooth();
    }


    private void connectCurrentDevice(boolean isDfu) {
        // currentType stays 0 until onDeviceSelect recognises a family, and with 0 this does
        // nothing.
        if (currentType != 0) {
            if (null != curDevice && !TextUtils.isEmpty(curDevice.getAddress())) {
                // TER01 and TER03 families need the host lookup, using the advertised name as the
                // serial. Other families connect directly to the selected device.
                int deviceType = DeviceTypeTransfer.getDeviceType(currentType);

                if (deviceType == Constants.BLE_DEVICE_TER01 || deviceType == Constants.BLE_DEVICE_TER03) {
                    getDeviceHost(curDevice.getAddress(), getDeviceName(curDevice), deviceType, isDfu);
                } else {
                    showConDialogAndConnect(curDevice, false);
                }
            } else {
                ToastUtils.showToast(mActivity, getString(R.string.tip_150));
            }
        }
    }

    private int currentType = 0;

    private void showConConfirmDialog(String deviceName) {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setVisible(false);
        builder.setPbVisible(true);
        final LoadingDialog customConfirmDialog = builder.create();
        // Unlike the connecting dialog, this confirm dialog can be dismissed by an outside touch
        // or the back key, which simply skips the connection.
        customConfirmDialog.setCanceledOnTouchOutside(true);
        customConfirmDialog.setCancelable(true);
        customConfirmDialog.show();
        WindowManager.LayoutParams layoutParams = customConfirmDialog.getWindow().getAttributes();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customConfirmDialog.getWindow().setAttributes(layoutParams);
        ImageView ivIcon = customConfirmDialog.findViewById(R.id.iv_loading);
        // The picture is chosen case-insensitively from the name: TER012 first, then EP-3, then
        // the default image. An empty name gets the default.
        GlideImageLoader.loadLocalNormalImage(this, (!TextUtils.isEmpty(deviceName) && deviceName.toUpperCase().contains("TER012")) ? R.drawable.dlg_hand_connect_device_ter012_bg : (!TextUtils.isEmpty(deviceName) && deviceName.toUpperCase().contains("EP-3")) ? R.drawable.dlg_hand_connect_device_ep3_bg : R.drawable.dlg_hand_connect_device_bg, ivIcon);
        TextView connBtn = customConfirmDialog.findViewById(R.id.tv_cancel);
        TextView tvTip = customConfirmDialog.findViewById(R.id.tv_describe);
        tvTip.setText(deviceName);
        connBtn.setText(getString(R.string.tip_151));
        // The dialog's cancel text is reused as the connect button. Tapping it closes the dialog
        // and connects outside DFU mode.
        connBtn.setOnClickListener(v -> {
            customConfirmDialog.dismiss();

            connectCurrentDevice(false);
        });
    }


    @Override
    public void initEvent() {
        scanBleInfoAdapter.setOnItemClickLitener((view, position) -> {
            onDeviceSelect(scanBleInfoAdapter.getDevice(position), false);
        });

        // The swipe spinner is stopped at once because showScanDialog shows its own progress while
        // the scan runs.
        swipe_refresh_widget.setOnRefreshListener(() -> {
            swipe_refresh_widget.setRefreshing(false);
            refreshData();
        });

        typeList.clear();
        // The selected product types are stored as a JSON string list and decoded into spList,
        // which showScanDevice checks for every device.
        String proType = PreferencesManager.getInstance().getSelectProTypeName();
        if (TextUtils.isEmpty(proType)) {
            sp_type.setVisibility(View.GONE);
        } else {
            spList = GsonUtils.getObjectList(proType, String.class);

            // The filter list is built only when there is more than one type and filtering is
            // enabled, although the spinner itself is hidden. Its type codes are the case labels
            // in showScanDevice: 0 means all, and TER011, TER012, EP-3 and DFU012 all map to 5.
            if (spList.size() > 1 && isShowFilter) {
                sp_type.setVisibility(View.GONE);

                typeList.add(new BleTypeProBean(0, getString(R.string.tip_156), false));
                if (spList.contains("TER010")) {
                    typeList.add(new BleTypeProBean(3, getString(R.string.tip_157), false));
                }
                if (spList.contains("TER011")) {
                    typeList.add(new BleTypeProBean(5, getString(R.string.tip_158), false));
                }
                if (spList.contains("TER012")) {
                    typeList.add(new BleTypeProBean(5, getString(R.string.tip_159), false));

                }
                if (spList.contains("EP-3")) {
                    typeList.add(new BleTypeProBean(5, getString(R.string.tip_ep3), false));

                }
                if (spList.contains("DFU012")) {
                    typeList.add(new BleTypeProBean(5, getString(R.string.tip_159), false));
                }

                if (spList.contains("TER030")) {
                    typeList.add(new BleTypeProBean(2, getString(R.string.tip_160), false));
                }
                if (spList.contains("TFEM")) {
                    typeList.add(new BleTypeProBean(1, getString(R.string.tip_161), false));
                }
                if (spList.contains("TTR")) {
                    typeList.add(new BleTypeProBean(4, getString(R.string.tip_155), false));
                }

                sp_type.setData(typeList);
                sp_type.setOnItemSelectedListener(position -> {
                    // Choosing a filter entry sets bleType, empties the list and starts a new
                    // scan.
                    bleType = typeList.get(position).getType();
                    scanBleInfoAdapter.clearDevice();
                    startScan();
                });
            } else {
                // When a MAC to exclude is passed, the spinner data holds only the TTR entry, and
                // only if that type is selected.
                if (getIntent().hasExtra(SCAN_EXCLUDE_MAC)) {
                    sp_type.setVisibility(View.GONE);
                    if (spList.contains("TTR")) {
                        typeList.add(new BleTypeProBean(4, getString(R.string.tip_155), false));
                    }
                    sp_type.setData(typeList);
                    sp_type.setOnItemSelectedListener(position -> {
                        bleType = typeList.get(position).getType();
                        scanBleInfoAdapter.clearDevice();
                        startScan();
                    });

                } else {
                    sp_type.setVisibility(View.GONE);
                }


            }
        }
    }

    private void refreshData() {
        // Clears the list first so the new scan's results replace the old ones.
        scanBleInfoAdapter.clearDevice();
        startScan();
    }

    private void onDeviceSelect(ScanedBleDevice resultDev, boolean isDfu) {
        // Logs the MAC and name of the chosen device together with the DFU flag.
        LogUtils.writeConnectLog("匹配到设备：" + getDeviceName(resultDev.getBluetoothDevice()) + "，" + resultDev.getBluetoothDevice().getAddress() + "，Dfu模式：" + isDfu);

        currentConnectDeviceRssi = resultDev.getRssi();
        curDevice = resultDev.getBluetoothDevice();
        String deviceName = getDeviceName(curDevice);
        String connDesc = "";
        // With no advertised name, the family is guessed from the display text by testing it
        // against string resources. Each match overwrites the previous one, so the last matching
        // test wins.
        if (TextUtils.isEmpty(deviceName)) {
            LocalDataManager.saveCurrName(resultDev.getDefaultDeviceName());
            connDesc = resultDev.getShowName();
            if (connDesc.contains(getString(R.string.tip_152))) {
                currentType = 2;
            }
            if (connDesc.contains(getString(R.string.tip_133))) {
                currentType = 3;
            }
            if (connDesc.contains(getString(R.string.tip_153))) {
                currentType = 1;
            }
            if (connDesc.contains(getString(R.string.tip_154))) {
                currentType = 4;
            }
        } else {
            // With a name, the family comes from its prefix. EP-3 names and DFU-mode 012 names
            // share type 3 with TER01.
            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TER03")) {
                currentType = 2;
                connDesc = deviceName.trim();
            }

            if (!TextUtils.isEmpty(deviceName) && (deviceName.startsWith("TER01") || DeviceTransfer.is012DfuModel(deviceName)) || deviceName.startsWith("EP-3")) {
                currentType = 3;
                connDesc = deviceName.trim();
            }

            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TFEM")) {
                currentType = 1;
                connDesc = deviceName.trim();
            }

            if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TTR")) {
                currentType = 4;
                connDesc = deviceName.trim();
            }
        }

        // DFU selections skip the confirm dialog and connect straight away.
        if (isDfu) {
            connectCurrentDevice(isDfu);
        } else {
            showConConfirmDialog(connDesc);
        }

    }


    /**
     * Scanning progress dialog; it can be dismissed by an outside touch. Its cancel text stops the
     * scan and the swipe spinner.
     */
    private void showScanDialog() {
        LoadingDialog.Builder builder = new LoadingDialog.Builder(this);
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_100);
        customDialog.getWindow().setAttributes(layoutParams);
        ImageView iv_loading = customDialog.findViewById(R.id.iv_loading);
        GlideImageLoader.loadLocalNormalImage(this, R.drawable.loading_ecg, iv_loading);
        TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);
        TextView tv_describe = customDialog.findViewById(R.id.tv_describe);
        tv_describe.setText(getString(R.string.tip_162));
        tv_cancel.setOnClickListener(v -> {
            swipe_refresh_widget.setRefreshing(false);
            if (null != nortevexScanManager) {
                nortevexScanManager.stopScan();
            }
            customDialog.dismiss();
        });
    }

    /**
     * Stops any running scan before reconfiguring the shared NortevexScanManager instance, which is
     * set to continuous (not single) scanning with a 2000 ms stop delay. The start may be deferred
     * by FreqControl, as in connectDevice.
     */
    private void startScan() {
        // Without BLE support the user sees a toast and no dialog or scan starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(this, getString(R.string.tip_142));
            return;
        }
        showScanDialog();
        // Stops a scan already in progress before the shared singleton is reconfigured.
        if (null != nortevexScanManager) {
            nortevexScanManager.stopScan();
        }

        if (null == nortevexScanManager) {
            nortevexScanManager = NortevexScanManager.getInstance(mActivity);
        }
        nortevexScanManager.resetScanStatus(false);
        nortevexScanManager.setIsSingleScan(false);
        nortevexScanManager.setStopScanDelayTime(2000);
        nortevexScanManager.setNortevexScanCallBack(scanCallback);

        long delayTime = FreqControl.getScanDelayTime(this);
        nortevexScanManager.setStopScanDelayTime(2000);

        if (delayTime == 0) {
            nortevexScanManager.startScan(this);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                nortevexScanManager.startScan(this);
            }, delayTime);
        }
    }

    public static final int DECODE = 1;
    public static final int GENERATE = 2;


    public static final String SCAN_EXCLUDE_MAC = "SCAN_EXCLUDE_MAC";
    public static final String IS_SHOW_BOTTOM_LAYOUT = "IS_SHOW_BOTTOM_LAYOUT";
    public static final String IS_SHOW_FILTER = "is_show_filter";
    private static final int REQUEST_CODE_DEFINE = 0x111;
    private static final int REQUEST_CODE_SCAN_MULTI = 0x11;
    private static final int REQUEST_CODE_SCAN_ONE = 0x01;
    public static final String SCAN_BLETYPE = "SCAN_BLETYPE";
    public static final String DECODE_MODE = "decode_mode";
    private ImageView iv_mt;
    private TextView tv_mt;
    private TextView tv_res;
    private TextView tv_qr_code_source;
    private RecyclerView rc_ble;
    private ScanBleInfoAdapter scanBleInfoAdapter;
    private SwipeRefreshLayout swipe_refresh_widget;
    private NortevexScanManager nortevexScanManager;
    private MySpinner sp_type;
    private RelativeLayout viewfinderView;
    private LinearLayout ll_scan_mt;
    /**
     * True while camera scanning is paused after a code was accepted, and cleared whenever
     * scanning is resumed.
     */
    private Boolean isBack = false;

    /**
     * Time in ms of the last camera result that passed the 2000 ms debounce.
     */
    private long lastTipTime = 0;
    /**
     * True in camera scan mode. The back button uses it to choose between returning to manual mode
     * and finishing.
     */
    Boolean isScan = false;
    /**
     * Makes the tip dialog appear only on the first entry into manual mode.
     */
    Boolean isFirstOpen = true;
    private LinearLayoutCompat bottomLayout;
    int mScreenWidth;
    int mScreenHeight;

    ArrayList<BleDevice> bleDevices = new ArrayList<>();
    /**
     * Filter code for showScanDevice: 0 all, 1 TFEM, 2 TER03, 3 TER010, 4 TTR, 5 TER011, TER012
     * and EP-3.
     */
    private int bleType = 0;
    private boolean isShowFilter = true;
    /**
     * MAC that the TTR branch of showScanDevice leaves out of the list.
     */
    private String scanExCludeMac = "";
    private List<BleTypeProBean> typeList = new ArrayList<>();
    private List<String> spList = new ArrayList<>();
    private boolean isShowBottomLayOut = false;

    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Single results need a name from the device or from the scan record. showScanDevice
            // itself reads only the device's name.
            if (getDeviceName(result.getDevice()) != null
                    || result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null) {
                showScanDevice(result.getDevice(), result.getRssi());
                scanBleInfoAdapter.notifyData();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are passed on without that name check, and the list is refreshed once
            // per batch.
            if (results != null && results.size() > 0) {
                for (ScanResult result : results) {
                    showScanDevice(result.getDevice(), result.getRssi());
                }
                scanBleInfoAdapter.notifyData();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.d(TAG, "onScanFailed===");
        }

        @Override
        public void stopScan() {
            // When the scan manager stops the scan, the progress dialog closes and the list
            // redraws.
            dismissDialog();
            scanBleInfoAdapter.notifyData();
        }

        @Override
        public void checkLocalBleStatus(boolean hasOpenBlueTooth, String errorMsg) {
            // Shows the scan manager's message for BLE problems on the device.
            ToastUtils.showToast(DefinedActivity.this, errorMsg);
        }
    };

    private void showScanDevice(BluetoothDevice device, int rssi) {
        String deviceName = getDeviceName(device);
        // A device advertising in the 012 DFU mode takes priority over all filtering. It is
        // selected at once in DFU mode, and scanning stops so that it is not matched again.
        if (device != null && !TextUtils.isEmpty(deviceName) && DeviceTransfer.is012DfuModel(getDeviceName(device))) {
            dfu012(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + deviceName.trim() + "”", deviceName.trim()));
            if (null != nortevexScanManager) {
                nortevexScanManager.stopScan();
            }
            return;
        }

        switch (bleType) {
            case 0: {
                // ScanDeviceTransfer chooses the entry for the all-types filter. A null result
                // adds nothing before execution falls into the TFEM case.
                ScanedBleDevice scanDevice = ScanDeviceTransfer.getScanDevice(this, device, rssi, spList);
                if (scanDevice != null) {
                    scanBleInfoAdapter.addDevice(scanDevice);
                }
            }
            // 全部类型时继续匹配 TFEM
            case 1:
                if (deviceName != null && deviceName.contains("TFEM") && spList.contains("TFEM")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_153) + deviceName.trim() + "”", deviceName.trim()));
                }
                break;
            case 2:
                if (deviceName != null && deviceName.contains("TER03") && spList.contains("TER030")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_152) + deviceName.trim() + "”", deviceName.trim()));
                }
                break;
            case 3:
                if (deviceName != null && deviceName.contains("TER01") && deviceName.contains("TER010") && spList.contains("TER010")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + deviceName.trim() + "”", deviceName.trim()));
                }
                break;
            case 4:
                if (deviceName != null && deviceName.contains("TTR") && spList.contains("TTR")) {
                    // The exclusion applies only here. A null exclusion means no TTR device is
                    // skipped.
                    if (scanExCludeMac == null || !device.getAddress().equals(scanExCludeMac)) {
                        scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi));
                    }
                    break;
                }
                // 非 TTR 设备继续按 case 5（TER011、TER012、EP-3）匹配
            case 5:
                // Example: with bleType 4, a device named "TER011-..." is not TTR, so it falls
                // through and is added here if "TER011" is in spList.
                if (deviceName != null && ((deviceName.contains("TER011") && spList.contains("TER011"))
                        || (deviceName.contains("TER012") && spList.contains("TER012"))
                        || (deviceName.contains("EP-3") && spList.contains("EP-3")))) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + deviceName.trim() + "”", deviceName.trim()));
                }
                break;
            default:
                break;
        }
    }

    private String getDeviceName(BluetoothDevice device) {
        // Returns the system's name for the device, which can be null; callers test for null or
        // empty.
        return device.getName();
    }

    private void dfu012(ScanedBleDevice resultDev) {
        // Sets the DFU flag on the product manager before selection, so the connection that
        // follows runs in DFU mode.
        NortevexProductManager.getInstance(this).setIsDfuModel(true);
        onDeviceSelect(resultDev, true);
    }


    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_163));
        // The toolbar's back button only finishes. The scan-mode return is wired separately in
        // setBackOperation.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, view -> finish());
        toolbarHelper.enableTransparentToolbar();
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent == null) return;

        if (customEvent.getCode() == C.EventCode.BLE_ACTION_CONNECT_CHANGE) {
            BleConnectChange bleConnectChange = (BleConnectChange) customEvent.getData();
            // The name comes from the selected device, or from the event when there is no
            // selection or it has no name.
            String deviceName = "";
            if (null != curDevice) {
                deviceName = getDeviceName(curDevice);
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = bleConnectChange.getDeviceName();
            }

            // On connect, the dialog closes and the first connection time is recorded. The device
            // type is then derived from the name and stored. Only TEMP and TFEM types finish this
            // screen; others leave it open.
            if (bleConnectChange.isBleConnected()) {
                DebugLog.e("收到广播ACTION_GATT_CONNECTED");
                dismissDialog();
                PreferencesManager.getInstance().setFirstConnTime(System.currentTimeMillis());
                try {
                    if (!TextUtils.isEmpty(deviceName)) {
                        int deviceType = BleCommandUtil.getDeviceTypeByName(deviceName);
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", deviceType);
                        switch (deviceType) {
                            case Constants.BLE_DEVICE_TEMP:
                                finish();
                                break;
                            case Constants.BLE_DEVICE_TFEM:
                                OrderData orderData = new OrderData();
                                orderData.setPatientId(AccountManager.getAccountUserBean().getMemberId());
                                orderData.setCustodyNo("");
                                orderData.setDeviceHostMac(null != curDevice ? curDevice.getAddress() : PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", ""));
                                orderData.setStatus(1);
                                finish();
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!bleConnectChange.isBleConnected()) {
                // On disconnect, the stored type is reset to 0. With no dialog open, nothing else
                // happens.
                PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
                if (customDialog == null) {
                    if (StringUtils.isNotEmpty(deviceName)) {
                        return;
                    }
                } else {
                    TextView tv_describe = customDialog.findViewById(R.id.tv_describe);
                    if (null != curDevice) {
                        deviceName = getDeviceName(curDevice);
                    }
                    if (TextUtils.isEmpty(deviceName)) {
                        deviceName = bleConnectChange.getDeviceName();
                    }

                    // The describe text changes only when an order is in progress. Otherwise the
                    // old text stays and only the buttons change.
                    if (LocalApplication.getInstance().getCurrentOrderData() != null) {
                        tv_describe.setText(getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                    }
                    TextView tv_commit = customDialog.findViewById(R.id.tv_commit);
                    TextView tv_cancel = customDialog.findViewById(R.id.tv_cancel);

                    // Turns the dialog into a reconnect prompt. Reconnect shows a new connecting
                    // dialog and retries with the selected device or the stored MAC. Cancel
                    // disconnects by the stored MAC.
                    tv_commit.setVisibility(View.VISIBLE);
                    tv_commit.setText(R.string.ble_recon_Ble);
                    tv_commit.setOnClickListener(view -> {
                        dismissDialog();
                        if (null != curDevice) {
                            showConDialogAndConnect(curDevice, false);
                        } else {
                            showConDialogAndConnect(null, false);
                        }
                    });
                    tv_cancel.setOnClickListener(v -> {
                        String currentConnectDeviceMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                        NortevexProductManager.getInstance(LocalApplication.getInstance()).disConnectNortevexBle(currentConnectDeviceMac);
                        dismissDialog();
                    });
                }
            }
        }
    }


    private void scanConnectBluetooth() {
        try {
            // The precondition check only shows a toast here. Scan mode is entered even when it
            // fails, and the camera callback checks again per code.
            checkBleParam();
            toolbarHelper.setTitle(getString(R.string.tip_163));
            toolbarHelper.getToolbarLeftIb().setImageResource(R.drawable.back_white);
            toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.trans_contents_text));
            toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorWhite));

            viewfinderView.setVisibility(View.VISIBLE);
            ll_scan_mt.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
            flashLightTv.setTextColor(getResources().getColor(R.color.color_gray_333333));
            flashLightIv.setImageResource(R.drawable.dlg_top_bg_monitor_time);
            iv_mt.setImageResource(R.drawable.scan_page_hand_normal);
            tv_mt.setTextColor(getResources().getColor(R.color.color_gray_969696));
            // Set before the permission request, so back returns to manual mode even if the camera
            // never starts.
            isScan = true;

            if (null != rightBtn) rightBtn.setVisibility(View.GONE);

            // Without camera permission, an explanation dialog is shown and the request goes out
            // with code 2. onRequestPermissionsResult starts the camera once it is granted.
            if (!checkPermission(Manifest.permission.CAMERA)) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingNewDialog(DefinedActivity.this, true, getString(R.string.tip_802), () -> {
                    ActivityCompat.requestPermissions(DefinedActivity.this, new String[]{Manifest.permission.CAMERA}, 2);
                });
            } else {
                resumeRemoteView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean checkPermission(String permission) {
        if (ActivityCompat.checkSelfPermission(DefinedActivity.this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 2 with every permission granted starts the camera. A denial, or a result for
        // any other code, shows a toast and opens the app's settings page.
        if (requestCode == 2 && PermissionsManager.getInstance().checkAllPermissionsGranted(grantResults)) {
            resumeRemoteView();
        } else {
            ToastUtils.showToast(mActivity, R.string.tip_603);
            SettingUtils.toSelfSetting(DefinedActivity.this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void resumeRemoteView() {
        // Builds the camera view only once. Later entries into scan mode reuse it, and the
        // activity's lifecycle callbacks keep driving it.
        if (null == remoteView) {
            initCameraView();
            // Called directly because the activity is already resumed, so its own onResume will
            // not forward to this new view now.
            remoteView.onResume();
        }
    }

    private void handConnectBluetooth() {
        try {
            toolbarHelper.setTitle(getString(R.string.tip_164));
            toolbarHelper.getToolbarLeftIb().setImageResource(R.drawable.back_black);
            toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
            toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
            // Empties the list on every switch into manual mode, before the new scan fills it.
            scanBleInfoAdapter.clearDevice();

            flashLightTv.setTextColor(getResources().getColor(R.color.color_gray_969696));
            flashLightIv.setImageResource(R.drawable.scan_page_scan_normal);

            iv_mt.setImageResource(R.drawable.scan_page_hand_selected);
            tv_mt.setTextColor(getResources().getColor(R.color.color_gray_333333));

            ll_scan_mt.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.white));
            isScan = false;

            if (null != rightBtn) rightBtn.setVisibility(View.VISIBLE);

            // The first entry shows a tip dialog and scans only after it is confirmed. Later
            // entries scan at once. Either way a scan starts only when the BLE checks pass.
            if (isFirstOpen) {
                isFirstOpen = false;
                ScanResultTipDialog dialog = new ScanResultTipDialog(this);
                dialog.setConfirmClickListener(() -> {
                    if (checkBleParam()) {
                        startScan();
                    }
                });
                dialog.showDialog();
            } else {
                if (checkBleParam()) {
                    startScan();
                }
            }
        } catch (Exception e) {
            Log.e(this.getLocalClassName(), e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // The flash layout switches to camera scan mode and the album layout back to manual list
        // mode.
        switch (v.getId()) {
            case R.id.flashLightLayout:
                scanConnectBluetooth();
                break;
            case R.id.albumLayout:
                handConnectBluetooth();
                break;
        }
    }

    private void setPictureScanOperation() {
        findViewById(R.id.img_btn).setOnClickListener(v -> {
            // Opens the gallery for images. The chosen image returns to onActivityResult under
            // REQUEST_CODE_PHOTO and is decoded there.
            Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pickIntent, REQUEST_CODE_PHOTO);
        });
    }

}

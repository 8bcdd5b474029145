/*
 * Runs a QR camera scanner and a Bluetooth LE device list on one screen, and turns either one into
 * a device connection. Decoded QR text goes through handleDecode into scanConnectByQrContent,
 * which pulls out a MAC and a serial number and checks the serial against the stored product-type
 * list. It then either shows an error dialog or calls confirmAdd, which runs the getDeviceHost
 * server lookup or saves the MAC and connects. The bottom bar switches to list mode, where
 * startScan feeds results through showScanDevice and a tapped entry is confirmed in a dialog.
 * Camera state is opened in resumeCamera and closed in pauseCamera, with hasSurface deciding
 * whether opening waits for surfaceCreated. Connection outcomes arrive as EventBus events in
 * customEvent, which either finishes the activity or turns the loading dialog into a reconnect
 * prompt.
 */
package com.yzq.zxinglibrary.android;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.Result;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanCallBack;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ble.utils.Utils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.adapter.ScanBleInfoAdapter;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.BleDevice;
import com.nortevex.ecgtoc.bean.entity.BleTypeProBean;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.bean.entity.ScanedBleDevice;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.net.NetReqHelper;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GlideImageLoader;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmDialog;
import com.nortevex.ecgtoc.widget.LoadingDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.ecgtoc.widget.myspinner.MySpinner;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;
import com.nortevex.lib.bean.api.GetDeviceHostResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.camera.CameraManager;
import com.yzq.zxinglibrary.decode.DecodeImgCallback;
import com.yzq.zxinglibrary.decode.DecodeImgThread;
import com.yzq.zxinglibrary.decode.ImageUtil;
import com.yzq.zxinglibrary.view.ViewfinderView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 捕获活动
 */
public  class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    static {
        // Runs once when the class is loaded, before any instance inflates a layout, so vector
        // drawables referenced from resources can be used through AppCompat views such as the
        // flash and album icons.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }
    /**
     * True between surfaceCreated and surfaceDestroyed. resumeCamera and scanConnectBluetooth open
     * the camera at once when it is true and otherwise register this activity as the surface
     * callback. pauseCamera removes that callback only while it is still false.
     */
    private boolean hasSurface;
    private BeepManager beepManager;
    private InactivityTimer inactivityTimer;
    private CameraManager cameraManager;
    /**
     * Set only by initCamera(SurfaceHolder), after the driver opens. pauseCamera, resumeCamera and
     * scanConnectBluetooth clear it, so null means no decode session is running.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Loaded in initCamera() from the "zxingConfig" extra, with a default ZxingConfig when that
     * extra is missing or unreadable. Each new CameraManager and the viewfinder receive it, and it
     * also decides which bottom-bar items show.
     */
    public ZxingConfig config;
    private SurfaceView previewView;
    private SurfaceHolder surfaceHolder;

    private AppCompatImageView flashLightIv;
    private TextView flashLightTv;
    /**
     * In this screen flashLightLayout is the button that returns to QR camera mode and albumLayout
     * the button that opens the manual device list; onClick maps them that way.
     */
    private LinearLayoutCompat flashLightLayout, albumLayout, bottomLayout;

    /**
     * Filled by ButterKnife from R.id.toolbar; initToolBar wraps it in a ToolbarHelper, so it must
     * be bound before initView runs.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Returns null whenever no camera session is active, for example after pauseCamera or before
     * the surface exists.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * A new CameraManager is created on every resumeCamera and scanConnectBluetooth call, so the
     * returned object is only current until the next pause or mode switch.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    ArrayList<BleDevice> bleDevices = new ArrayList<>();
    private RecyclerView rc_ble;
    private MySpinner sp_type;
    private ToolbarHelper toolbarHelper;

    private LinearLayout ll_scan_mt;
    private TextView tv_mt;
    private ImageView iv_mt;
    private ScanBleInfoAdapter scanBleInfoAdapter;
    private SwipeRefreshLayout swipe_refresh_widget;
    private NortevexScanManager nortevexScanManager;
    /**
     * Filter used by showScanDevice. 0 accepts every allowed type, 1 TFEM, 2 TER03 names, 3
     * TER010, 4 TTR and 5 TER011. It starts from the SCAN_BLETYPE extra and changes when a spinner
     * entry is picked.
     */
    private int bleType = 0;
    /**
     * Defaults to true; a false IS_SHOW_FILTER extra sends initEvent into the restricted spinner
     * branch even when several product types are stored.
     */
    private boolean isShowFilter = true;
    /**
     * Built lazily and set back to null when its confirm button is pressed. While it is not null,
     * showScanErrorDialog reuses it, and the message it shows is the one it was built with.
     */
    private CustomCommonConfirmDialog scanErrorDeviceDialog;
    /**
     * Chosen from the tapped device's name or label: 1 TFEM, 2 TER03, 3 TER01, 4 TTR. It is not
     * reset between taps, and the confirm handler does nothing while it is 0.
     */
    private int currentType = 0;
    /**
     * 排除的设备mac地址
     */
    private String scanExCludeMac = "";
    /**
     * Created on a list tap only when null. Both of its buttons set it back to null, so the next
     * tap builds a new dialog with that tap's device text.
     */
    private CustomCommonConfirmDialog connectConfirmDialog;

    /**
     * Intent extra keys read in initView: an address to hide from the list, the starting bleType,
     * and whether the spinner may offer every stored product type.
     */
    public static final String SCAN_EXCLUDE_MAC = "SCAN_EXCLUDE_MAC";
    public static final String SCAN_BLETYPE = "SCAN_BLETYPE";
    public static final String IS_SHOW_FILTER = "is_show_filter";
    /**
     * Signal strength of the last tapped list entry, copied from the adapter in the item-click
     * handler.
     */
    public int currentConnectDeviceRssi;
    private String TAG = CaptureActivity.class.getSimpleName();
    /**
     * 需要连接的当前设备
     */
    private BluetoothDevice curDevice = null;
    /**
     * typeList holds the spinner entries built in initEvent. spList holds the product codes
     * decoded from the JSON preference, and showScanDevice only lists devices whose code is in it.
     */
    private List<BleTypeProBean> typeList = new ArrayList<>();
    private List<String> spList = new ArrayList<>();

    /**
     * Text of the last decoded QR code. handleDecode sets it and scanConnectByQrContent parses it.
     */
    private String  qrcodeStr="";
    @Override
    protected boolean isRegisteredEventBus() {
        // Returning true makes the EventBus registration controlled by BaseActivity include this
        // activity, which customEvent needs to receive connection changes.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //沉浸式状态栏
        Window window = getWindow();
        //设置防止锁屏
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            window.setStatusBarColor(Color.BLACK);
        }
        // The screen-on flag and status bar colour are set on the window before the base onCreate
        // runs.
        super.onCreate(savedInstanceState);
    }
    @Override
    protected int getContentViewId() {
        // Layout handed to BaseActivity; every view looked up in initView must exist in it.
        return R.layout.activity_capture;
    }

    @Override
    public void initEvent() {
        // Reads scanBleInfoAdapter and swipe_refresh_widget, which initView creates, so initView
        // must have run before initEvent.
        scanBleInfoAdapter.setOnItemClickLitener(new ScanBleInfoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                currentConnectDeviceRssi = scanBleInfoAdapter.getDevice(position).getRssi();
                curDevice = scanBleInfoAdapter.getDevice(position).getBluetoothDevice();
                String deviceName = curDevice.getName();
                String tipDeviceInfo = "";
                // With an advertised name, the type comes from its prefix. The prefixes cannot
                // overlap, so at most one branch matches. For example, "TER03xyz" sets 2 and a
                // label with the TER03 resource text. A name matching none leaves tipDeviceInfo
                // empty and currentType at its previous value.
                if (!TextUtils.isEmpty(deviceName)){
                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TER03")) {
                        currentType = 2;
                        tipDeviceInfo = "“"+getString(R.string.tip_152) + deviceName.trim() + "”";
                    } else {
                        tipDeviceInfo = "";
                    }

                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TER01")) {
                        currentType = 3;
                        tipDeviceInfo = "“"+getString(R.string.tip_133) + deviceName.trim() + "”";
                    }

                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TFEM")) {
                        currentType = 1;
                        tipDeviceInfo = "“"+getString(R.string.tip_153) + deviceName.trim() + "”";
                    }

                    if (!TextUtils.isEmpty(deviceName) && deviceName.startsWith("TTR")) {
                        currentType = 4;
                        tipDeviceInfo = "“"+getString(R.string.tip_154) + deviceName.trim() + "”";
                    }
                }else {
                    // Without a name, the label built in showScanDevice is used instead. The type
                    // is found by looking for each resource string inside it, and the whole label
                    // becomes the dialog text.
                    deviceName = scanBleInfoAdapter.getDevice(position).getShowName();
                    if (deviceName.contains(getString(R.string.tip_152))){
                        currentType = 2;
                    }

                    if (deviceName.contains(getString(R.string.tip_133))){
                        currentType = 3;
                    }

                    if (deviceName.contains(getString(R.string.tip_153))){
                        currentType = 1;
                    }


                    if (deviceName.contains(getString(R.string.tip_154))){
                        currentType = 4;
                    }
                    tipDeviceInfo = deviceName;
                }


                // The message is fixed when the dialog is built, from this tap's tipDeviceInfo.
                if (connectConfirmDialog == null)
                    connectConfirmDialog = new CustomCommonConfirmDialog(CaptureActivity.this, "提示", "确定使用" +tipDeviceInfo+ "开始监测?", R.color.color_gray_4E4E4E
                            , true, false, -1);
                connectConfirmDialog.setMessageGravity(Gravity.CENTER);
                connectConfirmDialog.setCancel(false, false);
                connectConfirmDialog.showDialog();
                connectConfirmDialog.setCancelClickListener(new CustomCommonConfirmDialog.CancelClickListener() {
                    @Override
                    public void cancelClick() {
                        // Clearing curDevice keeps a cancelled tap from being used by a later
                        // connect or reconnect.
                        connectConfirmDialog = null;
                        curDevice = null;
                    }
                });

                connectConfirmDialog.setConfirmClickListener(new CustomCommonConfirmDialog.ConfirmClickListener() {
                    @Override
                    public void confirmClick() {
                        connectConfirmDialog = null;
                        // A type of 0 means the name matched nothing, so confirming does nothing
                        // and shows no toast.
                        if (currentType != 0) {
                            if (curDevice != null && !TextUtils.isEmpty(curDevice.getAddress())) {
                                // Maps the local type number to the shared device constant. An
                                // unmatched value leaves 0, but currentType 0 never reaches this
                                // switch.
                                Integer deviceType = 0;
                                switch (currentType) {
                                    case 1:
                                        deviceType = Constants.BLE_DEVICE_TFEM;
                                        break;
                                    case 2:
                                        deviceType = Constants.BLE_DEVICE_TER03;
                                        break;
                                    case 3:
                                        deviceType = Constants.BLE_DEVICE_TER01;
                                        break;
                                    case 4:
                                        deviceType = Constants.BLE_DEVICE_TEMP;
                                        break;
                                }

                                // TER01 and TER03 devices go through the server host lookup and
                                // the guide screen. TFEM and TTR connect straight away with the
                                // tapped device, without clearing device data.
                                if (deviceType == Constants.BLE_DEVICE_TER01 || deviceType == Constants.BLE_DEVICE_TER03) {

                                    getDeviceHost(curDevice.getAddress(), curDevice.getName(), deviceType);
                                } else {

                                    showConDialogAndConnect(curDevice, false);
                                }
                            } else {
                                // Reached when the tapped entry has no device or an empty address.
                                ToastUtils.showToast(mActivity, getString(R.string.tip_150));
                            }
                        }

                    }
                });
            }

        });

        swipe_refresh_widget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull indicator stops at once because startScan shows its own loading dialog;
                // the list is cleared so the new scan starts empty.
                swipe_refresh_widget.setRefreshing(false);
                scanBleInfoAdapter.clearDevice();
                startScan();
            }
        });

        // Builds the type spinner from the stored product-code list. With one or no code, or when
        // the filter is off, the spinner shows only when an exclude-MAC extra was passed, and then
        // offers just TTR. Otherwise it offers "all" (type 0) followed by one entry per stored
        // code.
        typeList.clear();
        String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
        if (TextUtils.isEmpty(selectProTypeName)) {
            sp_type.setVisibility(View.GONE);
        } else {
            spList = GsonUtils.getObjectList(selectProTypeName,String.class);
            // The condition groups as (spList not null and size at most 1) or filter off, so
            // turning the filter off always takes this branch.
            if (spList != null && spList.size() <= 1 || !isShowFilter) {
                if (getIntent().hasExtra(SCAN_EXCLUDE_MAC)) {
                    sp_type.setVisibility(View.VISIBLE);
                    // Only the TTR entry is offered here, so when "TTR" is not in the list the
                    // spinner shows with no entries.
                    if (spList.contains("TTR"))
                        typeList.add(new BleTypeProBean(4, getString(R.string.tip_155), false));

                    sp_type.setData(typeList);
                    sp_type.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // Picking an entry changes the list filter, then clears the list and
                            // scans again under it.
                            bleType = typeList.get(position).getType();
                            scanBleInfoAdapter.clearDevice();
                            startScan();
                        }
                    });
                } else {
                    sp_type.setVisibility(View.GONE);
                }
            } else {
                sp_type.setVisibility(View.VISIBLE);
                // Example: stored codes ["TFEM","TTR"] give entries with types 0, 1 and 4 in that
                // order. The codes must match exactly, for example "TER010" and not "TER01".
                typeList.add(new BleTypeProBean(0, getString(R.string.tip_156), false));
                if (spList.contains("TER010"))
                    typeList.add(new BleTypeProBean(3, getString(R.string.tip_157), false));
                if (spList.contains("TER011"))
                    typeList.add(new BleTypeProBean(5, getString(R.string.tip_158), false));
                if (spList.contains("TER030"))
                    typeList.add(new BleTypeProBean(2,getString(R.string.tip_160), false));
                if (spList.contains("TFEM"))
                    typeList.add(new BleTypeProBean(1, getString(R.string.tip_161), false));
                if (spList.contains("TTR"))
                    typeList.add(new BleTypeProBean(4, getString(R.string.tip_155), false));
                sp_type.setData(typeList);
                sp_type.setOnItemSelectedListener(new MySpinner.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int position) {
                        bleType = typeList.get(position).getType();
                        scanBleInfoAdapter.clearDevice();
                        startScan();
                    }
                });
            }
        }
    }

    @Override
    public void initData() {
        bleDevices.clear();
        // Called for its toasts only; the returned result is ignored, so missing Bluetooth,
        // location or permission is reported on entry.
        checkBleParam();

    }

    private void getDeviceHost(String macAddress, String deviceSn, Integer deviceType) {
        // Builds the request from the MAC and serial, then posts it with RtHttp's waiting dialog
        // shown over this activity. A business code of 0 opens the guide screen through ARouter
        // with a ConnectEcgDeviceParamBean. Any other code shows the server's message in the error
        // dialog, and this activity stays open either way.
        GetDeviceHostRequestBean bean = NetReqHelper.getDeviceHost(macAddress, deviceSn);
        bean.setDeviceHostMac(macAddress);
        RtHttp.setObservable(MobileApi.GetDeviceHost("https://api.device-cloud.example:50020/device/getDeviceHost", bean)).setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<GetDeviceHostResultBean>>() {


                    @Override
                    public void onNext(BaseBean<GetDeviceHostResultBean> entity) {
                        if (entity.getBussinessCode() == 0) {
                            GetDeviceHostResultBean resultBean = entity.getBussinessData();
                            ConnectEcgDeviceParamBean bean = new ConnectEcgDeviceParamBean();
                            // Marked as a QR connection whenever no list device is held.
                            bean.setScanQrConnect(curDevice != null ? false : true);
                            // The server's MAC is preferred and upper-cased; an empty one falls
                            // back to the MAC that was sent.
                            if (!TextUtils.isEmpty(resultBean.getMac())) {
                                bean.setMac(resultBean.getMac().toUpperCase());
                            } else {
                                bean.setMac(macAddress);
                            }
                            bean.setSn(deviceSn);
                            bean.setType(deviceType);
                            bean.setGuideImage(resultBean.getGuideImage());
                            bean.setGuideVideo(resultBean.getGuideVideo());
                            ARouter.getInstance().build("/app/OperateDescActivity").withSerializable("EXTRA_OBJECT", bean).navigation();
                        } else {

                            // Type 1 keeps the given text, so the user sees the server's message
                            // itself.
                            showScanErrorDialog(1, entity.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The waiting dialog is closed here by hand on failure. The toast tells an
                        // offline device apart from other network errors.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    private void startScan() {
        // Without BLE hardware it only toasts, and no dialog or scan starts.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(this, getString(R.string.tip_142));
            return;
        }
        // The scanning dialog replaces customDialog before the scan starts, and the scan
        // callback's stopScan dismisses it.
        showScanDialog();
        if (nortevexScanManager != null) {
            // Stops any running scan first, so a refresh or spinner change restarts the scan
            // rather than adding a second one.
            nortevexScanManager.stopScan();
        }
        if (nortevexScanManager == null) {
            // The shared scan manager is set up only on the first call for this activity:
            // continuous rather than single scanning, a stop delay of 2000, and this class's
            // callback.
            nortevexScanManager = NortevexScanManager.getInstance(getApplicationContext());
            nortevexScanManager.resetScanStatus(false);
            nortevexScanManager.setIsSingleScan(false);
            nortevexScanManager.setStopScanDelayTime(2000L);
            nortevexScanManager.setNortevexScanCallBack(scanCallback);
        }
        if (nortevexScanManager != null) {
            nortevexScanManager.startScan(this);
        }
    }

    @Override
    public void initView() {
        // The extras are read before anything else because initEvent and showScanDevice depend on
        // bleType, scanExCludeMac and isShowFilter.
        bleType = getIntent().getIntExtra(SCAN_BLETYPE, 0);
        scanExCludeMac = getIntent().getStringExtra(SCAN_EXCLUDE_MAC);
        if (getIntent().hasExtra(IS_SHOW_FILTER)) {
            isShowFilter = getIntent().getBooleanExtra(IS_SHOW_FILTER, false);
        }
        initToolBar();
        sp_type = findViewById(R.id.sp_type);
        ll_scan_mt = findViewById(R.id.ll_scan_mt);
        tv_mt = findViewById(R.id.tv_mt);
        iv_mt = findViewById(R.id.albumIv);
        previewView = findViewById(R.id.preview_view);
        previewView.setOnClickListener(this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        flashLightIv = findViewById(R.id.flashLightIv);
        flashLightTv = findViewById(R.id.flashLightTv);
        flashLightLayout = findViewById(R.id.flashLightLayout);
        flashLightLayout.setOnClickListener(this);
        albumLayout = findViewById(R.id.albumLayout);
        albumLayout.setOnClickListener(this);
        bottomLayout = findViewById(R.id.bottomLayout);
        // Sets visibility from the flash hardware check, but switchVisibility below overrides it
        // with the config flag.
        if (isSupportCameraLedFlash(getPackageManager())) {
            flashLightLayout.setVisibility(View.VISIBLE);
        } else {
            flashLightLayout.setVisibility(View.GONE);
        }
        rc_ble = findViewById(R.id.rc_ble);
        scanBleInfoAdapter = new ScanBleInfoAdapter(this);
        rc_ble.setAdapter(scanBleInfoAdapter);
        rc_ble.setLayoutManager(new LinearLayoutManager(this));
        swipe_refresh_widget = findViewById(R.id.swipe_refresh_widget);
        // initCamera() loads config, so it must run before the config reads that follow.
        initCamera();
        viewfinderView.setZxingConfig(config);
        switchVisibility(bottomLayout, config.isShowbottomLayout());
        switchVisibility(flashLightLayout, config.isShowFlashLight());
        switchVisibility(albumLayout, config.isShowAlbum());
        // When the bottom bar shows, a stored preference decides whether manual connection is
        // offered. When it is false, the scan button is disabled and the list button hidden.
        if (config.isShowbottomLayout()) {
            //是否展示手动输入和手动连接入口
            if (PreferencesUtils.getBoolean(this, SPConstants.IS_SHOW_HAND_CONNECT_BLE_BTN, false)) {
                flashLightLayout.setClickable(true);
                flashLightLayout.setEnabled(true);
                albumLayout.setVisibility(View.VISIBLE);
            } else {
                flashLightLayout.setClickable(false);
                flashLightLayout.setEnabled(false);
                albumLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initToolBar() {
        // The back icon finishes the activity, and the right text button opens the system image
        // picker for decoding a saved picture.
        toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.initToolbarLeftIb(R.drawable.back_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbarHelper.setTitle("扫描二维码");
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.trans_contents_text));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorWhite));
        // The picture picked here comes back to onActivityResult under request code 10.
        toolbarHelper.initToolbarRightTextBtn(R.string.scan_pick_image, v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK).setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 10));
    }



    /**
     * 判断是否支持闪光灯
     */
    public static boolean isSupportCameraLedFlash(PackageManager packageManager) {
        // Walks the system feature list looking for the camera-flash feature name. A null manager
        // or list gives false.
        if (packageManager != null) {
            FeatureInfo[] features = packageManager.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) //判断设备是否支持闪光灯
                        return true;
                }
            }
        }
        return false;
    }


    public void switchFlashImg(int flashState) {
        // A state of 8 shows the "on" icon with the close-flash label; any other value shows the
        // "off" icon with the open-flash label.
        if (flashState == 8) {
            flashLightIv.setImageResource(R.drawable.ic_open);
            flashLightTv.setText("关闭闪光灯");
        } else {
            flashLightIv.setImageResource(com.nortevex.lib.R.drawable.ic_close);
            flashLightTv.setText("打开闪光灯");
        }
    }


    /**
     * Handler scan result
     */
    public void handleDecode(Result rawResult) {
        // Reached from the camera decoder and from onActivityResult. It resets the inactivity
        // timer, beeps and vibrates as configured, and keeps the text. If the Bluetooth
        // prerequisites fail, the camera is restarted so scanning continues, and the text is not
        // parsed.
        DebugLog.e("rawResult.getText() =="+rawResult.getText());
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        qrcodeStr  = rawResult.getText();
        if (!checkBleParam()){
            releaseCamera();
            return;
        }

        scanConnectByQrContent();

    }

    /**
     * Despite the parameter name, this works for any view: true shows it and false removes it from
     * layout with GONE.
     */
    private void switchVisibility(View bottomLayout, boolean visible) {
        if (visible)
            bottomLayout.setVisibility(View.VISIBLE);
        else
            bottomLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is rebuilt on every resume, including a return from the image picker or the
        // guide screen, so scanning restarts on its own.
        resumeCamera();
    }

    private boolean checkBleParam() {
        // Checks run in a fixed order and stop at the first failure, which shows a toast: BLE
        // hardware, Bluetooth on, location services on, then location permission. The permission
        // check applies only below Android 12 (API S), while location services are required on
        // every version.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return false;
        } else if (!BleCommandUtil.isBlueEnable(this)) {
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        } else if (!Utils.isLocationEnabled(mContext) || !Utils.isLocServiceEnable(mContext)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_143));
            return false;
        } else if (!Utils.checkLocationPermission(mContext) && Build.VERSION.SDK_INT  < Build.VERSION_CODES.S) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_144));
            return false;
        }
        return true;
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        try {
            // A null extras bundle or a value of another type throws here; it is only logged, and
            // config stays null for the default below.
            config = (ZxingConfig) getIntent().getExtras().get("zxingConfig");
        } catch (Exception r) {
            Log.i("config", r.toString());
        }

        if (config == null) {
            config = new ZxingConfig();
        }

        // Reset so that surfaceCreated, not this method, decides when the camera may open.
        hasSurface = false;

        inactivityTimer = new InactivityTimer(this);

        beepManager = new BeepManager(this);
        // Beep and vibration follow the config, and BeepManager applies them when a code is
        // decoded.
        beepManager.setPlayBeep(config.isPlayBeep());
        beepManager.setVibrate(config.isShake());
    }

    private void resumeCamera() {
        // Each resume builds a fresh CameraManager and clears handler, so
        // initCamera(SurfaceHolder) creates a matching handler. An existing surface opens the
        // camera at once; otherwise surfaceCreated does it later. Any exception is only printed,
        // which can leave the screen without a preview.
        try {
            cameraManager = new CameraManager(getApplication(), config);
            viewfinderView.setCameraManager(cameraManager);
            handler = null;
            surfaceHolder = previewView.getHolder();
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
            }
            beepManager.updatePrefs();
            inactivityTimer.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the camera
     *
     * @param surfaceHolder the SurfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Returns early when the driver is already open, so a resume and a surfaceCreated arriving
        // together do not open it twice. The handler is created only after openDriver succeeds.
        // I/O and runtime failures are logged and leave handler null, so no decoding runs.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                handler = new CaptureActivityHandler(this, cameraManager);
            }

        } catch (IOException ioe) {
            Log.w(TAG, ioe);
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both the camera session and any BLE scan stop when the activity leaves the foreground.
        pauseCamera();
        if (nortevexScanManager != null) {
            nortevexScanManager.stopScan();
        }
    }

    private void pauseCamera() {
        // The handler is shut down and cleared before the driver closes, and getHandler returns
        // null from then on.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // A surface callback registered by resumeCamera is removed only if the surface never
        // arrived, so it cannot open the camera after a pause. surfaceHolder must have been set by
        // an earlier resumeCamera.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
    }


    @Override
    protected void onDestroy() {
        // The inactivity timer is shut down before the base teardown.
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first creation marks the surface and opens the camera; the guard keeps a repeated
        // callback from opening it again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next resume registers for the callback instead of opening the camera at
        // once.
        hasSurface = false;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void onClick(View v) {

        // The flash layout switches back to QR camera mode and the album layout to the manual
        // device list; other clicks, including on the preview, do nothing.
        switch (v.getId()) {

            case R.id.flashLightLayout:
                scanConnectBluetooth();
                break;
            case R.id.albumLayout:
                handConnectBluetooth();
                break;

            default:
                break;

        }
    }

    /**
     * Restores the camera look of the screen and rebuilds the camera session the way resumeCamera
     * does. The checkBleParam result is ignored, so its toast shows but scanning is not blocked.
     * Exceptions are swallowed, which can leave the screen half switched.
     */
    private void scanConnectBluetooth() {
        try {
            checkBleParam();
            toolbarHelper.setTitle("扫描二维码");
            toolbarHelper.getToolbarLeftIb().setImageResource(R.drawable.back_white);
            toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.trans_contents_text));
            toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorWhite));
            viewfinderView.setVisibility(View.VISIBLE);
            ll_scan_mt.setVisibility(View.GONE);
            previewView.setVisibility(View.VISIBLE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.trans_contents_text));
            if (handler != null) {
                // Same order as pauseCamera: the handler stops before closeDriver, and a new
                // CameraManager is made only after the old one is closed.
                handler.quitSynchronously();
                handler = null;
            }
            cameraManager.closeDriver();
            cameraManager = new CameraManager(getApplication(), config);
            viewfinderView.setCameraManager(cameraManager);
            handler = null;
            surfaceHolder = previewView.getHolder();
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
            }
            iv_mt.setImageResource(R.drawable.mt_white);
            tv_mt.setTextColor(getResources().getColor(com.nortevex.ble.R.color.white));
            flashLightTv.setTextColor(getResources().getColor(R.color.nortevexBlue));
            flashLightIv.setImageResource(R.drawable.scan_blue);
            beepManager.updatePrefs();
            // The timer restarts here because handConnectBluetooth shuts it down when the list is
            // shown.
            inactivityTimer.onResume();

        } catch (Exception e) {
        }

    }

    private void handConnectBluetooth() {
        // Switches to list mode: white toolbar, cleared list, hidden preview and viewfinder. Only
        // the views are hidden; the camera driver and handler are left as they are. The BLE scan
        // starts only when every prerequisite in checkBleParam passes, and exceptions are
        // swallowed.
        try {
            toolbarHelper.setTitle("连接设备");
            toolbarHelper.getToolbarLeftIb().setImageResource(R.drawable.back_black);
            toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
            toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(com.nortevex.lib.R.color.colorBlack));
            scanBleInfoAdapter.clearDevice();
            flashLightTv.setTextColor(getResources().getColor(R.color.contents_text));
            flashLightIv.setImageResource(R.drawable.scan_black);
            iv_mt.setImageResource(R.drawable.mt_blue);
            tv_mt.setTextColor(getResources().getColor(R.color.nortevexBlue));
            ll_scan_mt.setVisibility(View.VISIBLE);
            viewfinderView.setVisibility(View.GONE);
            previewView.setVisibility(View.GONE);
            bottomLayout.setBackgroundColor(getResources().getColor(R.color.encode_view));
            inactivityTimer.shutdown();
            if (checkBleParam()) {
                startScan();
            }
        } catch (Exception e) {
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick under request code 10 is handled; a cancelled pick or any other
        // code is ignored.
        if (resultCode == RESULT_OK) {
            String photo_path;
            switch (requestCode) {
                case 10:
                    // 获取选中图片的路径
                    photo_path = ImageUtil.getImageAbsolutePath(this, data.getData());

                    // run() is called directly, so decoding and its callbacks happen on this
                    // call's thread, and handleDecode runs before onActivityResult returns.
                    new DecodeImgThread(photo_path, new DecodeImgCallback() {
                        @Override
                        public void onImageDecodeSuccess(Result result) {
                            handleDecode(result);
                        }

                        @Override
                        public void onImageDecodeFailed() {
                            ToastUtils.showToast(CaptureActivity.this, "抱歉，解析失败,换个图片试试.");
                        }
                    }).run();


                    break;
            }
        }
    }

    /**
     * Shared by the connecting dialog and the scanning dialog. Each show replaces the reference,
     * so dismissDialog closes whichever was shown last.
     */
    LoadingDialog customDialog;

    private void dismissDialog() {
        if (customDialog != null)
            customDialog.dismiss();
    }

    private void cancelConn() {
        // Disconnects the address stored under CURRENT_CONNECT_DEVICE_MAC, not curDevice, after
        // closing the dialog.
        dismissDialog();
        String currentConnectMAC = PreferencesUtils.getString(CaptureActivity.this, "CURRENT_CONNECT_DEVICE_MAC");
        NortevexProductManager.getInstance(CaptureActivity.this).disConnectNortevexBle(currentConnectMAC);
    }

    private void showConDialog() {
        // Shows a loading dialog that neither the back key nor an outside touch can close, so the
        // only way out is its cancel text or a connection event.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(CaptureActivity.this);
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setCancelable(false);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        // Integer division runs first: a display 1000 wide gives 1000 / 3 = 333, times 2 = 666.
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 3 * 2;
        customDialog.getWindow().setAttributes(layoutParams);
        GlideImageLoader.loadLocalNormalImage(this, R.drawable.loading_ecg, customDialog.findViewById(R.id.iv_loading));
        TextView cancelTv = customDialog.findViewById(com.nortevex.lib.R.id.tv_cancel);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelConn();
            }
        });
    }

    private void showConDialogAndConnect(BluetoothDevice device, boolean isClearData) {
        // Any failure while showing or connecting is only printed, and the dialog may then stay
        // open until a connection event arrives.
        try {
            showConDialog();
            connectDevice(device, isClearData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void connectDevice(BluetoothDevice device, boolean isClearData) {
        // The clear-data flag is set on the shared product manager before each connect, so it
        // applies to the connection started next.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(isClearData);
        if (device == null)
            device = curDevice;
        // A device passed in, or curDevice, is connected to directly by its BluetoothDevice
        // object.
        if (device != null) {
            Log.e(TAG, "currentConnectDevice  onNortevexBleManagerReady222===" + device.getName() + "," + device.getAddress());
            NortevexProductManager.getInstance(LocalApplication.getInstance()).connectNortevexBle(device);
        } else {
            // Reached when no device is held, which is how confirmAdd connects. The MAC then comes
            // from the stored preference; an empty one stops here with only a log line, and
            // otherwise a scan runs that connects once that address is found.
            String currentConnectMAC = "";
            if (curDevice != null) {
                currentConnectMAC = curDevice.getAddress();
            } else {
                currentConnectMAC = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC", "");
            }
            if (TextUtils.isEmpty(currentConnectMAC)) {
                DebugLog.e("current connect macAddress === is null");
                return;
            } else {
                DebugLog.e("current connect macAddress ===" + currentConnectMAC);
            }
            String macAddress = "";
            if (TextUtils.isEmpty(currentConnectMAC)) {
                macAddress = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
            } else {
                macAddress = currentConnectMAC;
            }
            /**
             * 先搜索，再连接设备
             */
            NortevexScanManager.getInstance(this).startScanAndConnect(this, macAddress);
        }

    }

    private void showScanDialog() {
        // Unlike the connecting dialog, an outside touch closes this one. Its cancel text also
        // stops the pull indicator and the scan.
        LoadingDialog.Builder builder = new LoadingDialog.Builder(CaptureActivity.this);
        builder.setVisible(false);
        builder.setPbVisible(true);
        customDialog = builder.create();
        customDialog.setCanceledOnTouchOutside(true);
        customDialog.show();
        WindowManager.LayoutParams layoutParams = customDialog.getWindow().getAttributes();
        layoutParams.width = getWindowManager().getDefaultDisplay().getWidth() / 3 * 2;
        customDialog.getWindow().setAttributes(layoutParams);
        GlideImageLoader.loadLocalNormalImage(CaptureActivity.this, R.drawable.loading_ecg, customDialog.findViewById(R.id.iv_loading));
        TextView cancel = customDialog.findViewById(com.nortevex.lib.R.id.tv_cancel);
        TextView tv_describe = customDialog.findViewById(R.id.tv_describe);
        tv_describe.setText(getString(R.string.tip_162));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipe_refresh_widget.setRefreshing(false);
                if (nortevexScanManager != null)
                    nortevexScanManager.stopScan();
                customDialog.dismiss();
            }
        });

    }
    private final NortevexScanCallBack scanCallback = new NortevexScanCallBack() {

        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            // A result is offered to the list when either the device or its advertisement carries
            // a name. showScanDevice still requires device.getName(), so a result with only an
            // advertised name is logged but adds nothing.
            if (result.getDevice().getName() != null || result.getScanRecord().getDeviceName() != null) {
                showScanDevice(result.getDevice(), result.getRssi());
                scanBleInfoAdapter.notifyData();
            }
            Log.d(TAG, "onScanResult " + (result.getDevice().getName() == null ? (result.getScanRecord().getDeviceName() + "(ScanRecord)") : result.getDevice().getName() + " " + result.getDevice().getAddress()));
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Batch results skip the name check here and rely on the null-name checks inside
            // showScanDevice; the list refreshes once after the whole batch.
            if (results != null && results.size() > 0) {
                for (ScanResult scanResult : results) {
                    showScanDevice(scanResult.getDevice(), scanResult.getRssi());
                }
                scanBleInfoAdapter.notifyData();
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
            Log.d(TAG, "onScanFailed===");
        }

        @Override
        public void stopScan() {
            // Called when the scan manager ends a scan. It closes the scanning dialog and
            // refreshes the list.
            Log.d(TAG, "stopScan===");
            dismissDialog();
            scanBleInfoAdapter.notifyData();
        }

        @Override
        public void checkLocalBleStatus(boolean isEnable, String error) {
            // Shows the manager's error text whatever isEnable is.
            ToastUtils.showToast(CaptureActivity.this, error);
        }
    };

    private void showScanDevice(BluetoothDevice device, int rssi) {
        // Adds a device only when its name contains the model text and the matching code is in
        // spList. Most entries get a label of a resource prefix plus the trimmed name in quotes.
        // For example, with bleType 0 and "TER010" stored, "TER010AB" is added with the TER01
        // label.
        switch (bleType) {
            case 0:
                if (device.getName() != null && device.getName().contains("TFEM") && spList.contains("TFEM")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_153) + device.getName().trim() + "”",device.getName().trim()));
                }
                if (device.getName() != null && device.getName().contains("TER03") && spList.contains("TER030")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_152) + device.getName().trim() + "”",device.getName().trim()));
                }
                // TER010 and TER011 names share one label resource, and each needs its own stored
                // code.
                if (device.getName() != null && device.getName().contains("TER01")) {
                    if (device.getName().contains("TER010") && spList.contains("TER010")) {
                        scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”",device.getName().trim()));
                    }

                    if (device.getName().contains("TER011") && spList.contains("TER011")) {
                        scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”",device.getName().trim()));
                    }
                }

                if (device.getName() != null && device.getName().contains("TTR") && spList.contains("TTR")) {
                    // The TTR exclusion compares full addresses exactly, so a different letter
                    // case counts as a different device.
                    if (scanExCludeMac == null || !device.getAddress().equals(scanExCludeMac))
                        scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_154) + device.getName().trim() + "”",device.getName().trim()));
                }
                break;
            case 5:
                if (device.getName() != null && device.getName().contains("TER01") && device.getName().contains("TER011") && spList.contains("TER011")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”",device.getName().trim()));
                }
                break;
            case 4:
                if (device.getName() != null && device.getName().contains("TTR") && spList.contains("TTR")) {
                    // In the TTR-only filter the entry is built without a label, unlike the
                    // all-types case above.
                    if (scanExCludeMac == null || !device.getAddress().equals(scanExCludeMac))
                        scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi));
                }
                break;
            case 3:
                if (device.getName() != null && device.getName().contains("TER01") && device.getName().contains("TER010") && spList.contains("TER010")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_133) + device.getName().trim() + "”",device.getName().trim()));
                }
                break;
            case 2:
                if (device.getName() != null && device.getName().contains("TER03") && spList.contains("TER030")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_152) + device.getName().trim() + "”",device.getName().trim()));
                }
                break;
            case 1:
                if (device.getName() != null && device.getName().contains("TFEM") && spList.contains("TFEM")) {
                    scanBleInfoAdapter.addDevice(new ScanedBleDevice(device, rssi, "“" + getString(R.string.tip_153) + device.getName().trim() + "”",device.getName().trim()));
                }
                break;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Handles only connection-change events, on the main thread. The name shown comes from
        // curDevice or, when there is none or it is empty, from the event.
        if (customEvent != null && customEvent.getCode() == C.EventCode.BLE_ACTION_CONNECT_CHANGE) {
            BleConnectChange connectChange = (BleConnectChange) customEvent.getData();
            String deviceName = "";
            if (curDevice != null) {
                deviceName = curDevice.getName();
            }
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = connectChange.getDeviceName();
            }

            // On connect, the dialog closes, the first-connection time is saved, and the type
            // found from the name is stored. Only the TFEM and TEMP types finish the activity;
            // other types leave it open.
            if (connectChange.isBleConnected()) {
                DebugLog.e("收到广播ACTION_GATT_CONNECTED");
                dismissDialog();
                PreferencesManager.getInstance().setFirstConnTime(System.currentTimeMillis());
                try {
                    if (!TextUtils.isEmpty(deviceName)) {

                        int deviceType = BleCommandUtil.getDeviceTypeByName(deviceName);
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", deviceType);
                        switch (deviceType) {
                            case Constants.BLE_DEVICE_TFEM:

                                OrderData orderData = new OrderData();
                                orderData.setPatientId(AccountManager.getAccountUserBean().getMemberId());
                                orderData.setCustodyNo("");
                                orderData.setDeviceHostMac(null != curDevice ? curDevice.getAddress() : PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", ""));
                                orderData.setStatus(1);
                                finish();

                                break;
                            case Constants.BLE_DEVICE_TEMP:

                                finish();
                                break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (!connectChange.isBleConnected()) {
                // On disconnect the stored type is reset to 0. With no dialog showing, a toast is
                // enough; otherwise the open dialog becomes a reconnect prompt.
                PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", 0);
                //更新UI
                if (customDialog == null || !customDialog.isShowing()) {
                    ToastUtils.showToast(this, getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                    return;
                }
                TextView tv_describe = customDialog.findViewById(R.id.tv_describe);
                deviceName = "";
                if (curDevice != null) {
                    deviceName = curDevice.getName();
                }
                if (TextUtils.isEmpty(deviceName)) {
                    deviceName = connectChange.getDeviceName();
                }
                // The description text changes only while an order is held by the application;
                // otherwise the old text stays.
                if (LocalApplication.getInstance().getCurrentOrderData() != null)
                    tv_describe.setText(getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                TextView tv_commit = customDialog.findViewById(R.id.tv_commit);
                TextView tv_cancel = customDialog.findViewById(com.nortevex.lib.R.id.tv_cancel);
                tv_commit.setVisibility(View.VISIBLE);
                tv_commit.setText(R.string.ble_recon_Ble);
                tv_commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reconnect reuses curDevice when present. Otherwise it passes null, so
                        // connectDevice falls back to the stored MAC.
                        dismissDialog();
                        if (curDevice != null)
                            showConDialogAndConnect(curDevice, false);
                        else
                            showConDialogAndConnect(null, false);
                    }
                });

                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel disconnects the stored address and closes the prompt without
                        // reconnecting.
                        String currentConnectMAC = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                        NortevexProductManager.getInstance(LocalApplication.getInstance()).disConnectNortevexBle(currentConnectMAC);
                        dismissDialog();
                    }
                });
            }


        }
    }

    private void scanConnectByQrContent(){
        String mac = "";
        String sn = "";
        try {
            // Text that is already a MAC is used as it is. Text shorter than 17 characters gets no
            // MAC here. TER03 text is read from '%' fields or space-separated tokens, and any
            // other text from a 17-character block. Example: text isMAC rejects that ends in
            // "AA-BB-CC-DD-EE-FF" and contains '-' takes its last 17 characters and becomes
            // "AA:BB:CC:DD:EE:FF".
            if (!CommonUtil.isMAC(qrcodeStr)) {
                if (qrcodeStr.length() < 17) {
                    mac = "";



                } else {
                    if (qrcodeStr.contains("TER03")) {
                        if (qrcodeStr.contains("%")) {
                            String[] macStrArray = qrcodeStr.split("%");
                            if (macStrArray.length >= 4) {
                                for (int i = 0; i < macStrArray.length; i++) {
                                    String itemStr = macStrArray[i];
                                    // A field starting with "M" and longer than 12 characters
                                    // gives a MAC from its last 12 characters. For example,
                                    // "M112233445566" becomes "11:22:33:44:55:66".
                                    if (itemStr.startsWith("M") && itemStr.length() > 12) {

                                        mac = itemStr.substring(itemStr.length() - 12);
                                        mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                                        break;
                                    }

                                }
                            } else {
                                mac = "";

                            }
                        } else {
                            String[] macStrArray = qrcodeStr.split(" ");
                            if (macStrArray.length >= 4) {

                                // Without '%', the third space-separated token is taken as it is,
                                // and isMAC checks it below.
                                mac = macStrArray[2];
                            } else {
                                mac = "";

                            }
                        }

                    } else {
                        if (qrcodeStr.contains("-") || qrcodeStr.contains("TER011")) {
                            // Length is at least 17 on this branch, so both substrings fit: TER011
                            // or '-' text takes its tail, and other text its head.
                            mac = qrcodeStr.substring(qrcodeStr.length() - 17);
                        } else {

                            mac = qrcodeStr.substring(0, 17);
                        }
                        // Keeps the character pairs at offsets 0, 3, 6, 9, 12 and 15 and puts ':'
                        // in place of whatever separator sat between them.
                        mac = mac.substring(0, 2) + ":" + mac.substring(3, 5) + ":" + mac.substring(6, 8) + ":" + mac.substring(9, 11) + ":" + mac.substring(12, 14) + ":" + mac.substring(15);
                    }
                }

            } else {
                mac = qrcodeStr;
            }
            // Fallback for a bare 12-character address. For example, "AABBCCDDEEFF", which the
            // length check above left empty, becomes "AA:BB:CC:DD:EE:FF".
            if (!CommonUtil.isMAC(mac) && qrcodeStr.length() == 12) {
                mac = qrcodeStr.substring(0, 2) + ":" + qrcodeStr.substring(2, 4) + ":" + qrcodeStr.substring(4, 6) + ":" + qrcodeStr.substring(6, 8) + ":" + qrcodeStr.substring(8, 10) + ":" + qrcodeStr.substring(10, 12);
            }

            if (!CommonUtil.isMAC(mac)) {
                // Tries each '%' field and stops at the first that forms a MAC. "MAC"-prefixed
                // fields of at least 17 characters use their last 17, and other "M" fields longer
                // than 12 use their last 12. mac ends as the last field tried, and text without
                // '%' is one field.
                String[] macStrArray = qrcodeStr.split("%");
                if (macStrArray != null && macStrArray.length > 0)
                    for (int i = 0; i < macStrArray.length; i++) {
                        mac = macStrArray[i];
                        if (mac.startsWith("MAC")) {
                            if (mac.length() >= 17) {

                                mac = mac.substring(mac.length() - 17);
                                mac = mac.substring(0, 2) + ":" + mac.substring(3, 5) + ":" + mac.substring(6, 8) + ":" + mac.substring(9, 11) + ":" + mac.substring(12, 14) + ":" + mac.substring(15);
                            }
                        } else if (mac.startsWith("M") && mac.length() > 12) {

                            mac = mac.substring(mac.length() - 12);
                            mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                        }
                        if (CommonUtil.isMAC(mac)) break;
                    }

            }

            // The line-break passes run only when the last tried field contains an "M". They
            // repeat the field rules over lines split by "\r", then "\n", then "\r\n", each pass
            // used only if the one before failed.
            if (!CommonUtil.isMAC(mac) && mac.contains("M")){
                String[] macStrArray = qrcodeStr.split("\r");
                if (macStrArray != null && macStrArray.length > 0)
                    for (int i = 0; i < macStrArray.length; i++) {
                        mac = macStrArray[i];
                        if (mac.startsWith("MAC")) {
                            if (mac.length() >= 17) {

                                mac = mac.substring(mac.length() - 17);
                                mac = mac.substring(0, 2) + ":" + mac.substring(3, 5) + ":" + mac.substring(6, 8) + ":" + mac.substring(9, 11) + ":" + mac.substring(12, 14) + ":" + mac.substring(15);
                            }
                        } else if (mac.startsWith("M") && mac.length() > 12) {

                            mac = mac.substring(mac.length() - 12);
                            mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                        }
                        if (CommonUtil.isMAC(mac)) break;
                    }


                if (!CommonUtil.isMAC(mac)) {

                    String[] lineArray = qrcodeStr.split("\n");

                    if (lineArray != null && lineArray.length > 0)
                        for (int i = 0; i < lineArray.length; i++) {
                            mac = lineArray[i];
                            if (mac.startsWith("MAC")) {
                                if (mac.length() >= 17) {

                                    mac = mac.substring(mac.length() - 17);
                                    mac = mac.substring(0, 2) + ":" + mac.substring(3, 5) + ":" + mac.substring(6, 8) + ":" + mac.substring(9, 11) + ":" + mac.substring(12, 14) + ":" + mac.substring(15);
                                }
                            } else if (mac.startsWith("M") && mac.length() > 12) {

                                mac = mac.substring(mac.length() - 12);
                                mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                            }
                            if (CommonUtil.isMAC(mac)) break;
                        }

                }

                if (!CommonUtil.isMAC(mac)) {

                    String[] lineArray = qrcodeStr.split("\r\n");

                    if (lineArray != null && lineArray.length > 0)
                        for (int i = 0; i < lineArray.length; i++) {
                            mac = lineArray[i];
                            if (mac.startsWith("MAC")) {
                                if (mac.length() >= 17) {

                                    mac = mac.substring(mac.length() - 17);
                                    mac = mac.substring(0, 2) + ":" + mac.substring(3, 5) + ":" + mac.substring(6, 8) + ":" + mac.substring(9, 11) + ":" + mac.substring(12, 14) + ":" + mac.substring(15);
                                }
                            } else if (mac.startsWith("M") && mac.length() > 12) {

                                mac = mac.substring(mac.length() - 12);
                                mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                            }
                            if (CommonUtil.isMAC(mac)) break;
                        }

                }
            }

        }catch (Exception e){
            // Any parsing exception ends parsing with whatever mac holds at that moment, and the
            // isMAC check below decides what follows.
            e.printStackTrace();
        }

        if (CommonUtil.isMAC(mac)) {
            // The device family comes from the text, tested in the order TER03, TFEM, TTR, then
            // the TER01 family. Each builds a serial, checks it against the stored product codes,
            // and calls either showScanErrorDialog(2) or confirmAdd with that family's constant.
            if (qrcodeStr.contains("TER03")) {
                //TER030
                try {
                    String[] ter03SnStrArray = qrcodeStr.split("%");
                    if (ter03SnStrArray.length > 1) {
                        // Field 1 without its first character forms the serial: text
                        // "x%S1234567%y" with TER03 in it gives "TER030-1234567". Text without '%'
                        // uses its last seven characters.
                        sn = "TER030-" + ter03SnStrArray[1].substring(1);
                    } else {
                        sn = "TER030-" + qrcodeStr.substring(qrcodeStr.length() - 7);
                    }

                } catch (Exception e) {
                    DebugLog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                // Passes when any stored code appears in the serial. For example, stored "TER030"
                // passes "TER030-1234567". An empty preference or an empty serial fails and shows
                // the generic error.
                boolean isProductType = false;
                String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
                if (!TextUtils.isEmpty(selectProTypeName)) {
                    List<String> typeList = GsonUtils.getObjectList(selectProTypeName,String.class);
                    for (String typeStr : typeList) {
                        if (sn.contains(typeStr)) {
                            isProductType = true;
                            break;
                        }
                    }
                }
                if (!isProductType)
                    showScanErrorDialog(2, qrcodeStr);
                else
                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TER03, qrcodeStr);

            }else if (qrcodeStr.contains("TFEM")) {
                // Before a TFEM connection the two stored values are reset to "--".
                PreferencesManager.getInstance().putString("fhr","--");
                PreferencesManager.getInstance().putString("mhr","--");
                try {
                    String[] strlist = qrcodeStr.split("%");
                    // The model is found in upper-cased text, so lower-case text matches too. If
                    // neither model matches, or field 1 is missing, sn stays empty and the product
                    // check fails.
                    if (qrcodeStr.toUpperCase().contains("TFEM030")) {
                        sn = "TFEM030-" + strlist[1].substring(1);
                    } else if (qrcodeStr.toUpperCase().contains("TFEM032")) {
                        sn = "TFEM032-" + strlist[1].substring(1);
                    }
                } catch (Exception e) {

                }


                boolean isProductType = false;
                String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
                if (!TextUtils.isEmpty(selectProTypeName)) {
                    List<String> typeList = GsonUtils.getObjectList(selectProTypeName,String.class);
                    for (String typeStr : typeList) {
                        if (sn.contains(typeStr)) {
                            isProductType = true;
                            break;
                        }
                    }
                }

                if (!isProductType)
                    showScanErrorDialog(2, qrcodeStr);
                else
                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TFEM, qrcodeStr);

            } else if (qrcodeStr.contains("TTR")) {
                String[] sns = qrcodeStr.split("%");
                try {
                    if (qrcodeStr.contains("TTR03")) {
                        // The serial is the model prefix plus the last four characters of the third
                        // '%' field, so a third field ending in "1234" gives "TTR03-1234". Text
                        // with fewer than three '%' fields leaves sn empty.
                        sn = "TTR03-" + sns[2].substring(sns[2].length() - 4);
                    } else if (qrcodeStr.contains("TTR05")) {
                        sn = "TTR05-" + sns[2].substring(sns[2].length() - 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Unlike the other families, TTR is checked against the whole QR text, so a stored
                // "TTR" code passes even when no serial was built.
                boolean isProductType = false;
                String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
                if (!TextUtils.isEmpty(selectProTypeName)) {
                    List<String> typeList = GsonUtils.getObjectList(selectProTypeName,String.class);
                    for (String typeStr : typeList) {
                        if (qrcodeStr.contains(typeStr)) {
                            isProductType = true;
                            break;
                        }
                    }
                }

                if (!isProductType)
                    showScanErrorDialog(2, qrcodeStr);
                else
                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TEMP, qrcodeStr);
            } else {
                //TER010
                if (qrcodeStr.contains("TER011")) {
                    // For TER011 the MAC is replaced by field 2 without its first character and is
                    // not checked again. Example: "x%A12345%BAA:BB:CC:DD:EE:FF" gives mac
                    // "AA:BB:CC:DD:EE:FF" and sn "TER011-12345".
                    String[] ter031SnStrArray = qrcodeStr.split("%");
                    try {
                        mac = ter031SnStrArray[2].substring(1);
                        sn = "TER011-" + ter031SnStrArray[1].substring(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (qrcodeStr.contains("\r\n") || qrcodeStr.contains("\r") || qrcodeStr.contains("\n")) {

                    DebugLog.e(TAG, "qrContent contains special letter");
                    // Spaces in the parsed MAC become colons, and the serial is everything after
                    // the first 17 characters, line breaks included.
                    mac = mac.replace(" ", ":");
                    sn = "TER010-" + qrcodeStr.substring(17);


                } else if (qrcodeStr.length() == 12) {
                    // A bare 12-character MAC, formatted above, carries no serial.
                    sn = "TER010-";
                } else {

                    DebugLog.e(TAG, "qrContent not contains special letter");
                    // Example: "AA BB CC DD EE FF12345" gives mac "AA:BB:CC:DD:EE:FF" and sn
                    // "TER010-12345".
                    mac = qrcodeStr.substring(0, 17).replace(" ", ":");
                    sn = "TER010-" + qrcodeStr.substring(17);
                }
                DebugLog.e(TAG, "mac:" + mac + "sn:" + sn);

                boolean isProductType = false;
                String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
                if (!TextUtils.isEmpty(selectProTypeName)) {
                    List<String> typeList = GsonUtils.getObjectList(selectProTypeName,String.class);
                    for (String typeStr : typeList) {
                        if (sn.contains(typeStr)) {
                            isProductType = true;
                            break;
                        }
                    }
                }


                // Every text in this branch, TER011 included, is passed on with the TER01 product
                // constant.
                if (!isProductType)
                    showScanErrorDialog(2, qrcodeStr);
                else
                    confirmAdd(mac, sn, Constants.BLE_DEVICE_TER01, qrcodeStr);
            }
            // Logged only after a MAC was found; the no-MAC path below does not reach this line.
            DebugLog.d("扫描到蓝牙：" + qrcodeStr);
        } else {
            // Without a usable MAC, only TTR codes go further. confirmAdd then gets an empty MAC,
            // so the connection depends on the MAC stored for connectDevice.
            if (qrcodeStr.contains("TTR")) {  //ttr扫码
                String[] sns = qrcodeStr.split("%");
                try {
                    if (qrcodeStr.contains("TTR03")) {
                        sn = "TTR03-" + sns[2].substring(sns[2].length() - 4);
                    } else if (qrcodeStr.contains("TTR05")) {
                        sn = "TTR05-" + sns[2].substring(sns[2].length() - 4);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                boolean isProductType = false;
                String selectProTypeName = PreferencesManager.getInstance().getSelectProTypeName();
                if (!TextUtils.isEmpty(selectProTypeName)) {
                    List<String> typeList = GsonUtils.getObjectList(selectProTypeName,String.class);
                    for (String typeStr : typeList) {
                        if (qrcodeStr.contains(typeStr)) {
                            isProductType = true;
                            break;
                        }
                    }
                }

                if (!isProductType)
                    showScanErrorDialog(2, qrcodeStr);
                else
                    confirmAdd("", sn, Constants.BLE_DEVICE_TEMP, qrcodeStr);
            } else {
                // Text with neither a MAC nor a TTR model shows the fixed unrecognised-code
                // message as it is.
                showScanErrorDialog(1,getString(R.string.tip_147));

            }

        }
    }

    private void showScanErrorDialog(int type, String defaultTip) {
        // Type 1 shows the given text, and any other type replaces it with a fixed resource
        // message. Confirming clears the dialog reference and restarts the camera so the next code
        // can be scanned.
        if (type != 1)
            defaultTip = getString(R.string.tip_148);
        if (scanErrorDeviceDialog == null)
            scanErrorDeviceDialog = new CustomCommonConfirmDialog(CaptureActivity.this, getString(R.string.tip_149), defaultTip, R.color.color_gray_4E4E4E
                    , false, false, -1);
        scanErrorDeviceDialog.setMessageGravity(Gravity.CENTER);
        scanErrorDeviceDialog.setCancel(false, false);
        scanErrorDeviceDialog.showDialog();
        scanErrorDeviceDialog.setConfirmClickListener(new CustomCommonConfirmDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                scanErrorDeviceDialog = null;
                releaseCamera();
            }
        });

    }

    private void releaseCamera(){
        // Closes the camera session and opens a new one, so the preview and decoding start again
        // after a result. pauseCamera must run first so the old handler and driver are closed
        // before resumeCamera replaces them.
        pauseCamera();
        resumeCamera();
    }

    /**
     * 跳转设备连接检查页面
     */
    private void confirmAdd(String macAddress, String deviceSn, int productType, String qrContent) {
        DebugLog.e(TAG, "mac sn:" + macAddress + "," + deviceSn);
        // Product types 9003 and 9001 go through the getDeviceHost lookup before connecting, and
        // are dropped entirely when the MAC is empty. Every other type stores the MAC, serial and
        // type, clear the list selection, then connect with a null device, so connectDevice uses
        // the stored MAC.
        if (productType != Constants.BLE_DEVICE_TER03 && productType != Constants.BLE_DEVICE_TER01) {
            curDevice = null;
            LocalDataManager.saveCurrMacName(macAddress, deviceSn); //保存当前绑定设备的MAC 和Sn
            PreferencesUtils.putInt(this, "CONNECT_DEVICE_TYPE", productType);
            showConDialogAndConnect(null, false);
        } else {
            if (!StringUtils.isEmpty(macAddress)) {
                //获取模块host
                getDeviceHost(macAddress, deviceSn, productType);
            }
        }
    }

}

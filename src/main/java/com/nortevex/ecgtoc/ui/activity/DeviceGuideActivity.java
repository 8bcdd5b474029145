/*
 * Walks the user through a numbered device setup guide. Step 1 picks one of three device kinds,
 * stored in type, and each later step shows text plus a looping video whose address is built from
 * type and step. The Next button's label decides what a tap does: the default label advances, the
 * tip_618 label starts the Bluetooth checks, permission request, device picker and server lookup,
 * and the tip_789 label ends the guide and opens the home screen. Once a device passes the server
 * lookup it is connected, and EventBus events from the Bluetooth layer (ready, version info,
 * battery reply, parameter check) drive the battery checks and the startNextStep call that moves
 * the guide past the connect step. The click handlers, the network callback and the event handler
 * all read and write the same fields: step, type, superVideoView, connectEcgDeviceParam and the
 * current mac and name.
 */
package com.nortevex.ecgtoc.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.nortevex.ble.scanner.NortevexScanManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.bean.entity.BleDeviceUpdateBean;
import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ecgtoc.event.BleConnectChange;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.DeviceUtils;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PermissionsManager;
import com.nortevex.ecgtoc.manager.PowerManager;
import com.nortevex.ecgtoc.net.NetReqHelper;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.dialog.ConnectResultBean;
import com.nortevex.ecgtoc.ui.dialog.ConnectResultDialog;
import com.nortevex.ecgtoc.ui.dialog.ConnectedDeviceBottomDialog;
import com.nortevex.ecgtoc.ui.dialog.DialogJumpGuideDialog;
import com.nortevex.ecgtoc.ui.dialog.HomeFirstShowDialog;
import com.nortevex.ecgtoc.utils.BLEActionUtil;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BlueToothReceiverUtils;
import com.nortevex.ecgtoc.utils.CommandErrorUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ResUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.CustomSixDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;
import com.nortevex.lib.bean.api.GetDeviceHostResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.yc.video.player.VideoPlayer;
import com.yc.video.ui.view.BasisVideoController;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceGuideActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private ToolbarHelper toolbarHelper;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.prevBtn)
    TextView prevBtn;
    @BindView(R.id.nextBtn)
    TextView nextBtn;
    @BindView(R.id.jumpBtn)
    TextView jumpBtn;

    /**
     * Current guide page, starting at 1. Type 1 runs to step 7 and types 2 and 3 to step 8.
     * Connecting happens on the tap that leaves step 4 for type 1 and step 5 for types 2 and 3.
     * That tap does not raise step itself; startNextStep does once the device reports back.
     */
    int step = 1;
    /**
     * Selected device kind: 2 by default, and set to 2, 1 or 3 by the first, second and third
     * buttons of the step 1 view. It chooses the text resources, the video file prefix, the
     * failure image and the steps that carry the connect and finish labels.
     */
    int type = 2;
    /**
     * Inflated once and then kept, so returning to step 1 shows the same view with the earlier
     * highlighting and listeners still in place.
     */
    View step01View = null;
    /**
     * Player of the page now shown. factoryView sets it for steps 2 to 8, step 1 clears it to
     * null, and setStepUi releases it before the next page is built.
     */
    VideoPlayer superVideoView;
    /**
     * A single controller shared by every player. initView creates it and factoryView moves it
     * onto each new player.
     */
    private BasisVideoController controller;
    boolean showDialogFlag = false;
    /**
     * Built in the server lookup's success callback and later given versions by
     * checkUpdateDeviceNew. goHomeDetail hands it to the next screen.
     */
    ConnectEcgDeviceParamBean connectEcgDeviceParam;
    private DeviceUtils utils;
    /**
     * Mac of the device to connect: the server's mac upper-cased, or else the scanned one.
     * deviceValid compares it with the scanned address using equals, so case matters.
     */
    public String currentConnectMac = "";
    /**
     * Set from the lookup, then overwritten by every connection change event. checkUpdateDeviceNew
     * looks for EP-3 in it to choose its path.
     */
    public String currentConnectName = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_guide;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initView() {
        initToolBar();
        onClickListener();
        setStepUi();
        // setStepUi runs above before this controller exists. That works because step 1 never
        // calls factoryView, so any later step that builds a player finds controller already set.
        controller = new BasisVideoController(this);
    }

    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_751));
        toolbarHelper.hideLeftIb();
        toolbarHelper.enableTransparentToolbar();
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.color_gray_FFF2F4F7));
    }

    private void onClickListener() {
        // Going back first disconnects if the page being left follows the connect step, then
        // lowers step and rebuilds the page. setStepUi re-enables the button at its end.
        prevBtn.setOnClickListener(view -> {
            checkNeedDisconnectBLE();
            --step;
            prevBtn.setEnabled(false);
            setStepUi();
            showBtn();
        });
        nextBtn.setOnClickListener(view -> {
            // The branch is picked by comparing the shown label with resource strings, so the
            // label acts as state. setStepUi resets it to tip_782 and switches it to tip_618 on
            // the connect step and to tip_789 on the last step.
            if (nextBtn.getText().toString().equals(getResources().getString(R.string.tip_618))) {
                checkPermission();
            } else if (nextBtn.getText().toString().equals(getResources().getString(R.string.tip_789))) {
                // The first-run tutorial dialog appears only while the IS_OPEN_USE_TUTORIAL_DIALOG
                // preference is false and showDialogFlag is false. Its confirm leads to the same
                // goHomeDetail as the else branch.
                if (!PreferencesUtils.getBoolean(this, "IS_OPEN_USE_TUTORIAL_DIALOG", false) && !showDialogFlag) {
                    HomeFirstShowDialog homeFirstShowDialog = new HomeFirstShowDialog(this);
                    homeFirstShowDialog.setConfirmClickListener(() -> goHomeDetail());
                    homeFirstShowDialog.showDialog();
                } else {
                    goHomeDetail();
                }
            }else{
                // Any other label is a plain advance to the next page.
                ++step;
                nextBtn.setEnabled(false);
                setStepUi();
                showBtn();
            }
        });
        // Skipping takes effect only in the dialog's confirm callback, which sets IS_FINISH_GUIDE,
        // opens home and closes this screen. Unlike goHomeDetail, it does not route to the
        // operation description screen.
        jumpBtn.setOnClickListener(view -> {
            new DialogJumpGuideDialog(this, () -> {
                PreferencesUtils.putBoolean(this, "IS_FINISH_GUIDE", true);
                HomeActivity.start(this);
                finish();
            }).showDialog();
        });
    }

    /**
     * Step 5 for type 1 and step 6 for types 2 and 3 are the pages reached right after the connect
     * step. Stepping back from one of them disconnects the device through BLEActionUtil first.
     */
    private void checkNeedDisconnectBLE(){
        // 返回上一步时需要断开蓝牙
        if((type == 1 && step == 5) || ((type == 2 || type == 3) && step == 6)){
            BLEActionUtil.cancelDisconnect(this,true);
        }
    }

    /**
     * Chain for the connect label. If the Android 11 settings prompt is needed, it is shown and
     * the chain stops there. Otherwise BLE support and the Bluetooth on-state are checked, then
     * the Bluetooth permissions are requested, with an explanation dialog first when any are
     * missing. A grant arrives in permissionsResult.
     */
    private void checkPermission() {
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_229));
            return;
        }
        PermissionsUtil.getInstance().setmRequestCode(200);
        if (checkBleParam()) {
            String[] permissions = PermissionsManager.getBLEPermissions();
            if (!PermissionsUtil.getInstance().checkPermissionsNew(mActivity, permissions)) {
                PermissionsUtil.getInstance().showAndroid11PermissionSettingNewDialog(this, true, getString(R.string.tip_801), () -> {
                    PermissionsUtil.getInstance().chekPermissions(mActivity, permissions, permissionsResult);
                });
            } else {
                PermissionsUtil.getInstance().chekPermissions(mActivity, permissions, permissionsResult);
            }
        }
    }

    /**
     * Returns false with a toast when the phone lacks BLE or Bluetooth is off. The permission
     * request then never starts, and the user has to tap the connect label again.
     */
    private boolean checkBleParam() {
        if (!mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_142));
            return false;
        }

        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
            return false;
        }
        return true;
    }

    /**
     * passPermissons opens the device picker. forbitPermissons runs checkPermission again, so a
     * refusal leads straight back into the same checks and request.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            showDeviceBottomDialog();
        }

        @Override
        public void forbitPermissons() {
            checkPermission();
        }
    };

    /**
     * The picker's selection callback passes the scan result and its DFU flag to getDeviceHost.
     * The device list is loaded only once the dialog is actually showing.
     */
    private void showDeviceBottomDialog() {
        ConnectedDeviceBottomDialog bottomDialog = new ConnectedDeviceBottomDialog(this, type, (scanResult, dfuModel) -> {
            getDeviceHost(scanResult, dfuModel);
        });
        bottomDialog.setOnShowListener(dialogInterface -> {
            bottomDialog.getDeviceList();
        });
        bottomDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result goes to both helpers whatever the request code; PermissionsManager also
        // gets the file-permission message resource.
        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_288));
        PermissionsManager.getInstance().onRequestPermissionsResult(this, R.string.tip_perm_file_enable_monitor, requestCode, grantResults);
    }

    /**
     * Marks the guide finished and opens home. It then routes to /app/OperateDescActivity with
     * connectEcgDeviceParam under EXTRA_OBJECT before closing this screen.
     */
    private void goHomeDetail() {
        PreferencesUtils.putBoolean(this, "IS_FINISH_GUIDE", true);
        HomeActivity.start(DeviceGuideActivity.this);
        ARouter.getInstance().build("/app/OperateDescActivity").withSerializable("EXTRA_OBJECT", connectEcgDeviceParam).navigation();
        finish();
    }

    /**
     * The back button is hidden only on step 1.
     */
    private void showBtn() {
        if (step != 1) {
            prevBtn.setVisibility(View.VISIBLE);
        } else {
            prevBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the page for the current step and type. It clears the container, releases the
     * previous player and resets the Next label to tip_782. It then reattaches the cached step 1
     * view or builds a text-plus-video page. A step outside 1 to 8 leaves the container empty.
     */
    public void setStepUi() {
        container.removeAllViews();
        if (superVideoView != null) {
            superVideoView.release();
        }
        nextBtn.setText(R.string.tip_782);
        switch (step) {
            case 1:
                // Listeners are attached only when the view is first inflated. Each one highlights
                // its own button, grays the other two, swaps the logo and sets type.
                if (step01View == null) {
                    step01View = LayoutInflater.from(this).inflate(R.layout.view_device_guide_01, container, false);
                    TextView firstDevice = step01View.findViewById(R.id.firstDevice);
                    TextView secondDevice = step01View.findViewById(R.id.secondDevice);
                    TextView thirdDevice = step01View.findViewById(R.id.thirdDevice);
                    ImageView logoImg = step01View.findViewById(R.id.logoImg);
                    firstDevice.setOnClickListener(v -> {
                        firstDevice.setTextColor(getResources().getColor(R.color.white));
                        firstDevice.setBackgroundResource(R.drawable.btn_shape_ff7500);
                        secondDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        secondDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        thirdDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        thirdDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        logoImg.setImageResource(R.drawable.first_device_logo);
                        type = 2;
                    });
                    secondDevice.setOnClickListener(v -> {
                        firstDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        firstDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        secondDevice.setTextColor(getResources().getColor(R.color.white));
                        secondDevice.setBackgroundResource(R.drawable.btn_shape_ff7500);
                        thirdDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        thirdDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        logoImg.setImageResource(R.drawable.second_device_logo);
                        type = 1;
                    });
                    thirdDevice.setOnClickListener(v -> {
                        firstDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        firstDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        secondDevice.setTextColor(getResources().getColor(R.color.color_gray_6A6A6A));
                        secondDevice.setBackgroundResource(R.drawable.btn_stroke_1dp_6a6a6a);
                        thirdDevice.setTextColor(getResources().getColor(R.color.white));
                        thirdDevice.setBackgroundResource(R.drawable.btn_shape_ff7500);
                        logoImg.setImageResource(R.drawable.first_device_logo_ep3);
                        type = 3;
                    });
                }
                container.addView(step01View);
                // Step 1 has no player. The old one was released above, so the reference is
                // dropped and onPause, onResume and onDestroy skip it.
                superVideoView = null;
                break;
            case 2:
                // Text follows type. Type 1 uses tip_71 plus the step digit, type 2 uses tip_72
                // plus the step, and any other type uses lang_200 plus the step. factoryView has
                // to run before setUrl because it points superVideoView at the new page's player.
                String content = type == 1 ? getResources().getString(R.string.tip_712) :(
                    type == 2 ? getResources().getString(R.string.tip_722) :
                            getResources().getString(R.string.lang_2002)
                );
                View view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                break;
            case 3:
                content = type == 1 ? getResources().getString(R.string.tip_713) : (
                        type == 2 ? getResources().getString(R.string.tip_723) :
                                getResources().getString(R.string.lang_2003)
                );
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                break;
            case 4:
                content = type == 1 ? getResources().getString(R.string.tip_714) : (
                        type == 2 ? getResources().getString(R.string.tip_724) :
                                getResources().getString(R.string.lang_2004)
                );
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                // Type 1 connects from step 4, so its label turns into the connect text here.
                if (type == 1) nextBtn.setText(R.string.tip_618);
                break;
            case 5:
                content = type == 1 ? getResources().getString(R.string.tip_715) : (
                        type == 2 ? getResources().getString(R.string.tip_725) :
                                getResources().getString(R.string.lang_2005)
                );
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                // Types 2 and 3 connect from step 5 instead.
                if (type == 2 || type == 3) nextBtn.setText(R.string.tip_618);
                break;
            case 6:
                content = type == 1 ? getResources().getString(R.string.tip_716) : (
                        type == 2 ? getResources().getString(R.string.tip_726) :
                                getResources().getString(R.string.lang_2006)
                );
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                break;
            case 7:
                content = type == 1 ? getResources().getString(R.string.tip_717) : (
                        type == 2 ? getResources().getString(R.string.tip_727) :
                                getResources().getString(R.string.lang_2007)
                );
                // Type 1's guide ends on this page with the finish label; types 2 and 3 continue
                // to step 8.
                if(type == 1){
                    nextBtn.setText(R.string.tip_789);
                }
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                break;
            case 8:
                // There is no type 1 text here: type 2 gets tip_728 and any other type gets
                // lang_2008.
                content = type == 2 ? getResources().getString(R.string.tip_728) :
                        getResources().getString(R.string.lang_2008);
                nextBtn.setText(R.string.tip_789);
                view = factoryView(content);
                superVideoView.setUrl(getVideoUrl());
                superVideoView.start();
                container.addView(view);
                break;
        }
        // Both buttons are re-enabled here, after the click handlers and startNextStep have
        // disabled Next or Prev before calling in.
        prevBtn.setEnabled(true);
        nextBtn.setEnabled(true);
    }

    /**
     * Asks the server whether the picked device is known. On business code 0 it builds
     * connectEcgDeviceParam, applies the server's monitor hours, saves the mac and name, and
     * continues in deviceValid. Any other code reopens the picker in DFU mode or else shows the
     * server's message. A transport error closes the loading dialog and shows a toast.
     */
    private void getDeviceHost(ScanResult scanResult, boolean dfuModel) {
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        String sn = bluetoothDevice.getName();
        String mac = bluetoothDevice.getAddress();

        LogUtils.writeOtherLog("校验设备：" + sn + "，" + mac);

        GetDeviceHostRequestBean requestBean = NetReqHelper.getDeviceHost(mac, sn);
        // A device that advertises no name falls back to the name stored under
        // CURRENT_CONNECT_DEVICE_NAME.
        String connectSn = TextUtils.isEmpty(sn) ? PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "") : sn;

        ApiSubscriber<BaseBean<GetDeviceHostResultBean>> subscriber = new ApiSubscriber<BaseBean<GetDeviceHostResultBean>>() {
            @Override
            public void onNext(BaseBean<GetDeviceHostResultBean> o) {
                try {
                    SDCardUtil.writeBleLog("检查主机(api返回成功)===\n" + GsonUtils.GsonString(o), Constants.BLE_OTHER_LOG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (o.getBussinessCode() == 0) {
                    GetDeviceHostResultBean result = o.getBussinessData();
                    connectEcgDeviceParam = new ConnectEcgDeviceParamBean();
                    // device == null 扫码连接
                    connectEcgDeviceParam.setScanQrConnect(bluetoothDevice == null);
                    // An empty server mac means the scanned address is used unchanged.
                    if (!TextUtils.isEmpty(result.getMac())) {
                        connectEcgDeviceParam.setMac(result.getMac().toUpperCase());
                    } else {
                        connectEcgDeviceParam.setMac(mac);
                    }
                    connectEcgDeviceParam.setSn(connectSn);
                    connectEcgDeviceParam.setType(Constants.BLE_DEVICE_TER01);
                    connectEcgDeviceParam.setGuideImage(result.getGuideImage());
                    connectEcgDeviceParam.setGuideVideo(result.getGuideVideo());
                    // A positive monitor hour rewrites several global limits. For 24 hours:
                    // auto-end is 24*3,600,000 = 86,400,000 ms, and the max time is (24 + 12)*3600
                    // = 129,600 s. The max-time and per-model limits then become 129,600,000 ms. A
                    // null or non-positive value only resets the hour to 24 and leaves the other
                    // limits as they were.
                    if (result.getMonitorHour() != null && result.getMonitorHour() > 0) {
                        Constants.AUTO_END_MONITOR_TIME_HOUR = result.getMonitorHour();
                        Constants.AUTO_END_MONITOR_TIME_MILLIONS = result.getMonitorHour() * 60 * 60 * 1000;
                        Constants.SET_MAX_MONITOR_TIME = (result.getMonitorHour() + 24 / 2) * 60 * 60;
                        Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                        Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                        Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                        Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    } else {
                        Constants.AUTO_END_MONITOR_TIME_HOUR = 24;
                    }
                    // deviceValid checks the scanned address against currentConnectMac set here.
                    currentConnectMac = connectEcgDeviceParam.getMac();
                    currentConnectName = connectEcgDeviceParam.getSn();
                    // 保存最后选择的设备号和mac地址
                    LocalDataManager.saveCurrMacName(currentConnectMac, currentConnectName);
                    deviceValid(scanResult, dfuModel);
                }else{
                    // In DFU mode a rejected lookup just reopens the picker. Otherwise the result
                    // dialog shows the server's message for the selected type.
                    if(dfuModel){
                        showDeviceBottomDialog();
                    }else{
                        new ConnectResultDialog(DeviceGuideActivity.this, new ConnectResultBean(o.getBussinessMsg(), type)).showDialog();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                try {
                    SDCardUtil.writeBleLog("检查主机(api返回失败)===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
                } catch (Exception error) {
                    error.printStackTrace();
                }
                // Closes the loading dialog and picks the toast by whether any network is
                // connected.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(DeviceGuideActivity.this, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.network_error));
                }
            }
        };
        // A waiting dialog is requested for this activity, and the subscriber above receives the
        // wrapped result.
        RtHttp.setObservable(MobileApi.GetDeviceHost("https://api.device-service.example:50020/device/getDeviceHost", requestBean))
                .setShowWaitingDialog(true, this)
                .subscriber(subscriber);
    }

    /**
     * Does nothing when the scanned device has no address. In DFU mode it flags the param and
     * advances without connecting and without the result dialog. Otherwise it connects only when
     * the scanned address equals currentConnectMac exactly. Any other address does nothing, and
     * the guide stays on the connect step.
     */
    private void deviceValid(ScanResult scanResult, boolean dfuModel) {
        BluetoothDevice bluetoothDevice = scanResult.getDevice();
        String deviceMac = bluetoothDevice.getAddress();
        if (TextUtils.isEmpty(deviceMac)) return;
        // 校验 macAddress 是否正确
        if (dfuModel) {
            connectEcgDeviceParam.setDfuModel(true);
            startNextStep(true);
        } else {
            boolean isOtherDevice = !deviceMac.equals(currentConnectMac);
            if (!isOtherDevice) {
                connectEcgDeviceParam.setDfuModel(false);
                connectDevice(scanResult.getDevice(), deviceMac);
            }
        }
    }

    /**
     * Sets the clear-data flag to false before connecting; checkDeviceClearDataEvent sets it to
     * true once the device reports ready. Starts NortevexBleService if it is not running. It then
     * connects to the BluetoothDevice directly, or, when there is none, scans for the given mac
     * and connects to it.
     */
    private void connectDevice(BluetoothDevice device, String macAddress) {
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
        if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
            DebugLog.e("Device", "开始启动ThothBleService===");
            NortevexBleService.startMe(mActivity);
        }
        if (device != null) {
            NortevexProductManager.getInstance(mContext).connectNortevexBle(device);
        } else {
            if (TextUtils.isEmpty(macAddress)) {
                DebugLog.e("current connect macAddress === is null");
                return;
            }
            DebugLog.e("current connect macAddress ===" + macAddress);
            // Fills currentConnectMac only when it is empty, so a mac from the lookup is kept.
            if (TextUtils.isEmpty(currentConnectMac)) {
                currentConnectMac = macAddress;
            }
            NortevexScanManager.getInstance(this).startScanAndConnect(this, macAddress);
        }
    }

    /**
     * Runs on the main thread, which the dialogs, toasts and setStepUi calls below depend on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (null == customEvent) return;
        switch (customEvent.getCode()) {
            // Only a false state produces the toast asking to turn Bluetooth on.
            case C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN:// 蓝牙开关状态
                boolean bleState = (boolean) customEvent.getData();
                if (!bleState) {
                    ToastUtils.showToast(mActivity, getString(R.string.open_blue_tooth_tip));
                }
                break;
            case C.EventCode.BLE_ACTION_CONNECT_CHANGE:
                BleConnectChange bleConnectChange = (BleConnectChange) customEvent.getData();
                String deviceName = bleConnectChange.getDeviceName();
                // The name is overwritten on both connect and disconnect, and checkUpdateDeviceNew
                // tests this value for EP-3.
                currentConnectName = deviceName;
                if (bleConnectChange.isBleConnected()) {
                    DebugLog.e("收到广播ACTION_GATT_CONNECTED");
                    try {
                        if (!TextUtils.isEmpty(deviceName)) {
                            // This local type shadows the field. The kind derived from the name is
                            // saved under CONNECT_DEVICE_TYPE and does not change the guide's
                            // selected type.
                            int type = BleCommandUtil.getDeviceTypeByName(deviceName);
                            PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", type);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.e(TAG, "收到广播ACTION_GATT_CONNECTED ERROR111111===\n" + e.getMessage());
                    }
                } else if (!bleConnectChange.isBleConnected() && LocalApplication.getInstance().getCurrentOrderData() != null) {
                    ToastUtils.showToast(this, getString(R.string.tip_14) + deviceName + getString(R.string.tip_232));
                }
                break;
            case C.EventCode.BLE_ON_DEVICE_READY:
                DebugLog.e(TAG, "设备连接成功，并且参数已初始化完成===");
                checkDeviceClearDataEvent();// 数据初始化完成才能发送命令
                break;
            case C.EventCode.BLE_INFO_TYPE_FW:// 固件版本号
                // Kept for checkUpdateDeviceNew and passed to HeaderInterceptor.
                fwVersion = (String) customEvent.getData();
                String msg = getString(R.string.tip_374) + fwVersion;
                DebugLog.e(msg);
                HeaderInterceptor.setCurrentFwVersion(fwVersion);
                break;
            case C.EventCode.BLE_INFO_TYPE_BT:// 蓝牙版本号
                btVersion = (String) customEvent.getData();
                DebugLog.e("bt版本号：" + btVersion);
                HeaderInterceptor.setCurrentBtVersion(btVersion);
                break;
            case C.EventCode.BLE_CHECK_PARAM_COMPLETE:
                // Advances the guide with the result dialog. Non-EP3 devices also drop pending
                // task 31 from CommandErrorUtil.
                startNextStep(false);
                if (!DeviceTransfer.isEP3()) {
                    CommandErrorUtil.getInstance().removeTask("31");
                }
                break;
            case C.EventCode.START_MONITOR_BLE_INFO_TYPE_POWER:// 1、校验电量之后 2、开始监测
                try {
                    byte[] result = (byte[]) customEvent.getData();
                    // The fifth byte carries the battery value. A reply of five bytes or fewer
                    // skips every battery check and goes straight to monitoring.
                    if (result.length > 4) {
                        // The byte is placed last in a four-byte array before byte2Float converts
                        // it.
                        float power = NortevexBleCommandUtil.byte2Float(new byte[]{0, 0, 0, result[4]});
                        LogUtils.writeReceiveCmdLog("读取到主机电量：" + power);
                        if (DeviceTransfer.isEP3()) {
                            ep3PowerCheck(power);
                        } else {
                            // For non-EP3 devices, a sixth byte of 1 takes the charge-dialog path
                            // and any other sixth byte the threshold path. A reply without a sixth
                            // byte skips both.
                            if (result.length > 5) {
                                if (result[5] == 1) {
                                    // 主机正在充电中
                                    LoadingDialogUtils.getInstance().closeDialog();
                                    showChargeDeviceDialog();
                                    CommandErrorUtil.getInstance().removeTask("31");
                                } else {
                                    // 校验电量，剩下电量小于开单的监测时长，不允许开单
                                    checkPowerIsAllowNext(power);
                                }
                            } else {
                                startMonitorReadSysVersion();// 开始监测
                            }
                        }
                    } else {
                        startMonitorReadSysVersion();// 开始监测
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply, such as data that is not a byte array,
                    // closes the loading dialog so it does not stay up.
                    LoadingDialogUtils.getInstance().closeDialog();
                    DebugLog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
            case C.EventCode.BLE_CHECK_UPDATE_EVENT: // 读取设备信息
                BleDeviceUpdateBean ret = (BleDeviceUpdateBean) customEvent.getData();
                // Non-empty versions in the event replace the stored ones. Empty ones keep the
                // values from the earlier FW and BT events.
                if (!TextUtils.isEmpty(ret.getBtVersion())) {
                    btVersion = ret.getBtVersion();
                }
                if (!TextUtils.isEmpty(ret.getFwVersion())) {
                    fwVersion = ret.getFwVersion();
                }
                checkUpdateDeviceNew(btVersion, fwVersion);
                break;
            case C.EventCode.ACTION_START_MONITOR_EP3_INVALID_STATUS:
                // The status arrives as an int and is passed unchanged to the error dialog.
                int state = (int) customEvent.getData();
                showStatusErrorDialog(state);
                break;
            default:
                break;
        }
    }

    /**
     * Compares the battery percentage directly with the hour count from
     * OrderManager.calculateMonitorHour. If that returns 24, 20% fails and shows the low-power
     * dialog while 30% goes on to monitoring. A failure also closes the loading dialog and, for
     * non-EP3, drops task 31.
     */
    private void checkPowerIsAllowNext(float power) {
        LogUtils.writeMonitorLog("开单前主机电量：" + power + "%");
        if (power < OrderManager.calculateMonitorHour()) {
            LoadingDialogUtils.getInstance().closeDialog();
            if (!DeviceTransfer.isEP3()) {
                CommandErrorUtil.getInstance().removeTask("31");
            }
            showPowerLowerDialog(ResUtil.getString(R.string.tip_105));
        } else {
            startMonitorReadSysVersion();// 开始监测
        }
    }

    // ep3 校验电量
    private void ep3PowerCheck(float power) {
        // 监测时长
        int time = Constants.AUTO_END_MONITOR_TIME_HOUR;
        // 已开机时长与剩余时长（小时）
        int use = (int) ((100.f - power) / 0.69444f);
        // Both values are truncated toward zero. At 50%: use = 50/0.69444 ≈ 72.0, giving 72, and
        // left = 33.33/0.69444 ≈ 48.0, giving 48; with a 24-hour monitor time left ≥ time, so
        // monitoring starts. At 30%: left ≈ 19.2, giving 19, which is below 24, so the prompt path
        // runs. At 16%: left ≈ -0.96 truncates to 0, which still counts as nothing left.
        int left = (int) ((power - 16.666561f) / 0.69444f);
        LogUtils.writeOtherLog("剩余电量：" + power + "，已开机时长：" + use + "，剩余时长：" + left + "，监测时长：" + time);
        // At 66.67% or more, monitoring starts without looking at left or time.
        if (power >= 66.67) {
            startMonitorReadSysVersion();// 开始监测
        } else {
            if (left <= 0) {
                // 设备剩余时长为0时，提示充满电后使用
                //点击确定结束连接
                showPowerLowerDialog(ResUtil.getString(R.string.lang_2018));
            } else {
                if (left >= time) {
                    startMonitorReadSysVersion();// 开始监测
                } else {
                    // 点击取消，结束连接
                    // 点击确定，继续监测，读取设备版本号，进行完整的监测流程
                    // 需要限制，点完确定后，在断开连接之前不在进行弹窗
                    String macAddress = LocalDataManager.getCurrConnectMac();// 要连接的蓝牙地址
                    // These PowerManager fields are static, so the record of the last prompt
                    // outlives this activity.
                    String macTip = PowerManager.lastMac;
                    float powerTip = PowerManager.lastRemainingPower;
                    // The dialog is skipped only when PowerManager already holds this same mac,
                    // ignoring case, and a stored value equal to the current power. Otherwise the
                    // mac and the current power are recorded before the dialog is shown.
                    if (TextUtils.isEmpty(macAddress) || TextUtils.isEmpty(macTip) || !macAddress.equalsIgnoreCase(macTip) || power != powerTip) {
                        PowerManager.lastMac = macAddress;
                        PowerManager.lastRemainingPower = power;
                        // The message takes use and left as its two format arguments.
                        showEP3LowerPowerDialog(getString(R.string.lang_2017, use, left));
                    } else {
                        startMonitorReadSysVersion();// 开始监测
                    }
                }
            }
        }
    }

    /**
     * The failure image follows type: 1, 2, or anything else for the third image. Only the cancel
     * button, labelled tip_787, gets a handler, and it disconnects through BLEActionUtil.
     */
    private void showPowerLowerDialog(String message) {
        int topImgId = type == 1 ? R.drawable.connect_device01_failed
                : type == 2 ? R.drawable.connect_device02_failed :
                R.drawable.connect_device03_failed;
        CustomSixDialog mPowerLowerDialog = new CustomSixDialog(mActivity,
                message, R.color.color_gray_646464, false
                , topImgId, Gravity.TOP);

        mPowerLowerDialog.setMessageGravity(Gravity.CENTER);
        mPowerLowerDialog.setCancel(false, false);
        mPowerLowerDialog.setCancelBtnText(getString(R.string.tip_787));
        mPowerLowerDialog.showDialog();
        mPowerLowerDialog.setCancelClickListener(() -> {
            // 断开蓝牙
            BLEActionUtil.cancelDisconnect(DeviceGuideActivity.this, true);
        });
    }

    /**
     * The cancel-slot button (tip_787) goes on to monitoring, and the confirm-slot button
     * (tip_788) disconnects through BLEActionUtil.
     */
    private void showEP3LowerPowerDialog(String message) {
        CustomSixDialog mPowerLowerDialog = new CustomSixDialog(mActivity,
                message, R.color.color_gray_646464, true
                , R.drawable.connect_device03_success, Gravity.TOP);
        mPowerLowerDialog.setMessageGravity(Gravity.CENTER);
        mPowerLowerDialog.setCancel(false, false);
        mPowerLowerDialog.setCancelBtnText(getString(R.string.tip_787));
        mPowerLowerDialog.setConfirmBtnText(getString(R.string.tip_788));
        mPowerLowerDialog.showDialog();
        mPowerLowerDialog.setCancelClickListener(() -> {
            startMonitorReadSysVersion();// 开始监测
            LogUtils.writeOtherLog("EP3低电量弹窗，用户点击确定按钮");
        });
        mPowerLowerDialog.setConfirmClickListener(() -> {
            // 点击取消，结束连接
            // 断开蓝牙
            BLEActionUtil.cancelDisconnect(DeviceGuideActivity.this, true);
            LogUtils.writeOtherLog("EP3低电量弹窗，用户点击取消按钮");
        });
    }

    /**
     * Cached so that repeated charging replies reuse one dialog. Its cancel click clears this
     * field, and the next reply builds a new dialog.
     */
    private CustomCommonConfirmFourDialog chargeDeviceDialog;

    private void showChargeDeviceDialog() {
        if (chargeDeviceDialog == null) {
            chargeDeviceDialog = new CustomCommonConfirmFourDialog(mActivity,
                    getString(R.string.tip_107), R.color.color_gray_646464, false
                    , R.drawable.img_device_power_lower_top_bg, Gravity.TOP);
        }
        chargeDeviceDialog.setMessageGravity(Gravity.CENTER);
        chargeDeviceDialog.setCancel(false, false);
        chargeDeviceDialog.setCancelBtnText(getString(R.string.confirm));
        chargeDeviceDialog.showDialog();
        chargeDeviceDialog.setCancelClickListener(() -> {
            chargeDeviceDialog = null;
        });
    }

    /**
     * Monitoring starts by posting ACTION_START_MONITOR_READ_FW_VERSION on EventBus; this screen's
     * own handler has no case for that code.
     */
    private void startMonitorReadSysVersion() {
        CustomEvent event = new CustomEvent(C.EventCode.ACTION_START_MONITOR_READ_FW_VERSION);
        EventBusUtil.sendEvent(event);
    }

    /**
     * Adds (run) for status 1 and (stop) for any other value. The single button, labelled
     * set_psw_button_save, only dismisses the dialog.
     */
    private void showStatusErrorDialog(int status) {
        String statusMsg = getString(R.string.lang_2009);
        statusMsg = statusMsg + (status == 1 ? "(run)" : "(stop)");
        CustomCommonConfirmThreeDialog mPowerLowerDialog = new CustomCommonConfirmThreeDialog(DeviceGuideActivity.this,
                getString(R.string.tip_437), statusMsg, R.color.color_gray_4E4E4E, false, false, -1);
        mPowerLowerDialog.setMessageGravity(Gravity.CENTER);
        mPowerLowerDialog.setCancel(false, false);
        mPowerLowerDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        mPowerLowerDialog.showDialog();
        mPowerLowerDialog.setConfirmClickListener(() -> mPowerLowerDialog.dismissDialog());
    }

    /**
     * Sets the clear-data flag only while LocalApplication records this activity as current, then
     * posts BLE_START_CLEAR_DATA_OPERATE through sendData. Exceptions are logged and swallowed.
     */
    private void checkDeviceClearDataEvent() {
        try {

            if (LocalApplication.getInstance().getCurrentActivity() instanceof DeviceGuideActivity) {
                NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(true);
            }
            sendData(C.EventCode.BLE_START_CLEAR_DATA_OPERATE, true);
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e(TAG, "收到广播ACTION_GATT_CONNECTED ERROR222222===\n" + e.getMessage());
        }
    }

    /**
     * Last known firmware and Bluetooth versions, filled by the FW, BT and update events.
     */
    private String fwVersion = "";
    private String btVersion = "";
    String TAG = "DeviceGuideActivity";

    /**
     * Copies the versions into connectEcgDeviceParam when it exists. A name containing EP-3 posts
     * BLE_CHECK_PARAM_COMPLETE through sendData. Any other name, including an empty one, advances
     * the guide at once with the result dialog.
     */
    private void checkUpdateDeviceNew(String btVersion, String fwVersion) {
        // 记录版本号
        if (connectEcgDeviceParam != null) {
            connectEcgDeviceParam.setBtVersion(btVersion);
            connectEcgDeviceParam.setFwVersion(fwVersion);
        }
        if (!TextUtils.isEmpty(currentConnectName) && currentConnectName.contains("EP-3")) {
            // EP-3开始监测
            sendData(C.EventCode.BLE_CHECK_PARAM_COMPLETE, new BleCheckParamCompleteBean());
        } else {
            // 下一步
            startNextStep(false);
        }
    }

    /**
     * Reads the mac saved under CURRENT_CONNECT_DEVICE_MAC and finds that device's manager. It
     * writes the clear-data command and logs it only when the manager exists and is connected;
     * otherwise nothing is sent.
     */
    private void startClearData() {
        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");// 要连接的蓝牙地址
        // 蓝牙连接管理器
        NortevexBleManager productManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(macAddress);
        byte[] command = NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.START_MONITOR_CLEAR_DATA);
        if (productManager != null && productManager.isConnected()) {
            productManager.writeCmdData(command);
            LogUtils.writeSendCmdLog("开始监测前清除数据命令：" + CommonUtil.bytes2HexStr(command));
        }
    }

    /**
     * Outside DFU mode it shows the result dialog with an empty message, then moves one step and
     * rebuilds the page. Each call moves exactly one step, so every completion event that reaches
     * here advances the guide again.
     */
    public void startNextStep(boolean dfuModel) {
        if (!dfuModel) {
            new ConnectResultDialog(DeviceGuideActivity.this, new ConnectResultBean("", type)).showDialog();
        }
        ++step;
        nextBtn.setEnabled(false);
        setStepUi();
        showBtn();
    }

    /**
     * Inflates a new page on each call and makes its player the current superVideoView, so the
     * setUrl and start calls in setStepUi act on it.
     */
    private View factoryView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.view_device_guide_02, container, false);
        VideoPlayer superVideoView = view.findViewById(R.id.video_view_super);
        TextView stepStr = view.findViewById(R.id.stepStr);
        TextView contentTv = view.findViewById(R.id.content);
        this.superVideoView = superVideoView;
        superVideoView.setScreenScaleType(3);

        // A View can have only one parent, so the shared controller's current parent is emptied
        // before the controller is given to the new player.
        if(controller.getParent() != null
            && controller.getParent() instanceof ViewGroup){
            ((ViewGroup)controller.getParent()).removeAllViews();
        }
        superVideoView.setController(controller);
        superVideoView.setLooping(true);
        // The empty-string concatenation calls setText with text. setText(int) would treat the
        // number as a resource id.
        stepStr.setText("" + step);
        contentTv.setText(content);
        return view;
    }

    private String getVideoUrl() {
        String fileUrl = "";
        // The inner += first sets fileUrl to the prefix. The outer += adds to the empty value it
        // read before that, so the result is prefix plus language, not the prefix twice. Type 1
        // uses TER011_, type 2 TER012_, and any other type EP3_.
        fileUrl += (fileUrl += type == 1 ? "https://media.device-service.example/guide/" + "TER011_" : type == 2 ? "https://media.device-service.example/guide/" + "TER012_" : "https://media.device-service.example/guide/" + "EP3_") + CommonUtil.getLanguageStr();
        // For type 2, step 3 this gives .../guide/TER012_ followed by the language and _03.mp4.
        // The fixed _0 fits only single-digit steps, which holds for steps 1 to 8.
        fileUrl += "_0" + step + ".mp4";
        return fileUrl;
    }


    @Override
    public void initData() {
        utils = new DeviceUtils();
    }

    /**
     * The receiver registered here is unregistered in onDestroy.
     */
    @Override
    public void initEvent() {
        // 动态注册蓝牙状态广播
        BlueToothReceiverUtils.registerDynomicBlueToothReceiver(this.mActivity);
    }

    /**
     * Pause and resume affect only the current page's player; step 1 has none.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(superVideoView != null){
            superVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(superVideoView != null){
            superVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 动态注销蓝牙状态广播
        BlueToothReceiverUtils.unRegisterDynomicBlueToothReceiver(this.mActivity);
        if(superVideoView != null){
            // Earlier players are released on each step change; this releases the current one.
            superVideoView.release();
        }
    }
}

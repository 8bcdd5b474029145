/*
 * Shows the wearer passed in the launching Intent and, when monitoring is started, runs a chain of
 * Bluetooth checks and device commands before creating a custody order on the server and saving it
 * locally. A start click builds a StartMonitorPatientBean, and checkBleStatus checks the adapter,
 * the saved device MAC, the BLE service and the connection before posting an event that asks for
 * the host data to be cleared. Replies come back as EventBus events in customEvent on the main
 * thread. A power/charging reply either stops with a dialog or sends the open-business command,
 * and a parameter-check-complete event calls createCustodyOrder. A successful server reply leads
 * to startMonitor, which clears any leftover local order, resets ECG parsers and shared flags,
 * stores the new OrderData, and closes collected screens other than the home activities; the
 * fields startMonitorPatientBean, currentConnectMac and currentConnectName carry state between
 * these asynchronous steps.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.CheckReceiveEcgDataBean;
import com.nortevex.ecgtoc.event.StartMonitorPatientBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongEcgDataMachine;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmFourDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Confirmation screen that sits between choosing a wearer and an active monitoring order. It never
 * talks to the device directly except through startMonitorBeforeOpenBusiness; every other device
 * step is requested or reported through CustomEvent codes.
 */
public class PatientMonitorConfirmActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_birthday)
    TextView tvPatientBirthday;
    @BindView(R.id.tv_patient_sex)
    TextView tvPatientSex;
    @BindView(R.id.tv_person_phone)
    TextView tvPersonPhone;
    @BindView(R.id.btn_exchange_patient)
    TextView btnExchangePatient;
    @BindView(R.id.btn_startMonitor)
    TextView btnStartMonitor;

    /**
     * Wearer fields copied once from the Intent extras in initData; only id and sex are read back
     * later, while name, birthday and phone are re-read from the TextViews when monitoring starts.
     */
    private String id;
    /**
     * Holds -1 when the launching Intent has no "sex" extra.
     */
    private int sex;
    private String birthday;
    private String patientName;
    private String phone;

    private static final String TAG = PatientMonitorConfirmActivity.class.getSimpleName();
    /**
     * Filled only when BLE_CHECK_PARAM_COMPLETE arrives. createCustodyOrder falls back to
     * preferences when it is empty, and startMonitor stops right after saving the order if it is
     * still empty.
     */
    private String currentConnectMac;
    /**
     * Read alongside the MAC. Its part before the first "-" becomes the request's device name, and
     * startMonitor uses it for the model number and device type.
     */
    private String currentConnectName;
    /**
     * Stays null until the start button is pressed, so a BLE_ON_DEVICE_READY event that arrives
     * earlier does not start the checks.
     */
    private StartMonitorPatientBean startMonitorPatientBean;
    /**
     * Created lazily and set back to null when its cancel button is pressed, so the next low-power
     * reply builds a new dialog.
     */
    private CustomCommonConfirmFourDialog powerLowerDialog;
    /**
     * Same lazy lifecycle as powerLowerDialog, used when the device reports it is charging.
     */
    private CustomCommonConfirmFourDialog chargeDeviceDialog;

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_patient_monitor_confirm;
    }

    @Override
    public void initData() {
        // Extras are read with no null checks, so a missing string extra reaches the TextViews as
        // null.
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        sex = intent.getIntExtra("sex", -1);
        birthday = intent.getStringExtra("birthday");
        patientName = intent.getStringExtra("patientName");
        phone = intent.getStringExtra("phone");
        setPatientData(id, sex, birthday, patientName, phone);
    }

    @Override
    public void initEvent() {

    }

    /**
     * The customEvent subscriber below relies on this screen opting into event bus registration by
     * returning true.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    //设置数据
    private void setPatientData(String id, int sex, String birthday, String patientName, String phone) {
        tvPatientName.setText(patientName);
        tvPatientBirthday.setText(birthday);
        // Only the value 1 selects tip_97's alternative, tip_96; any other value, including the -1
        // default for a missing extra, shows tip_97.
        if (sex == 1) {
            tvPatientSex.setText(getString(R.string.tip_96));
        } else {
            tvPatientSex.setText(getString(R.string.tip_97));
        }
        tvPersonPhone.setText(phone);
    }


    /**
     * 初始化Toolbar
     */
    private void initToolBar() {
        // The toolbar's back icon only finishes this screen; no device or order state is touched.
        ToolbarHelper helper = new ToolbarHelper(toolbar);
        helper.setTitle(getString(R.string.tip_98));
        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @OnClick({R.id.btn_exchange_patient, R.id.btn_startMonitor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange_patient:
                //重选按钮，关闭上一个界面，重新选择佩戴人
                List<Activity> activities = ActivityCollector.getActivities();
                for (Activity activity : activities) {
                    if (activity instanceof PatientNameListActivity || activity instanceof SaveOrUpdatePatientConfirmActivity) {
                        activity.finish();
                    }
                }
                Intent intent = new Intent(mContext, PatientNameListActivity.class);
                intent.putExtra("INTENT_TYPE_KEY", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_startMonitor:
                //开启监测
                startMonitorPatientBean = new StartMonitorPatientBean();
                startMonitorPatientBean.setWearId(id);
                startMonitorPatientBean.setRealName(tvPatientName.getText().toString().trim());
                startMonitorPatientBean.setBirthday(tvPatientBirthday.getText().toString().trim());
                startMonitorPatientBean.setPhoneNo(tvPersonPhone.getText().toString().trim());
                startMonitorPatientBean.setGender(sex);
                // The fill-process status is reset to 0 before the checks start. startMonitor
                // resets it to 0 again once the order is saved.
                LocalApplication.getInstance().setToFillEcgProcessStatus(0);
                checkBleStatus();
                break;
        }
    }


    /**
     * 检查蓝牙状态
     */
    private void checkBleStatus() {
        // With Bluetooth off, the user gets a toast and nothing else happens; no loading dialog is
        // shown yet.
        if (!BleCommandUtil.isBlueEnable(mActivity)) {
            ToastUtils.showToast(mActivity, getResources().getString(R.string.open_blue_tooth_tip));
            return;
        }

        String deviceMac = PreferencesUtils.getString(mActivity,
                "CURRENT_CONNECT_DEVICE_MAC");
        // With no saved device MAC, this returns silently, with no toast and no loading dialog.
        if (TextUtils.isEmpty(deviceMac)) {
            return;
        }
        NortevexBleManager mNortevexBleManager = NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(deviceMac);

        // The BLE service is started when it is not running, but the check continues. A manager
        // that is missing or not yet connected then ends this call with the tip_99 toast. A later
        // BLE_ON_DEVICE_READY event calls this method again.
        if (!ServiceUtils.getInstance().isServiceRunning(mActivity, NortevexBleService.class.getName())) {
            DebugLog.e(TAG, "蓝牙未启动，选择完佩戴人\u5ad5之后，点击开始监测（mac地址不为空），开始启动蓝牙服务===");
            NortevexBleService.startMe(mActivity);
        }

        if (mNortevexBleManager == null || (mNortevexBleManager != null && !mNortevexBleManager.isConnected())) {
            ToastUtils.showToast(mActivity, getString(R.string.tip_99));
            return;
        }
        DebugLog.e(TAG, "蓝牙已连接,直接进行开单前操作===");
        // The loading dialog opened here is closed by the charging or low-power branches in
        // customEvent, by an exception there, or by either createCustodyOrder callback.
        LoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
        startClearDataOperate();
    }

    /**
     * 开始清除设备主机数据操作
     */
    private void startClearDataOperate() {
        // The need-clear flag is cleared before the clear request is posted.
        // BLE_CHECK_PARAM_COMPLETE clears it again.
        NortevexProductManager.getInstance(LocalApplication.getInstance()).setNeedClearDataDevice(false);
        try {
            // Any exception from posting the event is only printed, which leaves the loading
            // dialog open.
            sendData(C.EventCode.BLE_START_CLEAR_DATA_OPERATE, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, so it may touch views and dialogs directly. Events with codes not
     * listed in the switch are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case C.EventCode.BLE_ON_DEVICE_READY:
                //蓝牙重连成功
                DebugLog.e(TAG, "=====蓝牙重连成功，继续开单前操作=====");
                // A reconnect only resumes the flow when a start press has already built
                // startMonitorPatientBean; checkBleStatus then repeats every check and the clear
                // request.
                if (startMonitorPatientBean != null) {
                    checkBleStatus();
                }
                break;
            case C.EventCode.BLE_CHECK_PARAM_COMPLETE:
                //开始监测前设置相关参数成功
                DebugLog.e(TAG, "=====开始监测前设置相关参数成功=====");
                NortevexProductManager.getInstance(LocalApplication.getInstance()).
                        setNeedClearDataDevice(false);

                // MAC and name are read with an empty-string default and kept in fields, because
                // createCustodyOrder and startMonitor both read them after the asynchronous server
                // call.
                currentConnectMac = PreferencesUtils.getString(LocalApplication.getInstance(),
                        "CURRENT_CONNECT_DEVICE_MAC", "");
                currentConnectName = PreferencesUtils.getString(LocalApplication.getInstance(),
                        "CURRENT_CONNECT_DEVICE_NAME", "");
                createCustodyOrder(startMonitorPatientBean);
                break;
            case C.EventCode.START_MONITOR_BLE_INFO_TYPE_POWER:
                try {
                    // The payload must be a byte array; any other type throws ClassCastException,
                    // and a null payload throws on .length, and both land in the catch below.
                    byte[] receiveData = (byte[]) event.getData();
                    // Index 5 is read below, so the reply needs more than five bytes. A shorter
                    // reply skips the power and charging checks and goes straight to
                    // startMonitorBeforeOpenBusiness.
                    if (receiveData.length > 5) {
                        DebugLog.e(TAG, "=====开始监测前ter012主机获取电量和充电状态返回结果=====" + CommonUtil.bytes2HexStrArray(receiveData));
                        // A four-byte array is built with three zero bytes followed by
                        // receiveData[4], and byte2Float turns it into the power value compared
                        // below.
                        byte[] data = new byte[]{
                                0x00,
                                0x00,
                                0x00,
                                receiveData[4]
                        };

                        float mPower = NortevexBleCommandUtil.byte2Float(data);
                        // The charging test comes first. A charging device gets the charge dialog
                        // even when its power is above the threshold, and the flow stops there.
                        if (receiveData[5] == 0x01) {
                            DebugLog.e(TAG, "=====开始监测前ter012主机获取电量和充电状态返回结果 充电中=====");
                            LoadingDialogUtils.getInstance().closeDialog();
                            //显示充电对话框
                            showChargeDeviceDialog();
                        } else {
                            // Power at or below Constants.POWER_LESS_FORBID_CREATE stops the flow
                            // with the low-power dialog. Only power above it goes on to the
                            // open-business command.
                            if (mPower <= Constants.POWER_LESS_FORBID_CREATE) {
                                DebugLog.e(TAG, "=====开始监测前ter012主机获取电量和充电状态返回结果 电量低于22%=====");
                                LoadingDialogUtils.getInstance().closeDialog();
                                showPowerLowerDialog();
                            } else {
                                startMonitorBeforeOpenBusiness();


                            }
                        }
                    } else {
                        startMonitorBeforeOpenBusiness();
                    }
                } catch (Exception e) {
                    // Any failure while reading the reply closes the loading dialog and ends the
                    // flow; the user is not shown a message.
                    LoadingDialogUtils.getInstance().closeDialog();
                    DebugLog.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 创建监测单
     * 1.请求接口
     * 2.存储相关数据
     */
    private void createCustodyOrder(StartMonitorPatientBean startMonitorPatientBean) {
        // The request combines the logged-in account's member details with the wearer bean built
        // at the start press. A null wear id or an empty one is sent as "".
        CreateCustodyOrderRequestBean createCustodyOrderRequestBean = new CreateCustodyOrderRequestBean();
        createCustodyOrderRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        createCustodyOrderRequestBean.setMemberName(
                AccountManager.getAccountUserBean().getRealName());
        createCustodyOrderRequestBean.setMemberPhoneNo(
                AccountManager.getAccountUserBean().getPhoneNo());
        createCustodyOrderRequestBean.setWearId(StringUtils.isNotEmpty(startMonitorPatientBean.getWearId()) ? startMonitorPatientBean.getWearId() : "");
        createCustodyOrderRequestBean.setRealName(startMonitorPatientBean.getRealName());
        createCustodyOrderRequestBean.setBirthday(startMonitorPatientBean.getBirthday());
        createCustodyOrderRequestBean.setPhoneNo(startMonitorPatientBean.getPhoneNo());
        createCustodyOrderRequestBean.setGender(startMonitorPatientBean.getGender());
        // The monitor length requested is the current static value; startMonitor may replace it
        // with the hour count the server returns.
        createCustodyOrderRequestBean.setMonitorHour(Constants.AUTO_END_MONITOR_TIME_HOUR);
        // The MAC saved at BLE_CHECK_PARAM_COMPLETE is preferred, and the stored preference is the
        // fallback.
        if (StringUtils.isNotEmpty(currentConnectMac)) {
            createCustodyOrderRequestBean.setDeviceHostMac(currentConnectMac);
        } else {
            createCustodyOrderRequestBean.setDeviceHostMac(PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", ""));
        }

        createCustodyOrderRequestBean.setSystemVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, ""));
        createCustodyOrderRequestBean.setBootVersion(PreferencesUtils.getString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, ""));

        // Only the part before the first "-" is sent; for example "ABC-12-34" gives "ABC". If
        // neither the field nor the stored name contains "-", no device name is set.
        if (StringUtils.isNotEmpty(currentConnectName) && currentConnectName.contains("-")) {
            createCustodyOrderRequestBean.setDeviceName(currentConnectName.split("-")[0]);
        } else {
            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            if (StringUtils.isNotEmpty(deviceName) && deviceName.contains("-")) {
                createCustodyOrderRequestBean.setDeviceName(deviceName.split("-")[0]);
            }
        }

        // RtHttp's own waiting dialog is turned off; the loading dialog opened by checkBleStatus
        // is closed in both onNext and onError.
        RtHttp.setObservable(MobileApi.CreateCustodyOrder(createCustodyOrderRequestBean)).setShowWaitingDialog(false, mActivity).subscriber(new ApiSubscriber<BaseBean<CreateCustodyOrderResultBean>>() {
            @Override
            public void onNext(final BaseBean<CreateCustodyOrderResultBean> data) {
                try {
                    // The raw response is written to the BLE log before the business code is
                    // checked, so failed replies are logged too.
                    SDCardUtil.writeBleLog("监测单创建成功(api返回成功)===\n" + GsonUtils.GsonString(data), Constants.BLE_OTHER_LOG);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    LoadingDialogUtils.getInstance().closeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only business code 0 leads to startMonitor; any other code shows the server's
                // message and leaves the user on this screen.
                if (data.getBussinessCode() == 0) {
                    startMonitor(data);
                } else {
                    ToastUtils.showToast(mActivity, data.getBussinessMsg());
                    try {
                        SDCardUtil.writeBleLog("监测单创建失败(调用创建监测单接口返回失败)===\n" + data.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                    } catch (Exception e) {
                        SDCardUtil.writeBleLog("监测单创建失败(调用创建监测单接口返回失败)===\n" + data.getBussinessMsg(), Constants.BLE_OTHER_LOG);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                try {
                    LoadingDialogUtils.getInstance().closeDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // No connection gets the network-unavailable toast; any other failure while
                // connected gets the generic network error toast.
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                    return;
                }
                ToastUtils.showToast(mActivity, getString(R.string.network_error));
            }
        });
    }


    /**
     * 开始监测
     * 保存信息到本地数据库，并向主机发送相关命令
     */
    private void startMonitor(BaseBean<CreateCustodyOrderResultBean> data) {
        try {
            // Everything below is wrapped in one try. Any exception, such as a null business
            // payload, ends in the tip_104 toast with the exception message and a BLE log entry.
            CreateCustodyOrderResultBean bussinessData = data.getBussinessData();
            // The in-memory order is reset first, then a leftover database order is deleted, so
            // the new order starts with neither.
            LocalApplication.getInstance().resetCurrentOrderData();
            OrderData localOrderData = OrderManager.getInstance().getCurOrderData();
            if (localOrderData != null) {
                SDCardUtil.writeBleLog("创建监测单接口调用成功(清除本地异常数据库记录)", Constants.BLE_OTHER_LOG);
                OrderManager.getInstance().deleteOrderData(localOrderData);
            }
            if (LocalApplication.getInstance().getCurrentOrderData() != null) {
                SDCardUtil.writeBleLog("创建监测单接口调用成功(清除LocalApplication中监测单信息)", Constants.BLE_OTHER_LOG);
                LocalApplication.getInstance().resetCurrentOrderData();
            }
            // A new order is built once no local order is left. A leftover local order is deleted
            // above; only one that could not be deleted ends this attempt with the tip_103 toast.
            if (OrderManager.getInstance().getCurOrderData() == null) {

                // ECG buffers, fill-frame data and both parsers are reset, so frames from an
                // earlier order are not carried into this one.
                LongEcgDataMachine.getInstance().resetData();
                LongEcgDataMachine.getInstance().resetToFillEcgData();
                LongBleDataParser.getInstance().resetEcgData();
                EcgDataParser.getInstance().reset();


                //开单成功再去保存监测人数据
                AccountManager.sUserBean = AccountManager.getAccountUserBean();
                if (AccountManager.sUserBean != null) {
                    AccountManager.sUserBean.setPatientId(bussinessData.getWearId());
                    AccountManager.sUserBean.setPatientName(bussinessData.getRealName());

                    AccountManager.sUserBean.setCustodyNo(bussinessData.getCustodyNo());
                    AccountManager.sUserBean.setCustodyOrderId(bussinessData.getCustodyOrderId());
                    AccountManager.sUserBean.setCustodyProjectId(bussinessData.getCustodyProjectId());
                    AccountManager.sUserBean.setDeviceHostMac(bussinessData.getDeviceHostMac());

                    AccountManager.saveAllUserAccountInfo(AccountManager.sUserBean);
                }


                OrderData orderData = new OrderData();
                //存入数据库
                orderData.setPatientId(bussinessData.getWearId());
                orderData.setPatientName(bussinessData.getRealName());
                orderData.setCustodyProjectId(bussinessData.getCustodyProjectId());
                orderData.setCustodyNo(bussinessData.getCustodyNo());
                orderData.setCustodyOrderId(bussinessData.getCustodyOrderId());
                orderData.setCustodyStatus(bussinessData.getCustodyStatus());

                // The remind times start at -1 and the last written ECG file length at 0, so the
                // new order begins with no remind times set and no ECG written.
                orderData.setStartTime(TimeUtils.getCurTimeString());
                orderData.setRemindTime(-1L);
                orderData.setSubmitRemindTime(-1);

                //保存上一次写入文件的长度（心电数据）
                orderData.setLastWriteEcgFileLength(0L);
                orderData.setStatus(1);

                orderData.setDeviceHostMac(bussinessData.getDeviceHostMac());
                orderData.setDeviceNo(bussinessData.getDeviceNo());
                orderData.setDeviceTypeNo(bussinessData.getDeviceTypeNo());
                orderData.setDeviceTypeName(bussinessData.getDeviceTypeName());

                // A positive monitor hour from the server overwrites the static limits used
                // afterwards by the whole process. For example, 24 hours gives 86,400,000 ms for
                // the auto end, and 24 + 12 = 36 hours for the maximum, which is 129,600 s or
                // 129,600,000 ms. A null or non-positive value keeps the old constants and leaves
                // the order's auto-end and maximum times unset.
                if (bussinessData.getMonitorHour() != null && bussinessData.getMonitorHour() > 0) {
                    Constants.AUTO_END_MONITOR_TIME_HOUR = bussinessData.getMonitorHour();
                    Constants.AUTO_END_MONITOR_TIME_MILLIONS = bussinessData.getMonitorHour() * 60 * 60 * 1000;
                    Constants.SET_MAX_MONITOR_TIME = (bussinessData.getMonitorHour() + 12) * 60 * 60;
                    Constants.MAX_MONITOR_TIME_MILLIONS = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER010_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER011_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    Constants.TER030_MONITOR_MAX_TIME = Constants.SET_MAX_MONITOR_TIME * 1000;
                    orderData.setAutoEndMonitorTime(bussinessData.getMonitorHour());
                    orderData.setDeviceMaxMonitorTime((bussinessData.getMonitorHour() + 12));
                }

                // Only 1 marks the device as needing to be sent back; null or any other value
                // stores false.
                if (bussinessData.getIsSendBack() != null && bussinessData.getIsSendBack() == 1) {
                    orderData.setIsNeedBackDevice(true);
                } else {
                    orderData.setIsNeedBackDevice(false);
                }

                // The model number is derived only when a connected device name was captured.
                if (!StringUtils.isEmpty(currentConnectName)) {
                    DebugLog.e(TAG, "开单创建监测单成功之后，主机名称不为空，主机名称为===" + currentConnectName);
                    orderData.setDeviceModelNo(BleCommandUtil.getDeviceModelNo(currentConnectName));
                }

                // If the database insert fails, the user gets the tip_102 toast and stays on this
                // screen with the request already accepted by the server.
                if (OrderManager.getInstance().addOrderData(orderData)) {
                    DebugLog.e("监测单数据创建成功===");
                    SDCardUtil.writeBleLog("监测单创建成功(数据库创建监测记录成功)", Constants.BLE_OTHER_LOG);

                    //关闭除首页外的所有activity
                    List<Activity> activityList = ActivityCollector.getActivities();
                    if (activityList != null && activityList.size() > 0) {
                        for (Activity activity : activityList) {
                            if (!(activity instanceof HomeActivity) && !(activity instanceof HomeActivityNew)) {
                                ActivityCollector.finishActivity(activity);
                            }
                        }
                    }
                    //存入全局变量
                    LocalApplication.getInstance().setCurrentOrderData(orderData);

                    //这里需要把补帧标示符重置
                    LocalApplication.getInstance().setHasToFillNextFrame(false);
                    LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(false);
                    LocalApplication.getInstance().setEndMonitorAndToFillEcgComplete(false);
                    // The custody number is also kept in the BLE library's logging helper.
                    com.nortevex.ble.utils.SDCardUtil.currentMonitorNo = data.getBussinessData().getCustodyNo();

                    // With no MAC captured, the order stays saved and screens are closed. The
                    // follow-up events, the home-screen resets, the preference writes and this
                    // screen's own finish() are all skipped.
                    if (TextUtils.isEmpty(currentConnectMac)) {
                        return;
                    }

                    // Two events follow: one asks for the monitoring permission dialog, and the
                    // other starts the task that checks ECG data is being sent and received.
                    sendData(C.EventCode.SHOW_MONITOR_PERMISSION_DIALOG,
                            true);


                    sendData(C.EventCode.BLE_CHECK_SEND_RECEIBE_DATA_TASK,
                            new CheckReceiveEcgDataBean());
                    //重置首页上传页面数据
                    if (BuildConfig.newVersion) {
                        HomeActivityNew.lastUploadPercent = 0.0f;
                        HomeFragment_New.IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
                        HomeFragment_New.hasReadPower = false;
                        HomeFragment_New.hasReadRssi = false;
                        HomeFragment_New.hasReadSn = false;
                        HomeFragment_New.hasOpenBusiness = false;
                    } else {
                        HomeActivity.lastUploadPercent = 0.0f;
                        HomeFragment.IS_UPLOAD_FAIL_PAGE_TO_BACK = false;
                        HomeFragment.hasReadPower = false;
                        HomeFragment.hasReadRssi = false;
                        HomeFragment.hasReadSn = false;
                        HomeFragment.hasOpenBusiness = false;
                    }

                    //补帧流程重置状态
                    LocalApplication.getInstance().setToFillEcgProcessStatus(0);

                    //存入当前连接的主机mac地址
                    PreferencesUtils.putString(LocalApplication.getInstance(),
                            "CURRENT_CONNECT_DEVICE_MAC", currentConnectMac);
                    PreferencesUtils.putString(LocalApplication.getInstance(),
                            "CURRENT_CONNECT_DEVICE_NAME", currentConnectName);

                    // The lookup reads back the value just stored, so it uses currentConnectMac.
                    // The connection log and last-connected flag are written only if that device
                    // is still connected.
                    String deviceMac = PreferencesUtils.getString(mActivity,
                            "CURRENT_CONNECT_DEVICE_MAC", "");
                    NortevexBleManager mNortevexBleManager = NortevexProductManager.getInstance(mActivity)
                            .getNortevexBleManagerByMac(deviceMac);
                    if (mNortevexBleManager != null && mNortevexBleManager.isConnected()) {
                        SDCardUtil.writeCommonLog(getString(R.string.tip_14) + currentConnectName + getString(R.string.tip_101),
                                Constants.BLE_CONNECT_TIME_LOG +
                                        "_" + bussinessData.getCustodyNo());

                        //存入最后一次连接状态
                        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "lastConnectStatusIsConnected", true);
                    }


                    //存入当前连接的主机类型
                    int currentDeviceType = BleCommandUtil.getCurrentDeviceType(currentConnectName);
                    if (currentDeviceType == 2 || currentDeviceType == 3) {
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", Constants.BLE_DEVICE_TER01);
                    } else if (currentDeviceType == 4) {
                        PreferencesUtils.putInt(LocalApplication.getInstance(), "CONNECT_DEVICE_TYPE", Constants.BLE_DEVICE_TER03);
                    }

                    //标记为第一次进入监测
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.IS_NEED_SHOW_GUIDE_IMAGE, true);
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.IS_FIRST_ENTER_MONITOR_PAGE, true);
                    // The service's static power and charging flags are cleared, so warnings from
                    // an earlier device state do not carry into the new order.
                    NortevexBleService.isDevicePowerLower30 = false;
                    NortevexBleService.isLastDevicePowerLower30 = false;
                    NortevexBleService.isDevicePowerLower10 = false;
                    NortevexBleService.isLastDevicePowerLower10 = false;
                    NortevexBleService.isDeviceCharging = false;

                    // The first connection time of the new order is recorded as the current clock
                    // time in milliseconds.
                    PreferencesManager.getInstance().setFirstConnTime(System.currentTimeMillis());
                    finish();
                } else {
                    DebugLog.e("监测单数据创建失败===");
                    ToastUtils.showToast(mActivity, getString(R.string.tip_102));
                    SDCardUtil.writeBleLog("监测单创建失败(数据库创建监测记录失败)", Constants.BLE_OTHER_LOG);
                }
            } else {
                ToastUtils.showToast(mActivity, getString(R.string.tip_103));
                SDCardUtil.writeBleLog("监测单创建失败(本地数据库不为空)", Constants.BLE_OTHER_LOG);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(mActivity, getString(R.string.tip_104) + "===\n" + e.getMessage());
            SDCardUtil.writeBleLog("监测单创建失败(调用创建监测单接口出现异常)===\n" + e.getMessage(), Constants.BLE_OTHER_LOG);
        }
    }

    /**
     * 显示电量过低对话框
     */
    private void showPowerLowerDialog() {
        // The dialog is built only when no cached instance exists. Gravity, cancel behaviour and
        // button text are set again on every call.
        if (powerLowerDialog == null) {
            powerLowerDialog = new CustomCommonConfirmFourDialog(
                    mActivity,
                    getString(R.string.tip_105),
                    R.color.color_gray_646464,
                    false,
                    R.drawable.img_device_power_lower_top_bg,
                    Gravity.TOP);
        }
        powerLowerDialog.setMessageGravity(Gravity.CENTER);
        powerLowerDialog.setCancel(false, false);
        powerLowerDialog.setCancelBtnText(getString(R.string.tip_787));
        powerLowerDialog.showDialog();
        // The listener only drops the cached reference; the next low-power reply then builds a new
        // dialog.
        powerLowerDialog.setCancelClickListener(() -> {
            powerLowerDialog = null;
        });
    }

    /**
     * 显示设备充电中对话框
     */
    private void showChargeDeviceDialog() {
        // Built lazily like the low-power dialog, with the confirm text on its cancel button.
        if (chargeDeviceDialog == null) {
            chargeDeviceDialog = new CustomCommonConfirmFourDialog(
                    mActivity,
                    getString(R.string.tip_107),
                    R.color.color_gray_646464,
                    false,
                    R.drawable.img_device_power_lower_top_bg,
                    Gravity.TOP);
        }
        chargeDeviceDialog.setMessageGravity(Gravity.CENTER);
        chargeDeviceDialog.setCancel(false, false);
        chargeDeviceDialog.setCancelBtnText(getString(R.string.confirm));
        chargeDeviceDialog.showDialog();
        // The cancel button only drops the cached reference, so the flow ends until the user
        // presses start again.
        chargeDeviceDialog.setCancelClickListener(new CustomCommonConfirmFourDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                chargeDeviceDialog = null;
            }
        });
    }

    /**
     * 开单前向已连接的主机发送开启业务命令，未连接时重新检查蓝牙状态
     */
    private void startMonitorBeforeOpenBusiness() {
        // The device is found again from the stored MAC instead of a field, so this works even
        // though the event that led here carried no MAC.
        String deviceMac = PreferencesUtils.getString(LocalApplication.getInstance(),
                "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager mNortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance())
                .getNortevexBleManagerByMac(deviceMac);
        // When connected, the loading dialog is shown again and the start-monitor open-business
        // status request is written with the value 0x01. When not connected, checkBleStatus starts
        // the whole chain again from the Bluetooth check.
        if (mNortevexBleManager != null && mNortevexBleManager.isConnected()) {
            LoadingDialogUtils.getInstance().showDialog(mActivity, getString(R.string.tip_100));
            mNortevexBleManager.writeCmdData(
                    NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, (byte) 0x01));
        } else {
            checkBleStatus();
        }
    }
}

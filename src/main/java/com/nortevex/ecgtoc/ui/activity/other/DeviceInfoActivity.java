/*
 * Shows details of the currently connected BLE device (MAC, serial, firmware, storage use, clock
 * and battery) and lets the user clear device storage or sync its clock. initData fills each row
 * with a "--" placeholder and, if the stored MAC maps to a connected manager, writes five read
 * requests and starts a once-a-second poller that resends whichever read still has no answer.
 * Replies arrive as CustomEvent posts that customEvent handles on the main thread; it updates the
 * rows and sets the has-prefixed flags the poller checks. Once a device time arrives, a second
 * timer moves the shown time forward each second, and onDestroy stops both timers.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.Formatter;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DateTimeUtil;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceInfoActivity extends BaseActivity {
    private static final String TAG = "DeviceInfoActivity";

    @Override
    public void initView() {
        initToolBar();
    }

    /**
     * Takes an Activity, so the screen opens in the caller's task without extra intent flags.
     */
    public static void startMe(Activity mCtx) {
        Intent intent = new Intent(mCtx, DeviceInfoActivity.class);
        mCtx.startActivity(intent);
    }

    /**
     * Sets the title, a left button that only finishes this activity, a white bar background and
     * black title text.
     */
    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);

        /*修改标题*/
        toolbarHelper.setTitle(getString(R.string.tip_52));

        /*修改toolbar左边按钮*/
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void initData() {
        // The MAC comes from the CURRENT_CONNECT_DEVICE_MAC preference, with "--" when it is
        // absent; every other row starts as its label plus "--" until its reply event arrives.
        tvMac.setText(getString(R.string.tip_373) + PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC", "--"));
        tvSn.setText(getString(R.string.tip_268) + "--");
        tvVersion.setText(getString(R.string.tip_374) + "--");
        tvRom.setText(getString(R.string.tip_376) + "--");
        tvTime.setText(getString(R.string.tip_377) + "--");
        tvPower.setText(getString(R.string.tip_375) + "--");
        // Called after the placeholders are set, so a reply can never be overwritten by a
        // placeholder.
        getBleDeviceInfo();
    }


    @Override
    public void initEvent() {
        // The type defaults to 0 when the preference is absent; it only decides whether the clock
        // row and its fix button are visible, and a time reply still starts the clock timer either
        // way.
        connectDeviceType = PreferencesUtils.getInt(this, "CONNECT_DEVICE_TYPE", 0);
        // device type 9001 has no clock to show or fix
        if (connectDeviceType == Constants.BLE_DEVICE_TER01) {
            tvFixTime.setVisibility(View.GONE);
            tvTime.setVisibility(View.GONE);
        } else {
            tvFixTime.setVisibility(View.VISIBLE);
            tvTime.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the @BindView fields and @OnClick handlers to this activity's views once the
        // base class has run its onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_device_info;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Opting in to the event bus is what lets customEvent receive the BLE replies.
        return true;
    }

    @BindView(R.id.tv_mac)
    TextView tvMac;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.tv_rom)
    TextView tvRom;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_power)
    TextView tvPower;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_fix_time)
    TextView tvFixTime;

    private int connectDeviceType = 0;

    /**
     * Clearing is refused when storage use is at or above 99.5 percent; for example, a capacity
     * fraction of 0.996 gives 99.6 and only shows the tip_58 toast. Otherwise, and only when the
     * stored MAC maps to a connected manager, it writes three commands back to back: a status
     * write, the clear request, and a second status write that differs only in its second
     * argument. The outcomes come back as BLE_INFO_TYPE_CLEAR_DATA_FINISH and
     * BLE_WRITE_BUSINESS_STATUS events.
     */
    @OnClick(R.id.tv_clear)
    public void onTvClearClicked() {
        if (currentPercent >= 99.5) {
            ToastUtils.showToast(mContext, getString(R.string.tip_58));
            return;
        }
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            if (NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac) != null && NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac).isConnected()) {
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getClearDataWriteReq((byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getStatusWriteReq((byte) 2, (byte) 1));
            }
        }
    }

    /**
     * Set when the user taps the fix-time button, so the completion toast shows only for syncs the
     * user asked for; it is cleared once that toast is shown.
     */
    private boolean hasClickFixTime = false;

    @OnClick(R.id.tv_fix_time)
    public void onTvFixTimeClicked() {
        // The flag is set before the connection check, so if the device is not connected it stays
        // set and the next BLE_WRITE_FIX_TIME_FINISH event still shows the toast.
        hasClickFixTime = true;
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            if (NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac) != null && NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac).isConnected()) {
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getFixTimeWriteReq((byte) 2));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Storage use in percent (0 to 100), taken from capacity replies; the clear button compares
     * its guard against this value.
     */
    private double currentPercent = 0.0;
    /**
     * Single-thread scheduler for the resend poller. cancelcheckParam shuts it down and sets it to
     * null, so the poller can start only once per activity instance.
     */
    private ScheduledExecutorService checkParamService = Executors.newScheduledThreadPool(1);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both timers so that no tick posts UI work after destruction. showTimeService is
        // shut down here as well, because cancelShowTime only cancels the future.
        cancelcheckParam();
        cancelShowTime();
        if (showTimeService != null) {
            showTimeService.shutdownNow();
            showTimeService = null;
        }
    }

    /**
     * Each flag is set in customEvent when its reply arrives, and a set flag stops the poller from
     * resending that read.
     */
    private boolean hasGetSendRoom = false;
    private boolean hasGetFwVersion = false;
    private boolean hasGetSnNo = false;
    private boolean hasGetDeviceTime = false;
    private boolean hasReadPower = false;

    /**
     * 检测各项参数信息
     */
    private void checkBleParamInfo() {
        // After a 3-second delay and then every second, the poller posts to the UI thread and
        // sends only the first read that is still unanswered, in the order SN, power, firmware,
        // capacity, time. For example, once SN and power are known, a tick resends only the
        // firmware read. Running on the main thread means the flags and views are touched from the
        // same thread as customEvent. Any exception in a tick is swallowed, which leaves the flags
        // unchanged for the next tick.
        checkParamFuture = this.checkParamService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                            if (!hasGetSnNo) {
                                NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac)
                                        .writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 2));
                                return;
                            }
                            if (!hasReadPower) {
                                NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac)
                                        .writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 2));
                                return;
                            }
                            if (!hasGetFwVersion) {
                                NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac)
                                        .writeCmdData(NortevexBleCommandUtil.getFWReadReq((byte) 2));
                                return;
                            }
                            if (!hasGetSendRoom) {
                                NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac)
                                        .writeCmdData(NortevexBleCommandUtil.getDeviceCapacityReadReq((byte) 2));
                                return;
                            }
                            if (!hasGetDeviceTime) {
                                NortevexProductManager.getInstance(mActivity).getNortevexBleManagerByMac(mac)
                                        .writeCmdData(NortevexBleCommandUtil.getFixTimeReadReq((byte) 2));
                                return;
                            }
                            // This point is reached only when every flag is true, since each
                            // earlier branch returns; the poller then cancels itself.
                            if (hasGetSnNo && hasReadPower && hasGetFwVersion && hasGetSendRoom && hasGetDeviceTime) {
                                cancelcheckParam();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }, 3, 1, TimeUnit.SECONDS);
    }

    /**
     * Handle to the poller task; it stays null until getBleDeviceInfo starts the poller.
     */
    private ScheduledFuture<?> checkParamFuture;

    /**
     * Can be called more than once: the null and isDone checks skip any work that is already done.
     */
    private void cancelcheckParam() {
        if (checkParamFuture != null && !checkParamFuture.isDone()) {
            checkParamFuture.cancel(true);
        }
        if (null != this.checkParamService) {
            this.checkParamService.shutdownNow();
            this.checkParamService = null;
        }
    }

    /**
     * Fires all five reads at once when the device is connected, and the poller later resends any
     * that got no reply. If the MAC is empty or the device is not connected, no read is sent, no
     * poller starts, and the rows keep "--".
     */
    private void getBleDeviceInfo() {
        String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
        if (!TextUtils.isEmpty(mac)) {
            if (NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac) != null && NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac).isConnected()) {
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getSNReadReq((byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getPowerReadReq((byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getFWReadReq((byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getDeviceCapacityReadReq((byte) 2));
                NortevexProductManager.getInstance(this).getNortevexBleManagerByMac(mac)
                        .writeCmdData(NortevexBleCommandUtil.getFixTimeReadReq((byte) 2));
                checkBleParamInfo();
            }
        }
    }


    /**
     * Empty or "--" values are ignored, so the flag stays false and the poller keeps asking for
     * the SN.
     */
    private void updateSN(String sn) {
        DebugLog.e(TAG, "snNumber==" + sn);
        if (!TextUtils.isEmpty(sn) && !StringUtils.equals(sn, "--")) {
            tvSn.setText(getString(R.string.tip_268) + sn);
            hasGetSnNo = true;
        }
    }

    /**
     * Suffix appended after every shown device time; it is recomputed only when a time reply
     * arrives.
     */
    private String rightShowTime;

    /**
     * Runs on the main thread (ThreadMode.MAIN), so it shares the flags and the time fields with
     * the poller and clock ticks without locking. Each case casts the event data to the type for
     * its code, and codes not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getCode()) {
            case C.EventCode.BLE_INFO_TYPE_POWER:
                //电量
                Float power = (Float) event.getData();
                if (power == null) {
                    return;
                }
                hasReadPower = true;
                OrderData orderData=LocalApplication.getInstance().getCurrentOrderData();
                // When the project_version preference is true, the raw value is shown with one
                // decimal. For example, 3.72 becomes "3.7V" for a TER010 order and 85.0 becomes
                // "85.0%" for any other model. When the preference is false, CommonUtil formats
                // the value instead.
                if (PreferencesManager.getInstance().getBoolean("project_version")) {
                    // The volts suffix applies only when the current order's device model is
                    // TER010; a null order falls through to the percent branch.
                    if(orderData!=null&&orderData.getDeviceModelNo().equals("TER010")){
                        tvPower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f",power)+"V"));
                    }else{
                        tvPower.setText(String.format(getText(R.string.device_power).toString(), String.format("%.1f",power)+"%"));
                    }
                } else {
                    //正式环境
                    if(orderData!=null&&orderData.getDeviceModelNo().equals("TER010")){
                        tvPower.setText(String.format(getText(R.string.device_power).toString(), CommonUtil.getPowerStr(power)));
                    }else{
                        tvPower.setText(String.format(getText(R.string.device_power).toString(), CommonUtil.getCommonPowerStr(power)));
                    }
                }
                break;
            case C.EventCode.BLE_INFO_TYPE_FW://固件版本
                // The flag is set before the value is read, so even an empty version stops the
                // poller's firmware resend.
                hasGetFwVersion = true;
                String version = (String) event.getData();
                tvVersion.setText(getString(R.string.tip_374) + version);
                break;
            case C.EventCode.BLE_INFO_TYPE_SN://设备sn
                //SN号
                String sn = (String) event.getData();
                updateSN(sn);
                break;
            case C.EventCode.BLE_INFO_TYPE_CAPACITY:
                //已用存储
                hasGetSendRoom = true;
                // The event carries a fraction, so 0.375 becomes 37.5 percent, and this is the
                // value the clear guard compares.
                currentPercent = (Double) event.getData() * 100;
                String showStr = Formatter.doubleFormat(currentPercent) + "%";
                tvRom.setText(getString(R.string.tip_376) + showStr);
                break;
            case C.EventCode.BLE_INFO_TYPE_CLEAR_DATA_FINISH:
                // A true payload shows the success toast and rewrites the storage row; false only
                // shows the failure toast.
                Boolean isSuccess = (Boolean) event.getData();
                if (isSuccess) {
                    DebugLog.e(TAG, getString(R.string.tip_60));
                    ToastUtils.showToast(mActivity, getString(R.string.tip_60));
                    currentPercent = 100;
                    tvRom.setText(getString(R.string.tip_376) + currentPercent + "%");
                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_61));
                }
                break;
            case C.EventCode.BLE_READ_FIX_TIME_FINISH:
                String deviceTime = (String) event.getData();
                DebugLog.e("收到设备时间===" + deviceTime);
                hasGetDeviceTime = true;
                initDeviceTime = deviceTime;
                // The offset text is derived once from the parsed device time and the phone's
                // current time, then reused unchanged by every clock tick.
                rightShowTime = DateTimeUtil.getTimeDifference2(this, DateUtils.getDateWithTimeyyyyMMddHHmmStr(initDeviceTime), new Date());

                tvTime.setText(getString(R.string.tip_377) + deviceTime + rightShowTime);
                // Restarts the ticking clock from this reading; showTimeExcute cancels any earlier
                // tick first, so repeated replies do not stack timers.
                showTimeExcute();
                break;
            case C.EventCode.BLE_WRITE_FIX_TIME_FINISH:
                DebugLog.e("设备校时完成===");
                // Only a sync started from this screen's button shows the toast; other completed
                // time writes are just logged.
                if (hasClickFixTime) {
                    ToastUtils.showToast(mActivity, getString(R.string.tip_62));
                    hasClickFixTime = false;
                }
                break;
            // Replies to business status reads and writes are only logged.
            case C.EventCode.BLE_READ_BUSINESS_STATUS:
                boolean isOpen = (boolean) event.getData();
                if (isOpen) {
                    DebugLog.e("业务状态已开启");
                } else {
                    DebugLog.e("业务状态已关闭");
                }
                break;
            case C.EventCode.BLE_WRITE_BUSINESS_STATUS:
                boolean isSetOpenSuccess = (boolean) event.getData();
                if (isSetOpenSuccess) {
                    DebugLog.e("业务状态写入成功");
                } else {
                    DebugLog.e("业务状态写入失败");
                }
                break;
        }
    }

    /**
     * Device time text, starting empty until BLE_READ_FIX_TIME_FINISH arrives; each clock tick
     * replaces it with a value one second later.
     */
    private String initDeviceTime = "";

    /**
     * The clock has its own scheduler, so shutting down the poller does not stop it; this
     * scheduler is shut down only in onDestroy.
     */
    private ScheduledExecutorService showTimeService = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> showTimeFuture;

    /**
     * The timer starts at once and then fires every second. Each tick parses initDeviceTime, adds
     * one second through Calendar.SECOND, formats the result and stores it back, so the next tick
     * counts on from the new value. A parse or format failure is swallowed and leaves the shown
     * text as it was.
     */
    private void showTimeExcute() {
        cancelShowTime();
        showTimeFuture = showTimeService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String timeStr = DateUtils.getTimeyyyyMMddHHmmss(DateUtils.getDifferentDate(DateUtils.getDateWithTimeyyyyMMddHHmmStr(initDeviceTime), Calendar.SECOND, 1));
                            initDeviceTime = timeStr;
                            tvTime.setText(getString(R.string.tip_377) + timeStr + rightShowTime);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Cancels only the future; the scheduler stays usable, so showTimeExcute can schedule on it
     * again.
     */
    private void cancelShowTime() {
        if (showTimeFuture != null && !showTimeFuture.isDone()) {
            showTimeFuture.cancel(true);
        }
    }
}

/*
 * Guides the user through the two settings that keep monitoring running in the background:
 * exempting the app from battery optimization, and granting a manufacturer-specific background-run
 * permission. The battery rows only exist on API 23 and above. Their opened/not-opened labels are
 * set from a live system check when data loads, and again when the system exemption request
 * returns. Tapping the run-permission row shows a brand-specific explanation dialog, whose confirm
 * button tries each brand settings helper in turn before falling back to the app's own settings
 * page. The setting-method row opens a per-brand web guide through ARouter.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.SettingUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

/**
 * 监护权限设置：电池优化与后台运行权限引导
 */
public class MonitorPermissionSettingActivity extends BaseActivity {
    /**
     * Request code for the battery-optimization exemption prompt. onActivityResult matches on it
     * to re-check the status.
     */
    public static final int REQUEST_CODE_IGNOREOPTIMIZE=0x71;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_run_permission_setting)
    TextView tvRunPermissionSetting;
    @BindView(R.id.tv1)
    LinearLayout tv1;
    @BindView(R.id.line1)
    ImageView line1;
    @BindView(R.id.tv_battery_opened)
    TextView tvBatteryOpened;
    @BindView(R.id.tv_battery_not_open)
    TextView tvBatteryNotOpen;
    @BindView(R.id.batteryLayout)
    LinearLayout batteryLayout;
    @BindView(R.id.tv_setting_method)
    TextView tvSettingMethod;
    /**
     * A new dialog is created on each tap of the run-permission row and replaces the one held
     * here.
     */
    private CustomCommonConfirmThreeDialog settingPermissionDialog;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_monitor_permission_setting;
    }


    @Override
    public void initView() {
        initToolBar();
        // Battery-optimization exemption exists from API 23 (M) onward. Below that, the battery
        // prompt row and its header and divider are hidden. The opened/not-opened pair is then set
        // by checkIgnoringBatteryOptimizations.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvBatteryNotOpen.setVisibility(View.VISIBLE);
            batteryLayout.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
        } else {
            tvBatteryNotOpen.setVisibility(View.GONE);
            batteryLayout.setVisibility(View.GONE);
            tv1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        checkIgnoringBatteryOptimizations();
    }

    /**
     * 验证电池优化权限是否开启
     */
    private void checkIgnoringBatteryOptimizations() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoringBatteryOptimizations = SettingUtils.isIgnoringBatteryOptimizations(this);
            if (!isIgnoringBatteryOptimizations) {
                tvBatteryNotOpen.setVisibility(View.VISIBLE);
                tvBatteryOpened.setVisibility(View.GONE);
            } else {
                tvBatteryNotOpen.setVisibility(View.GONE);
                tvBatteryOpened.setVisibility(View.VISIBLE);
            }
        } else {
            // Below API 23 there is nothing to exempt from, so the status is shown as already
            // opened.
            tvBatteryNotOpen.setVisibility(View.GONE);
            tvBatteryOpened.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initEvent() {

    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_211));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and routes the three ids in @OnClick to onViewClicked.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_run_permission_setting, R.id.tv_battery_not_open, R.id.tv_setting_method})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_run_permission_setting:
                //跳转到权限设置界面
                if (DeviceUtils.isOPPO() || DeviceUtils.isRedmi()) {
                    //小米和oppo手机
                    settingPermissionDialog = new CustomCommonConfirmThreeDialog(this,getString(R.string.tip_212),
                            getString(R.string.tip_213), R.color.colorGrayTextFetal, true, false, -1);
                } else if (DeviceUtils.isRealme()){
                    // The three dialog variants share the title, colour and flags. Only the
                    // message resource changes with the DeviceUtils brand check.
                    settingPermissionDialog = new CustomCommonConfirmThreeDialog(this, getString(R.string.tip_212),
                            getString(R.string.tip_214), R.color.colorGrayTextFetal, true, false, -1);
                }else{
                    settingPermissionDialog=  new CustomCommonConfirmThreeDialog(this,getString(R.string.tip_212),
                            getString(R.string.tip_215), R.color.colorGrayTextFetal, true, false, -1);
                }
                // The button texts and the confirm listener are set on the dialog after it is
                // shown. Confirm leads to gotoDeviceCategorySettings.
                settingPermissionDialog.showDialog();
                settingPermissionDialog.setCancelBtnText(getString(R.string.cancel));
                settingPermissionDialog.setConfirmBtnText(getString(R.string.tip_216));
                settingPermissionDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
                    @Override
                    public void confirmClick() {
                        gotoDeviceCategorySettings();
                    }
                });
                break;
            case R.id.tv_battery_not_open:
                //电池优化引导
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The system prompt is started with REQUEST_CODE_IGNOREOPTIMIZE, so its
                    // outcome is handled in onActivityResult.
                    SettingUtils.requestIgnoreBatteryOptimizations(this,REQUEST_CODE_IGNOREOPTIMIZE);
                }
                break;
            case R.id.tv_setting_method:
                String urlSetting;
                // The guide page takes the device brand as its phone query value. For one brand, a
                // fixed value is sent instead of getBrand's result.
                String brand=DeviceUtils.getBrand();
                if(DeviceUtils.isRealme()){
                    urlSetting= "https://api.cardio-service.example:50020/h5/#/guide?phone=realme";
                }else{
                    urlSetting= "https://api.cardio-service.example:50020/h5/#/guide?phone=" + brand;
                }
                try {
                    SDCardUtil.writeLog("权限设置跳转URL=====" + urlSetting, Constants.BLE_OTHER_LOG);
                }catch (Exception ignored){
                    //不影响主流程
                }
                if(TextUtils.isEmpty("https://api.cardio-service.example:50020/")){
                    urlSetting= "https://api.cardio-service.example:50020/h5/#/guide?phone=" + brand;
                }
                // Opens the in-app web view route with the guide URL, sharing turned off, and the
                // guide title.
                ARouter.getInstance().build("/app/WebViewActivity")
                        .withString("url_key", urlSetting)
                        .withBoolean("has_share", false)
                        .withString("title_key", getString(R.string.tip_576))
                        .navigation();
                break;
        }
    }
    /**
     * 跳转到权限设置页面
     */
    private void gotoDeviceCategorySettings() {
        try {
            // The brand checks run in order, and the first match decides which settings helper
            // runs. Two of the brand checks lead to the same helper. With no match, or with any
            // exception from a helper, the app's own settings page is opened instead.
            if (DeviceUtils.isVIVO()) {
                DeviceUtils.goVivoMainager(this);
            } else if (DeviceUtils.isHuawei()) {
                DeviceUtils.goHuaweiSetting(this);
            }else if (DeviceUtils.isXiaomi()||DeviceUtils.isRedmi()) {
                DeviceUtils.goXiaomiSetting(this);
            }else if (DeviceUtils.isOPPO()) {
                DeviceUtils.goOPPOSetting(this);
            }else if (DeviceUtils.isSamsung()) {
                DeviceUtils.goSamsungSetting(this);
            }else if (DeviceUtils.isMeizu()) {
                DeviceUtils.goMeizuSetting(this);
            }else if (DeviceUtils.isLeTV()) {
                DeviceUtils.goLetvSetting(this);
            }else if (DeviceUtils.isSmartisan()) {
                DeviceUtils.goSmartisanSetting(this);
            } else if (DeviceUtils.isCoolpad()) {
                DeviceUtils.goCoolpadMainager(this);
            } else if (DeviceUtils.isLG()) {
                DeviceUtils.goLgManager(this);
            } else if (DeviceUtils.isSony()) {
                DeviceUtils.goSonyMainager(this);
            }else{
                SettingUtils.toSelfSetting(this);
            }
        }catch (Exception e){
            SettingUtils.toSelfSetting(this);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is only logged. The labels are set from a fresh system check instead, so
        // they show the real exemption state whatever the prompt returned.
        if (requestCode == REQUEST_CODE_IGNOREOPTIMIZE ) {
            if(resultCode == RESULT_OK){
                DebugLog.e("加入白名单 success");
            }else{
                DebugLog.e("加入白名单 fail");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isIgnoringBatteryOptimizations = SettingUtils.isIgnoringBatteryOptimizations(this);
                if (!isIgnoringBatteryOptimizations) {
                    tvBatteryNotOpen.setVisibility(View.VISIBLE);
                    tvBatteryOpened.setVisibility(View.GONE);
                    // If the app is still not exempt after the prompt, a follow-up explanation
                    // dialog is shown.
                    showAgreeInstallApkPermissionDialog();
                } else {
                    tvBatteryNotOpen.setVisibility(View.GONE);
                    tvBatteryOpened.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * A one-button dialog with no title. setCancel(false, false) is applied before it is shown,
     * and its confirm button only dismisses it.
     */
    private void showAgreeInstallApkPermissionDialog() {
        CustomCommonConfirmThreeDialog agreeInstallApkPermissionDialog = new CustomCommonConfirmThreeDialog(mActivity, "",
                getString(R.string.tip_803), R.color.color_gray_4E4E4E,
                false, false, -1);
        agreeInstallApkPermissionDialog.setCancel(false, false);
        agreeInstallApkPermissionDialog.setConfirmBtnText(getString(R.string.confirm));
        agreeInstallApkPermissionDialog.showDialog();
        agreeInstallApkPermissionDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                agreeInstallApkPermissionDialog.dismissDialog();
            }
        });
    }
}

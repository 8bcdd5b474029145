/*
 * Shows the settings screen: it labels the current app language, sends row taps to other screens,
 * and runs an update check against a remote endpoint. On start, initData resolves the stored
 * language choice and sets its label, then checkUpdate posts a request. The reply is kept in
 * updateResultBean, and refreshViewData draws the version row from it. Tapping the check-version
 * row runs checkUpdateDialog, which reads the same bean; confirming its dialog goes through
 * checkPermission, the permissions callback and checkIsAndroidInstallApk to goToDownload. If
 * install rights are missing, the system settings screen opens and onActivityResult resumes the
 * chain, so downloadUrl and updateResultBean must already be set.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.NetworkUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DeviceUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.CustomUpdateDialog;
import com.nortevex.ecgtoc.widget.DownloadApkDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_log_out)
    LinearLayout llLogOut;
    @BindView(R.id.tv_select_pro_count)
    TextView tvSelectProCount;
    @BindView(R.id.ll_select_pro_count)
    LinearLayout llSelectProCount;
    @BindView(R.id.ll_upload_log)
    LinearLayout llUploadLog;
    @BindView(R.id.ll_clear_data_cache)
    LinearLayout llClearDataCache;
    @BindView(R.id.ll_permission_set)
    LinearLayout llPermissionSet;
    @BindView(R.id.ll_check_version)
    LinearLayout llCheckVersion;
    @BindView(R.id.ll_user_agreement)
    LinearLayout llUserAgreement;
    @BindView(R.id.ll_user_privacy)
    LinearLayout llUserPrivacy;
    @BindView(R.id.appVersionNo)
    TextView tvCurrentVersion;
    @BindView(R.id.tv_check_version_tip)
    TextView tvCheckVersionTip;
    @BindView(R.id.ll_change_language)
    LinearLayout llChangeLanguage;
    @BindView(R.id.tv_change_language)
    TextView tvChangeLanguage;


    public static final String SELECT_LANGUAGE_KEY = "SELECT_LANGUAGE_KEY";
    /**
     * Request code that links the language picker started from onViewClicked to the branch in
     * onActivityResult that closes this screen.
     */
    private static final int REQUEST_CODE_CHANGE_LANGUAGE = 104;
    /**
     * Filled by checkUpdateDialog from the server reply and read by checkIsAndroidInstallApk; it
     * stays empty until an update dialog has been built.
     */
    public String downloadUrl = "";
    /**
     * Last reply whose business code was 0; it stays null if the request fails or no such reply
     * arrives, and both refreshViewData and checkUpdateDialog treat null as no update.
     */
    private UpdateResultBean updateResultBean;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult uses it to resume the
     * install chain.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISS = 103;
    /**
     * Language code as read from preferences: 1 or -1 follow the system, 2 is Chinese, 3 English
     * and 4 Czech, matching the cases in changeLanguageType.
     */
    private int defaultLanguageType = -1;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    @Override
    public void initView() {
        //initiate toolbar
        initToolBar();
    }

    @Override
    public void initData() {

        defaultLanguageType = PreferencesManager.getInstance().getSelectLanguage();

        // unset or "follow system": resolve to English or Chinese from the device locale
        if (defaultLanguageType == 1 || defaultLanguageType == -1) {
            // Only the language part of the default locale is compared, so en_US and en_GB both
            // give 3, while any other language falls back to 2; for example, a stored -1 on a
            // French device becomes 2.
            if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                defaultLanguageType = 3;
            } else {
                defaultLanguageType = 2;
            }
        }

        // isInit is true here, so only the label is set and app resources are not switched again
        // on open; 1 and -1 have already been resolved above, so only 2 to 4 or other stored
        // values reach this call.
        changeLanguageType(defaultLanguageType, true);

        setData();
        // Runs after the label is set; the network reply redraws the version row later.
        checkUpdate();
    }

    /**
     * Sets the language row label for a code and, only when isInit is false, also switches app
     * resources to the matching locale through LanguageUtils; a code outside -1 and 1 to 4 matches
     * no case and leaves the label as the layout set it.
     */
    private void changeLanguageType(int type, boolean isInit) {

        switch (type) {

            // follow system
            case 1:
            case -1:
                tvChangeLanguage.setText(getString(R.string.tip_475));
                if (!isInit) {
                    // Follow-system takes whatever default locale the process holds at the moment
                    // of the call.
                    Locale locale = Locale.getDefault();
                    LanguageUtils.updateAppResource(LocalApplication.getInstance(), locale);
                }
                break;

            // chinese
            case 2:
                tvChangeLanguage.setText(getString(R.string.tip_476));
                if (!isInit) {
                    LanguageUtils.updateAppResource(LocalApplication.getInstance(), Locale.SIMPLIFIED_CHINESE);
                }
                break;

            // english
            case 3:
                tvChangeLanguage.setText(getString(R.string.tip_477));
                if (!isInit) {
                    LanguageUtils.updateAppResource(LocalApplication.getInstance(), Locale.ENGLISH);
                }
                break;

            // czech
            case 4:
                tvChangeLanguage.setText("Čeština");
                if (!isInit) {
                    // Java has no predefined Locale constant for Czech, so one is built from
                    // language cs and country CZ.
                    LanguageUtils.updateAppResource(LocalApplication.getInstance(), new Locale("cs", "CZ"));
                }
                break;
        }
    }


    @Override
    public void initEvent() {
    }

    private void initToolBar() {
        // The title is left empty, the background white, and the left button closes the screen.
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle("");
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, v -> finish());
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }


    @OnClick({R.id.ll_log_out, R.id.ll_permission_set, R.id.ll_check_version, R.id.ll_user_agreement, R.id.ll_upload_log, R.id.ll_select_pro_count, R.id.ll_clear_data_cache, R.id.ll_user_privacy, R.id.ll_change_language})
    public void onViewClicked(View view) {
        // Each id in the OnClick list maps to one case; the binding class forwards taps from all
        // nine rows to this method.
        switch (view.getId()) {
            //shift users
            case R.id.ll_log_out:
                ARouter.getInstance().build("/app/LogOutActivity").navigation();
                break;
            //select the record-early warning number
            case R.id.ll_select_pro_count:
                SelectProCountActivity.startMe(this);
                break;
            //upload journal
            case R.id.ll_upload_log:
                ARouter.getInstance().build("/app/UploadLogActivity").navigation();
                break;
            //clear data cache
            case R.id.ll_clear_data_cache:
                break;
            //authorization settings
            case R.id.ll_permission_set:
                ARouter.getInstance().build("/app/MonitorPermissionSettingActivity").navigation();
                break;
            //Check for updates
            case R.id.ll_check_version:
                // Uses the reply cached by checkUpdate; a tap before that reply arrives shows the
                // no-update toast.
                checkUpdateDialog();
                break;
            //user agreement
            case R.id.ll_user_agreement:
                // Both legal rows open the same web screen with a content url, sharing turned off
                // and a localized title.
                ARouter.getInstance().build("/app/WebViewActivity").withString("url_key", CommonUtil.getRegisterContent()).withBoolean("has_share", false).withString("title_key", getString(R.string.tip_19)).navigation();
                break;
            //privacy policy
            case R.id.ll_user_privacy:
                ARouter.getInstance().build("/app/WebViewActivity").withString("url_key", CommonUtil.getPrivacyContent()).withBoolean("has_share", false).withString("title_key", getString(R.string.tip_20)).navigation();
                break;

            case R.id.ll_change_language:
                Intent intent = new Intent(this, ChangeLanguageActivity.class);
                // The result returns through onActivityResult, which finishes this screen whatever
                // the result code.
                startActivityForResult(intent, REQUEST_CODE_CHANGE_LANGUAGE);
                break;

            default:
                break;
        }
    }

    private void setData() {

    }

    /**
     * Runs on the main thread; delivery depends on isRegisteredEventBus returning true. Null
     * events and any code other than the selection-count one are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent != null) {
            if (customEvent.getCode() == C.EventCode.UPDATE_SELECT_PRO_COUNT) {
                setData();
            }
        }
    }

    /**
     * check update
     */
    private void checkUpdate() {
        // The request carries the app type constant and the build number 38 as text; the same 38
        // is the threshold in refreshViewData and checkUpdateDialog.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        updateRequestBean.setApkType(Constants.CHECK_UPDATE_APK_TYPE);
        updateRequestBean.setVersionNo(String.valueOf(38));

        // setShowWaitingDialog shows a loading dialog, which each callback below closes on its
        // own.
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem("https://api.vendor.example/api/Update/QueryUpdateSystem", updateRequestBean)).setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
            @Override
            public void onNext(BaseBean<UpdateResultBean> baseBean) {
                LoadingDialogUtils.getInstance().closeDialog();
                // Only business code 0 stores the reply; otherwise the earlier value is kept, and
                // the version row is redrawn in both cases.
                if (baseBean.getBussinessCode() == 0) {
                    updateResultBean = baseBean.getBussinessData();
                }
                refreshViewData();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogUtils.getInstance().closeDialog();
                // The toast tells an offline device apart from any other failure; updateResultBean
                // is left unchanged.
                if (!NetworkUtils.isConnected(mActivity)) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(mActivity, getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Refresh the version info views
     */
    private void refreshViewData() {
        // All branches set the same tip text and version label and differ only in color and in the
        // icon beside the tip; for example, a server versionNo of 39 exceeds 38 and gets the
        // darker color and the notice icon, while 38 or a missing reply gets the lighter color and
        // -1 for the icon.
        if (null != updateResultBean) {
            if (updateResultBean.getVersionNo() > 38) {
                tvCheckVersionTip.setText(getString(R.string.tip_134));
                tvCurrentVersion.setText("V1.0.23.2504252");
                tvCurrentVersion.setTextColor(getResources().getColor(R.color.color_gray_333333));
                tvCurrentVersion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                CommonUtil.setDrawable(this, tvCheckVersionTip, R.drawable.img_notice_info_tip, 3);
            } else {
                tvCheckVersionTip.setText(getString(R.string.tip_134));
                tvCurrentVersion.setText("V1.0.23.2504252");
                tvCurrentVersion.setTextColor(getResources().getColor(R.color.color_gray_969696));
                tvCurrentVersion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                CommonUtil.setDrawable(this, tvCheckVersionTip, -1, 5);
            }
        } else {
            tvCheckVersionTip.setText(getString(R.string.tip_134));
            tvCurrentVersion.setText("V1.0.23.2504252");
            tvCurrentVersion.setTextColor(getResources().getColor(R.color.color_gray_969696));
            tvCurrentVersion.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            CommonUtil.setDrawable(this, tvCheckVersionTip, -1, 5);
        }
    }

    /**
     * update hints
     */
    private void checkUpdateDialog() {
        // Example: versionNo 40 with isMandatory 0 shows a dialog whose cancel does nothing more;
        // isMandatory 1 builds the dialog with false and showCancel(false, false), and its cancel
        // exits through ActivityCollector; a null or any other isMandatory shows no dialog.
        if (null != updateResultBean) {
            if (updateResultBean.getVersionNo() > 38) {
                // Stored before any dialog appears, so the later download uses the url of this
                // reply.
                downloadUrl = updateResultBean.getVersionUrl();
                if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 0) {
                    CustomUpdateDialog customUpdateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), getString(R.string.tip_134), true);
                    customUpdateDialog.showCancel(true, false);
                    customUpdateDialog.showDialog();
                    customUpdateDialog.setConfirmClickListener(() -> checkPermission());
                    customUpdateDialog.setCancelClickListener(() -> {
                    });
                } else if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) { // compel
                    CustomUpdateDialog customUpdateDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName(), updateResultBean.getDescription(), getString(R.string.tip_134), false);
                    customUpdateDialog.showCancel(false, false);
                    customUpdateDialog.showDialog();
                    customUpdateDialog.setConfirmClickListener(() -> checkPermission());
                    customUpdateDialog.setCancelClickListener(() -> {
                        ActivityCollector.exit(mActivity);
                    });
                }
            } else {
                // Reached when the server's version number is not above 38.
                ToastUtils.showUpdateToast(this, getString(R.string.tip_22));
            }
        } else {
            ToastUtils.showUpdateToast(this, getString(R.string.tip_22));
        }

    }

    private void checkPermission() {
        // When PermissionsUtil reports that the Android 11 permission is needed, only its settings
        // dialog is shown and the chain stops here.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true, getString(R.string.tip_23));
            return;
        }

        String[] permission = new String[]{};
        PermissionsUtil.getInstance().chekPermissions(mActivity, permission, permissionsResult);
    }

    /**
     * Callback for chekPermissions: on success it moves on to the install-rights check, and on
     * refusal it calls checkPermission again, so the request repeats.
     */
    PermissionsUtil.IPermissionsResult permissionsResult = new PermissionsUtil.IPermissionsResult() {
        @Override
        public void passPermissons() {
            checkIsAndroidInstallApk();
        }

        @Override
        public void forbitPermissons() {
            checkPermission();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the grant results to PermissionsUtil, which is handed tip_24 as its text.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults, getString(R.string.tip_24));
    }

    private void checkIsAndroidInstallApk() {
        // Below Android 8.0 there is no per-app install right, so the download starts at once;
        // from 8.0 the app must be allowed to request package installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                goToDownload(downloadUrl);
            } else {
                // A device check from DeviceUtils lets matching phones without a SIM card skip the
                // settings screen and download directly.
                if (DeviceUtils.isXiaomi() && !DeviceUtils.hasSimCard(this)) {
                    goToDownload(downloadUrl);
                } else {
                    //set install apk permission
                    setInstallPermission();
                }
            }
        } else {
            goToDownload(downloadUrl);
        }
    }

    /**
     * install apk
     */
    public void setInstallPermission() {
        // Opens the settings screen only on Android 8.0 and above, and only while install rights
        // are still missing; otherwise the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mActivity.getPackageManager().canRequestPackageInstalls()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toInstallPermissionSettingIntent();
                }
            }
        }
    }

    private void toInstallPermissionSettingIntent() {
        // The package: uri makes the settings screen open on this app's own entry.
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CODE_INSTALL_PERMISS:
                // The live canRequestPackageInstalls check also counts as success when the screen
                // returns without RESULT_OK; either way checkIsAndroidInstallApk runs again and
                // now reaches the download.
                if (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && mActivity.getPackageManager().canRequestPackageInstalls())) {
                    checkIsAndroidInstallApk();
                } else {
                    // On refusal, a mandatory update shows its dialog again; updateResultBean is
                    // non-null here when the flow began from an update dialog.
                    ToastUtils.showToast(mActivity, getString(R.string.tip_25));
                    if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) { // compel
                        checkUpdateDialog();
                    }
                }
                break;
            case REQUEST_CODE_CHANGE_LANGUAGE:
                // Closes the screen once the language picker returns, whatever the result code.
                finish();
                break;
        }
    }

    private void goToDownload(String url) {//download file
        // Passes the mandatory flag on to the download dialog; updateResultBean must be set, which
        // holds when the call comes from an update dialog.
        DownloadApkDialog downloadApkDialog = new DownloadApkDialog(mActivity, url, updateResultBean.getIsMandatory());
        downloadApkDialog.showDialog();
    }
}

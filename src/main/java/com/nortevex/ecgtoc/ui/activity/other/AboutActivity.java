/*
 * Shows the app's about screen and drives its in-app update flow. initData queries the update
 * server once with build number 38, caches the reply in updateResultBean and refreshes the version
 * label. A tap on the check-version row reads that cache and, when a newer build exists, opens an
 * optional or mandatory update dialog. Confirming runs checkPermission, then
 * checkIsAndroidInstallApk; on Android 8.0+ that may detour through the unknown-sources settings
 * page and come back via onActivityResult before goToDownload opens the download dialog with
 * downloadUrl. The other rows open FactoryActivity or the agreement and privacy pages in
 * WebViewActivity.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.NetworkUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DeviceUtils;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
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

public class AboutActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.appVersionNo)
    TextView tvCurrentVersion;
    @BindView(R.id.appFactoryMode)
    TextView appFactoryMode;
    @BindView(R.id.ll_check_version)
    LinearLayout llCheckVersion;
    @BindView(R.id.ll_user_agreement)
    LinearLayout llUserAgreement;
    @BindView(R.id.ll_user_privacy)
    LinearLayout llUserPrivacy;

    /**
     * 核对升级信息的响应
     */
    private UpdateResultBean updateResultBean;
    /**
     * Set from the cached reply only when a newer build is offered. Every goToDownload call in
     * checkIsAndroidInstallApk passes this field.
     */
    public String downloadUrl = "";  //记录要下载文件的url

    /**
     * 启动
     */
    public static void startMe(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    private void initToolBar() {
        ToolbarHelper mToolbarHelper = new ToolbarHelper(toolbar);
        mToolbarHelper.setTitle(getString(R.string.tip_16));
        // 设置ToolBar左边图标
        mToolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The "project_version" preference picks the mode label (tip_17 or tip_18). It is reread
        // on every resume rather than once, so the label follows the stored flag whenever the
        // screen returns to view.
        if (PreferencesManager.getInstance().getBoolean("project_version")) {
            appFactoryMode.setText(getString(R.string.tip_17));
        } else {
            appFactoryMode.setText(getString(R.string.tip_18));
        }
    }

    @Override
    public void initData() {
        checkUpdate();
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and the @OnClick handler through the generated
        // AboutActivity_ViewBinding, which finds the views in the window's decor view.
        ButterKnife.bind(this);
    }

    /**
     * One handler serves all four rows. ll_factorysetting has no bound field and is reached only
     * through this click.
     */
    @OnClick({R.id.ll_user_agreement,R.id.ll_user_privacy,R.id.ll_check_version,R.id.ll_factorysetting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_factorysetting:
                FactoryActivity.startMe(this);
                break;
            case R.id.ll_user_agreement:
                // Both document rows open the same routed web page with sharing turned off. They
                // differ only in the URL taken from CommonUtil and in the title.
                ARouter.getInstance().build("/app/WebViewActivity")
                        .withString("url_key", CommonUtil.getRegisterContent())
                        .withBoolean("has_share", false)
                        .withString("title_key", getString(R.string.tip_19))//"用户协议"
                        .navigation();
                break;
            case R.id.ll_user_privacy:
                ARouter.getInstance().build("/app/WebViewActivity")
                        .withString("url_key", CommonUtil.getPrivacyContent())
                        .withBoolean("has_share", false)
                        .withString("title_key", getString(R.string.tip_20))
                        .navigation();
                break;
            case R.id.ll_check_version:
                checkUpdateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 检测升级信息
     */
    private void checkUpdate() {
        // Sends build number 38 as the current version. The reply is compared against the same 38
        // in refreshViewData and checkUpdateDialog, so all three values must change together.
        UpdateRequestBean bean = new UpdateRequestBean();
        bean.setApkType(Constants.CHECK_UPDATE_APK_TYPE);
        bean.setVersionNo(String.valueOf(38));
        String url = "https://api.update-server.example/api/Update/QueryUpdateSystem";
        // setShowWaitingDialog shows a loading dialog for the call, and both callbacks close it
        // through LoadingDialogUtils.
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem(url, bean)).setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
                    @Override
                    public void onNext(BaseBean<UpdateResultBean> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // A non-zero business code leaves updateResultBean untouched.
                        // refreshViewData still runs and, with no cache, shows the plain version
                        // text.
                        if (data.getBussinessCode() == 0) {
                            updateResultBean = data.getBussinessData();
                        }
                        refreshViewData();
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Being offline gets its own toast. When online, a message containing the
                        // character "5" shows tip_13 and opens HomeActivity, and any other message
                        // shows the generic network error.
                        if(!NetworkUtils.isConnected(mActivity)){
                            ToastUtils.showToast(mActivity,getResources().getString(R.string.network_is_not_available));
                        }else {
                            // getMessage() can return null; a null message gets the generic
                            // network error.
                            try {
                                if (t.getMessage() != null && t.getMessage().contains("5")) {
                                    ToastUtils.showToast(mActivity, getString(R.string.tip_13));
                                    HomeActivity.start(mActivity);
                                } else
                                    ToastUtils.showToast(mContext,getString(R.string.network_error));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
    }

    /**
     * 初始化界面
     */
    private void refreshViewData() {
        // Three outcomes share two looks. A newer server build (for example 39 > 38) turns the
        // label red with an update icon. An equal or older build, or no cached reply, shows the
        // fixed version string in gray with no icon (-1).
        if (updateResultBean != null) {
            if (updateResultBean.getVersionNo() > 38) { //有版本更新
                tvCurrentVersion.setText(getString(R.string.tip_21));
                tvCurrentVersion.setTextColor(getResources().getColor(R.color.colorNortevexRed));
                CommonUtil.setDrawable(AboutActivity.this, tvCurrentVersion, R.drawable.img_has_update_version, 3);
            } else {
                tvCurrentVersion.setText("V1.0.23.2504252");
                tvCurrentVersion.setTextColor(getResources().getColor(R.color.color_gray_7D7D7D));
                CommonUtil.setDrawable(AboutActivity.this, tvCurrentVersion, -1, 5);
            }
        } else {
            tvCurrentVersion.setText("V1.0.23.2504252");
            tvCurrentVersion.setTextColor(getResources().getColor(R.color.color_gray_7D7D7D));
            CommonUtil.setDrawable(AboutActivity.this, tvCurrentVersion, -1, 5);
        }
    }

    /**
     * 点击检查更新时，检测升级信息
     */
    private void checkUpdateDialog() {
        // Reads only the reply cached by checkUpdate; a click makes no new request. A failed
        // startup query therefore always ends in the tip_22 toast.
        if (updateResultBean != null) {
            if (updateResultBean.getVersionNo() > 38) { //有版本更新
                downloadUrl = updateResultBean.getVersionUrl();
                // isMandatory 0 gives a dialog with a cancel button that does nothing. 1 gives a
                // dialog without cancel, whose cancel listener exits the app through
                // ActivityCollector. null or any other value shows no dialog at all.
                if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 0) { //非强制升级
                    CustomUpdateDialog customeDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName()
                            , updateResultBean.getDescription(), getString(R.string.tip_134), true);
                    customeDialog.showCancel(true, false);
                    customeDialog.showDialog();
                    customeDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                        @Override
                        public void confirmClick() {
                            checkPermission(); //"立即升级"
                        }
                    });

                    customeDialog.setCancelClickListener(new CustomUpdateDialog.CancelClickListener() {
                        @Override
                        public void cancelClick() {
                        }
                    });
                } else if (updateResultBean.getIsMandatory() != null && updateResultBean.getIsMandatory() == 1) {
                    CustomUpdateDialog customeDialog = new CustomUpdateDialog(mActivity, updateResultBean.getVersionName()
                            , updateResultBean.getDescription(), getString(R.string.tip_134), false);//"立即升级"
                    customeDialog.showCancel(false, false);
                    customeDialog.showDialog();
                    customeDialog.setConfirmClickListener(new CustomUpdateDialog.ConfirmClickListener() {
                        @Override
                        public void confirmClick() {
                            checkPermission();  //更新APK
                        }
                    });
                    customeDialog.setCancelClickListener(new CustomUpdateDialog.CancelClickListener() {
                        @Override
                        public void cancelClick() {  //强制升级取消时退出程序
                            ActivityCollector.exit(mActivity);
                        }
                    });
                }
            } else {
                /**
                 * 最新版本
                 */
                ToastUtils.showUpdateToast(this, getString(R.string.tip_22));
            }
        } else {
            /**
             * 版本检测失败
             */
            ToastUtils.showUpdateToast(this, getString(R.string.tip_22));
        }
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // When PermissionsUtil reports that the Android 11 permission is needed, it shows its
        // settings dialog and the flow stops here without reaching the download.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(mActivity, true,getString(R.string.tip_23));
            return;
        }
        // An empty permission list is passed, and the outcome arrives through permissionsResult
        // below.
        String[] mPermissionList = new String[]{};
        PermissionsUtil.getInstance().chekPermissions(mActivity, mPermissionList, permissionsResult);
    }

    /**
     * A grant continues to the install-permission step. A denial calls checkPermission again,
     * restarting the request.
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
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system's grant results to PermissionsUtil, with tip_24 as its message text.
        PermissionsUtil.getInstance().onRequestPermissionsResult(mActivity, requestCode, permissions, grantResults,getString(R.string.tip_24));

    }


    private void checkIsAndroidInstallApk() {
        // Before Android 8.0 there is no per-app install permission, so the download starts at
        // once. From 8.0 on, it starts only if this app may request package installs, or on a
        // Xiaomi device with no SIM card. Otherwise the user is sent to the unknown-sources
        // settings page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //Android 8.0
            if (mActivity.getPackageManager().canRequestPackageInstalls()) {
                goToDownload(downloadUrl);
            } else {
                if(DeviceUtils.isXiaomi() && !DeviceUtils.hasSimCard(this)) {
                    goToDownload(downloadUrl);
                }else {
                    setInstallPermission(); //查找是否赋予权限
                }
            }
        } else {
            goToDownload(downloadUrl);
        }
    }

    /*Android 8.0+ （API 26+）需要权限判断，开启下载apk权限*/
    public void setInstallPermission() {
        // Re-checks the version and the install permission first, so calling this when installs
        // are already allowed does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!mActivity.getPackageManager().canRequestPackageInstalls()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    toInstallPermissionSettingIntent();
                }
            }
        }
    }

    /**
     * Request code that onActivityResult matches to recognise the return from the unknown-sources
     * settings page.
     */
    private static final int REQUEST_CODE_INSTALL_PERMISS = 103;
    /*Android 8.0+ （API 26+）跳转到安装权限页面，开启下载请求权限*/
    @RequiresApi(Build.VERSION_CODES.O)
    private void toInstallPermissionSettingIntent() {
        // The package: URI opens the unknown-sources setting for this app alone rather than the
        // list of all apps.
        Uri packageURI = Uri.parse("package:" + mActivity.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_INSTALL_PERMISS) {
            // Success means RESULT_OK or a live canRequestPackageInstalls of true, so a grant is
            // noticed even when the settings page returns another result code. On success the flow
            // re-enters checkIsAndroidInstallApk.
            if (resultCode == RESULT_OK || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && mActivity.getPackageManager().canRequestPackageInstalls())) {
                checkIsAndroidInstallApk();
            } else {
                ToastUtils.showToast(mActivity, getString(R.string.tip_25));
                //强制升级时重新弹出升级对话框
                if (updateResultBean.getIsMandatory() == 1) {
                    checkUpdateDialog();
                }
            }
        }
    }


    /**
     * 开始下载更新
     *
     * @param loadUrl
     */
    private void goToDownload(String loadUrl) {
        // Passes the mandatory flag from the cached reply to DownloadApkDialog along with the URL.
        DownloadApkDialog downloadApkDialog = new DownloadApkDialog(mActivity, loadUrl, updateResultBean.getIsMandatory());
        downloadApkDialog.showDialog();
    }


}

package com.nortevex.ecgtoc.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.PermissionsUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.CustomUpdateDialog;
import com.nortevex.ecgtoc.widget.DownloadApkDialog;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

/**
 * 功能描述：软件更新manager
 */
public class UpdateManager {

    /**
     * Request code for the unknown-sources settings screen; the Activity's onActivityResult
     * receives this value and must match it to react to the user's choice.
     */
    private final static int REQUEST_CODE_INSTALL_PERMISSION = 103;

    /**
     * Last successful update query result; it stays set after the dialog closes so the later
     * permission and download steps can read the version URL and mandatory flag.
     */
    private UpdateResultBean updateInfo;
    /**
     * Only one update dialog is tracked; any older one is dismissed before a new one is built, and
     * the button handlers null this field.
     */
    private CustomUpdateDialog updateDialog;
    /**
     * Replaced on every goToDownload call; startDownload acts on whichever instance is current.
     */
    private DownloadApkDialog downloadApkDialog;
    /**
     * Activity from the latest checkUpdate call; every dialog, string lookup and settings intent
     * uses it, so checkUpdate must run before the other public methods.
     */
    private Activity activity;

    private UpdateManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the JVM creates the
     * singleton lazily and only once.
     */
    private static class UpdateManagerHolder {
        private static final UpdateManager instance = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.instance;
    }

    public void checkUpdate(Activity activity) {
        this.activity = activity;
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        updateRequestBean.setApkType(Constants.CHECK_UPDATE_APK_TYPE);
        // 38 is sent as the installed version and is compared again in checkUpdateDialog, so both
        // numbers must change together.
        updateRequestBean.setVersionNo(String.valueOf(38));
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem(
                        "https://api.vendor.example/api/Update/QueryUpdateSystem", updateRequestBean))
                .setShowWaitingDialog(false, activity)
                .subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
                    // Request errors are ignored: no dialog appears and updateInfo keeps any
                    // earlier value.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BaseBean<UpdateResultBean> bean) {
                        if (bean != null) {
                            // Only business code 0 replaces updateInfo; any other code leaves the
                            // previous result and shows nothing.
                            if (bean.getBussinessCode() == 0) {
                                updateInfo = bean.getBussinessData();
                                checkUpdateDialog();
                            }
                        }
                    }
                });
    }

    //显示更新弹框
    private void checkUpdateDialog() {
        if (updateInfo != null) {
            // Example: a reply with versionNo 39 passes (39 > 38); 38 or lower ends the check
            // silently.
            if (updateInfo.getVersionNo() > 38) {
                //版本号大于当前版本
                if (updateInfo.getIsMandatory() != null && updateInfo.getIsMandatory() == 0) {
                    //非强制升级
                    if (!LocalApplication.getInstance().isCheckUpdateApp()) {
                        SDCardUtil.writeBleLog("非强制更新，打开应用之后已弹过升级弹框，不再弹出升级弹框==", Constants.BLE_OTHER_LOG);
                        return;
                    }
                    // Set by the close button below, so one close suppresses optional prompts for
                    // the rest of the run.
                    if (LocalApplication.getInstance().isHasClickUpdateCloseBtn()) {
                        //点击过关闭按钮后，运行期间不再弹出升级弹框
                        SDCardUtil.writeBleLog("已点击过非强制更新当中的关闭按钮，使用过程中不再检查更新===", Constants.BLE_OTHER_LOG);
                        return;
                    }
                    SDCardUtil.writeBleLog("非强制更新，打开应用之后未弹过升级弹框，弹出升级弹框==", Constants.BLE_OTHER_LOG);
                    if (updateDialog != null) {
                        updateDialog.dismissDialog();
                        updateDialog = null;
                    }
                    updateDialog = new CustomUpdateDialog(activity, updateInfo.getVersionName(), updateInfo.getDescription(), activity.getString(R.string.tip_134), true);
                    // The field is cleared before continuing so the next check builds a fresh
                    // dialog instead of reusing a closed one.
                    updateDialog.showCancel(false, false);
                    updateDialog.showDialog();
                    updateDialog.setConfirmClickListener(() -> {
                        updateDialog = null;
                        SDCardUtil.writeBleLog("非强制更新弹框，用户点击了更新按钮==", Constants.BLE_OTHER_LOG);
                        checkDownLoadApkPermission();
                    });
                    updateDialog.setCancelClickListener(() -> {
                        updateDialog = null;
                        SDCardUtil.writeBleLog("非强制更新弹框，用户点击了关闭按钮==", Constants.BLE_OTHER_LOG);
                        LocalApplication.getInstance().setHasClickUpdateCloseBtn(true);
                    });
                } else if (updateInfo.getIsMandatory() != null && updateInfo.getIsMandatory() == 1) {
                    //强制升级
                    if (updateDialog != null) {
                        updateDialog.dismissDialog();
                        updateDialog = null;
                    }
                    // Same dialog as the optional case except the last argument is false instead
                    // of true.
                    updateDialog = new CustomUpdateDialog(activity, updateInfo.getVersionName(), updateInfo.getDescription(), activity.getString(R.string.tip_134), false);
                    updateDialog.showCancel(false, false);
                    updateDialog.showDialog();
                    updateDialog.setConfirmClickListener(() -> {
                        updateDialog = null;
                        SDCardUtil.writeBleLog("强制更新弹框，用户点击了更新按钮==", Constants.BLE_OTHER_LOG);
                        checkDownLoadApkPermission();
                    });
                }
            }
        }
    }

    //请求作为文件写的权限
    public void checkDownLoadApkPermission() {
        // When the Android 11 permission is still needed, only the settings dialog is shown and
        // the download chain stops; it has to be triggered again afterwards.
        if (PermissionsUtil.getInstance().isNeedRequestAndroid11Permission()) {
            PermissionsUtil.getInstance().showAndroid11PermissionSettingDialog(activity, false, activity.getString(R.string.tip_23));
        } else {
            if (updateInfo != null) {
                checkIsAndroidInstallApk();
            }
        }
    }

    /**
     * 版本升级页面，检测是否有安装APK的权限
     */
    public void checkIsAndroidInstallApk() {
        // canRequestPackageInstalls exists only from API 26, so older devices skip straight to the
        // download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //判读版本是否在8.0以上
            if (activity == null) {
                return;
            }
            if (activity.getPackageManager().canRequestPackageInstalls()) {  //先判断是否有安装未知来源应用的权限
                toDownload();
            } else {    //弹窗，并去设置页面授权
                showAgreeInstallApkPermissionDialog();
            }
        } else {
            toDownload();
        }
    }

    private void toDownload() {
        //开始下载apk
        if (updateInfo != null && updateInfo.getVersionUrl() != null) {
            goToDownload(updateInfo.getVersionUrl());
        }
    }

    //开始下载
    private void goToDownload(String apkUrl) {
        // Dismiss any earlier download dialog so two cannot be shown at once.
        if (downloadApkDialog != null) {
            downloadApkDialog.dismissDialog();
            downloadApkDialog = null;
        }
        if (updateInfo != null) {
            // The mandatory flag is passed into the download dialog; when it is null no dialog is
            // created and nothing is shown.
            if (updateInfo.getIsMandatory() != null) {
                downloadApkDialog = new DownloadApkDialog(activity, apkUrl, updateInfo.getIsMandatory());
            }
        }
        if (downloadApkDialog != null) {
            downloadApkDialog.showDialog();
        }
    }

    //弹出允许安装应用到 该设备的权限
    private void showAgreeInstallApkPermissionDialog() {
        CustomCommonConfirmThreeDialog customCommonConfirmThreeDialog =
                new CustomCommonConfirmThreeDialog(activity, activity.getString(R.string.tip_262), activity.getString(R.string.tip_263), R.color.color_gray_4E4E4E, true, false, -1);
        customCommonConfirmThreeDialog.setCancel(false, false);
        customCommonConfirmThreeDialog.setCancelBtnText(activity.getString(R.string.cancel));
        customCommonConfirmThreeDialog.setConfirmBtnText(activity.getString(R.string.tip_216));
        customCommonConfirmThreeDialog.showDialog();
        // Cancelling sets the check flag to true and reruns checkUpdate, so the update dialog
        // comes back and the optional path passes its first-show check.
        customCommonConfirmThreeDialog.setCancelClickListener(() -> {
            LocalApplication.getInstance().setCheckUpdateApp(true);
            checkUpdate(activity);
        });
        customCommonConfirmThreeDialog.setConfirmClickListener(() -> toInstallPermissionSettingIntent());
    }

    //跳转到允许安装应用到 该设备的权限
    private void toInstallPermissionSettingIntent() {
        // A package: URI makes the settings screen open on this app's own unknown-sources entry.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL_PERMISSION);
    }

    public void startDownload() {
        // Does nothing unless the download dialog exists and is currently showing.
        if (downloadApkDialog != null && downloadApkDialog.dialogIsShowing()) {
            downloadApkDialog.startDownLoadApk();
        }
    }

    public void reset() {
        // Only drops the update dialog reference without dismissing it; updateInfo, activity and
        // the download dialog remain as they were.
        updateDialog=null;
    }
}

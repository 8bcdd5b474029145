/*
 * Decides whether the connected host device needs a BootLoader or System firmware update,
 * downloads the chosen packages and hands them to an update dialog. checkNeedUpdate first rejects
 * System versions below a minimum. It then queries the server for the System release and then the
 * BootLoader release, one after the other, and keeps usable results in remoteFW and remoteBoot.
 * needUpdate compares local and remote versions, reports the result to the listener, and either
 * starts downloading at once (DFU mode) or asks the user through a tip dialog. Packages download
 * one at a time from needUpdateFiles, with downLoadPosition as a shared cursor; after the last one
 * the collected files go to HostUpdateDialog to start DFU, and the dialog's completion callback
 * resets this singleton's state.
 */
package com.nortevex.ecgtoc.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.service.dfu.bean.HostUpdateTypeBean;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.widget.HostUpdateDialog;
import com.nortevex.ecgtoc.widget.HostUpdateTipDialog;
import com.nortevex.lib.bean.api.DownLoadHostUpdatePackageBean;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Host update manager
 */
public class HostUpdateManager {

    /**
     * Both the System and the BootLoader queries post to this one endpoint; only the apk type in
     * the request body tells them apart.
     */
    private static final String CHECK_VERSION_INTERFACE = "https://api.ecg-service.example/api/Update/QueryUpdateSystem";

    /**
     * needUpdate passes false when the System version is below the supported minimum or no prompt
     * is needed, and passes the prompt flag (true in DFU mode) otherwise; the tip dialog's cancel
     * later passes false, so one check can report true and then false.
     */
    public interface OnNeedUpdateResultListener {
        void needUpdate(boolean needUpdate);
    }

    private HostUpdateManager() {
    }

    /**
     * Created lazily through the holder class, whose initialization the JVM runs once on first
     * access, so no explicit locking is needed.
     */
    public static HostUpdateManager getInstance() {
        return HostUpdateManagerHolder.instance;
    }

    private static class HostUpdateManagerHolder {
        private static final HostUpdateManager instance = new HostUpdateManager();
    }

    /**
     * Created on the first download start and reused for later files; only the dialog's onComplete
     * callback sets it back to null, so the next session builds a fresh dialog.
     */
    private HostUpdateDialog hostUpdateDialog;
    private String currConnectedMac;
    /**
     * Used for dialogs, strings and the files directory; setParams must set it before any request
     * callback or download runs.
     */
    private Activity activity;
    /**
     * Boot (type 1) is added before System (type 2); that order sets the download sequence and
     * which half of the progress range each file fills.
     */
    private final List<DownLoadHostUpdatePackageBean> needUpdateFiles = new ArrayList<>();
    /**
     * Only packages whose zip was found on disk after download; passed to the dialog once every
     * queued package has finished.
     */
    private final List<HostUpdateTypeBean> downloadedFiles = new ArrayList<>();
    /**
     * Index into needUpdateFiles of the package now downloading; reset to 0 after the last file,
     * on re-download and on dialog completion.
     */
    private int downLoadPosition = 0;
    /**
     * Set only when the response code is 0 and a download URL is present; null means no usable
     * remote BootLoader release.
     */
    private UpdateResultBean remoteBoot;
    /**
     * Same rule as remoteBoot, for the System firmware release.
     */
    private UpdateResultBean remoteFW;

    /**
     * Null is allowed; every call site checks it before use.
     */
    public OnNeedUpdateResultListener onNeedUpdateResultListener;

    /**
     * Check whether need update
     */
    public void checkNeedUpdate(Activity activity, String currConnectMac, String bootLoaderVersion, String systemVersion, boolean isDfuModel) {
        if (!TextUtils.isEmpty(systemVersion) && CommonUtil.compareVersion(
                validCompareVersion(systemVersion), "1.0.1.14") == -1) {
            //Lower than min supported version not upgrade
            LogUtils.writeHostUpdateLog("当前System版本：" + systemVersion + "，低于V1.0.1.14，不升级");
            if (onNeedUpdateResultListener != null) {
                onNeedUpdateResultListener.needUpdate(false);
            }
            return;
        }

        // Binds the activity and the MAC stored by LocalDataManager before the asynchronous
        // requests, because their callbacks and the dialogs read these fields.
        setParams(activity,LocalDataManager.getCurrConnectMac());
        //Request remote System version
        requestRemoteFWVersion(bootLoaderVersion, systemVersion, isDfuModel);
    }

    /**
     * Request remote System version
     */
    private void requestRemoteFWVersion(String bootLoaderVersion, String systemVersion, boolean isDfuModel) {
        // versionNo "0" is sent instead of the local version, so the server returns its current
        // release and all comparison happens locally in needUpdate.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        updateRequestBean.setApkType(getSystemApkType());
        updateRequestBean.setVersionNo("0");
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem(CHECK_VERSION_INTERFACE, updateRequestBean)).setShowWaitingDialog(false, activity).subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
            @Override
            public void onNext(BaseBean<UpdateResultBean> result) {
                // A null result, a non-zero business code or an empty URL leaves remoteFW
                // unchanged.
                if (result != null) {
                    if (result.getBussinessCode() == 0) {
                        UpdateResultBean data = result.getBussinessData();
                        if (data != null && StringUtils.isNotEmpty(data.getVersionUrl())) {
                            remoteFW = data;
                        }
                    }
                }
                // Chains to the BootLoader query whatever the outcome, so the two requests run
                // strictly one after the other.
                requestRemoteBootVersion(bootLoaderVersion, systemVersion, isDfuModel);
            }

            @Override
            public void onError(Throwable e) {
                // A network failure still continues the chain, so the decision runs with whatever
                // remote info is held.
                LoadingDialogUtils.getInstance().closeDialog();
                requestRemoteBootVersion(bootLoaderVersion, systemVersion, isDfuModel);
            }
        });
    }

    /**
     * Request remote BootLoader version
     */
    private void requestRemoteBootVersion(String bootLoaderVersion, String systemVersion, boolean isDfuModel) {
        // Same request shape as the System query; only the apk type differs.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        updateRequestBean.setApkType(getBootLoaderApkType());
        updateRequestBean.setVersionNo("0");
        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem(CHECK_VERSION_INTERFACE, updateRequestBean)).setShowWaitingDialog(false, activity).subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {
            @Override
            public void onNext(BaseBean<UpdateResultBean> result) {
                if (result != null) {
                    if (result.getBussinessCode() == 0) {
                        UpdateResultBean data = result.getBussinessData();
                        if (data != null && StringUtils.isNotEmpty(data.getVersionUrl())) {
                            remoteBoot = data;
                        }
                    }
                }
                // The decision runs only after both queries have answered or failed.
                needUpdate(bootLoaderVersion, systemVersion, isDfuModel);
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialogUtils.getInstance().closeDialog();
                needUpdate(bootLoaderVersion, systemVersion, isDfuModel);
            }
        });
    }

    /**
     * Turns the local versions plus remoteBoot and remoteFW into which packages to fetch, whether
     * the prompt may be cancelled, and the value reported to the listener.
     */
    private void needUpdate(String bootLoaderVersion, String systemVersion, boolean isDfuModel) {
        LogUtils.writeHostUpdateLog("当前主机BootLoader版本：" + bootLoaderVersion + "，System版本：" + systemVersion + "，是否dfu模式：" + isDfuModel);
        boolean needUpdateUI = false;
        boolean forceUpdate = false;
        boolean needUpdateBoot = false;
        boolean needUpdateFW = false;

        // In DFU mode nothing is compared: both packages are requested and download starts without
        // a prompt.
        if (isDfuModel) {
            //Dfu model must update
            needUpdateUI = true;
            needUpdateBoot = true;
            needUpdateFW = true;
        } else {
            // Comparison runs only when each local version is empty or passes checkVersionValid;
            // any malformed version goes to the else branch, which forces both updates with a
            // non-cancellable prompt.
            if (((TextUtils.isEmpty(bootLoaderVersion)) || (checkVersionValid(bootLoaderVersion))) &&
                    ((TextUtils.isEmpty(systemVersion)) || (checkVersionValid(systemVersion)))) {
                //Boot update judge
                if (remoteBoot != null && !TextUtils.isEmpty(remoteBoot.getVersionName())) {
                    //There is remote boot version
                    int compareResult = CommonUtil.compareVersion(bootLoaderVersion, validCompareVersion(remoteBoot.getVersionName()));
                    //Local lower than remote updates; environment 2 also updates when equal
                    needUpdateBoot = compareResult == -1;
                    // Only in environment 2 does a compare result of 0 also mark the boot package
                    // as needed.
                    if (BuildConfig.environment == 2) {
                        needUpdateBoot = needUpdateBoot || compareResult == 0;
                    }
                    LogUtils.writeHostUpdateLog("远程BootLoader版本：" + remoteBoot.getVersionName());
                }

                //FW update judge
                if (remoteFW != null && !TextUtils.isEmpty(remoteFW.getVersionName())) {
                    // The remote version has its "V" stripped; the local one is compared as passed
                    // in.
                    int compareResult = CommonUtil.compareVersion(systemVersion, validCompareVersion(remoteFW.getVersionName()));
                    //Local lower than remote updates; environment 2 also updates when equal
                    needUpdateFW = compareResult == -1;
                    if (BuildConfig.environment == 2) {
                        needUpdateFW = needUpdateFW || compareResult == 0;
                    }
                    LogUtils.writeHostUpdateLog("远程System版本：" + remoteFW.getVersionName());
                }

                //Force update for Boot
                if (remoteBoot != null && remoteBoot.getIsMandatory() != null && remoteBoot.getIsMandatory() == 1) {
                    // Either release flagged isMandatory == 1 sets forceUpdate, even if that
                    // package is not out of date; the nested branches only choose which log lines
                    // are written.
                    forceUpdate = true;
                    LogUtils.writeHostUpdateLog("BootLoader强制升级");
                    if (remoteFW != null && remoteFW.getIsMandatory() != null && remoteFW.getIsMandatory() == 1) {
                        LogUtils.writeHostUpdateLog("System强制升级");
                    } else {
                        LogUtils.writeHostUpdateLog("System非强制升级");
                    }
                } else {
                    //Boot not force update
                    LogUtils.writeHostUpdateLog("BootLoader非强制升级");
                    if (remoteFW != null && remoteFW.getIsMandatory() != null && remoteFW.getIsMandatory() == 1) {
                        LogUtils.writeHostUpdateLog("System强制升级");
                        forceUpdate = true;
                    } else {
                        LogUtils.writeHostUpdateLog("System非强制升级");
                    }
                }
            } else {
                //Version has some exception, should update
                forceUpdate = true;
                needUpdateBoot = true;
                needUpdateFW = true;
            }

            // Any package to fetch turns on the prompt.
            if (!needUpdateUI && (needUpdateBoot || needUpdateFW)) {
                //Any file needs update
                needUpdateUI = true;
            }

            // A boot-only result clears the prompt, so with a newer remote BootLoader and a
            // current System nothing is downloaded and the listener gets false.
            if (needUpdateUI && needUpdateBoot && !needUpdateFW) {
                //Boot alone is not updated
                needUpdateUI = false;
            }
        }

        // DFU mode downloads straight away with isDfuModel true; otherwise the prompt shows only
        // when needUpdateUI is set, and can be cancelled unless forceUpdate is set.
        if (isDfuModel) {
            updateAction(true, true,true);
        }else {
            if (needUpdateUI) {
                showUpdateConfirmDialog(needUpdateBoot, needUpdateFW, !forceUpdate);
            }
        }
        // Reported right after deciding, before the user answers any prompt.
        if (onNeedUpdateResultListener != null) {
            onNeedUpdateResultListener.needUpdate(needUpdateUI);
        }
    }

    /**
     * Check boot or system version is valid or not
     *
     * @param bootLoaderVersion boot version or system version
     * @return valid or not
     */
    private boolean checkVersionValid(String bootLoaderVersion) {
        if (!TextUtils.isEmpty(bootLoaderVersion)) {
            String[] versions = bootLoaderVersion.split("\\.");
            if (versions.length != 4) {
                return false;
            }

            for (String s : versions) {
                if (s.length() > 3) {
                    return false;
                }
                if (!isNumber(s)) {
                    return false;
                }
                int versionNum = Integer.parseInt(s);
                if (versionNum < 0 || versionNum > 255) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Check string is number or not
     *
     * @param str sub string
     * @return number or not
     */
    private boolean isNumber(String str) {
        // Matches one or more ASCII digits over the whole string, so signs, spaces and the empty
        // string are rejected; the pattern is compiled on every call.
        Pattern pattern = Pattern.compile("[0-9]+");
        return pattern.matcher(str).matches();
    }

    /**
     * Show update confirm dialog
     *
     * @param needUpdateBoot need or not
     * @param needUpdateFW   need or not
     * @param isCanCancel    can cancel or not
     */
    private void showUpdateConfirmDialog(boolean needUpdateBoot, boolean needUpdateFW, boolean isCanCancel) {
        // isCanCancel is passed as !forceUpdate by needUpdate.
        HostUpdateTipDialog tipDialog = new HostUpdateTipDialog(activity, "", activity.getString(R.string.lang_2013), activity.getString(R.string.tip_134), isCanCancel);
        tipDialog.showCancel(false, false);
        // Confirm queues and downloads with isDfuModel false; cancel reports false to the listener
        // after needUpdate has already reported true.
        tipDialog.setConfirmClickListener(() -> updateAction(needUpdateBoot, needUpdateFW, false));
        tipDialog.setCancelClickListener(() -> {
            if (onNeedUpdateResultListener != null) {
                onNeedUpdateResultListener.needUpdate(false);
            }
        });
        tipDialog.showDialog();
    }

    /**
     * Set necessary params
     *
     * @param activity      activity context
     * @param currConnectMac currConnectMac address
     */
    public void setParams(Activity activity, String currConnectMac) {
        // Must run before any request callback or download, since those use activity without null
        // checks.
        this.activity = activity;
        this.currConnectedMac = currConnectMac;
    }

    /**
     * A package that is wanted but has null remote info is dropped; an empty queue returns without
     * opening any dialog.
     */
    private void updateAction(boolean needUpdateBoot, boolean needUpdateFW, boolean isDfuModel) {
        if (needUpdateBoot && remoteBoot != null) {
            needUpdateFiles.add(generateReqBean(remoteBoot, 1));
        }
        if (needUpdateFW && remoteFW != null) {
            needUpdateFiles.add(generateReqBean(remoteFW, 2));
        }
        if (needUpdateFiles.isEmpty()) {
            return;
        }
        // Starts from the current cursor; each later file is started from the previous file's
        // onComplete.
        downloadFile(needUpdateFiles.get(downLoadPosition), isDfuModel);
    }

    /**
     * Valid check update version
     *
     * @param version old valid version
     * @return new valid version
     */
    private String validCompareVersion(String version) {
        if (version.contains("V")) {
            version = version.replace("V", "");
        }
        return version;
    }

    /**
     * Download file
     */
    private void downloadFile(final DownLoadHostUpdatePackageBean info, boolean isDfuModel) {
        try {
            //Target file lives in the app files directory
            String fileName = info.getAppName() + "_" + info.getVersionName() + ".zip";
            File externalStorage = activity.getFilesDir();
            if (externalStorage == null) {
                return;
            }
            // The name appName_versionName.zip must match the path generateDownloadedFiles
            // rebuilds to find the finished file.
            File targetFile = new File(externalStorage.getAbsolutePath(), fileName);
            String hint = "文件：" + fileName;
            // Type 1 labels the log as Boot and any other type as System.
            if ((info.getType() == 1)) {
                hint = "Boot" + hint;
            } else {
                hint = "System" + hint;
            }
            // An existing file is deleted and recreated empty; if the delete fails the old file
            // stays and the download still starts over it.
            if (targetFile.exists()) {
                if (targetFile.delete()) {
                    if (!targetFile.createNewFile()) {
                        LogUtils.writeHostUpdateLog("创建" + hint + "失败");
                        return;
                    }
                }
            }

            LogUtils.writeHostUpdateLog("开始下载" + hint);
            DownloadManager downloadManager = new DownloadManager();
            downloadManager.setResultListener(new DownloadManager.ResultListener() {
                // Each file's start calls showHostUpdateDialog, which builds the dialog only when
                // it is null, so later files reuse the first dialog.
                @Override
                public void onStart() {
                    //Handle download start event
                    showHostUpdateDialog(isDfuModel);
                }

                @Override
                public void onProgress(int currProgress) {
                    //Handle download progress
                    LogUtils.writeHostUpdateLog("下载进度：" + currProgress + "%");
                    if (hostUpdateDialog != null) {
                        int progress = 0;
                        // Maps this file's 0–100 onto the dialog's 0–20 download range with
                        // integer math: a single file at 50 gives 10; with two files, boot at 50
                        // gives 5 and System at 50 gives 15.
                        if (needUpdateFiles.size() == 1) {
                            //Only one file need update, max progress 20%
                            progress = currProgress * 20 / 100;
                        } else if (needUpdateFiles.size() == 2) {
                            //Two file need update, every one is half
                            if (info.getType() == 1) {
                                progress = currProgress * 10 / 100;
                            } else if (info.getType() == 2) {
                                progress = (currProgress * 10 / 100) + 10;
                            }
                        }
                        hostUpdateDialog.setProgress(progress);
                    }
                }

                @Override
                public void onError(DownloadManager.ErrorMsg errorMsg) {
                    //Handle download error
                    LogUtils.writeHostUpdateLog("下载错误：" + errorMsg.getErrorMsg());
                    if (hostUpdateDialog != null) {
                        // Status 4 is the same value the catch block sets; retrying goes through
                        // the dialog's onReDownload.
                        hostUpdateDialog.setHostUpdateStatus(4);
                    }
                }

                @Override
                public void onComplete(File file) {
                    //Handle download complete
                    LogUtils.writeHostUpdateLog("下载完成：" + file.getAbsolutePath());
                    // The cursor advances before the check, so after the second of two files it
                    // equals 2 and DFU starts.
                    downLoadPosition++;

                    //Generate download file list
                    HostUpdateTypeBean hostUpdateTypeBean = generateDownloadedFiles(info);
                    // A zip missing on disk is not added, so the dialog can receive fewer files
                    // than were queued.
                    if (hostUpdateTypeBean != null) {
                        downloadedFiles.add(hostUpdateTypeBean);
                    }

                    if (downLoadPosition == needUpdateFiles.size()) {
                        //All download complete, start dfu update progress
                        downLoadPosition = 0;
                        if (hostUpdateDialog != null) {
                            hostUpdateDialog.setZipFileList(downloadedFiles);
                            hostUpdateDialog.startDfu(false);
                        }
                    } else {
                        //Remained file continue download
                        downloadFile(needUpdateFiles.get(downLoadPosition), isDfuModel);
                    }
                }
            });
            downloadManager.start(info.getVersionUrl(), targetFile);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during file setup or start shows the dialog with status 4.
            showHostUpdateDialog(isDfuModel);
            if (hostUpdateDialog != null) {
                hostUpdateDialog.setHostUpdateStatus(4);
            }
        }
    }

    /**
     * Show host update dialog
     */
    private void showHostUpdateDialog(boolean isDfuModel) {
        // The product manager is flagged as in DFU mode on every call, even when the dialog
        // already exists.
        NortevexProductManager.getInstance(activity).setIsDfuModel(true);
        // Only the first call creates and shows the dialog, so the listener below keeps the
        // isDfuModel value from that call.
        if (hostUpdateDialog == null) {
            hostUpdateDialog = new HostUpdateDialog(activity, currConnectedMac);
            hostUpdateDialog.setCancel(false, false);
            hostUpdateDialog.setReDownloadListener(new HostUpdateDialog.OnHandleResultListener() {
                @Override
                public void onReDownload() {
                    // Re-download restarts the whole queue from the first package and discards
                    // files already collected.
                    downLoadPosition = 0;
                    downloadedFiles.clear();
                    downloadFile(needUpdateFiles.get(downLoadPosition), isDfuModel);
                }

                @Override
                public void onComplete() {
                    // Clearing the dialog, the cursor and both lists ends the session, so the next
                    // update builds a new queue and dialog.
                    hostUpdateDialog = null;
                    downLoadPosition = 0;
                    needUpdateFiles.clear();
                    downloadedFiles.clear();
                }
            });
            hostUpdateDialog.showDialog();
        }
    }

    /**
     * Has an effect only while an update dialog exists.
     */
    public void bleDisconnected() {
        if (hostUpdateDialog != null) {
            //BLE disconnected
            hostUpdateDialog.getUpdateStatus();
        }
    }

    /**
     * Generate post bean
     *
     * @param response current response
     * @param type     type: 1 boot version；2 System version；
     * @return download bean object
     */
    private DownLoadHostUpdatePackageBean generateReqBean(UpdateResultBean response, int type) {
        // Copies the release fields and sets the type: 1 for BootLoader, 2 for System, which sets
        // the log label and the progress split.
        DownLoadHostUpdatePackageBean reqBean = new DownLoadHostUpdatePackageBean();
        reqBean.setId(response.getId());
        reqBean.setAppName(response.getAppName());
        reqBean.setVersionName(response.getVersionName());
        reqBean.setDescription(response.getDescription());
        reqBean.setIsMandatory(response.getIsMandatory());
        reqBean.setVersionNo(response.getVersionNo());
        reqBean.setVersionUrl(response.getVersionUrl());
        reqBean.setType(type);
        return reqBean;
    }

    /**
     * Generate download file list
     *
     * @param info post bean
     * @return download file object
     */
    private HostUpdateTypeBean generateDownloadedFiles(DownLoadHostUpdatePackageBean info) {
        // Returns null when the expected zip is absent.
        String fileName = info.getAppName() + "_" + info.getVersionName() + ".zip";
        File file = new File(activity.getFilesDir().getAbsolutePath(), fileName);
        if (file.exists()) {
            return new HostUpdateTypeBean(info.getType(), file);
        }
        return null;
    }

    /**
     * Get system apk type
     *
     * @return apk string
     */
    private String getSystemApkType() {
        return Constants.CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER012;
    }

    /**
     * Get bootloader apk type
     *
     * @return apk string
     */
    private String getBootLoaderApkType() {
        return Constants.CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER012;
    }

    /**
     * Returns this so the call can be chained after getInstance().
     */
    public HostUpdateManager setOnNeedUpdateResultListener(OnNeedUpdateResultListener onNeedUpdateResultListener) {
        this.onNeedUpdateResultListener = onNeedUpdateResultListener;
        return this;
    }

}

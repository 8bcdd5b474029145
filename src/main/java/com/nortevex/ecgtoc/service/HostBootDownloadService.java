/*
 * Asks an update server whether a newer system firmware package and a newer boot package exist,
 * downloads each one it reports to the external download folder, and records its metadata in
 * preferences. The IntentService runs in the foreground: onCreate posts the notification, and
 * onHandleIntent arms a latch with two counts, fires both asynchronous queries and blocks its
 * worker thread on that latch. Each package path releases exactly one count, either in its
 * subscriber when no package URL comes back or the request fails, or in its download-complete
 * listener once the file is fetched. startMe and the notification set-up both branch on Android
 * 8.0 so the foreground-service contract is met on newer systems. The base context is swapped for
 * a language-adjusted application context, so toasts and notification text follow the app's chosen
 * locale.
 */
package com.nortevex.ecgtoc.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.GsonUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.NotificationBuilder;
import com.nortevex.ecgtoc.utils.NotifyUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.download.DownloadBootPackageUtils;
import com.nortevex.ecgtoc.utils.download.DownloadSystemPackageUtils;
import com.nortevex.lib.bean.api.UpdateRequestBean;
import com.nortevex.lib.bean.api.UpdateResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class HostBootDownloadService extends IntentService {

    /**
     * Serves both as the log tag and, through super(TAG), as the name of the IntentService worker
     * thread.
     */
    private static final String TAG = HostBootDownloadService.class.getSimpleName();
    //前台服务通知渠道Id
    private static final String MY_JOB_SERVICE_ID = "host_boot_download_service_id";
    /**
     * Volatile because onHandleIntent replaces it on the worker thread while the network and
     * download callbacks count it down from other threads; starting at zero makes a stray
     * countDown before any intent a no-op.
     */
    private volatile CountDownLatch packagesDone = new CountDownLatch(0);

    /**
     * The system builds the service through this no-argument constructor.
     */
    public HostBootDownloadService() {
        super(TAG);
    }

    public HostBootDownloadService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // startForeground is called from here, so on Android 8.0+ the promise made by
        // startForegroundService is kept before any intent is handled.
        setNotification();
        DebugLog.e(TAG, "onCreate=====");
    }

    /**
     * Posts a notification from NotificationBuilder as the foreground notification under id 54880.
     */
    private void startFG() {
        startForeground(54880, new NotificationBuilder(this).buildNotification());
    }


    /**
     * On Android 8.0+ a background start must go through startForegroundService, which obliges the
     * service to call startForeground soon after; older versions use a plain startService.
     */
    public static void startMe(Context mContext) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            mContext.startForegroundService(new Intent(mContext, HostBootDownloadService.class));
        } else {
            mContext.startService(new Intent(mContext, HostBootDownloadService.class));
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DebugLog.e(TAG, "onHandleIntent=====");
        /**检查服务端是否有最新的固件包和Boot包*/
        // Both checks and their downloads run asynchronously; the service (and its foreground
        // notification) is held until each one has ended, or at most 5 minutes.
        packagesDone = new CountDownLatch(2);
        getFwPackageInfo();
        getBootPackageInfo();
        try {
            // The boolean result of await is ignored, so the method returns the same way whether
            // both paths finished or the timeout ran out.
            packagesDone.await(5, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            // Restores the interrupt flag swallowed by the catch so the worker thread still sees
            // it.
            Thread.currentThread().interrupt();
        }
    }


    //检测固件包是否需要升级
    private void getFwPackageInfo() {
        // Checks for a system package of type TER030, reporting the fixed version number 38 as the
        // current one.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        /**检测System更新包*/
        //TER030
        updateRequestBean.setApkType(Constants.CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER030);
        updateRequestBean.setVersionNo(String.valueOf(38));

        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem("https://api.update-server.example/api/Update/QueryUpdateSystem", updateRequestBean)).setShowWaitingDialog(false, this).subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {

            @Override
            public void onNext(BaseBean<UpdateResultBean> data) {
                // Only business code 0 counts as success; any other code, a null payload or an
                // empty version URL falls through to the single countDown below.
                if (data.getBussinessCode() == 0) {
                    final UpdateResultBean updateResultBean = data.getBussinessData();
                    if (updateResultBean != null) {
                        if (StringUtils.isNotEmpty(updateResultBean.getVersionUrl())) {
                            // The whole server answer is stored as JSON under
                            // SERVER_FW_PACKAGE_INFO before the download begins.
                            PreferencesUtils.putString(LocalApplication.getInstance(), "SERVER_FW_PACKAGE_INFO", GsonUtils.GsonString(updateResultBean));
                            downloadSystemPackageFile(updateResultBean.getVersionUrl(), updateResultBean.getAppName(), updateResultBean.getVersionName());
                            // Returning skips the countDown here; the download-complete listener
                            // releases this path's count instead.
                            return;
                        }
                    }
                }
                packagesDone.countDown();
            }

            @Override
            public void onError(Throwable t) {
                // The count is released first so a failed request still lets onHandleIntent
                // finish, then any loading dialog is closed and the toast depends on whether the
                // device is connected.
                packagesDone.countDown();
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(LocalApplication.getInstance(), HostBootDownloadService.this.getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(LocalApplication.getInstance(), HostBootDownloadService.this.getString(R.string.network_error));
                }
            }
        });
    }

    //检测Boot包是否需要升级
    private void getBootPackageInfo() {
        // Same flow as getFwPackageInfo but for the boot package type, storing the answer under
        // SERVER_BOOT_PACKAGE_INFO.
        UpdateRequestBean updateRequestBean = new UpdateRequestBean();
        /**检测Boot更新包*/
        //TER030
        updateRequestBean.setApkType(Constants.CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER030);
        updateRequestBean.setVersionNo(String.valueOf(38));

        RtHttp.setObservable(MobileApi.UpdateQueryUpdateSystem("https://api.update-server.example/api/Update/QueryUpdateSystem", updateRequestBean)).setShowWaitingDialog(false, this).subscriber(new ApiSubscriber<BaseBean<UpdateResultBean>>() {

            @Override
            public void onNext(BaseBean<UpdateResultBean> data) {
                if (data.getBussinessCode() == 0) {
                    final UpdateResultBean updateResultBean = data.getBussinessData();
                    if (updateResultBean != null) {
                        if (StringUtils.isNotEmpty(updateResultBean.getVersionUrl())) {
                            PreferencesUtils.putString(LocalApplication.getInstance(), "SERVER_BOOT_PACKAGE_INFO", GsonUtils.GsonString(updateResultBean));
                            downloadBootPackageFile(updateResultBean.getVersionUrl(), updateResultBean.getAppName(), updateResultBean.getVersionName());
                            return;
                        }
                    }
                }
                packagesDone.countDown();
            }

            @Override
            public void onError(Throwable t) {
                packagesDone.countDown();
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(LocalApplication.getInstance(), HostBootDownloadService.this.getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(LocalApplication.getInstance(), HostBootDownloadService.this.getString(R.string.network_error));
                }
            }
        });
    }

    //下载服务器上的System升级包文件
    private void downloadSystemPackageFile(final String fileDownLoadUrl, final String appName, final String versionName) {
        try {
            // The file name joins the server's app name and version name, e.g. appName "A" and
            // versionName "2.1" give "A_2.1.zip".
            String fileNameSystemPackage = appName + "_" + versionName + ".zip";
            File downloadFileDir = SDCardUtil.getExternalDownloadDir();
            if (downloadFileDir == null) {
                downloadFileDir = SDCardUtil.getExternalDownloadDir();
            }
            if (downloadFileDir != null) {
                String serverPatchRecordFilePath = downloadFileDir.getPath();
                File file = new File(serverPatchRecordFilePath, fileNameSystemPackage);
                try {
                    // An existing file of that name is deleted and recreated empty; a missing file
                    // is left for the downloader, and an IOException here is only logged before
                    // the download still starts.
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DebugLog.e("最新版本文件" + fileNameSystemPackage + "未下载，开始下载文件");
                DownloadSystemPackageUtils downloadSystemPackageUtils = new DownloadSystemPackageUtils(HostBootDownloadService.this);
                // The download is started with the target file name; the listener registered just
                // after receives the finish event.
                downloadSystemPackageUtils.downloadFileFeature(this, fileDownLoadUrl, fileNameSystemPackage);
                //设置下载系统包完成回调
                downloadSystemPackageUtils.setDownloadCompleteListener(new DownloadSystemPackageUtils.DownloadCompleteListener() {
                    @Override
                    public void dowanloadFinish() {
                        // Only after the download finishes are the app name and version name saved
                        // under SPConstants keys, followed by this path's countDown.
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.SYSTEM_APP_NAME, appName);
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.SYSTEM_VERSION_NAME, versionName);
                        packagesDone.countDown();
                    }
                });
            } else {
                DebugLog.e("System升级包文件下载路径为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //下载服务器上的Boot升级包文件
    private void downloadBootPackageFile(final String fileDownLoadUrl, final String appName, final String versionName) {
        try {
            String fileNameBootPackage = appName + "_" + versionName + ".zip";
            File downloadFileDir = SDCardUtil.getExternalDownloadDir();
            if (downloadFileDir == null) {
                downloadFileDir = SDCardUtil.getExternalDownloadDir();
            }
            if (downloadFileDir != null) {
                String serverPatchRecordFilePath = downloadFileDir.getPath();
                File file = new File(serverPatchRecordFilePath, fileNameBootPackage);
                try {
                    if (file.exists()) {
                        file.delete();
                        file.createNewFile();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                DebugLog.e("最新版本文件" + fileNameBootPackage + "未下载，开始下载文件");
                DownloadBootPackageUtils downloadBootPackageUtils = new DownloadBootPackageUtils(HostBootDownloadService.this);
                downloadBootPackageUtils.downloadFileFeature(this, fileDownLoadUrl, fileNameBootPackage);
                //设置下载Boot包完成回调
                downloadBootPackageUtils.setDownloadCompleteListener(new DownloadBootPackageUtils.DownloadCompleteListener() {
                    @Override
                    public void dowanloadFinish() {
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.BOOT_APP_NAME, appName);
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.BOOT_VERSION_NAME, versionName);
                        packagesDone.countDown();
                    }
                });
            } else {
                DebugLog.e("BOOT升级包文件下载路径为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            //移除通知
            stopForeground(true);
        }
        DebugLog.e("下载固件包服务被销毁===");
    }

    private void setNotification() {
        // BuildConfig.newVersion chooses which home activity the notification opens.
        Intent intent = new Intent(this, HomeActivity.class);
        if (BuildConfig.newVersion) {
            intent = new Intent(this, HomeActivityNew.class);
        }
        try {
            Notification.Builder builder = new Notification.Builder(getApplicationContext());
            // The pending intent uses request code 0 and opens the chosen home activity when the
            // notification is tapped.
            builder.setContentIntent(NotifyUtil.getPendingIntent(this, intent, 0))
                    .setSmallIcon(R.mipmap.logo)
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.tip_11))
                    .setWhen(System.currentTimeMillis());

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //Android8.0兼容处理
                //channelId任意
                NotificationChannel mChannel = new NotificationChannel(MY_JOB_SERVICE_ID, "healthapp客户端", NotificationManager.IMPORTANCE_DEFAULT);
                //不闪灯，不在桌面图标上显示角标
                mChannel.enableLights(false);
                mChannel.setShowBadge(false);
                //锁屏上不显示此渠道的通知
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
                //需要和上面对应
                builder.setChannelId(MY_JOB_SERVICE_ID);
            }

            Notification notification = builder.build();
            // Replaces the defaults so only the default sound is applied, with no default
            // vibration or lights.
            notification.defaults = Notification.DEFAULT_SOUND;
            // Promotes the service to the foreground under notification id 1001; any exception in
            // this set-up is silently dropped.
            startForeground(1001, notification);
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        DebugLog.e(TAG,"toast msg attachBaseContext 111==");
        super.attachBaseContext(LanguageUtils.getNewLocalContext(LocalApplication.getInstance()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

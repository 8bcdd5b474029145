/*
 * Downloads an update APK into the external download directory while a dialog shows the
 * percentage, then installs it only if the archive has this app's package name and signatures. The
 * constructor builds the dialog and starts the download at once, so callers only need to call
 * showDialog. The download callbacks only store values in the progress and savePath fields and
 * post a message code. downLoadHandler then reads those fields and updates the views, or finishes
 * or fails the download. A signer mismatch or a failed download shows a toast and closes the
 * dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.download.DownloadListener;
import com.nortevex.ecgtoc.utils.download.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class DownloadApkDialog {

    private Dialog commonDialog;

    /**
     * Message codes passed through downLoadHandler; the error code is negative, so it cannot
     * collide with the two positive ones.
     */
    private final static int DOWNLOAD_ING = 1;
    private final static int DOWNLOAD_FINISH = 2;
    private final static int DOWNLOAD_ERROR = -1;
    private Context mContext;
    private String downloadUrl;
    private HorizontalProgressBar pb;
    private TextView tvDesc;
    /**
     * Copied from isForce; only the value 0 is tested, in onDownloadFinish, where it clears the
     * application's check-update flag before the installer starts.
     */
    private int isMandatory;
    private File apkFile;
    private String fileName = "xiaotiexin.apk";
    /**
     * Path reported by onFinish; onDownloadFinish opens this path rather than apkFile, so whatever
     * the downloader reports is what gets verified and installed.
     */
    private String savePath;
    /**
     * Latest percentage from onProgress, read when the handler runs; if several messages queue up,
     * each one shows the newest value.
     */
    private int progress;


    /**
     * Everything is built and the download started here, so progress can already advance before
     * showDialog is called.
     */
    public DownloadApkDialog(Context context, String downloadUrl, int isForce) {
        this.mContext = context;
        this.downloadUrl = downloadUrl;
        this.isMandatory = isForce;
        initDialog();
        initView();
    }

    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            // Back key and outside touches cannot close it. It is dismissed after a finished
            // download, whether the file is installed or rejected, or after a failed download.
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_update_apk);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
        }
    }

    private void initView() {
        pb = commonDialog.findViewById(R.id.progress);
        tvDesc = commonDialog.findViewById(R.id.tv_desc);
        pb.setProgress(0);
        pb.setPadding(0);
        pb.setBgColor(mContext.getResources().getColor(R.color.color_gray_FFF2F2F2));
        pb.setProgressColor(mContext.getResources().getColor(R.color.nortevexOrange));
        // The bar works in whole percentages 0..100, the same numbers showProgress prints.
        pb.setMax(100);
        // This local only locates the target file; the savePath field is filled later by onFinish.
        String savePath = SDCardUtil.getExternalDownloadDir().getAbsolutePath();
        apkFile = new File(savePath, fileName);
        // Any old copy is removed and an empty file created, so the download writes to a fresh
        // target; a createNewFile failure is only logged and the download still starts.
        if(apkFile.exists()){
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startDownLoadApk();
    }

    /**
     * Each call starts a DownloadUtil.download to apkFile's path with a new listener; onStart does
     * nothing.
     */
    public void startDownLoadApk() {
        DownloadUtil.download(downloadUrl, apkFile.getPath(), new DownloadListener() {
            @Override
            public void onProgress(int currentProgress) {
                progress = currentProgress;
                downLoadHandler.sendEmptyMessage(DOWNLOAD_ING);
            }
            @Override
            public void onFinish(String path) {
                savePath = path;
                downLoadHandler.sendEmptyMessage(DOWNLOAD_FINISH);
            }
            @Override
            public void onFail(String errorInfo) {
                downLoadHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }
            @Override
            public void onStart() {
            }
        });
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    public boolean dialogIsShowing() {
        return commonDialog != null && commonDialog.isShowing();
    }


    /**
     * Built with the no-argument Handler constructor, so messages are handled on the Looper of the
     * thread that created this object; every view update goes through here.
     */
    private Handler downLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_ING:
                    showProgress();
                    break;
                case DOWNLOAD_FINISH:
                    onDownloadFinish();
                    break;
                case DOWNLOAD_ERROR:
                    onDownloadError();
                    break;
            }
        }
    };


    private void showProgress() {
        pb.setProgress(progress);
        tvDesc.setText("已下载" + progress + "%");
    }

    /**
     * An error closes the dialog. The toast differs depending on whether the device has a
     * network connection.
     */
    private void onDownloadError() {
        if (!NetworkUtil.isConnected()) {
            ToastUtils.showToast(LocalApplication.getInstance(), LocalApplication.getInstance().getResources().getString(R.string.network_is_not_available));
        }else {
            ToastUtils.showToast(LocalApplication.getInstance(), LocalApplication.getInstance().getString(R.string.tip_327));
        }
        dismissDialog();
    }

    /**
     * Installs only when the reported file exists and hasSameSigner passes; for example, an
     * archive with another package name gets the tip_327 toast and closes the dialog. An exception
     * anywhere in this block is only logged, so the dialog then stays open.
     */
    private void onDownloadFinish() {
        try {
            File apkFile = new File(savePath);
            if (apkFile.exists() && hasSameSigner(apkFile)) {
                if(isMandatory==0){
                    LocalApplication.getInstance().setCheckUpdateApp(false);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri apkUri = FileProvider.getUriForFile(mContext, "com.nortevex.ecgtoc.fileprovider", apkFile);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                } else {
                    Uri apkUri = Uri.fromFile(apkFile);
                    Intent installIntent = new Intent();
                    installIntent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                    installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(installIntent);
                }
                dismissDialog();
            } else {
                ToastUtils.showToast(mContext,mContext.getString(R.string.tip_327));
                dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the archive parses, has this app's package name, and both signature arrays
     * are non-empty and hold the same signatures in each direction, in any order. Example:
     * installed {A} and archive {A, B} fails the second containsAll and returns false. Any
     * exception also gives false.
     */
    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !mContext.getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            PackageInfo installedInfo = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSignatures = archiveInfo.signatures;
            Signature[] installedSignatures = installedInfo.signatures;
            if (archiveSignatures == null || installedSignatures == null
                    || archiveSignatures.length == 0 || installedSignatures.length == 0) {
                return false;
            }
            return Arrays.asList(installedSignatures).containsAll(Arrays.asList(archiveSignatures))
                    && Arrays.asList(archiveSignatures).containsAll(Arrays.asList(installedSignatures));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}

/*
 * Gathers the log folders for the dates that LogManager lists for an order, zips the ones that
 * exist into a file named from the user's phone number and the current time, and posts it as a
 * multipart file to the log upload URL. Each execute starts a new HandlerThread. Its job sets the
 * activity, order and flag under the instance lock, runs uploadRunnable, clears the activity and
 * quits the looper. When alreadySucc is true nothing is uploaded. Only the upload request reports
 * true or false to OnUploadLogListener; a missing date, file or zip is just logged, with a toast
 * when zipping fails.
 */
package com.nortevex.ecgtoc.task;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LogManager;
import com.nortevex.ecgtoc.manager.ZIPManager;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.bean.api.UploadFileLogResultBean;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.NetworkApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only one instance exists, and its fields are set for each upload inside the lock taken in
 * execute.
 */
public class UploadLogTask {
    private OnUploadLogListener onUploadLogListener;

    private Handler uploadHandler;

    private HandlerThread uploadThread;

    private OrderData currOrder;

    private Activity activity;

    /**
     * When true, uploadRunnable skips the whole upload.
     */
    private boolean alreadySucc;

    private UploadLogTask() {

    }
    /**
     * This is called directly from the job posted in execute, so it runs on the upload thread
     * while that job holds the lock.
     */
    Runnable uploadRunnable = new Runnable() {
        @Override
        public void run() {
            if(!alreadySucc) {
                uploadCurrentDateLog();
            }
        }
    };

    private static class UploadLogTaskHolder {
        private static final UploadLogTask instance = new UploadLogTask();
    }

    public static UploadLogTask getInstance() {
        return UploadLogTaskHolder.instance;
    }

    /**
     * Each call starts a new looper thread that quits after its upload. Uploads set the order,
     * activity and flag and run one at a time.
     */
    public UploadLogTask execute(Activity activity, boolean alreadySucc, OrderData currOrder) {
        uploadThread = new HandlerThread("uploadLogThread");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
        uploadHandler.post(() -> {
            // Two execute calls get two threads, and the lock makes the second wait until the
            // first has set up its request, so the fields are not replaced partway through.
            synchronized (UploadLogTask.this) {
                this.activity = activity;
                this.currOrder = currOrder;
                this.alreadySucc = alreadySucc;
                uploadRunnable.run();
                // The activity is cleared so the singleton stops holding it; startUploadLogFile
                // received it as an argument, so the request already started still has it.
                this.activity = null;
            }
            Looper.myLooper().quit();
        });
        return this;
    }


    /***
     * 上传当前订单的日志
     */
    public void uploadCurrentDateLog() {
        try {
            List<String> uploadLogDates = LogManager.getNeedUploadLogDates(currOrder);
            // An empty date list is only logged, and the listener is not called.
            if (uploadLogDates.isEmpty()){
                LogUtils.writeOtherLog("未查询到需要上传的日志日期");
                return;
            }

            List<String> needZipPaths = new ArrayList<>();
            for (int i = 0; i < uploadLogDates.size(); i++) {
                // Each date maps to a log entry named after it under the external files directory;
                // entries with an empty path or that do not exist are skipped.
                String logFilePath = SDCardUtil.getExternalFileDir("log" + File.separator + uploadLogDates.get(i));
                if (!TextUtils.isEmpty(logFilePath)) {
                    File logFile = new File(logFilePath);
                    if (logFile.exists()) {
                        needZipPaths.add(logFilePath);
                    }
                }
            }

            if (needZipPaths.isEmpty()) {
                LogUtils.writeOtherLog("暂无需要上传的日志文件");
                return;
            }

            String timeString = TimeUtils.getCurDataString(new Date(), TimeUtils.DEFAULT_TIME_SDF);
            // For example, a phone number P and time T give "P_T_Android.zip". If sUserBean is
            // null the NullPointerException is caught below and only logged.
            String zipName = AccountManager.sUserBean.getPhoneNo() + "_" + timeString + "_Android.zip";
            String zipPath = SDCardUtil.getExternalZipDir().getPath() + File.separator + zipName;
            File zipFile = new File(zipPath);
            // createNewFile is checked only when the file did not already exist; a false result
            // stops the upload with a log line.
            if (!zipFile.exists()) {
                boolean newFileResult = zipFile.createNewFile();
                if (!newFileResult) {
                    LogUtils.writeOtherLog(zipPath + "创建失败");
                    return;
                }
            }

            File[] waitZipFiles = new File[needZipPaths.size()];
            for (int i = 0; i < needZipPaths.size(); i++) {
                waitZipFiles[i] = new File(needZipPaths.get(i));
            }
            File zipFiles = ZIPManager.zipFiles(zipFile, waitZipFiles);
            // Both a null result and a missing file count as failure, and the user sees the
            // tip_136 toast.
            if (zipFiles == null || !zipFiles.exists()){
                LogUtils.writeOtherLog(zipPath + "压缩失败");
                toast(R.string.tip_136);
                return;
            }

            LogUtils.writeOtherLog("日志压缩文件" + zipFiles.getAbsolutePath() + "压缩成功");
            // The activity field is still set here because the lock from execute is held.
            startUploadLogFile(activity, zipFiles);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeOtherLog("上传日志发生异常：" + e.getMessage());
        }
    }

    private void toast(int stringId) {
        // The activity is copied to a local so the UI lambda uses the same value even after the
        // field is cleared; runOnUiThread is needed because this runs on the upload thread.
        Activity current = activity;
        if (current != null) {
            current.runOnUiThread(() -> ToastUtils.showToast(current, current.getString(stringId)));
        }
    }

    /**
     * The zip goes under the form key "file" with empty fields and params; a bussinessCode of 0
     * reports true, while a null bean or any other code reports false.
     */
    public void startUploadLogFile(Activity activity, File zipFile) {

        Map<String, File> fileForm = new HashMap<>();
        Map<String, Object> fields = new HashMap<>();
        Map<String, Object> params = new HashMap<>();
        fileForm.put("file", zipFile);
        MobileApi.postFile(NetworkApi.UPLOAD_LOG_URL, fileForm, fields, params, UploadFileLogResultBean.class
                , new MobileApi.ResultHandler<UploadFileLogResultBean>(activity) {
                    @Override
                    public void onResult(UploadFileLogResultBean uploadLogResultBean) {
                        if (null == uploadLogResultBean || uploadLogResultBean.getBussinessCode() != 0) {
                            onUploadResult(false);
                            LogUtils.writeOtherLog(uploadLogResultBean != null ? ("日志上传失败：" + uploadLogResultBean.getBussinessCode() + "，" + uploadLogResultBean.getBussinessMsg()) : "日志上传失败");
                        }else {
                            onUploadResult(true);
                            LogUtils.writeOtherLog("日志上传成功");
                        }
                    }

                    @Override
                    public void onBeforeResult() {
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // This only logs; onAfterFailure then reports false to the listener.
                        super.onFailure(e);
                        LogUtils.writeOtherLog("日志文件上传失败，error："+e.getMessage());
                    }

                    @Override
                    public void onAfterFailure() {
                        onUploadResult(false);
                        LogUtils.writeOtherLog("日志上传失败");
                    }
                });
    }

    private void onUploadResult(boolean result) {
        if (null != onUploadLogListener) {
            onUploadLogListener.onResult(result);
        }
    }

    private void deleteZipFile(File zipFile) {
        if (zipFile.exists()) {
            zipFile.delete();
        }
    }

    public UploadLogTask setOnUploadLogListener(OnUploadLogListener onUploadLogListener) {
        this.onUploadLogListener = onUploadLogListener;
        return this;
    }

    public interface OnUploadLogListener {
        void onResult(boolean succ);
    }

    /**
     * Removing every callback and message drops an execute job that has not started; a job already
     * running, and its request, carry on.
     */
    public void cancel() {
        try {
            if (uploadHandler != null) {
                uploadHandler.removeCallbacksAndMessages(null);
            }

            if (uploadThread != null && !uploadThread.isInterrupted()) {
                uploadThread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Packs an order's ECG file and its companion files into a zip named after the custody number,
 * then uploads that zip to the server in resumable Base64 blocks. execute starts a HandlerThread
 * that runs uploadAction once and then quits. uploadAction records the first attempt time, builds
 * or reuses the zip, and reports it through onZipFile. It then asks the server how many bytes of
 * that file name it already holds. startUploadDatFile sends one block from that offset, advances
 * currOffset on success and calls itself again until the offset reaches the local length,
 * reporting completion or errors through OnUploadResultListener.
 */
package com.nortevex.ecgtoc.task;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Base64;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ZIPManager;
import com.nortevex.ecgtoc.transfer.DeviceTypeTransfer;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.upload.FileUtils;
import com.nortevex.lib.bean.api.FileLengthReq;
import com.nortevex.lib.bean.api.UploadLogResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipFile;

/**
 * Only one instance exists, from getInstance, and its fields hold the state of the upload in
 * progress, so each execute replaces the order, activity, thread and handler.
 */
public class UploadDatTask {
    private OnUploadResultListener onResultListener;

    private Handler uploadHandler;

    private HandlerThread uploadThread;

    /**
     * Holds the chunk sent in the current request; its length is added to currOffset once the
     * server accepts it, then it is cleared.
     */
    private byte[] block;

    /**
     * 服务器当前长度
     */
    private long currOffset;

    /**
     * Length of the local zip, set when the server length arrives; the upload ends once currOffset
     * reaches it.
     */
    private long totalOffset;

    private OrderData currOrder;

    private Activity activity;

    private UploadDatTask() {

    }
    /**
     * Quitting the looper after one pass ends the HandlerThread, so each execute runs on a fresh
     * thread.
     */
    private final Runnable uploadRunnable = () -> {
        uploadAction();
        Looper.myLooper().quit();
    };

    /**
     * The instance is created once, when getInstance first loads this holder class.
     */
    private static class UploadDataTaskHolder {
        private static final UploadDatTask instance = new UploadDatTask();
    }

    public static UploadDatTask getInstance() {
        return UploadDataTaskHolder.instance;
    }

    /**
     * The order and activity are stored before the runnable is posted because uploadAction reads
     * them from fields; this is returned so a listener can be chained.
     */
    public UploadDatTask execute(Activity activity, OrderData currOrder) {
        this.activity = activity;
        this.currOrder = currOrder;
        uploadThread = new HandlerThread("uploadDatThread");
        uploadThread.start();
        uploadHandler = new Handler(uploadThread.getLooper());
        uploadHandler.post(uploadRunnable);
        return this;
    }

    public void uploadAction() {
        try {
            Context context = LocalApplication.getInstance();
            String timeKey = "uploadMonitorTime" + currOrder.getCustodyNo();
            // The first attempt time is stored per custody number, only while the stored value is
            // still 0, so later retries keep the original time.
            if (PreferencesUtils.getLong(context, timeKey, 0L) == 0L) {
                PreferencesUtils.putLong(context, timeKey, System.currentTimeMillis());
            }

            String ecgPath = OrderManager.getInstance().getEcgFilePath(currOrder);
            File ecgFile = new File(ecgPath);
            ecgFile.length();
            File zipDir = SDCardUtil.getExternalZipDir();
            String zipName = currOrder.getCustodyNo()+".zip";
            // The zip path depends only on the custody number, so a retry finds the same file and
            // the server length lookup matches by the same name.
            String zipPath = zipDir.getAbsolutePath() + File.separator+zipName;
            File zipFile = new File(zipPath);
            // A new empty file has length 0, which sends it to one of the zipping branches below.
            if(!zipFile.exists()) {
                zipFile.createNewFile();
            }

            File onSiteFile = OrderManager.getInstance().getCustomFilePath(currOrder.getCustodyNo() + "_0002");
            File zipFiles = zipFile;
            // When greater316() returns 1, only the ECG and _0002 files are packed. Otherwise
            // TER012 orders also get the _0003 file. A whole zip made by an earlier attempt is sent
            // as it is: the server may hold part of it, and zipping again changes its entry times.
            // One cut off while it was written is made again.
            if (zipFile.length() > 0 && isWholeZip(zipFile)) {
                SDCardUtil.writeBleLog("沿用已压缩文件：" + zipPath, Constants.FRAME_TO_FILL_ECG_DATA);
            } else if (HostMachineManager.getInstance().greater316() == 1) {
                zipFiles = ZIPManager.zipFiles(zipFile, needZipFiles(ecgFile, onSiteFile));
            }else {
                if (DeviceTypeTransfer.isTer012(currOrder)) {
                    File chargeFile = OrderManager.getInstance().getCustomFilePath(currOrder.getCustodyNo() + "_0003");
                    zipFiles = ZIPManager.zipFiles(zipFile, needZipFiles(ecgFile, onSiteFile, chargeFile));
                }else {
                    zipFiles = ZIPManager.zipFiles(zipFile, needZipFiles(ecgFile, onSiteFile));
                }
            }
            // The listener gets both files before the existence check, so it also hears of a zip
            // that then fails the check.
            if (null != onResultListener) {
                onResultListener.onZipFile(ecgFile, zipFiles);
            }

            if(!zipFiles.exists()){
                onErrorResult("文件压缩失败", false);
                return;
            }

            SDCardUtil.writeBleLog("文件压缩成功，路径：" + zipFiles.getAbsolutePath() + ", 大小：" + zipFiles.length() + "bytes",Constants.FRAME_TO_FILL_ECG_DATA);
            // Uploading starts only after the server reports its stored length; any exception
            // above ends in onError(false) and nothing is sent.
            getFileLength(zipFiles);
        }catch (Exception e) {
            onErrorResult("文件压缩失败: " + e.getMessage(), false);
        }
    }

    /**
     * A zip cut off while it was written has no central directory, so ZipFile cannot open it.
     */
    private static boolean isWholeZip(File file) {
        // The zip is opened only to test it and is closed at once; an empty or truncated file
        // throws IOException and yields false.
        try (ZipFile zip = new ZipFile(file)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 过滤null的文件
     */
    private File[] needZipFiles(File... files) {
        // Null or absent files leave a null at their index rather than being dropped, so (ecg,
        // missing _0002) gives [ecg, null] and the length always equals the argument count.
        File[] zipFiles = new File[files.length];
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if (file != null && file.exists()) {
                zipFiles[i] = file;
            }
        }
        return zipFiles;
    }

    /**
     * The server is asked for the stored length of this file name. A null bean, a bussinessCode
     * other than 0, or a network error each end in onError(false).
     */
    private void getFileLength(final File uploadFile) {
        FileLengthReq fileLengthReq = new FileLengthReq();
        fileLengthReq.setFileName(uploadFile.getName());
        RtHttp.setObservable(MobileApi.GetFileLength("https://api.ecgcloud.example:50020/api/Upload/GetFileLength", fileLengthReq))
                .setShowWaitingDialog(false, activity)
                .subscriber(new ApiSubscriber<BaseBean<Integer>>() {
                    @Override
                    public void onNext(BaseBean<Integer> fileLengthResultBean) {
                        if (null == fileLengthResultBean || fileLengthResultBean.getBussinessCode() != 0) {
                            onErrorResult("未获取到服务器文件长度", false);
                            return;
                        }
                        // For example, with a 300 KB zip and 100 KB already on the server, sending
                        // resumes at byte 100 KB; a new file starts at 0.
                        currOffset = fileLengthResultBean.getBussinessData();
                        totalOffset = uploadFile.length();
                        startUploadDatFile(uploadFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onErrorResult("获取服务器文件长度错误："+e.getMessage(), false);
                    }
                });
    }

    /**
     * Each accepted block calls this again from the result callback, so blocks go out one at a
     * time in file order.
     */
    private void startUploadDatFile(final File uploadFile) {
        if (null == uploadFile || !uploadFile.exists()) {
            onErrorResult("上传前检查文件错误", false);
            return;
        }
        SDCardUtil.writeBleLog("服务器文件长度：" + currOffset + "bytes，本地文件长度" + uploadFile.length() + "bytes", Constants.FRAME_TO_FILL_ECG_DATA);

        // Using >= also ends the upload when the server reports more bytes than the local file
        // has.
        if (currOffset >= totalOffset) {
            if (null != onResultListener) {
                onResultListener.onUploadFileComplete();
            }
            return;
        }
        // The block is read from the file at currOffset, with Constants.BLOCK_LENGTH as the
        // requested size.
        block = FileUtils.getBlock(currOffset, uploadFile, Constants.BLOCK_LENGTH);
        Map<String, Object> fields = new HashMap<>();
        fields.put("Offset", String.valueOf(currOffset));
        fields.put("EcgFileName", uploadFile.getName());
        // Base64.DEFAULT breaks the encoded text into lines, and the server receives the block as
        // this text field together with its offset.
        fields.put("EcgFile", Base64.encodeToString(block, Base64.DEFAULT));
        MobileApi.postFile("https://api.ecgcloud.example:50020/api/Upload/UploadFile", null, fields, null, UploadLogResultBean.class
                , new MobileApi.ResultHandler<UploadLogResultBean>(activity) {
                    @Override
                    public void onResult(UploadLogResultBean uploadLogResultBean) {
                        if (null == uploadLogResultBean
                                || null == uploadLogResultBean.getData()
                                || uploadLogResultBean.getData().getBussinessCode() != 0) {
                            onErrorResult("上传文件失败，当前长度："+currOffset + ", 总长度："+totalOffset+"，错误信息："+(uploadLogResultBean != null ? "，错误信息：" : ""), false);
                            return;
                        }
                        // Advancing by the real block length rather than BLOCK_LENGTH keeps the
                        // offset exact if a block comes back shorter, as the last one may.
                        currOffset += block.length;
                        block = null;
                        startUploadDatFile(uploadFile);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        super.onFailure(e);
                        // This only logs; the listener hears of the failure from onAfterFailure.
                        SDCardUtil.writeBleLog("上传文件失败，当前长度："+currOffset + ", 总长度："+totalOffset +"，error："+e.getMessage(), Constants.FRAME_TO_FILL_ECG_DATA);
                    }

                    @Override
                    public void onAfterFailure() {
                        onErrorResult("上传文件失败，当前长度："+currOffset + ", 总长度："+totalOffset, false);
                    }

                    @Override
                    public void onBeforeResult() {
                    }
                });
    }

    /**
     * Every call in this class passes false for succ, and the listener is told before the message
     * is logged.
     */
    private void onErrorResult(final String logStr, boolean succ) {
        if (null != onResultListener) {
            onResultListener.onError(succ);
        }

        SDCardUtil.writeBleLog(logStr, Constants.FRAME_TO_FILL_ECG_DATA);
    }

    public UploadDatTask setOnResultListener(OnUploadResultListener onResultListener) {
        this.onResultListener = onResultListener;
        return this;
    }

    public interface OnUploadResultListener {
        void onError(boolean succ);

        void onRemoteDevNo(String remoteDevNo);

        void onZipFile(File ecgFile, File zipFile);

        void onUploadFileComplete();
    }

    /**
     * Removing callbacks only drops a runnable that has not started yet; a running uploadAction
     * and requests already sent carry on.
     */
    public void cancel() {
        try {
            if (uploadHandler != null) {
                uploadHandler.removeCallbacks(uploadRunnable);
            }

            if (uploadThread != null && !uploadThread.isInterrupted()) {
                uploadThread.quit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

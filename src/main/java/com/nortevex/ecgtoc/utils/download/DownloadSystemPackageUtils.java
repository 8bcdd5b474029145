/*
 * Downloads one file by URL into the external download directory under the caller's name, then
 * tells a listener it finished. downloadFileFeature builds a Retrofit client with its own
 * single-thread callback executor, writes the body from that thread, and shuts the executor down
 * once the callback ends. After a complete write, writePdfResponseBodyToDisk posts a message to
 * mHandler, which calls the no-argument dowanloadFinish on the thread that built this object.
 * Request, directory and write failures are only logged or printed.
 */
package com.nortevex.ecgtoc.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.net.NetworkApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 描述：下载System升级包工具类
 */
public class DownloadSystemPackageUtils {

    private Context context;
    private DownloadCompleteListener downloadCompleteListener;

    public DownloadSystemPackageUtils(Context context) {
        this.context = context;
    }

    public void setDownloadCompleteListener(
            DownloadCompleteListener downloadCompleteListener) {
        this.downloadCompleteListener = downloadCompleteListener;
    }

    /**
     * synchronized here covers only building and enqueuing; the write happens later on the
     * callback thread, where the synchronized write method serializes writes on the same instance.
     */
    public synchronized void downloadFileFeature(final Context mContext, final String url, final String fileName) {

        final ExecutorService callbackExecutor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ecg-service.example:50020/")
                .callbackExecutor(callbackExecutor)
                .build();
        NetworkApi networkApi = retrofit.create(NetworkApi.class);
        Call<ResponseBody> responseBodyCall = networkApi.download(url);
        responseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The finally shuts the executor even if the write throws, ending its thread
                    // after the one callback.
                    writePdfResponseBodyToDisk(mContext, fileName, response.body());
                } finally {
                    callbackExecutor.shutdown();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.e("下载文件出错111111===" + t.getMessage());
                t.printStackTrace();
                callbackExecutor.shutdown();
            }
        });
    }

    public interface DownloadCompleteListener {
        void dowanloadFinish();
    }

    /**
     * Bound to the Looper of the thread that constructs this object; the no-argument Handler
     * throws on a thread without one. msg.obj is not read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (downloadCompleteListener != null) {
                downloadCompleteListener.dowanloadFinish();
            }
        }
    };

    public synchronized void writePdfResponseBodyToDisk(Context mContext, String fileName, ResponseBody body) {
        if (body == null) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.tip_242));
            return;
        }
        try {
            String path;
            File downloadDirectory = SDCardUtil.getExternalDownloadDir();
            // A null directory is looked up once more; if still null the method logs and returns,
            // and the finally block still closes the body.
            if (downloadDirectory != null) {
                path = downloadDirectory.getPath();
            } else {
                downloadDirectory = SDCardUtil.getExternalDownloadDir();
                if (downloadDirectory != null) {
                    path = downloadDirectory.getPath();
                } else {
                    DebugLog.e("System升级包文件下载路径为空");
                    return;
                }
            }
            DebugLog.e("正在下载文件：" + fileName);

            // An existing file of the same name is truncated and overwritten.
            File file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            InputStream is = body.byteStream();
            FileOutputStream fos;
            fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            // The streams close even if the copy throws; the exception then reaches the catch
            // below and no message is sent.
            try {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                fos.flush();
            } finally {
                fos.close();
                bis.close();
                is.close();
            }
            DebugLog.e("文件保存成功,文件名：" + fileName);
            sendMsg(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            body.close();
        }
    }

    private void sendMsg(String fileName) {
        Message message = new Message();
        message.obj = fileName;
        mHandler.sendMessage(message);
    }
}

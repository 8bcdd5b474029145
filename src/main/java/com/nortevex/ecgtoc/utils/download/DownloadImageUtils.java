/*
 * Downloads an image by URL into the external download directory under the given name and passes
 * its absolute path to a listener. downloadLatestFeature builds a Retrofit client with a per-call
 * single-thread callback executor, writes the response body from that thread, and shuts the
 * executor down after the one callback. On success writeResponseBodyToDisk posts the path to
 * mHandler, which calls onDownLoadFinish on the thread that constructed this object.
 */
package com.nortevex.ecgtoc.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.net.NetworkApi;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 描述：下载图片工具类
 */
public class DownloadImageUtils {
    private Context          context;
    /**
     * Public as well as settable; read on the handler's thread when a download finishes, and a
     * null value means the result is dropped.
     */
    public  DownloadFinish   downloadListener;

    public DownloadImageUtils(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadFinish downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void downloadLatestFeature(final Context mContext, NetworkApi mApi, final String url, final String imageName) {
        // The finally in onResponse shuts this executor even if the write throws, and onFailure
        // shuts it too, so its thread ends after the one callback.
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
                    writeResponseBodyToDisk(mContext, imageName, response.body());
                } finally {
                    callbackExecutor.shutdown();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // A failed request only releases the executor; no toast, log or listener call
                // follows.
                callbackExecutor.shutdown();
            }
        });
    }

    /**
     * 写文件
     */
    public void writeResponseBodyToDisk(Context mContext, String fileName, ResponseBody body) {
        // A null body, which Retrofit gives for non-2xx responses, shows the tip_307 toast and
        // writes nothing.
        if (body == null) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.tip_307));
            return;
        }
        try {
            File imageFile;
            String path = SDCardUtil.getExternalDownloadDir().getPath();
            imageFile = new File(path, fileName);
            // An existing file with this name is truncated and overwritten by the FileOutputStream
            // below.
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            try (InputStream is = body.byteStream();
                 FileOutputStream fos = new FileOutputStream(imageFile);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                fos.flush();
                fos.close();
                bis.close();
                is.close();
            }
            sendMsg(imageFile.getAbsolutePath());
        } catch (IOException e) {
            // An IOException is written to the error log as well as printed; the listener is not
            // called.
            SDCardUtil.writeErrorLog(e.getMessage(),e);
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String filePath = (String) msg.obj;
            if (downloadListener != null) {
                downloadListener.onDownLoadFinish(filePath);
            }
        }
    };

    private void sendMsg(String filepath) {
        Message message = new Message();
        message.obj = filepath;
        mHandler.sendMessage(message);
    }


    public interface DownloadFinish {
        void onDownLoadFinish(String filePath);
    }
}

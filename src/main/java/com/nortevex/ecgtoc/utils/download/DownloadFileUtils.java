/*
 * Downloads a file by URL into the app's external Downloads folder under a timestamp-based .pdf
 * name and reports its absolute path to a listener. downloadFileFeature builds a Retrofit client
 * with a per-call single-thread callback executor and hands the response body to
 * writePdfResponseBodyToDisk on that thread. The write streams the body to disk, asks the media
 * scanner to index the file, and posts the path to mHandler, whose thread then calls
 * dowanloadFinish. getUri separately turns a File into a Uri that can be given to other apps.
 */
package com.nortevex.ecgtoc.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.DebugLog;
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
 * 描述：根据文件路径下载文件
 */
public class DownloadFileUtils {
    private DownloadCompleteListener downloadCompleteListener;
    private Context                  context;

    public DownloadFileUtils(Context context) {
        this.context = context;
    }

    public void setDownloadCompleteListener(DownloadCompleteListener downloadCompleteListener) {
        this.downloadCompleteListener = downloadCompleteListener;
    }

    public synchronized void downloadFileFeature(final Context mContext, NetworkApi mApi, final String url, final String fileName) {

        // A fresh executor per download; shutting it down in both callbacks lets its thread end
        // once the one callback has run.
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
                // A null body from a non-2xx response becomes a toast, not a file.
                writePdfResponseBodyToDisk(mContext, fileName, response.body());
                callbackExecutor.shutdown();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DebugLog.e("下载文件出错:" + t.getMessage());
                callbackExecutor.shutdown();
            }
        });
    }

    public synchronized void writePdfResponseBodyToDisk(Context mContext, String fileName, ResponseBody body) {
        if (body == null) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.tip_242));
            return;
        }
        try {
            // The caller's fileName does not name the saved file; it appears only in the log line
            // below.
            File file = createPdfFile(mContext);
            if (!file.exists()) {
                file.createNewFile();
            }
            // A failure while opening or copying is caught below as IOException, so neither the
            // scan broadcast nor the listener call happens.
            try (InputStream is = body.byteStream();
                 FileOutputStream fos = new FileOutputStream(file);
                 BufferedInputStream bis = new BufferedInputStream(is)) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }

                fos.flush();
                fos.close();
                bis.close();
                is.close();
            }
            DebugLog.e("文件保存成功,文件名：" + fileName);
            // 通知图库更新
            Uri uri = Uri.fromFile(file);
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            mContext.sendBroadcast(scannerIntent);

            // The listener receives the absolute path of the saved file, not fileName.
            sendMsg(file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    private File createPdfFile(Context context) throws IOException {

        // For a currentTimeMillis of 12345 the file becomes 12345.pdf, so two downloads in the
        // same millisecond get the same name and the later write overwrites the earlier.
        File download = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);

        // 指定的文件名
        String pdfName = System.currentTimeMillis() + ".pdf";

        // 创建 File 对象
        return new File(download, pdfName);
    }

    public static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context,
                        "com.nortevex.ecgtoc.fileprovider", file);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return Uri.fromFile(file);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj carries the absolute path set by sendMsg.
            String originalFileName = (String) msg.obj;
            if (downloadCompleteListener != null) {
                downloadCompleteListener.dowanloadFinish(originalFileName);
            }
        }
    };

    private void sendMsg(String filepath) {
        Message message = new Message();
        message.obj = filepath;
        mHandler.sendMessage(message);
    }


    public interface DownloadCompleteListener {
        void dowanloadFinish(String originalFileName);
    }
}

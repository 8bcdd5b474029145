/*
 * Downloads a file through Retrofit, streams it to disk and reports start, progress, error and
 * completion to one ResultListener on the main thread. start clears pending messages, sends the
 * start event and enqueues the request with callbacks on a fresh single-thread executor, so
 * writeToFile runs off the main thread. Each event is posted as a Message to the main-looper
 * handler. The handler forwards it to whichever listener is set when the message is delivered.
 */
package com.nortevex.ecgtoc.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

public class DownloadManager {
    private static final int MSG_WHAT_START = 0;
    private static final int MSG_WHAT_PROGRESS = 1;
    private static final int MSG_WHAT_ERROR = 2;
    private static final int MSG_WHAT_COMPLETE = 3;

    private ResultListener resultListener;

    /**
     * Messages are dispatched by what. If the listener is null when a message arrives, the event
     * is dropped, not kept.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (resultListener == null)
                return;
            switch (msg.what) {
                case MSG_WHAT_ERROR:
                    resultListener.onError((ErrorMsg) msg.obj);
                    break;
                case MSG_WHAT_START:
                    resultListener.onStart();
                    break;
                case MSG_WHAT_COMPLETE:
                    resultListener.onComplete((File) msg.obj);
                    break;
                case MSG_WHAT_PROGRESS:
                    resultListener.onProgress((int) msg.obj);
                    break;
            }
        }
    };

    public void start(String url, final File out) {
        // Drops events still queued from an earlier download, so they cannot reach the listener
        // after this start.
        handler.removeCallbacksAndMessages(null);
        sendMsg(MSG_WHAT_START, "start");

        // Retrofit runs its callbacks on this executor instead of the main thread, so the blocking
        // file write in onResponse does not stall the UI.
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.ecgcloud.example:50020/")
                .callbackExecutor(executor)
                .build();

        retrofit.create(NetworkApi.class)
                .download(url)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // shutdown refuses new tasks but lets this running callback finish, so the
                        // write below completes and the thread then ends.
                        executor.shutdown();
                        if (response.body() == null) {
                            // Error code 2 marks a response without a body. Code 1 is a request
                            // failure and code 3 a failure while writing.
                            sendMsg(MSG_WHAT_ERROR, new ErrorMsg(2, "Empty Body"));
                            return;
                        }
                        writeToFile(response.body(), out);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        executor.shutdown();
                        t.printStackTrace();
                        sendMsg(MSG_WHAT_ERROR, new ErrorMsg(1, t.getMessage()));
                    }
                });
    }
    private void sendMsg(int what, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void writeToFile(ResponseBody body, File out) {
        FileOutputStream fos = null;
        try {
            if (!out.exists()) {
                out.createNewFile();
            }
            long fileSizeDownloaded = 0;
            // contentLength is -1 when the length is unknown. Every computed progress is then
            // negative and never exceeds lastProgress, so no progress events are sent. Zero is
            // skipped below to avoid dividing by zero.
            int contentSize = (int) body.contentLength();
            int lastProgress = 0;

            InputStream is = body.byteStream();
            int read;
            fos = new FileOutputStream(out);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] data = new byte[1024];
            while ((read = bis.read(data)) != -1) {
                fos.write(data, 0, read);
                fileSizeDownloaded += read;
                if (contentSize != 0) {
                    // Example: a 2048-byte body read in 1024-byte chunks gives 1024*100/2048 = 50,
                    // then 100. Only values above the last one sent are posted, so each percent is
                    // reported at most once.
                    int progress = (int) (fileSizeDownloaded * 100 / contentSize);
                    if (progress > lastProgress) {
                        sendMsg(MSG_WHAT_PROGRESS, Math.min(progress, 100));
                        lastProgress = progress;
                    }
                }
            }
            fos.flush();
            fos.close();
            bis.close();
            is.close();
            sendMsg(MSG_WHAT_COMPLETE, out);
        } catch (Exception e) {
            e.printStackTrace();
            sendMsg(MSG_WHAT_ERROR, new ErrorMsg(3, e.getMessage()));
        } finally {
            // Runs for every outcome and releases the body. fos is closed here as well for the
            // exception path, where the close above was skipped.
            body.close();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public interface ResultListener {
        void onStart();

        void onProgress(int progress);

        void onError(ErrorMsg errorMsg);

        void onComplete(File file);
    }

    /**
     * Carries a numeric code (1, 2 or 3 from this class) and a message. The message is null when
     * the throwable has none.
     */
    public static class ErrorMsg {
        private int errorCode;
        private String errorMsg;

        public ErrorMsg(int errorCode) {
            this.errorCode = errorCode;
        }

        public ErrorMsg(int errorCode, String errorMsg) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public void setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
        }
    }
}

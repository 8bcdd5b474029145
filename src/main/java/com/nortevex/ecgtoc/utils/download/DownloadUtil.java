/*
 * Starts an asynchronous OkHttp GET. onStart runs on the caller's thread before the request. The
 * callback then streams the body into savePath in 8 KB chunks and reports progress. onFinish runs
 * after the file is closed. Network errors, unsuccessful codes, a missing body and write errors
 * all end in onFail. None of the listener calls after onStart are moved to the main thread.
 */
package com.nortevex.ecgtoc.utils.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL to a file on OkHttp's thread, reporting whole-percent progress (when the size
 * is known) and the saved path, or the failure.
 */
public class DownloadUtil {
    /**
     * One client shares its connection pool and threads across all downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void download(String url, String savePath, DownloadListener listener) {
        listener.onStart();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closing the body releases the connection, even on the early return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        listener.onFail("HTTP " + response.code());
                        return;
                    }
                    long total = body.contentLength();
                    long done = 0;
                    int lastPercent = -1;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(new File(savePath))) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            // contentLength is -1 when the size is unknown, which keeps progress
                            // at 0. For example, 4096 of 8192 bytes gives 50.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            // Reports each percent once, not once per chunk.
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                listener.onProgress(percent);
                            }
                        }
                    }
                    listener.onFinish(savePath);
                } catch (IOException e) {
                    listener.onFail(e.getMessage());
                }
            }
        });
    }
}

package com.nortevex.lib.net.interceptor;

import com.nortevex.lib.util.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the reply's status and the time it took. Bodies are not
 * read, so streamed downloads pass through untouched.
 */
public class NewLogtInterceptor implements Interceptor {
    private static final String TAG = "NewLogtInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        LogUtils.d(TAG, "请求：" + request.method() + " " + request.url());
        try {
            Response response = chain.proceed(request);
            LogUtils.d(TAG, "响应：" + response.code() + " " + request.url() + " 耗时" + (System.currentTimeMillis() - start) + "ms");
            return response;
        } catch (IOException e) {
            LogUtils.e(TAG, "请求失败：" + request.url() + " " + e);
            throw e;
        }
    }
}

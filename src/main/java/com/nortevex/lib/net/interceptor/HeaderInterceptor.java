/*
 * Per-request header stamping for OkHttp: the setters write static fields that every instance and
 * every call shares, and intercept copies them onto a rebuilt request just before passing it down
 * the chain. The token is fetched from UserInfoManager on each call rather than kept here, so a
 * login or logout takes effect on the next request. Each header is set, not appended, so it
 * replaces any header of the same name the request already had.
 */
package com.nortevex.lib.net.interceptor;

import android.text.TextUtils;

import com.nortevex.lib.util.UserInfoManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the login token and the app, phone, language and connected-host details to every request.
 * The screens set the details as they learn them.
 */
public class HeaderInterceptor implements Interceptor {
    public static final String LANGUAGE_CN = "zh-CN";
    public static final String LANGUAGE_EN = "en-US";
    public static final String LANGUAGE_CS = "cs-CZ";

    /**
     * Starts as Chinese, so requests carry zh-CN until a screen calls setCurrentLanguage.
     */
    private static String currentLanguage = LANGUAGE_CN;
    private static String appVersion = "";
    private static String appDeviceModel = "";
    private static String appDeviceVersion = "";
    private static String phoneId = "";
    private static String loginPhoneNo = "";
    private static String currentFwVersion = "";
    private static String currentBtVersion = "";

    public static void setCurrentLanguage(String language) {
        currentLanguage = language;
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    public static void setAppDeviceModel(String model) {
        appDeviceModel = model;
    }

    public static void setAppDeviceVersion(String version) {
        appDeviceVersion = version;
    }

    public static void setPhoneId(String id) {
        phoneId = id;
    }

    public static void setLoginPhoneNo(String phoneNo) {
        loginPhoneNo = phoneNo;
    }

    public static void setCurrentFwVersion(String version) {
        currentFwVersion = version;
    }

    public static void setCurrentBtVersion(String version) {
        currentBtVersion = version;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = UserInfoManager.getInstance().getUserToken();
        // With no token, no Authorization header is added at all, so requests made before login go
        // out without one.
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", "Bearer " + token);
        }
        header(builder, "Language", currentLanguage);
        header(builder, "AppVersion", appVersion);
        header(builder, "AppDeviceModel", appDeviceModel);
        header(builder, "AppDeviceVersion", appDeviceVersion);
        header(builder, "PhoneId", phoneId);
        header(builder, "LoginPhoneNo", loginPhoneNo);
        header(builder, "FwVersion", currentFwVersion);
        header(builder, "BtVersion", currentBtVersion);
        return chain.proceed(builder.build());
    }

    /**
     * Empty values are left out, and characters a header cannot carry are dropped.
     */
    private static void header(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Keeps only printable ASCII, space through tilde: "Café 2" becomes "Caf 2". The empty
            // check runs on the raw value, so a value made only of other characters is still sent,
            // as an empty header.
            builder.header(name, value.replaceAll("[^\\x20-\\x7e]", ""));
        }
    }
}

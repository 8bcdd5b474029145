/*
 * Holds the logged-in user's LoginResultBean in memory and stores it in PreferencesManager as a
 * Gson JSON string. The token is kept under its own key. Reads fall back to the stored JSON while
 * the in-memory copy is empty, and writes update both the copy and the preferences.
 */
package com.nortevex.lib.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.nortevex.lib.bean.api.LoginResultBean;

public class UserInfoManager {
    private static final String TAG = UserInfoManager.class.getSimpleName();
    private static final String UNENCRYPTED_USER_INFO = "UNENCRYPTED_USER_INFO";
    private static final String UNENCRYPTED_USER_INFO_TOKEN = "UNENCRYPTED_USER_INFO_TOKEN";
    private LoginResultBean loginResBean;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static UserInfoManager sInstance;

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        if (null == sInstance) {
            sInstance = new UserInfoManager();
        }
        return sInstance;
    }

    /**
     * While nothing is stored, every call re-reads and re-parses the preferences, because a null
     * result is not cached.
     */
    public LoginResultBean getLoginResBean() {
        if (null == loginResBean) {
            loginResBean = getUserinfo();
        }
        return loginResBean;
    }

    public void setLoginResBean(LoginResultBean bean) {
        loginResBean = bean;
        setUserinfo(bean);
    }

    /**
     * Returns null when the stored string is empty or cannot be parsed; it does not update
     * loginResBean.
     */
    public LoginResultBean getUserinfo() {
        try {
            String UNBS_UNENCRYPTED_USER_INFO = PreferencesManager.getInstance().getString(UNENCRYPTED_USER_INFO);
            if (null != UNBS_UNENCRYPTED_USER_INFO && UNBS_UNENCRYPTED_USER_INFO.length() > 0) {
                Gson gson = new Gson();
                return gson.fromJson(UNBS_UNENCRYPTED_USER_INFO, LoginResultBean.class);
            }
        } catch (Exception e) {
            LogUtils.d("getUserinfo Exception："+e.getMessage());
        }
        return null;
    }

    /**
     * 设置令牌
     *
     * @param userToken
     */
    public void setUserToken(String userToken) {
        PreferencesManager.getInstance().putString(UNENCRYPTED_USER_INFO_TOKEN, userToken);
    }

    /**
     * 获取令牌
     */
    public String getUserToken() {
        // Returns "" rather than null when no token is stored.
        String userToken = PreferencesManager.getInstance().getString(UNENCRYPTED_USER_INFO_TOKEN);
        if (!TextUtils.isEmpty(userToken)){
            return userToken;
        }
        return "";
    }

    public void setUserinfo(LoginResultBean resBean) {
        String unencListStr = "";
        if (null != resBean) {
            Gson gson = new Gson();
            unencListStr = gson.toJson(resBean);
        }
        // A null bean is stored as "", which getUserinfo reads as "no user".
        PreferencesManager.getInstance().putString(UNENCRYPTED_USER_INFO, unencListStr);
    }

    /**
     * Clears the in-memory copy and both stored keys, so the next getLoginResBean returns null.
     */
    public void clearUserInfo() {
        loginResBean = null;
        PreferencesManager.getInstance().putString(UNENCRYPTED_USER_INFO, "");
        PreferencesManager.getInstance().putString(UNENCRYPTED_USER_INFO_TOKEN, "");
    }
}

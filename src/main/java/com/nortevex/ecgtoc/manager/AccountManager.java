/*
 * Keeps the logged-in user's LoginResultBean in a static field and mirrors it as a Base64 string
 * in preferences under "encrypt_user_info", so the account outlives the process.
 * getAccountUserBean fills the static field from preferences only when it is null.
 * saveAllUserAccountInfo writes a bean to UserInfoManager, the static field and preferences
 * together. clearOrderData blanks the order fields and then saves through that same path.
 */
package com.nortevex.ecgtoc.manager;

import android.text.TextUtils;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.util.UserInfoManager;

public class AccountManager {
    /**
     * Shared in-memory copy of the account. It stays null until it is set or lazily loaded by
     * getAccountUserBean.
     */
    public static LoginResultBean sUserBean;

    public static LoginResultBean getsUserBean() {
        return sUserBean;
    }

    public static void setsUserBean(LoginResultBean sUserBean) {
        AccountManager.sUserBean = sUserBean;
    }

    /**
     * 保存用户信息到本地字典。
     * 在保存前信息使用 Base64 进行编码。
     * 存在 key: encrypt_user_info 对应的字典中
     *
     * @param info 用户信息
     */
    public static void saveLocalUserInfo(LoginResultBean info) {
        String encodeResult = CommonUtil.objectToBase64(info);
        PreferencesUtils.putString(LocalApplication.getInstance(),
                "encrypt_user_info", encodeResult);
    }

    /**
     * 从本地字典读取用户信息。
     * 读取后对 Base64 内容进行解码。
     * 取自 key: encrypt_user_info 对应的字典
     * @return 用户信息，未保存时为 null
     */
    public static LoginResultBean getLocalUserInfo() {
        String encodeResult = PreferencesUtils.getString(LocalApplication.getInstance(),
                "encrypt_user_info", "");
        LoginResultBean saveInfo = null;
        // A missing key yields the "" default, so nothing is decoded and null is returned.
        if (!TextUtils.isEmpty(encodeResult)) {
            saveInfo = (LoginResultBean) CommonUtil.base64ToObject(encodeResult);
        }
        return saveInfo;
    }

    public static void saveAllUserAccountInfo(LoginResultBean bean) {

        // Only a non-empty token replaces the one held by UserInfoManager.
        if (!StringUtils.isEmpty(bean.getAccessToken())) {
            UserInfoManager.getInstance().setUserToken(bean.getAccessToken());
        }
        // An empty token is filled from the account held now, before that account is replaced
        // below. A bean saved without a token therefore keeps the previous one.
        if (StringUtils.isEmpty(bean.getAccessToken())) {
            bean.setAccessToken(getAccountUserBean().getAccessToken());
        }
        UserInfoManager.getInstance().setLoginResBean(bean);
        setsUserBean(bean);
        saveLocalUserInfo(bean);
    }

    public static void clearAllUserAccountInfo() {
        try {
            // The cache is nulled first, so the value written to preferences is whatever
            // objectToBase64 produces for null.
            sUserBean = null;
            String encodeResult = CommonUtil.objectToBase64(sUserBean);
            PreferencesUtils.putString(LocalApplication.getInstance(),
                    "encrypt_user_info", encodeResult);

            UserInfoManager.getInstance().clearUserInfo();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static LoginResultBean getAccountUserBean() {
        // Preferences are read only while the cache is empty. A null result leaves the cache null.
        if (sUserBean == null) {
            LoginResultBean bean = getLocalUserInfo();
            if (bean != null) {
                sUserBean = bean;
            }
        }
        return sUserBean;
    }

    /**清除订单相关数据**/
    public static void clearOrderData() {
        sUserBean = getAccountUserBean();
        if (null != sUserBean) {
            sUserBean.setPatientId("");
            sUserBean.setPatientName("");
            sUserBean.setCustodyNo("");
            sUserBean.setCustodyOrderId("");
            sUserBean.setCustodyProjectId("");
            sUserBean.setDeviceHostMac("");
            // Saving through saveAllUserAccountInfo also updates UserInfoManager and preferences,
            // so the blanked fields are persisted and not only cached.
            saveAllUserAccountInfo(sUserBean);
        }
    }
}

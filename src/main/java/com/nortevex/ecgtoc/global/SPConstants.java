/*
 * String keys for values saved through PreferencesUtils, grouped by login form, monitoring screens
 * and dialogs, and host firmware. The class holds no logic, and each value is the same text as its
 * field name. Changing a value would leave settings already saved under the old key unread.
 */
package com.nortevex.ecgtoc.global;

/**
 * Keys of the settings that screens and services share through PreferencesUtils.
 */
public class SPConstants {
    // Login form
    public static final String isAccountLogin = "isAccountLogin";
    /**
     * Spelled as it stands in saved preferences; changing the string would leave earlier saved
     * values unread.
     */
    public static final String remberPwd = "remberPwd";
    public static final String account_login_phone = "account_login_phone";
    public static final String account_login_pwd = "account_login_pwd";

    // Monitoring screens and dialogs
    public static final String IS_NEED_SHOW_GUIDE_IMAGE = "IS_NEED_SHOW_GUIDE_IMAGE";
    public static final String IS_FIRST_ENTER_MONITOR_PAGE = "IS_FIRST_ENTER_MONITOR_PAGE";
    public static final String HAS_CLICK_REMIND_DIALOG = "HAS_CLICK_REMIND_DIALOG";
    public static final String HAS_AGREE_REMIND_DIALOG_PERMISSION = "HAS_AGREE_REMIND_DIALOG_PERMISSION";
    public static final String IS_SHOW_HAND_CONNECT_BLE_BTN = "IS_SHOW_HAND_CONNECT_BLE_BTN";
    public static final String IS_SHOW_TEST_LOG_BTN = "IS_SHOW_TEST_LOG_BTN";
    public static final String IS_SHOW_WARN_SERVICE_DLG = "IS_SHOW_WARN_SERVICE_DLG";

    // Host firmware: versions read from the device, downloaded packages, update results
    public static final String HOST_SYSTEM_VERSION = "HOST_SYSTEM_VERSION";
    public static final String HOST_BOOT_VERSION = "HOST_BOOT_VERSION";
    /**
     * The APP_NAME and VERSION_NAME pairs describe the downloaded system and boot packages, kept
     * apart from the HOST_* versions read from the device.
     */
    public static final String SYSTEM_APP_NAME = "SYSTEM_APP_NAME";
    public static final String SYSTEM_VERSION_NAME = "SYSTEM_VERSION_NAME";
    public static final String BOOT_APP_NAME = "BOOT_APP_NAME";
    public static final String BOOT_VERSION_NAME = "BOOT_VERSION_NAME";
    public static final String IS_SYSTEM_UPDATE_SUCCESS = "IS_SYSTEM_UPDATE_SUCCESS";
    public static final String IS_BOOT_UPDATE_SUCCESS = "IS_BOOT_UPDATE_SUCCESS";
}

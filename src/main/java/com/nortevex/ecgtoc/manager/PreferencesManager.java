package com.nortevex.ecgtoc.manager;

import android.content.Context;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.global.LocalApplication;

/**
 * The app's typed settings (language, heart-rate alert, disclaimer, selected device types, first
 * connection time ...) plus plain key access. Stored through PreferencesUtils, so a key written
 * here (for example "IS_OPEN_FILTER") is the one FilterManager reads there.
 */
public class PreferencesManager {
    private static final String SELECT_LANGUAGE = "SELECT_LANGUAGE";
    private static final String ECG_ALERT_SWITCH = "ECG_ALERT_SWITCH";
    private static final String ECG_ALERT_TIP_VOICE = "ECG_ALERT_TIP_VOICE";
    private static final String ECG_ALERT_HIGH_VALUE = "ECG_ALERT_HIGH_VALUE";
    private static final String ECG_ALERT_LOW_VALUE = "ECG_ALERT_LOW_VALUE";
    private static final String HIGH_TEMP_ALERT_VALUE = "HIGH_TEMP_ALERT_VALUE";
    private static final String LOW_TEMP_ALERT_VALUE = "LOW_TEMP_ALERT_VALUE";
    private static final String TEMP_ALERT_SWITCH = "TEMP_ALERT_SWITCH";
    private static final String TEMP_FIX_SWITCH = "TEMP_FIX_SWITCH";
    private static final String TEMP_FIX_VALUE = "TEMP_FIX_VALUE";
    private static final String FIRST_CONN_TIME = "FIRST_CONN_TIME";
    private static final String SHOW_DISCLAIMER = "SHOW_DISCLAIMER";
    private static final String SELECT_PRO_TYPE_NAME = "SELECT_PRO_TYPE_NAME";

    private static PreferencesManager sInstance;

    private PreferencesManager() {
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferencesManager();
        }
        return sInstance;
    }

    private Context context() {
        return LocalApplication.getInstance();
    }

    public String getString(String key, String defValue) {
        return PreferencesUtils.getString(context(), key, defValue);
    }

    public void putString(String key, String value) {
        PreferencesUtils.putString(context(), key, value);
    }

    public boolean getBoolean(String key) {
        return PreferencesUtils.getBoolean(context(), key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return PreferencesUtils.getBoolean(context(), key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        PreferencesUtils.putBoolean(context(), key, value);
    }

    /**
     * -1 (never chosen) and 1 mean "follow the system"; 2, 3 and 4 are the fixed languages.
     */
    public int getSelectLanguage() {
        return PreferencesUtils.getInt(context(), SELECT_LANGUAGE, -1);
    }

    public void setSelectLanguage(int type) {
        PreferencesUtils.putInt(context(), SELECT_LANGUAGE, type);
    }

    /**
     * The defaults (alert on, 50 to 120 bpm) are the values the app restores after each order.
     */
    public boolean getEcgAlertSwitch() {
        return PreferencesUtils.getBoolean(context(), ECG_ALERT_SWITCH, true);
    }

    public void setEcgAlertSwitch(boolean on) {
        PreferencesUtils.putBoolean(context(), ECG_ALERT_SWITCH, on);
    }

    public boolean getEcgAlertTipVoice() {
        return PreferencesUtils.getBoolean(context(), ECG_ALERT_TIP_VOICE, true);
    }

    public void setEcgAlertTipVoice(boolean on) {
        PreferencesUtils.putBoolean(context(), ECG_ALERT_TIP_VOICE, on);
    }

    public int getEcgAlertHighValue() {
        return PreferencesUtils.getInt(context(), ECG_ALERT_HIGH_VALUE, 120);
    }

    public void setEcgAlertHighValue(int value) {
        PreferencesUtils.putInt(context(), ECG_ALERT_HIGH_VALUE, value);
    }

    public int getEcgAlertLowValue() {
        return PreferencesUtils.getInt(context(), ECG_ALERT_LOW_VALUE, 50);
    }

    public void setEcgAlertLowValue(int value) {
        PreferencesUtils.putInt(context(), ECG_ALERT_LOW_VALUE, value);
    }

    /**
     * Temperatures are kept as their text, as PreferencesUtils has no float access.
     */
    public void setHighTempAlertValue(float value) {
        PreferencesUtils.putString(context(), HIGH_TEMP_ALERT_VALUE, String.valueOf(value));
    }

    public void setLowTempAlertValue(float value) {
        PreferencesUtils.putString(context(), LOW_TEMP_ALERT_VALUE, String.valueOf(value));
    }

    public void setTempAlertSwitch(boolean on) {
        PreferencesUtils.putBoolean(context(), TEMP_ALERT_SWITCH, on);
    }

    public boolean getTempFixSwitch() {
        return PreferencesUtils.getBoolean(context(), TEMP_FIX_SWITCH, false);
    }

    /**
     * Null while no fix value has been stored.
     */
    public Float getTempFixValue() {
        String value = PreferencesUtils.getString(context(), TEMP_FIX_VALUE);
        return value == null ? null : Float.valueOf(value);
    }

    /**
     * 0 when no connection time is stored (never set, or cleared at the end of an order).
     */
    public long getFirstConnTime() {
        return PreferencesUtils.getLong(context(), FIRST_CONN_TIME, 0L);
    }

    public void setFirstConnTime(long time) {
        PreferencesUtils.putLong(context(), FIRST_CONN_TIME, time);
    }

    public void clearFirstConnTime() {
        PreferencesUtils.putLong(context(), FIRST_CONN_TIME, 0L);
    }

    /**
     * True until the user has accepted the disclaimer.
     */
    public boolean getShowDisclaimer() {
        return PreferencesUtils.getBoolean(context(), SHOW_DISCLAIMER, true);
    }

    public void setShowDisclaimer(boolean show) {
        PreferencesUtils.putBoolean(context(), SHOW_DISCLAIMER, show);
    }

    /**
     * JSON list of the selected device type names, "" when none is stored.
     */
    public String getSelectProTypeName() {
        return PreferencesUtils.getString(context(), SELECT_PRO_TYPE_NAME, "");
    }

    public void setSelectProTypeName(String json) {
        PreferencesUtils.putString(context(), SELECT_PRO_TYPE_NAME, json);
    }
}

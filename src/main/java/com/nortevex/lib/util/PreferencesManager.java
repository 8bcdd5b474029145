package com.nortevex.lib.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nortevex.lib.GlobalContext;

/**
 * The application's default preferences, opened with the context in GlobalContext: the same file
 * the app's settings use, so a key the screens write (e.g. "qbd_on") is the one read here.
 */
public class PreferencesManager {
    private static PreferencesManager sInstance;

    private PreferencesManager() {
    }

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferencesManager();
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.context);
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }
}

/*
 * Maker tests compare a lower-case name against both Build.BRAND and Build.MANUFACTURER, ignoring
 * case, so a phone matches on either. The go...() methods take one of three routes. They delegate
 * to a SettingJumpNewUtil starter and throw when it reports false, launch a security app by
 * package name and throw when it has no launch intent, or, for LG and Sony, open the app's details
 * page. A failed check surfaces as ActivityNotFoundException, the same type startActivity throws
 * when no screen matches.
 */
package com.nortevex.ecgtoc.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nortevex.ecgtoc.global.LocalApplication;

import java.util.Locale;

/**
 * Phone maker checks (isXiaomi comes from the BLE layer's DeviceUtils) and the maker's own
 * screen where the app is allowed to start and run in the background. A go...() call throws
 * when the maker's screen is missing, and callers then open the app's settings instead.
 */
public class DeviceUtils extends com.nortevex.ble.utils.DeviceUtils {

    private static boolean is(String name) {
        // name is the receiver of equalsIgnoreCase, so a null BRAND or MANUFACTURER just yields
        // false.
        return name.equalsIgnoreCase(Build.BRAND) || name.equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getBrand() {
        // Locale.ROOT keeps the lowering independent of the phone's language; a Turkish locale,
        // for example, would turn "I" into a dotless i.
        return Build.BRAND.toLowerCase(Locale.ROOT);
    }

    /**
     * A random id made once per installation (CommonUtil.getUUID).
     */
    public static String getPhoneId() {
        return CommonUtil.getUUID(LocalApplication.getInstance());
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager the state counts as absent, so the result is false.
        int state = tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
        // Any other state, including one that needs a PIN or is not ready, counts as having a
        // card.
        return state != TelephonyManager.SIM_STATE_ABSENT && state != TelephonyManager.SIM_STATE_UNKNOWN;
    }

    public static boolean isRedmi() {
        return is("redmi");
    }

    public static boolean isHuawei() {
        // Honor phones count as Huawei.
        return is("huawei") || is("honor");
    }

    public static boolean isOPPO() {
        return is("oppo");
    }

    public static boolean isRealme() {
        return is("realme");
    }

    public static boolean isVIVO() {
        return is("vivo");
    }

    public static boolean isSamsung() {
        return is("samsung");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isLeTV() {
        return is("letv");
    }

    public static boolean isSmartisan() {
        return is("smartisan");
    }

    public static boolean isCoolpad() {
        return is("coolpad");
    }

    public static boolean isLG() {
        // Matches "lge" or "lg" in either the brand or the maker.
        return is("lge") || is("lg");
    }

    public static boolean isSony() {
        return is("sony");
    }

    private static void check(boolean opened, String maker) {
        if (!opened) {
            // ActivityNotFoundException is unchecked, so a caller without a catch lets it
            // propagate.
            throw new ActivityNotFoundException("no background settings screen for " + maker);
        }
    }

    /**
     * Starts the maker's security app by its package name.
     */
    private static void openApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // getLaunchIntentForPackage gives null when no launch entry exists for the package; check
        // throws before the null intent is used.
        check(intent != null, packageName);
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void goHuaweiSetting(Context context) {
        // The starter returns whether a screen was opened; false becomes the exception.
        check(SettingJumpNewUtil.startHuaWeiAutoStartSetting(context), "Huawei");
    }

    public static void goXiaomiSetting(Context context) {
        check(SettingJumpNewUtil.startXiaoMiAutoStartSetting(context), "Xiaomi");
    }

    public static void goOPPOSetting(Context context) {
        check(SettingJumpNewUtil.startOPPOAutoStartSetting(context), "OPPO");
    }

    public static void goVivoMainager(Context context) {
        check(SettingJumpNewUtil.startVIVOAutoStartSetting(context), "vivo");
    }

    public static void goSamsungSetting(Context context) {
        check(SettingJumpNewUtil.startSamSungAutoStartSetting(context), "Samsung");
    }

    public static void goMeizuSetting(Context context) {
        check(SettingJumpNewUtil.startMeizuAutoStartSetting(context), "Meizu");
    }

    public static void goLetvSetting(Context context) {
        openApp(context, "com.letv.android.letvsafe");
    }

    public static void goSmartisanSetting(Context context) {
        openApp(context, "com.smartisanos.security");
    }

    public static void goCoolpadMainager(Context context) {
        openApp(context, "com.yulong.android.security");
    }

    /**
     * LG and Sony have no separate manager app; their settings are the app's details page.
     */
    public static void goLgManager(Context context) {
        // This route does not pass through check, so it raises no exception of its own here.
        SettingUtils.toSelfSetting(context);
    }

    public static void goSonyMainager(Context context) {
        SettingUtils.toSelfSetting(context);
    }
}

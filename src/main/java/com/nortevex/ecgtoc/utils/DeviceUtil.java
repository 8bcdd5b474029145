package com.nortevex.ecgtoc.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

/**
 * Maker checks under the names SettingJumpNewUtil and the home screens use, and the screen state
 * that decides whether the app counts as in the background.
 */
public class DeviceUtil {

    public static boolean isHuaWei() {
        return DeviceUtils.isHuawei();
    }

    public static boolean isXiaoMi() {
        return DeviceUtils.isXiaomi();
    }

    public static boolean isMeizu() {
        return DeviceUtils.isMeizu();
    }

    public static boolean isOppo() {
        return DeviceUtils.isOPPO();
    }

    public static boolean isVivo() {
        return DeviceUtils.isVIVO();
    }

    public static boolean isSamsung() {
        return DeviceUtils.isSamsung();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }

    public static boolean isLock(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}

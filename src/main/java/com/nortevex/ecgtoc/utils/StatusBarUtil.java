/*
 * Reads the status bar height from the framework's dimen resource. It switches the status bar
 * icons dark or light on MIUI and Flyme by setting vendor window flags found through reflection.
 * Any reflection failure is caught and returned as false, so callers can fall back to another way.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar height, and dark status bar icons on MIUI and Flyme, whose older versions set them
 * through their own window flags (reached by reflection; false where the ROM lacks them).
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        // Returns 0 when the framework has no such dimen.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag is a static field, so the target passed is null.
            int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is a mask that limits the change to the dark bit, which is then
            // set to the flag or cleared with 0.
            setExtraFlags.invoke(window, dark ? darkFlag : 0, darkFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Both fields exist only on Flyme's LayoutParams; elsewhere getDeclaredField throws
            // and the method returns false.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit and keeps the other Meizu flags.
            meizuFlags.setInt(lp, dark ? flags | bit : flags & ~bit);
            // Reapplying the attributes makes the window pick up the changed flags.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

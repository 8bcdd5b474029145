/*
 * Hides or shows the soft keyboard through InputMethodManager, by window token, by the activity's
 * focused view, or after a short delay.
 */
package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * @Desc:软件盘工具类
 */

public class KeybordUtils {

    /**
     * 关闭输入法键盘
     *
     * @param context
     * @param windowToken
     */
    public static void hideInputMethod(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
        imm.hideSoftInputFromWindow(windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 关闭当前焦点所在窗口的输入法键盘
     */
    public static void hideInputMethod(Activity activitiy) {
        // Any exception is caught and dropped, so the caller sees no failure.
        try {
            InputMethodManager manager = (InputMethodManager) activitiy.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Without a focused view there is no window token, so nothing is hidden.
            if (activitiy.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(activitiy.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public static void showInputMethod(final Context context, final View v) {
        // The Handler binds to the calling thread's Looper, so callers need one, such as the main
        // thread's; the request runs 100 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);

            }
        }, 100);
    }
}

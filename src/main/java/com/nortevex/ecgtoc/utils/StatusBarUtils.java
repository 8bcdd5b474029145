/*
 * Another name for StatusBarUtil's status bar height in pixels, which is 0 when unknown.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;

public class StatusBarUtils {

    public static int getAndroidStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}

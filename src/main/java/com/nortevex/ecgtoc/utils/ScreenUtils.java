package com.nortevex.ecgtoc.utils;

import android.content.Context;

/**
 * The library's ScreenUtils plus the screen height.
 */
public class ScreenUtils extends com.nortevex.lib.util.ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}

package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Slides the underline below a row of equal-width tabs to the selected tab. The underline is
 * made one tab wide and starts under tab 0.
 */
public class ImageViewAnimationHelper {
    private static final long DURATION_MS = 200;
    private final View indicator;
    private final int tabWidth;

    public ImageViewAnimationHelper(Context context, View indicator, int tabCount, int tabWidth) {
        this.indicator = indicator;
        this.tabWidth = tabWidth;
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        if (params != null) {
            params.width = tabWidth;
            indicator.setLayoutParams(params);
        }
    }

    public void startAnimation(int index) {
        indicator.animate().translationX(index * tabWidth).setDuration(DURATION_MS).start();
    }
}

/*
 * Shows centered toasts through one shared static Toast, so each new message replaces the previous
 * one. Plain-text methods reuse that toast with setText when it came from makeText, which
 * madeByText tracks. Custom-layout methods cancel it and build a new Toast from an inflated
 * layout, clearing the flag so the next plain-text call builds a fresh one. All toasts are built
 * with the application context.
 */
package com.nortevex.ecgtoc.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevex.ecgtoc.R;

public class ToastUtils {

    /**
     * Last toast shown by any method here, shared by all of them.
     */
    private static Toast toast;

    /**
     * True only while toast was created by makeText; every custom-view method sets it false.
     */
    private static boolean madeByText;

    /**
     * setText only works on a toast made by makeText. If the shared toast was last built with a
     * custom view, a new one is made instead.
     */
    public static void showToast(Context context, String msg, int duration) {

        if (toast == null || !madeByText) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            madeByText = true;
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Shows the custom layout_toast view for the given duration. It does nothing while
     * CommonUtil.isRunBackground reports the app as in the background, and it swallows any error.
     */
    public static void showToastDuration(Context context, String msg, int duration) {

        try {
            if (CommonUtil.isRunBackground(context)) {
                return;
            }

            if (toast != null) {
                // Cancelling first hides the old toast before its replacement is shown.
                toast.cancel();
            }
            toast = new Toast(context.getApplicationContext());
            madeByText = false;
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);

            LinearLayout rootV = view.findViewById(R.id.ll_root);

            // The root is sized to the screen width minus the dp_60 dimension in pixels, with
            // height wrapping the text.
            int width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_60);

            LinearLayout.LayoutParams toastParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootV.setLayoutParams(toastParams);

            TextView tvMessage = view.findViewById(R.id.tv_toast_small);
            // An empty or null msg leaves the layout's own default text.
            if (!TextUtils.isEmpty(msg)) {
                tvMessage.setText(msg);
            }

            toast.setView(view);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.show();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the same custom toast as showToastDuration, with a short duration. Text containing
     * token失效, checked after trimming and removing spaces, is dropped. A null text throws at trim
     * and is caught, so nothing shows.
     */
    public static void showToast(Context context, String text) {
        try {
            String tStr = text.trim().replace(" ", "");
            if (!TextUtils.isEmpty(tStr)) {
                if (tStr.contains("token失效")) {
                    return;
                }
            }

            if (CommonUtil.isRunBackground(context)) {
                return;
            }

            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context.getApplicationContext());
            madeByText = false;
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);

            LinearLayout rootV = view.findViewById(R.id.ll_root);

            int width = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_60);

            LinearLayout.LayoutParams toastParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            rootV.setLayoutParams(toastParams);

            TextView tvMessage = view.findViewById(R.id.tv_toast_small);
            if (!TextUtils.isEmpty(text)) {
                tvMessage.setText(text);
            }

            toast.setView(view);
            //设置位置居中显示
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Uses layout_toast_update, without the width adjustment or the background check.
     */
    public static void showUpdateToast(Context context, String text) {
        try {
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context.getApplicationContext());
            madeByText = false;
            View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast_update, null, false);
            TextView tvMessage = view.findViewById(R.id.tv_toast_small);
            if (!TextUtils.isEmpty(text)) {
                tvMessage.setText(text);
            }
            toast.setView(view);
            //设置位置居中显示
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

        } catch (Exception e) {
        }
    }

    /**
     * Uses layout_toast_big. Unlike the other custom-view methods it has no try-catch, so
     * exceptions reach the caller, and it shows even while the app is in the background.
     */
    public static void showBigToast(Context context, String text) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context.getApplicationContext());
        madeByText = false;
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast_big, null);
        TextView tvMessage = view.findViewById(R.id.tv_toast);
        if (!TextUtils.isEmpty(text)) {
            tvMessage.setText(text);
        }
        toast.setView(view);
        //设置位置居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();

    }

    /**
     * String-resource-id variant; setText(int) resolves the id the same way makeText does.
     */
    public static void showToast(Context context, int msg, int duration) {

        if (toast == null || !madeByText) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
            madeByText = true;
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Same as the int-with-duration variant, fixed to LENGTH_SHORT.
     */
    public static void showToast(Context context, int msg) {

        if (toast == null || !madeByText) {
            toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            madeByText = true;
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

}

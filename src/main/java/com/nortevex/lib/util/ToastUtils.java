/*
 * Keeps one shared Toast, so each new message replaces the one on screen. Plain-text overloads
 * reuse a makeText toast and only update its text and duration. Custom-layout overloads always
 * build a new Toast from an inflated view and set customView, so the next plain call discards that
 * toast first. Every toast is centred and built from the application context.
 */
package com.nortevex.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevex.lib.R;

public class ToastUtils {

    /**
     * The most recently shown toast, shared by all overloads; it is null before the first call and
     * after a custom toast is dropped.
     */
    private static Toast toast;

    /**
     * True while toast holds an inflated custom view rather than a makeText toast.
     */
    private static boolean customView;

    /**
     * setText needs a toast created by makeText, so a custom toast is cancelled and dropped,
     * forcing the plain overloads to create a new one.
     */
    private static void cancelCustomToast() {
        if (customView) {
            toast.cancel();
            toast = null;
            customView = false;
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        cancelCustomToast();
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Always short duration; an empty msg leaves the layout's own text in place.
     */
    public static void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context.getApplicationContext());
        customView = true;
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast, null);
        // The width is the screen width minus the dp_60 dimension: a 1080 px screen with dp_60 at
        // 180 px gives a 900 px wide toast.
        int screen = ScreenUtils.getScreenWidth(context) - context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        LinearLayout llRoot = view.findViewById(R.id.ll_root);
        llRoot.setLayoutParams(new LinearLayout.LayoutParams(screen, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tvToast = view.findViewById(R.id.tv_toast_small);
        if(!TextUtils.isEmpty(msg)){
            tvToast.setText(msg);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showBigToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context.getApplicationContext());
        customView = true;
        // The big layout keeps its own width; nothing is resized here.
        View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_toast_big, null);
        TextView tvToast = view.findViewById(R.id.tv_toast);
        if(!TextUtils.isEmpty(msg)){
            tvToast.setText(msg);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showToast(Context context, int resId, int duration) {
        cancelCustomToast();
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, duration);
        } else {
            toast.setText(resId);
            toast.setDuration(duration);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same reuse path as the resource overload above, but the duration is fixed to LENGTH_SHORT.
     */
    public static void showToast(Context context, int resId) {
        cancelCustomToast();
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT);
        } else {
            toast.setText(resId);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

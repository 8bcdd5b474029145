/*
 * Shows toasts centred on screen, either the platform's standard toast or one inflated from a
 * layout, keeping at most one on screen. Every method first cancels the toast held in the shared
 * static field, then builds a new one with the given Context and stores it there, so the latest
 * call replaces whatever an earlier one was still showing.
 */
package com.nortevex.ble.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortevex.ble.R;

public class ToastCommonUtils {

    /**
     * The last toast shown; null until the first call.
     */
    private static Toast toast = null;

    /**
     * 弹出toast
     */
    public static void showToast(Context context, String text, int duration) {
        // Any previous toast is cancelled and a new one is created with this call's Context.
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 自定义Toast
     */
    public static void showToast(Context context, String msg) {
        if (null != toast) {
            toast.cancel();
        }
        toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_toast, null, false);
        TextView toastMsg = view.findViewById(R.id.tv_toast_small);
        // A null or empty msg leaves whatever text the layout itself sets.
        if (!TextUtils.isEmpty(msg)) {
            toastMsg.setText(msg);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 自定义Toast
     */
    public static void showCustomToast(Context context, int layoutId, int msgLayoutId, String msg) {
        if (null != toast) {
            toast.cancel();
        }
        toast = new Toast(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutId, null);
        // findViewById returns null if msgLayoutId is not in the inflated view; setText then
        // throws for a non-empty msg.
        TextView toastMsg = view.findViewById(msgLayoutId);
        if (!TextUtils.isEmpty(msg)) {
            toastMsg.setText(msg);
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 弹出toast
     */
    public static void showToast(Context context, int text, int duration) {
        if (null != toast) {
            toast.cancel();
        }
        // text is a string resource id; makeText resolves it, so an unknown id throws
        // Resources.NotFoundException.
        toast = Toast.makeText(context, text, duration);
        toast.setText(text);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 弹出toast ,默认 {@link Toast#LENGTH_SHORT}
     */
    public static void showToast(Context context, int text) {
        if (null != toast) {
            toast.cancel();
        }
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}

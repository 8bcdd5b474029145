/*
 * Keeps one shared loading dialog, an animated image above a text message in a custom-styled
 * Dialog, which callers show, relabel and close through a lazily created singleton. showDialog
 * builds the dialog through createLoadingDialog only when none is held, then shows it and sizes
 * its window to a square one third of the screen width. setMsg changes the text of the held dialog
 * while it is showing, and closeDialog dismisses it and clears the field so the next show builds a
 * new one. Every caller shares this one instance and its dialog.
 */
package com.nortevex.lib.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevex.lib.R;

public class LoadingDialogUtils {
    /**
     * 单例
     */
    private static LoadingDialogUtils singleDialog = null;
    /**
     * 获得单例
     */
    public static LoadingDialogUtils getInstance() {
        // Lazy creation with no locking, so it assumes calls come from one thread.
        if (singleDialog == null) {
            singleDialog = new LoadingDialogUtils();
        }
        return singleDialog;
    }

    /**
     * The dialog currently held; null means the next showDialog inflates a new one.
     */
    private Dialog dialog;
    private AnimationDrawable animationDrawable;

    private LoadingDialogUtils() {

    }

    /**得到自定义的对象
     * @param context 上下文资源
     * @param msg 文字
     * @param cancelAble 允许用户取消
     * @param cancelOnOutSide 点击外部是否关闭
     */
    public Dialog createLoadingDialog(Context context, String msg,
                                      boolean cancelAble,
                                      boolean cancelOnOutSide) {

        // Inflated without a parent; only the inner dialog_view layout becomes the dialog's
        // content.
        View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        ImageView dialogView = v.findViewById(R.id.dialog_image);
        TextView tipTextView = v.findViewById(R.id.tipTextView);// 提示文字
        // The spinning image comes from a view Animation started on the ImageView, not from
        // animationDrawable.
        dialogView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation));

        tipTextView.setText(msg);// 设置加载信息
        // Cancel flags set here are overwritten by both showDialog overloads after show().
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);

        loadingDialog.setCancelable(cancelAble);// 设置是否可以通过点击Back键取消
        loadingDialog.setCanceledOnTouchOutside(cancelOnOutSide);// 点击外部关闭的拦截事件
        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return loadingDialog;
    }

    /**
     * 显示dialog
     */

    public void showDialog(final Context activity, final String msg) {
        // Recorded before the try block, so the catch can tell a failed reuse from a failed first
        // build.
        boolean reused = dialog != null;
        try {
            if (dialog == null) {
                // A held dialog is reused as is, so msg is ignored on reuse and its old text
                // stays; setMsg changes it.
                dialog = createLoadingDialog(activity, msg, false, false);
            }
            dialog.show();
            // Forced off after every show, so even a dialog built elsewhere with other flags
            // cannot be dismissed by the user here.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams localLayoutParams = window
                    .getAttributes();
            // Width and height both use the screen width, giving a square; for a width of 1080
            // that is 360 by 360, and integer division turns 1000 into 333.
            localLayoutParams.width = ScreenUtils.getScreenWidth(activity) / 3;
            localLayoutParams.height = ScreenUtils.getScreenWidth(activity) / 3;
            window.setAttributes(localLayoutParams);

        } catch (Exception ex) {
            // Any failure while showing drops the dialog. A reused dialog that fails is rebuilt
            // once with the current context and message.
            closeDialog();
            // The retry runs after closeDialog has set dialog to null, so the nested call sees
            // reused false and cannot retry again: at most one rebuild.
            if (reused) {
                showDialog(activity, msg);
            }
        }
    }

    public void setMsg(String msg) {
        // Does nothing when no dialog is held or it is hidden, so a message set before showing is
        // lost.
        if (dialog != null && dialog.isShowing()) {
            TextView tipTextView = dialog.findViewById(R.id.tipTextView);// 提示文字
            tipTextView.setText(msg);
        }
    }

    /**
     * 显示dialog
     */

    public void showDialog(final Context activity, final String msg,
                           boolean cancelAble,
                           boolean cancelOnOutSide) {
        try {
            if (dialog == null) {
                dialog = createLoadingDialog(activity, msg, cancelAble, cancelOnOutSide);
            }
            dialog.show();
            // Unlike the two-argument overload, the caller's flags apply to a reused dialog too.
            dialog.setCancelable(cancelAble);
            dialog.setCanceledOnTouchOutside(cancelOnOutSide);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams localLayoutParams = window
                    .getAttributes();
            localLayoutParams.width = ScreenUtils.getScreenWidth(activity) / 3;
            localLayoutParams.height = ScreenUtils.getScreenWidth(activity) / 3;
            window.setAttributes(localLayoutParams);

        } catch (Exception ex) {
            // No retry here: a failure just drops the dialog.
            closeDialog();
        }
    }

    public void closeDialog() {
        try {
            closeAnimation();
            if (dialog != null) {
                dialog.dismiss();
                // Clearing the field is what makes the next showDialog inflate a fresh dialog with
                // the new context and text.
                dialog = null;
            }
        } catch (Exception ex) {
            // If closeAnimation or the first dismiss threw, the dismiss and clear are tried once
            // more.
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    public void openAnimation(AnimationDrawable imageView) {
        // Starts the given drawable only if it is not already running; it does not touch the
        // animationDrawable field.
        if ((imageView != null) && (!imageView.isRunning()))
            imageView.start();
    }

    public void closeAnimation() {
        // Stops only the drawable held in the field, and only while it is running.
        if ((this.animationDrawable != null)
                && (this.animationDrawable.isRunning()))
            this.animationDrawable.stop();
    }

}

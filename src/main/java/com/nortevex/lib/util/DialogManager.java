/*
 * Builds and sizes dialogs, and keeps one shared loading dialog. showLoadingDialog dismisses any
 * dialog still held in the static loadingDialog field, builds a new one through the private
 * LoadingDialog.Builder, shows it and sizes it to the full display. It also arms a 12-second timer
 * on the static handler that dismisses the current dialog; each new call removes the previous
 * timer first. The handler, runnable and loadingDialog fields are the state shared across calls.
 */
package com.nortevex.lib.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.nortevex.lib.R;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class DialogManager {

    public static final String TAG = "DialogManager";
    private long recentClickInfoTime = 0;

    /**
     * new Handler() binds to the Looper of the thread that first loads this class, so the timeout
     * Runnable runs on that thread.
     */
    private static Handler handler = new Handler();
    private static Runnable runnable = null;

    private static DialogManager.LoadingDialog loadingDialog = null;

    /**
     * The dialog is created but not shown; showing it is up to the caller.
     */
    public static AlertDialog createDialogFragment(Context mCtx, View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mCtx);
        builder.setView(view);
        return builder.create();
    }

    /**
     * 设置dialog大小
     */
    public static void setDialogSize(WindowManager windowManager,
                                     Dialog mDialog) {
        setDialogSize(windowManager, mDialog, 0.9f, 0.9f);
    }

    /**
     * 设置dialog大小
     *
     * @param actualWidth
     * @param actualHeight
     */
    public static void setDialogSize(WindowManager windowManager,
                                     Dialog mDialog, float actualWidth, float actualHeight) {
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Fractions of the display size in pixels: a 1080-pixel-wide screen at 0.9 gives 972.
        p.width = (int) (d.getWidth() * actualWidth); // 宽度按屏幕宽度的比例设置
        p.height = (int) (d.getHeight() * actualHeight); // 高度按屏幕高度的比例设置
        mDialog.getWindow().setAttributes(p); // 设置生效
    }

    /**
     * 设置dialog大小
     */
    private static void setDialogSizeOnAapter(Context mCtx, Dialog mDialog) {
        setDialogSizeOnAapter(mCtx, mDialog, 0.9f, 0.88f);
    }

    /**
     * 设置dialog大小
     */
    private static void setDialogSizeOnAapter(Context mCtx, Dialog mDialog, float actualWidth, float actualHeight) {
        DisplayMetrics metrics = mCtx.getResources().getDisplayMetrics(); // 获取屏幕宽、高
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        params.width = (int) (metrics.widthPixels * actualWidth); // 宽度按屏幕宽度的比例设置
        params.height = (int) (metrics.heightPixels * actualHeight); // 高度按屏幕高度的比例设置
        mDialog.getWindow().setAttributes(params); // 设置生效
    }

    /**
     * 销毁dialog
     */
    public static void disDialog(Dialog mDialog) {
        // Null-safe, and does nothing when the dialog is not showing.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }


    /**
     * 自定义加载中的dialog，不能取消
     *
     */
    public static WeakReference<LoadingDialog> showLoadingDialog(Context mCtx) {
        WeakReference<LoadingDialog> ref = showLoadingDialog(mCtx, false);
        LoadingDialog dialog = ref.get();
        if (null != dialog) {
            // Not cancelable, so the back key cannot dismiss it; the 12-second timer or disDialog
            // still can.
            dialog.setCancelable(false);
        }
        return ref;
    }

    /**
     * 自定义加载中的dialog
     *
     * @param isCancelAble
     */

    public synchronized static WeakReference<LoadingDialog> showLoadingDialog(Context mCtx, boolean isCancelAble) {
        // The method is synchronized on the class, so reading and replacing the static dialog and
        // runnable cannot interleave between callers.
        if (null != loadingDialog) {
            disDialog(loadingDialog);
        }
        DialogManager.LoadingDialog.Builder builder = new DialogManager.LoadingDialog.Builder(mCtx);
        builder.setCanceledOnTouchOutside(isCancelAble);
        loadingDialog = builder.create();
        loadingDialog.show();
        // 1f and 1f make the window fill the display metrics, for example 1080 by 1920 pixels.
        setDialogSizeOnAapter(mCtx, loadingDialog, 1f, 1f);
        if (null != runnable) {
            handler.removeCallbacks(runnable);
        }
        runnable = new Runnable() {

            @Override
            public void run() {
                // loadingDialog is read when the timer fires, so whichever dialog is current at
                // that moment is the one dismissed.
                if (null != loadingDialog) {
                    disDialog(loadingDialog);
                }

            }
        };
        // 12 * 1000 = 12,000 ms.
        handler.postDelayed(runnable, 12 * 1000);// 12秒后自动销毁dialog

        // The static field keeps the strong reference; callers get only a weak one, which can
        // return null after collection.
        return new WeakReference<>(loadingDialog);
    }

    public static class LoadingDialog extends Dialog {

        // 加载中dialog
        private LoadingDialog(Context context) {
            // Uses the R.style.Dialog theme, the same one the Builder applies.
            this(context, R.style.Dialog);
        }

        private LoadingDialog(Context context, int theme) {
            super(context, theme);
        }

        private static class Builder {
            private boolean canceledOnTouchOutside;

            private Context mCtx;

            public Builder(Context context) {
                this.mCtx = context;
            }

            public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
                this.canceledOnTouchOutside = canceledOnTouchOutside;
            }

            public LoadingDialog create() {
                // Inflates R.layout.loading_item at full width and height and applies the
                // outside-touch setting chosen on the builder.
                LoadingDialog dialog = new LoadingDialog(mCtx, R.style.Dialog);
                LayoutInflater layoutInflater = LayoutInflater.from(mCtx);
                View layout = layoutInflater.inflate(R.layout.loading_item, null);

                dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.setContentView(layout);

                return dialog;
            }
        }
    }
}

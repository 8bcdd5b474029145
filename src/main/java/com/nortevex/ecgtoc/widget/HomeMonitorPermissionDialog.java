/*
 * Shows a confirm/cancel dialog whose content comes entirely from its layout. Each button calls
 * its optional listener and then dismisses the dialog. The back key and outside touches also close
 * it unless setCancel changes that, and closing that way calls neither listener.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class HomeMonitorPermissionDialog implements View.OnClickListener {

    private static final String TAG = "HomeMonitorPermissionDialog";

    private Activity mContext;
    private TextView  tv_confirm, tv_cancel;
    private Dialog commonDialog;
    private CancelClickListener cancelClickListener;
    private ConfirmClickListener confirmClickListener;

    public CancelClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * The callback runs before dismissal; with no listener set, the button only closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
            case R.id.tv_cancel:
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;
        }
    }

    /**
     * The window is built and the buttons bound here, so showDialog can be called straight away.
     */
    public HomeMonitorPermissionDialog(Activity context) {
        this.mContext = context;
        initDialog();
        initView();
    }

    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_home_monitor_permission);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: a 1080 px wide screen where dp_50 resolves to 150 px gives a 930 px dialog;
            // the height follows the content.
            lp.width = (dm.widthPixels) - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing, so both the button handlers and outside callers
     * can call it.
     */
    public void dismissDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    /**
     * Replaces the cancelable defaults from initDialog; a cancel through the back key or an
     * outside touch still skips both listeners.
     */
    public void setCancel(boolean canCancelAble, boolean canCancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(canCancelAble);
            commonDialog.setCanceledOnTouchOutside(canCancelOutSide);
        }
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

}

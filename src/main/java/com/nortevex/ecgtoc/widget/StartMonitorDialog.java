/*
 * Shows a centered confirm-or-cancel dialog: confirm calls the optional ConfirmClickListener and
 * then closes, while cancel only closes. The constructor creates the window and then binds both
 * buttons. showDialog, dismissDialog and setCancel all act on that single Dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class StartMonitorDialog implements View.OnClickListener {

    private static final String TAG = StartMonitorDialog.class.getSimpleName();
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm, tv_cancel;
    /**
     * confirmClick fires only from the confirm button, never from cancel, the back key or an
     * outside touch.
     */
    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissDialog();
                break;
            case R.id.tv_confirm:
                if (confirmClickListener != null) {
                    // The callback runs before the dialog is dismissed, while it is still showing.
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
        }
    }

    public interface ConfirmClickListener {

        void confirmClick();

    }

    /**
     * initDialog must run first, because initView finds the buttons in the layout that initDialog
     * installs.
     */
    public StartMonitorDialog(Activity mContext) {
        this.mContext = mContext;
        initDialog();
        initView();
    }

    private void initDialog() {
        if (null == commonDialog) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Requested before setContentView, as Android requires for window features.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_start_monitor);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(dialogWindow);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // Leaves a total margin of the dp_80 dimension around the centered window, with height
            // following the content.
            p.width = d.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_80); // 宽度
            p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(p);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (null != commonDialog) {
            commonDialog.show();
        }
    }

    /**
     * Dismisses only while showing, so calling it on a hidden dialog does nothing.
     */
    public void dismissDialog() {
        if (null != commonDialog) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        if (null != commonDialog) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

}

/*
 * Shows a centered, title-less dialog with a confirm entry and a cancel entry, sized to the screen
 * width less a margin. The constructor creates the window and then makes this class the click
 * listener for both entries. Confirm calls the optional callback and closes the dialog; cancel
 * only closes it, with no callback of its own.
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

/**
 * 扫码结果为空提示
 */

public class ScanResultEmptyDialog implements View.OnClickListener {
    private static final String TAG = "ScanResultEmptyDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener){
        this.confirmClickListener=confirmClickListener;
    }



    /**
     * Confirm runs the callback before dismissing, so the callback executes while the dialog is
     * still on screen. With no listener set, confirm behaves like cancel.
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
                dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * initView depends on initDialog having set the content view, since it looks the entries up
     * inside the dialog.
     */
    public ScanResultEmptyDialog(Activity context) {
        mContext = context;
        initDialog();
        initView();
    }

    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // 去掉dialog标题
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_scan_result_empty);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams p = window.getAttributes();
            // The width is the screen width less the dp_80 dimension resource. On a 1080 px screen
            // where that resource resolves to 240 px, the dialog is 840 px wide.
            p.width = metrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_80);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    private void initView() {
        tv_confirm =  commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel =  commonDialog.findViewById(R.id.tv_cancel);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * Has no effect when the dialog is already hidden, such as after a button has dismissed it.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Replaces the defaults from initDialog. Closing by back or by outside touch calls no
     * callback.
     */
    public void setCancel(boolean isCancel, boolean isCancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancelOutSide);
        }
    }

    public interface ConfirmClickListener{
        void confirmClick();
    }

}

/*
 * Shows a centered, title-less notice dialog with a single confirm entry, sized to the screen
 * width less a margin. The constructor builds the window first and then makes this class the
 * entry's click listener, which calls the optional confirm callback and closes the dialog. Back
 * and outside touches also close it by default, but without the callback, unless setCancel turns
 * them off.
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
 * 扫码结果提示
 */

public class ScanResultTipDialog implements View.OnClickListener {
    private static final String TAG = "ScanResultTipDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm;
    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }


    /**
     * Only the confirm id is handled. The callback runs before dismissal, and with no listener set
     * the tap just closes the dialog.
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

            default:
                break;
        }
    }

    /**
     * The order matters: initView finds the confirm entry inside the content view that initDialog
     * sets.
     */
    public ScanResultTipDialog(Activity context) {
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
            commonDialog.setContentView(R.layout.dialog_scan_result_tip);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams p = window.getAttributes();
            // For a 1080 px screen and a dp_80 resource that resolves to 240 px, the window is 840
            // px wide, with its height fitting the content.
            p.width = metrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_80);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Passing false for both arguments leaves the confirm entry as the only user action that
     * closes the dialog.
     */
    public void setCancel(boolean isCancel, boolean isCancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancelOutSide);
        }
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

}

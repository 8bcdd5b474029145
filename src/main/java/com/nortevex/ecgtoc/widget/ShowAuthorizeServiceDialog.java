/*
 * Shows a centered dialog whose message is rendered from an HTML string, with a confirm button
 * that reports to an optional ConfirmClickListener before closing. The constructor builds the
 * window and then binds the views, so the message is fixed at construction. showDialog,
 * dismissDialog and setCancel all act on that one Dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class ShowAuthorizeServiceDialog implements View.OnClickListener {

    private static final String TAG = ShowAuthorizeServiceDialog.class.getSimpleName();
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm, tv_message;
    /**
     * confirmClick is called only from the confirm button, not when the dialog is closed by the
     * back key or an outside touch.
     */
    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public interface ConfirmClickListener {

        void confirmClick();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();
                break;
            case R.id.tv_confirm:
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
        }
    }

    /**
     * initDialog must come first, because initView looks up views in the layout it installs.
     */
    public ShowAuthorizeServiceDialog(Activity mContext, String message) {
        this.mContext = mContext;
        initDialog();
        initView(message);
    }

    private void initDialog() {
        if (null == commonDialog) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_authorize_code_service);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(dialogWindow);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics d = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The window is as wide as the display minus the dp_50 dimension, which leaves a
            // margin around the centered window.
            p.width = d.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50); // 宽度
            p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(p);
        }
    }

    private void initView(String message) {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm.setOnClickListener(this);
        // The message is parsed as HTML, so markup in it is rendered as formatted text rather than
        // shown literally.
        tv_message.setText(Html.fromHtml(message));
    }

    public void showDialog() {
        if (null != commonDialog) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (null != commonDialog) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    /**
     * Overrides the cancel settings made in initDialog, and can be called any time after
     * construction.
     */
    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        if (null != commonDialog) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

}

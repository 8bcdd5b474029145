/*
 * Shows a title-less menu dialog with three entries: clear all messages, open notification
 * settings, and cancel. The constructor builds the dialog and then makes this class the click
 * listener for all three entries, so a caller only needs to set listeners and call showDialog.
 * Each entry calls its matching callback, if one is set, and then closes the dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;

public class NotificationSettingMenuDialog implements View.OnClickListener {
    private static final String TAG = "NotificationSettingMenuDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_clear_all_msg;
    private TextView tv_notification_setting;
    private TextView tv_cancel;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;

    public CancelClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener){
        this.confirmClickListener=confirmClickListener;
    }



    /**
     * Each entry calls its callback before dismissing, so the callback runs while the dialog is
     * still on screen. With no listener set, the entry still closes the dialog, and clicks from
     * any other view id do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear_all_msg:
                if (null != confirmClickListener) {
                    confirmClickListener.clearAllMsg();
                }
                dismissDialog();
                break;
            case R.id.tv_notification_setting:
                if (null != confirmClickListener) {
                    confirmClickListener.gotoNotificationSetting();
                }
                dismissDialog();
                break;
            case R.id.tv_cancel:
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;

            default:
                break;
        }
    }

    /**
     * initDialog must run before initView, because the views are looked up inside the content view
     * that initDialog sets on the dialog.
     */
    public NotificationSettingMenuDialog(Activity context) {
        mContext = context;
        initDialog();
        initView();
    }

    /**
     * The dialog can also be closed with back or an outside touch, which bypasses onClick and so
     * calls no callback.
     */
    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // 去掉dialog标题
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_notification_setting_menu);
        }
    }

    private void initView() {
        tv_clear_all_msg =  commonDialog.findViewById(R.id.tv_clear_all_msg);
        tv_notification_setting =  commonDialog.findViewById(R.id.tv_notification_setting);
        tv_cancel =  commonDialog.findViewById(R.id.tv_cancel);
        tv_clear_all_msg.setOnClickListener(this);
        tv_notification_setting.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * The isShowing check means that calling this on a hidden dialog does nothing.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Both menu actions share one listener, so an implementer must supply both methods.
     */
    public interface ConfirmClickListener{
        void clearAllMsg();
        void gotoNotificationSetting();
    }

    public interface CancelClickListener{
        void cancelClick();
    }

}

/*
 * Builds a centred, title-less guide dialog with a confirm button and a cancel button. The
 * constructor creates and sizes the Dialog and then wires both buttons, so the object can be shown
 * as soon as it is built. Despite its name, tv_confirm only closes the dialog. tv_cancel calls the
 * listener's confirmClick and then closes it. By default, the back key or a touch outside also
 * closes the dialog, and neither of those runs the listener.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class DialogJumpGuideDialog  implements View.OnClickListener{

    private static final String TAG = "DialogJumpGuideDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ConfirmClickListener listener;
    private ImageView icon;
    private TextView message;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                dismissDialog();
                break;
            // The listener runs before the dismissal, so it is called while the dialog is still
            // showing. It must not be null, or this click throws.
            case R.id.tv_cancel:
                listener.confirmClick();
                dismissDialog();
                break;
        }
    }


    public interface ConfirmClickListener {
        void confirmClick();
    }

    public DialogJumpGuideDialog(Activity context, ConfirmClickListener listener) {
        this.mContext = context;
        this.listener = listener;
        initDialog();
        initView();
    }

    /**
     * Sizing works as in ConnectResultDialog: the screen width minus the dp_80 dimension, with a
     * height that wraps the content.
     */
    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // The window feature must be requested before setContentView, or Android throws.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_jump_guide);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = displayMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_80);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    /**
     * These lookups depend on the layout set in initDialog, which is why the constructor calls
     * initDialog first.
     */
    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        icon = commonDialog.findViewById(R.id.icon);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        message = commonDialog.findViewById(R.id.message);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * This does nothing when the dialog is not showing, so repeated clicks are harmless.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Passing false for both makes the two buttons the only way to close the dialog.
     */
    public void setCancel(boolean cancelable, boolean cancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelable);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }
}

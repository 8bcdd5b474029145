/*
 * Shows a centered, nearly full-width dialog that reports a failed authorization-code entry, with
 * its message parsed as HTML. The constructor builds the window and fills the message from
 * errorCode, so the instance is ready for showDialog at once. Tapping confirm calls the optional
 * listener and then dismisses. By default a back press or an outside tap cancels the dialog
 * without calling the listener, until setCancel changes that.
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

public class InputAuthorizeCodeFailDialog implements View.OnClickListener {
    private static final String TAG = "InputAuthorizeCodeFailDialog";

    private Dialog commonDialog;
    private Activity mContext;

    private TextView tv_confirm;
    private TextView tv_message;


    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * errorCode is the message body. It goes through Html.fromHtml, so markup in it is rendered
     * and plain text shows unchanged.
     */
    public InputAuthorizeCodeFailDialog(Activity context, String errorCode) {
        mContext = context;
        initDialog();
        initView(errorCode);
    }


    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_input_authorize_code_fail);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(dialogWindow);

            // Dialog width: screen width minus a fixed margin
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // For example, if dp_50 resolves to 100 px on a 720 px wide display, the dialog is 620
            // px wide.
            params.width = outMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }


    private void initView(String errorCode) {

        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_message = commonDialog.findViewById(R.id.tv_message);

        tv_confirm.setOnClickListener(this);
        // Html.fromHtml collapses raw line breaks into spaces, so a multi-line message needs br
        // tags to keep its lines.
        tv_message.setText(Html.fromHtml(errorCode));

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
     * Because setCanceledOnTouchOutside runs second, setCancel(false, true) still leaves back
     * press able to cancel.
     */
    public void setCancel(boolean cancelBack, boolean cancelOutside) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelBack);
            commonDialog.setCanceledOnTouchOutside(cancelOutside);
        }
    }

    @Override
    public void onClick(View v) {
        // initView registers this listener only on tv_confirm, so that button's case is the one
        // taps reach.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();

                break;
            case R.id.tv_confirm:

                // The listener runs before the dialog is dismissed, so it still sees the dialog
                // showing.
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }

                dismissDialog();
                break;
        }
    }


    public interface ConfirmClickListener {
        void confirmClick();
    }

}

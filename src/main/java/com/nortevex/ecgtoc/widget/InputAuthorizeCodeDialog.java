/*
 * Shows a centered dialog with a text field for an authorization code, sized to almost the full
 * screen width. The constructor builds the window and binds the confirm and close views. After
 * that, showDialog and dismissDialog control it, and setCancel changes how back presses and
 * outside taps cancel it. Confirming reads the field, rejects blank input with a toast and
 * otherwise hands the trimmed code to the listener before dismissing. The close button only
 * dismisses.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;

public class InputAuthorizeCodeDialog implements View.OnClickListener {
    private static final String TAG = "InputAuthorizeCodeDialog";

    private Dialog commonDialog;
    private Activity mContext;

    private TextView tv_confirm;
    private ImageView iv_close;
    private EditText et_authorize_code;

    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public InputAuthorizeCodeDialog(Activity context) {
        mContext = context;
        initDialog();
        initView();
    }


    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            // By default both back press and outside tap cancel the dialog, and neither path calls
            // the listener.
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dlg_input_authorize_code);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(dialogWindow);

            // Dialog width: screen width minus a fixed margin
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            // For example, if dp_50 resolves to 150 px on a 1080 px wide display, the dialog is
            // 930 px wide, while its height follows the content.
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Changing the width does not take effect until the params are passed back through
            // setAttributes.
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = outMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }
    }


    private void initView() {

        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        et_authorize_code = commonDialog.findViewById(R.id.et_authorize_code);
        iv_close = commonDialog.findViewById(R.id.iv_close);

        tv_confirm.setOnClickListener(this);
        iv_close.setOnClickListener(this);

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
     * Dialog.setCanceledOnTouchOutside(true) also turns on cancelable, and it runs second, so
     * setCancel(false, true) still lets back press cancel.
     */
    public void setCancel(boolean cancelBack, boolean cancelOutside) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelBack);
            commonDialog.setCanceledOnTouchOutside(cancelOutside);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();

                break;
            case R.id.tv_confirm:

                // Trimming makes input of only spaces count as empty; for example, "  AB12 " is
                // passed on as "AB12".
                String authorizeCode = et_authorize_code.getText().toString().trim();
                if (StringUtils.isEmpty(authorizeCode)) {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.tip_496));
                    // Returning here keeps the dialog open so the user can correct the input.
                    return;
                }
                // The listener runs before the dialog is dismissed, so it still sees the dialog
                // showing.
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick(authorizeCode);
                }
                dismissDialog();
                break;
        }
    }


    /**
     * Receives the code trimmed and non-empty, because blank input never gets past onClick.
     */
    public interface ConfirmClickListener {
        void confirmClick(String authorizeCode);
    }

}

/*
 * Wraps an Android Dialog that shows a service warning; the constructor builds it once, with
 * initDialog creating and sizing the window and then initView binding the confirm text and the "do
 * not show again" checkbox. Ticking the checkbox writes the inverted flag to preferences at once,
 * whether or not the user confirms. Tapping confirm calls the optional listener, then dismisses.
 * Callers call showDialog after construction and may change cancel behavior with setCancel.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class WarnServiceDescDialog implements View.OnClickListener {
    private static final String TAG = "WarnServiceDescDialog";

    private Dialog commonDialog;

    private TextView tv_confirm;
    private CheckBox cb_do_not_tips;

    private Context mContext;

    private ConfirmClickListener confirmClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    /**
     * Only clicks on the confirm view are handled; the listener runs before dismissal, so it still
     * sees the dialog showing.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (confirmClickListener != null) {
                confirmClickListener.confirmClick();
            }
            dismissDialog();
        }
    }

    public WarnServiceDescDialog(Context context) {
        this.mContext = context;
        // initDialog must run before initView, since initView looks up views inside the content
        // view set there.
        initDialog();
        initView();
    }

    private void initDialog() {
        // The null check means the dialog and its window are set up only once per instance.
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // requestWindowFeature has to come before setContentView, otherwise Android throws.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            commonDialog.setContentView(R.layout.dlg_warn_service_desc);

            final Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);

            CommonUtil.resetStatusColor(window);

            final WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            final DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            final WindowManager.LayoutParams params = window.getAttributes();
            // Width is the screen width minus dp_60; for example, a 1080 px screen with dp_60 at
            // 180 px gives a 900 px wide dialog.
            params.width = outMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_60);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        cb_do_not_tips = commonDialog.findViewById(R.id.cb_do_not_tips);

        // Checking "do not show again" stores that the dialog should no longer be shown
        cb_do_not_tips.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The stored value is negated: checked stores false and unchecked stores true, so
                // unticking turns the dialog back on.
                PreferencesUtils.putBoolean(LocalApplication.getInstance(), SPConstants.IS_SHOW_WARN_SERVICE_DLG, !isChecked);
            }
        });

        tv_confirm.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        // The isShowing check skips dismiss when the dialog is not on screen.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Replaces the cancelable defaults, both true, that initDialog set.
     */
    public void setCancel(boolean cancel, boolean cancelOutSide){
        if (commonDialog != null) {
            commonDialog.setCancelable(cancel);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }
}

/*
 * Shows a centred first-run notice with a tick toggle and a confirm button, and stores the toggle
 * state on confirm. The constructor creates the Dialog and then binds its views, in that order,
 * because initView looks the views up inside the content that initDialog sets. Tapping the toggle
 * row flips isSelect and swaps its image. Tapping confirm writes isSelect under the
 * IS_OPEN_USE_TUTORIAL_DIALOG preference key, calls the listener and dismisses the dialog. Closing
 * by back press or by an outside touch writes nothing and calls no listener.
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

import androidx.appcompat.widget.LinearLayoutCompat;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class HomeFirstShowDialog implements View.OnClickListener {
    private static final String TAG = "HomeFirstShowDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm;
    private ImageView selectBtn;
    private LinearLayoutCompat selectLayout;
    /**
     * Starts true to match the device_select_pre image that initView sets.
     */
    boolean isSelect = true;

    public HomeFirstShowDialog(Activity context) {
        mContext = context;
        initDialog();
        initView();
    }

    public ConfirmClickListener listener;

    public void setConfirmClickListener(final ConfirmClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both clickable views send their clicks here, so the view id decides the action.
        int i = v.getId();
        if (i == R.id.tv_confirm) {
            // Saved before the listener runs, so a listener that reads this preference sees the
            // new value.
            PreferencesUtils.putBoolean(mContext, "IS_OPEN_USE_TUTORIAL_DIALOG", isSelect);
            if (listener != null) {
                listener.confirmClick();
            }
            dismissDialog();
        } else if (i == R.id.selectLayout) {
            isSelect = !isSelect;
            if (isSelect) {
                selectBtn.setImageResource(R.drawable.device_select_pre);
            } else {
                selectBtn.setImageResource(R.drawable.device_select_btn);
            }
        }
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    private void initDialog() {
        // Prevents a second Dialog from being built; the constructor is the only caller.
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_home_first_show);
            Window win = commonDialog.getWindow();
            win.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(win);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Leaves a margin of the dp_80 dimension, split evenly across both sides because the
            // window is centred; on a 1080 px wide screen where that dimension resolves to 240 px,
            // the dialog is 840 px wide.
            lp.width = displayMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_80);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            win.setAttributes(lp);
        }
    }

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        selectBtn = commonDialog.findViewById(R.id.selectBtn);
        selectLayout = commonDialog.findViewById(R.id.selectLayout);
        tv_confirm.setOnClickListener(this);
        selectLayout.setOnClickListener(this);
        selectBtn.setImageResource(R.drawable.device_select_pre);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }


    /**
     * 设置是否可以取消显示
     */
    public void setCancel(boolean isCancel, boolean isCancelOutSide) {
        if (commonDialog != null) {
            // Overrides the cancelable settings, both of which initDialog set to true.
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancelOutSide);
        }
    }

}

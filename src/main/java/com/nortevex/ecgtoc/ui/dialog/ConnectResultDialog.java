/*
 * Builds a centred, title-less dialog that reports whether a device connection worked, using the
 * fields of a ConnectResultBean. The constructor creates and sizes the Dialog first and then binds
 * its views and fills them, so the icon and text are fixed once it is built. After that,
 * showDialog displays it and the confirm button closes it. By default, the back key or a touch
 * outside also closes it. An empty error message counts as success: the icon is a success image
 * and the message is a fixed green string. Any other message is shown in dark grey with a failure
 * image.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class ConnectResultDialog implements View.OnClickListener {

    private static final String TAG = "ConnectResultDialog";
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_confirm;
    private ConnectResultBean bean;
    private ImageView icon;
    private TextView message;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            dismissDialog();
        }
    }


    public interface ConfirmClickListener {
        void confirmClick();
    }

    /**
     * The order matters: initView looks up views inside the content view that initDialog sets, so
     * swapping the two calls would make the lookups return null.
     */
    public ConnectResultDialog(Activity context, ConnectResultBean bean) {
        this.mContext = context;
        this.bean = bean;
        initDialog();
        initView();
    }

    /**
     * The width leaves a margin of the dp_80 dimension across the screen width. For example, a
     * 1080 px screen with dp_80 resolving to 240 px gives an 840 px dialog. The height wraps its
     * content.
     */
    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Android requires window features to be requested before setContentView, or it
            // throws, so this line must stay above the next one.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_connect_result);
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

    private void initView() {
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        icon = commonDialog.findViewById(R.id.icon);
        message = commonDialog.findViewById(R.id.message);
        tv_confirm.setOnClickListener(this);
        // Type 1 selects the device01 images and type 2 the device02 images. Any other value falls
        // back to device03, so an unknown type still shows an image.
        if (bean.errorMessage.isEmpty()) {
            int res = R.drawable.connect_device03_success;
            if (bean.type == 1) {
                res = R.drawable.connect_device01_success;
            } else if (bean.type == 2) {
                res = R.drawable.connect_device02_success;
            }
            Glide.with(mContext)
                    .load(res)
                    .apply(new RequestOptions().fitCenter())
                    .into(icon);
            message.setText(mContext.getResources().getString(R.string.tip_755));
            message.setTextColor(Color.parseColor("#09B900"));
        } else {
            int res = R.drawable.connect_device03_failed;
            if (bean.type == 1) {
                res = R.drawable.connect_device01_failed;
            } else if (bean.type == 2) {
                res = R.drawable.connect_device02_failed;
            }
            Glide.with(mContext)
                    .load(res)
                    .apply(new RequestOptions().fitCenter())
                    .into(icon);
            // On failure the bean's own text is shown verbatim, so whoever builds the bean decides
            // the wording.
            message.setText(bean.errorMessage);
            message.setTextColor(Color.parseColor("#333333"));
        }
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * This checks isShowing so that a second click or call after dismissal does nothing.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * This overrides the cancelable defaults set in initDialog. Passing false, false leaves the
     * confirm button as the only way to close the dialog.
     */
    public void setCancel(boolean cancelable, boolean cancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelable);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }
}

/*
 * Shows a centered confirmation dialog with a top image, an HTML-formatted message, a cancel
 * button and an optional confirm button, and passes taps on to listeners the caller supplies. The
 * constructor first builds and sizes the Dialog in initDialog. initView then looks up the views in
 * that dialog's content and fills them, so initDialog must run first. Every tap reaches this
 * object's onClick, which picks the action by view id. Callers adjust text, size, colors and
 * cancel behaviour through the setters, then call showDialog to display it.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class CustomCommonConfirmFiveDialog implements View.OnClickListener {
    private static final String TAG = "CustomCommonConfirmFiveDialog";
    private Dialog commonDialog;
    private Activity mContext;
    private TextView tv_message;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private ImageView iv_top_image;
    /**
     * Notified when the message text is tapped; unlike the confirm and cancel taps, this one does
     * not close the dialog.
     */
    private MessageClickListener messageClickListener;
    //进度值
    public int progressValue;
    //电量值
    public float batteryValue;
    //蓝牙状态
    public boolean bluetoothStatus;

    public MessageClickListener getMessageClickListener() {
        return messageClickListener;
    }

    public void setMessageClickListener(MessageClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
    }

    public CancelClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * Called on a confirm tap, before the dialog is dismissed.
     */
    public interface ConfirmClickListener {
        public void confirmClick();
    }

    public interface CancelClickListener {
        public void cancelClick();
    }

    public interface MessageClickListener {
        public void messageClick();
    }

    @Override
    public void onClick(View v) {
        // Cancel and confirm call their listener first and then dismiss, so the listener runs
        // while the dialog is still showing; a null listener just skips the call. A message tap
        // only notifies. Ids not listed fall to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;
            case R.id.tv_confirm:
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
            case R.id.tv_message:
                if (messageClickListener != null) {
                    messageClickListener.messageClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param message       消息内容
     * @param hasConfirmBtn 是否包含确认按钮
     */
    public CustomCommonConfirmFiveDialog(Activity context, String message, int textColor, boolean hasConfirmBtn, int topImage) {
        // mContext must be set before initDialog, which uses it to create the Dialog and to read
        // the screen size and resources.
        this.mContext = context;
        initDialog();
        initView(message, textColor, hasConfirmBtn, topImage);
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    public void setBatteryValue(float batteryValue) {
        this.batteryValue = batteryValue;
    }

    public void setBluetoothStatus(boolean bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        //获取dialog
        if (commonDialog == null) {
            // Created once per instance, and by default it can be cancelled with back or by
            // touching outside, until setCancel changes that.
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Must come before setContentView, because the platform rejects window feature
            // requests once content has been added.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_confirm_five);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);

            //获取当前Activity所在的窗体
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = window.getAttributes();
            // The width is the screen width minus R.dimen.dp_100 in pixels: a 1080 px screen with
            // that dimension at 300 px gives a 780 px dialog. The height wraps the content.
            wl.width = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
    }

    /**
     * 初始化View
     */
    private void initView(final String message, final int textColor, final boolean hasConfirmBtn, final int topImage) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        // The message is parsed as HTML, so tags in it render as formatting.
        tv_message.setText(Html.fromHtml(message));
        // -1 keeps the layout's text color; any other value is treated as a color resource id, not
        // a raw color.
        if (textColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(textColor));
        }
        // GONE rather than INVISIBLE, so a hidden confirm button takes up no space.
        if (hasConfirmBtn) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(topImage);
        // All three views share this object as their click listener; onClick tells them apart by
        // id.
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_message.setOnClickListener(this);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public boolean isShowing() {
        if (commonDialog != null) {
            return commonDialog.isShowing();
        }
        return false;
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // The isShowing check makes this a no-op when the dialog was never shown or is already
        // closed.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * 设置提示内容
     */
    public void setTextContent(String message) {
        // Plain text: unlike the constructor, no HTML parsing is applied here.
        tv_message.setText(message);
    }

    /**
     * 设置提示内容对齐方式
     */
    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    /**
     * 设置提示内容字号
     */
    public void setTextSize(int size) {
        // size is a dimension resource id. It is resolved to pixels and applied in px units, so
        // the system does not scale the font a second time.
        int textSize = mContext.getResources().getDimensionPixelSize(size);
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * 设置取消按钮文字
     */
    public void setCancelBtnText(String text) {
        tv_cancel.setText(text);
    }

    /**
     * 设置确定按钮文字
     */
    public void setConfirmBtnText(String text) {
        tv_confirm.setText(text);
    }

    /**
     * 设置是否显示确定按钮
     */
    public void setShowConfirmBtn(Boolean display) {
        if (display)
            tv_confirm.setVisibility(View.VISIBLE);
        else
            tv_confirm.setVisibility(View.GONE);
    }

    /**
     * color is a raw color value, whereas the constructor's textColor is a resource id.
     */
    public void setConfirmBtnTextColor(int color) {
        tv_confirm.setTextColor(color);
    }

    /**
     * Overrides the defaults from initDialog, where both flags are true.
     */
    public void setCancel(boolean cancelAble, boolean cancelOnSideAble) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOnSideAble);
        }
    }

    public void setBottomLine(boolean isSetBottomLine) {
        if (isSetBottomLine) {
            CommonUtil.addUnderLine(tv_message);
        } else {
            CommonUtil.removeUnderLine(tv_message);
        }
    }

    /**
     * Both flags are set; a disabled view does not deliver clicks, so passing false also keeps
     * messageClickListener from being called.
     */
    public void setMessageClickAble(boolean isClickAble) {
        tv_message.setClickable(isClickAble);
        tv_message.setEnabled(isClickAble);
    }
}

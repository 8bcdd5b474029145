/*
 * Shows a confirmation dialog with a top image, an HTML message, a cancel button and an optional
 * confirm button, placed either in the center or near the top of the screen. Each constructor
 * calls initDialog to create the Dialog and then initView to bind and fill its views. initView
 * ends by calling setCentType, which needs ll_dlg_parent to be looked up already. Taps go through
 * onClick by view id to the optional listeners. For top placement, the position is computed only
 * after the first layout pass, once the content's height is known.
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
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.ScreenUtils;

public class CustomCommonConfirmFourDialog implements View.OnClickListener {
    private static final String TAG = "CustomCommonConfirmFourDialog";
    private Dialog commonDialog;
    private Activity mContext;
    private TextView tv_message;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private ImageView iv_top_image;
    private LinearLayout ll_dlg_parent;
    /**
     * Notified when the message is tapped; that tap leaves the dialog open.
     */
    private MessageClickListener messageClickListener;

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
        // Cancel and confirm run their listener, if one is set, before dismissing, so it runs
        // while the dialog still shows. A message tap only notifies.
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
    public CustomCommonConfirmFourDialog(Activity context, String message, int textColor, boolean hasConfirmBtn, int topImage) {
        // mContext is needed by initDialog and by setCentType, so it is assigned first.
        this.mContext = context;
        initDialog();
        // This form always uses Gravity.CENTER placement.
        initView(message, textColor, hasConfirmBtn, topImage, Gravity.CENTER);
    }

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param message       消息内容
     * @param hasConfirmBtn 是否包含确认按钮
     */
    public CustomCommonConfirmFourDialog(Activity context, String message, int textColor, boolean hasConfirmBtn, int topImage, int gravityType) {
        this.mContext = context;
        initDialog();
        // gravityType takes effect only for Gravity.CENTER and Gravity.TOP; any other value leaves
        // the window with the placement and size from its style.
        initView(message, textColor, hasConfirmBtn, topImage, gravityType);
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        //获取dialog
        if (commonDialog == null) {
            // Unlike the centered-only variant, window gravity and width are not set here;
            // setCentType does that for the CENTER case.
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Must precede setContentView, since the platform rejects feature requests after
            // content is added.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_confirm_four);
        }
    }


    /**
     * 设置提示框位置
     */
    public void setCentType(final int gravityType) {
        //设置中间位置
        if (gravityType == Gravity.CENTER) {
            // CENTER: the window is centered and is as wide as the screen minus R.dimen.dp_100 in
            // pixels. For example, 1080 px minus 300 px gives 780 px, and the height wraps the
            // content.
            Window window = commonDialog.getWindow();
            window.setGravity(gravityType);
            CommonUtil.resetStatusColor(window);

            //获取当前Activity所在的窗体
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }

        // TOP: the window's gravity is left alone; margins on ll_dlg_parent shift it instead. The
        // cast requires ll_dlg_parent's parent to be a FrameLayout. Each call with TOP adds one
        // more one-shot listener.
        if (gravityType == Gravity.TOP) {
            final FrameLayout.LayoutParams llp
                    = (FrameLayout.LayoutParams) ll_dlg_parent.getLayoutParams();
            // The top margin depends on the measured height, which exists only after layout, so
            // the work waits for the first global layout.
            ll_dlg_parent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first limits it to one run; setLayoutParams
                            // below triggers another layout pass, which would otherwise call it
                            // again.
                            ll_dlg_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // The top margin is half the leftover screen height minus
                            // R.dimen.dp_50. With a 2400 px screen, a 600 px dialog and dp_50 at
                            // 150 px, that gives (2400 - 600) / 2 - 150 = 750 px. Left and right
                            // margins are dp_50 and the bottom margin is 0.
                            llp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_50),
                                    (ScreenUtils.getScreenHeight(mContext) - ll_dlg_parent.getMeasuredHeight()) / 2
                                            - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50),
                                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_50), 0);
                            ll_dlg_parent.setLayoutParams(llp);
                            ll_dlg_parent.setGravity(gravityType);
                        }
                    });
        }
    }

    /**
     * 初始化View
     */
    private void initView(final String message, final int textColor, final boolean hasConfirmBtn, final int topImage, int gravityType) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        // Must be looked up before setCentType runs at the end of this method.
        ll_dlg_parent = commonDialog.findViewById(R.id.ll_dlg_parent);

        // Parsed as HTML, so tags in the message render as formatting.
        tv_message.setText(Html.fromHtml(message));
        // -1 keeps the layout's color; any other value is used as a color resource id.
        if (textColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(textColor));
        }
        // GONE, so the hidden confirm button takes no room.
        if (hasConfirmBtn) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(topImage);
        // All three views share this object as their listener; onClick separates them by id.
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_message.setOnClickListener(this);

        //设置提示框的位置
        setCentType(gravityType);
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
        // The isShowing guard makes dismissing a dialog that is not showing a no-op.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * 设置提示内容
     */
    public void setTextContent(String message) {
        // Plain text: no HTML parsing here, unlike the constructor.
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
        // size is a dimension resource id. It is resolved to pixels and applied in px, so it is
        // not scaled twice.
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
     * Takes a raw color value, not a resource id.
     */
    public void setConfirmBtnTextColor(int color) {
        tv_confirm.setTextColor(color);
    }

    /**
     * Replaces the defaults set in initDialog, where both flags are true.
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
     * Setting enabled to false also stops the message's clicks from reaching onClick.
     */
    public void setMessageClickAble(boolean isClickAble){
        tv_message.setClickable(isClickAble);
        tv_message.setEnabled(isClickAble);
    }
}

/*
 * Shows a full-width confirmation sheet anchored to the bottom of the screen. It has an optional
 * title, an HTML message with a drawable set through CommonUtil, a confirm button and an optional
 * cancel area. Each constructor stores its inputs, creates the Dialog in initDialog and then binds
 * and fills the views in initView. Confirm and cancel taps go through onClick to the optional
 * listeners and then close the dialog. hasShowConfirmBtn can later hide the confirm button
 * together with btn_line and ll_btn_content.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class CustomCommonConfirmSpecialDialog implements View.OnClickListener {
    private static final String TAG = "CustomCommonConfirmSpecialDialog";
    private Dialog commonDialog;
    private Activity mContext;
    private TextView tv_message;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private TextView tv_title;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private View btn_line;
    private LinearLayout ll_btn_content;
    private int textColor;
    private String message;
    private LinearLayout llCancel;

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

    @Override
    public void onClick(View v) {
        // Only cancel and confirm are handled. Each calls its listener, if one is set, and then
        // dismisses; any other id does nothing.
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
            default:
                break;
        }
    }

    /**
     * 构造方法
     *
     * @param context       上下文
     * @param message       消息内容
     * @param hasCancelBtn  是否包含取消按钮
     * @param hasDrawable 是否有图标
     */
    public CustomCommonConfirmSpecialDialog(Activity context, String title, String message, int textColor, boolean hasCancelBtn, boolean hasDrawable, int drawable) {
        // mContext must be set before initDialog, which uses it to build the Dialog and read the
        // screen size.
        this.mContext = context;
        this.textColor = textColor;
        this.message = message;
        initDialog();
        // This form always shows the title.
        initView(title, message, textColor, hasCancelBtn, hasDrawable, drawable, true);
    }

    /**
     * Same as the other constructor, but with isShowTitle false the title view is hidden and the
     * title argument is not used.
     */
    public CustomCommonConfirmSpecialDialog(Activity context, String title, String message, int textColor, boolean hasCancelBtn,boolean hasDrawable,  int drawable, boolean isShowTitle) {
        this.mContext = context;
        this.textColor = textColor;
        this.message = message;
        initDialog();
        initView(title, message, textColor, hasCancelBtn,hasDrawable, drawable, isShowTitle);
    }
    /**
     * 初始化Dialog
     */
    private void initDialog() {
        //获取dialog
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Must precede setContentView, because the platform rejects feature requests once
            // content is added.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_confirm_special);
            Window window = commonDialog.getWindow();
            // Anchored to the bottom and as wide as the full screen, with height wrapping the
            // content.
            window.setGravity(Gravity.BOTTOM);
            CommonUtil.resetStatusColor(window);

            //获取当前Activity所在的窗体
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = dm.widthPixels;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(wl);
        }
    }

    /**
     * 初始化View
     */
    private void initView(String title, final String message, final int textColor, final boolean hasCancelBtn, boolean hasDrawable, final int drawable, boolean isShowTitle) {
        // hasCancelBtn toggles this container, not tv_cancel itself.
        llCancel=commonDialog.findViewById(R.id.ll_cancel);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_title = commonDialog.findViewById(R.id.tv_title);
        ll_btn_content = commonDialog.findViewById(R.id.ll_btn_content);
        btn_line = commonDialog.findViewById(R.id.btn_line);

        // When shown, the title text is set; when hidden, GONE removes its space.
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }else{
            tv_title.setVisibility(View.GONE);
        }

        // The message is parsed as HTML, so tags render as formatting.
        tv_message.setText(Html.fromHtml(message));
        // -1 keeps the layout's color; any other value is used as a color resource id.
        if (textColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(textColor));
        }
        if (hasCancelBtn) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            llCancel.setVisibility(View.GONE);
        }

        // The drawable id is passed to CommonUtil.setDrawable in both branches; only the last
        // argument depends on hasDrawable.
        if (hasDrawable) {
            CommonUtil.setDrawable(mContext,tv_message,drawable, 1);
        }else{
            CommonUtil.setDrawable(mContext,tv_message,drawable, 5);
        }
        // The message view gets no listener here, so message taps are not reported.
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // The isShowing guard makes this safe to call after the dialog has already closed, as
        // onClick does after each tap.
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
        // size is a dimension resource id. It is resolved to pixels and applied in px units, so
        // there is no second scaling.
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
     * Replaces the defaults from initDialog, where both flags are true.
     */
    public void setCancel(boolean cancelAble, boolean cancelOnSideAble) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOnSideAble);
        }
    }

    /**
     * The three views are switched together, so hiding the confirm button also removes btn_line
     * and ll_btn_content from the layout.
     */
    public void hasShowConfirmBtn(boolean isShow){
        if (isShow) {
            tv_confirm.setVisibility(View.VISIBLE);
            btn_line.setVisibility(View.VISIBLE);
            ll_btn_content.setVisibility(View.VISIBLE);
        }else{
            btn_line.setVisibility(View.GONE);
            ll_btn_content.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * Same effect as setCancel.
     */
    public void showCancel(boolean cancelAble, boolean cancelOnSideAble){
        commonDialog.setCancelable(cancelAble);
        commonDialog.setCanceledOnTouchOutside(cancelOnSideAble);
    }
}

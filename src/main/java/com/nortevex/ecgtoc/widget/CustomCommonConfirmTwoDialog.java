/*
 * Shows a centered confirmation dialog built from the customer_dialog_common_confirm_two layout,
 * with an optional title, a plain-text message, a confirm button and a cancel button that can be
 * hidden. Construction always runs initDialog, which creates the Dialog and its window size,
 * before initView, which looks up views inside that content and applies the arguments. Setters can
 * restyle the message and buttons afterwards, and showDialog displays it. On a confirm or cancel
 * click, the soft keyboard is hidden first, then the matching optional callback runs, and then the
 * dialog is dismissed.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.nortevex.ecgtoc.utils.KeybordUtils;

public class CustomCommonConfirmTwoDialog implements View.OnClickListener {
    private static final String TAG = "CustomCommonConfirmTwoDialog";
    /**
     * Created in initDialog during construction and never cleared, so it stays non-null after the
     * constructor returns.
     */
    private Dialog commonDialog;
    private TextView tv_message, tv_confirm, tv_cancel, tv_title;
    private LinearLayout llCancel, ll_btn_content;
    private View btn_line;
    /**
     * Activity that serves as the Dialog context, the target for hiding the input method, and the
     * source of resources.
     */
    private Activity mContext;
    private String message;
    private int textColor;
    /**
     * 自定义确认框点击事件回调
     */
    private ConfirmClickListener confirmClickListener;
    /**
     * 自定义取消框点击事件回调
     */
    private CancelClickListener cancelClickListener;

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
     * 确认选项卡
     */
    public interface ConfirmClickListener {
        void confirmClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    @Override
    public void onClick(View v) {
        // Only the two views wired in initView send clicks here; other ids match neither case and
        // are ignored.
        switch (v.getId()) {
            case R.id.tv_confirm:
                try {
                    // Any exception from hiding the keyboard is swallowed, so the callback and
                    // dismissal below still run even if that step fails.
                    KeybordUtils.hideInputMethod(mContext);
                } catch (Exception e) {

                }
                // The callback fires before dismissal, so it runs while the dialog is still
                // visible; with no listener set, the click only closes the dialog.
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
            case R.id.tv_cancel:
                try {
                    KeybordUtils.hideInputMethod(mContext);
                } catch (Exception e) {
                }
                // Only this button calls cancelClickListener. Closing through a back press or an
                // outside touch, both enabled in initDialog, skips both callbacks.
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;
        }
    }

    /**
     * @param title        标题
     * @param msg          提示文本
     * @param tvColor      文本颜色，-1默认
     * @param hasCancelBtn 是否显示取消按钮
     * @param hasDrawable  是否是两行文本，要居左显示
     */
    public CustomCommonConfirmTwoDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn, boolean hasDrawable, int alignLeftDrawableId) {
        // The constructor without isShowTitle is equivalent to this one with isShowTitle set to
        // true.
        this.mContext = context;
        this.textColor = tvColor;
        this.message = msg;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable,alignLeftDrawableId,true);
    }

    /**
     * @param isShowTitle 是否显示标题
     */
    public CustomCommonConfirmTwoDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn, boolean hasDrawable, int alignLeftDrawableId,boolean isShowTitle) {
        this.mContext = context;
        this.textColor = tvColor;
        this.message = msg;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable,alignLeftDrawableId,isShowTitle);
    }

    private void initDialog() {
        // Guarded so the window is configured once; only the constructors call this method.
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Android requires this call before setContentView and throws if it comes later.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_confirm_two);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Subtracts a fixed 200 raw pixels that do not scale with density. For example, a 1080
            // px wide screen gives an 880 px dialog, and a 720 px screen gives 520 px.
            layoutParams.width = dm.widthPixels - 200;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
    }

    private void initView(String title, String msg, int tvColor, boolean hasCancelBtn, boolean hasDrawable, int alignLeftDrawableId,boolean isShowTitle) {
        llCancel = commonDialog.findViewById(R.id.ll_cancel);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_title = commonDialog.findViewById(R.id.tv_title);
        ll_btn_content = commonDialog.findViewById(R.id.ll_btn_content);
        btn_line = commonDialog.findViewById(R.id.btn_line);
        // The title is shown whenever isShowTitle is true, even if it is an empty string; no
        // isEmpty check is made here.
        if(isShowTitle){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }else {
            tv_title.setVisibility(View.GONE);
        }
        // The message is set as plain text, so any markup in msg appears literally.
        tv_message.setText(msg);
        // tvColor is a color resource id looked up through getColor; passing -1 leaves the
        // layout's color in place.
        if (tvColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(tvColor));
        }
        // Visibility is applied to the llCancel container, not to tv_cancel directly.
        if (hasCancelBtn) {
            llCancel.setVisibility(View.VISIBLE);
        } else {
            llCancel.setVisibility(View.GONE);
        }
        // CommonUtil.setDrawable is called in both branches with the same id; the last argument is
        // 2 with hasDrawable and 5 without.
        if (hasDrawable) {
            CommonUtil.setDrawable(mContext, tv_message, alignLeftDrawableId, 2);
        } else {
            CommonUtil.setDrawable(mContext, tv_message, alignLeftDrawableId, 5);
        }
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 展示
     */
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    /**
     * 隐藏
     */
    public void dismissDialog() {
        // Dismisses only while showing, so repeated calls or calls after the user has cancelled
        // have no effect.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * 设置文本内容
     *
     * @param content
     */
    public void setTextContent(String content) {
        tv_message.setText(content);
    }

    /**
     * 设置对齐方式
     *
     * @param gravity
     */
    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    /**
     * 设置文本大小
     *
     * @param size
     */
    public void setTextSize(int size) {
        // Converts the dimension resource id to pixels and applies it with COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(size));
    }

    /**
     * 设置取消文字
     *
     * @param cancelText
     */
    public void setCancelBtnText(String cancelText) {
        tv_cancel.setText(cancelText);
    }

    /**
     * 设置确认按钮文本
     *
     * @param confirmText
     */
    public void setConfirmBtnText(String confirmText) {
        tv_confirm.setText(confirmText);
    }

    /**
     * 设置文本颜色
     *
     * @param color
     */
    public void setConfirmBtnTextColor(int color) {
        // Takes an already resolved color int, whereas the constructor's tvColor is a resource id.
        tv_confirm.setTextColor(color);
    }

    /**
     * 设置取消配置项
     *
     * @param cancelAble          是否可取消
     * @param cancelOnOutSideAble 点击外面是否能够消失
     */
    public void setCancel(boolean cancelAble, boolean cancelOnOutSideAble) {
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOnOutSideAble);
        }
    }

    /**
     * 设置是否显示确认按钮，默认都有显示
     */
    public void hasShowConfirmBtn(boolean isShow) {
        // The false branch hides tv_confirm together with btn_line and ll_btn_content. The true
        // branch shows all three again, and neither branch touches llCancel.
        if (isShow) {
            tv_confirm.setVisibility(View.VISIBLE);
            btn_line.setVisibility(View.VISIBLE);
            ll_btn_content.setVisibility(View.VISIBLE);
        } else {
            btn_line.setVisibility(View.GONE);
            ll_btn_content.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);

        }
    }

    public void showCancel(boolean isShowCancel, boolean showCancelOutside) {
        // Same effect as setCancel but without the null check, which commonDialog never needs
        // since the constructor always creates it.
        commonDialog.setCancelable(isShowCancel);
        commonDialog.setCanceledOnTouchOutside(showCancelOutside);
    }
}

/*
 * Wraps an Android Dialog built from the agreement layout, with a title, a message and confirm and
 * cancel buttons. Each constructor first creates and sizes the dialog window in initDialog, then
 * looks up the child views in initView. initView applies the title, message, color, cancel-button
 * and drawable options. Callers register listeners, adjust the views through the setters and call
 * showDialog. A tap on either button runs the matching listener, if one is set, and then dismisses
 * the dialog.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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

public class CustomAgrementDialog implements View.OnClickListener {
    private static final String TAG = CustomAgrementDialog.class.getSimpleName();
    /**
     * Created once in initDialog. Every view lookup in initView and every setter depends on it
     * holding the inflated layout.
     */
    private Dialog commonDialog;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private Activity mContext;
    private TextView tv_message;
    private LinearLayout llCancel;
    private TextView tv_confirm, tv_cancel;
    private TextView tv_title;
    private LinearLayout ll_btn_content;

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
     * 用于点击事件的接口
     */

    public interface ConfirmClickListener {
        /**
         * 确定按钮接口
         */
        void confirmClick();
    }

    public interface CancelClickListener {
        /**
         * 取消按钮接口
         */
        void cancelClick();
    }

    /**
     * Listeners are read at tap time, so they can be set after construction. Each callback runs
     * before dismissDialog, so it still sees the dialog showing. Clicks from any other view id are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            if (cancelClickListener != null) {
                cancelClickListener.cancelClick();
            }
            dismissDialog();
        } else if (i == R.id.tv_confirm) {
            if (confirmClickListener != null) {
                confirmClickListener.confirmClick();
            }
            dismissDialog();
        }
    }

    /**
     * Behaves like the eight-argument constructor with the title shown.
     */
    public CustomAgrementDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn, boolean hasDrawable, int drawableImage) {
        mContext = context;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable, drawableImage, true);
    }

    public CustomAgrementDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn,
                                boolean hasDrawable, int drawableImage, boolean isShowTitle) {
        mContext = context;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable, drawableImage, isShowTitle);
    }

    /**
     * The null check makes repeated calls do nothing. requestWindowFeature comes before
     * setContentView because Android requires window features to be requested before content is
     * added.
     */
    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_agrement);
            Window window = commonDialog.getWindow();
            //设置dialog 居中
            window.setGravity(Gravity.CENTER);
            // 状态栏字体深色
            CommonUtil.resetStatusColor(window);

            // The window width is the display width minus the dp_50 dimension in pixels. On a
            // 1080-pixel-wide display where dp_50 resolves to 150 pixels, the dialog is 930 pixels
            // wide.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度为屏幕宽度减去dp_50
            lp.width = outMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            //高度自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }

    /**
     * Must run after initDialog, since every findViewById reads the layout the dialog has already
     * inflated.
     */
    private void initView(String title, String msg, int tvColor,
                          boolean hasCancelBtn, boolean hasDrawable, int drawableImage, boolean isShowTitle) {
        llCancel = commonDialog.findViewById(R.id.ll_cancel);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_title = commonDialog.findViewById(R.id.tv_title);
        ll_btn_content = commonDialog.findViewById(R.id.ll_btn_content);
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // A null or empty msg keeps the text defined in the layout.
        if (!TextUtils.isEmpty(msg)) {
            tv_message.setText(msg);
        }
        // -1 keeps the layout's message color; any other value is read as a color resource id.
        if (tvColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(tvColor));
        }
        if (hasCancelBtn) {
            llCancel.setVisibility(View.VISIBLE);

        } else {
            llCancel.setVisibility(View.GONE);

        }
        // hasDrawable selects 2, otherwise 5, as the last argument to CommonUtil.setDrawable; the
        // same image id is passed in both cases.
        if (hasDrawable) {
            CommonUtil.setDrawable(mContext, tv_message, drawableImage, 2);
        } else {
            CommonUtil.setDrawable(mContext, tv_message, drawableImage, 5);
        }
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        if (commonDialog != null) {

            commonDialog.show();
        }
    }

    /**
     * 隐藏Dialog
     */
    public void dismissDialog() {
        // Dismisses only a showing dialog, so both the button handler and outside callers may call
        // this more than once.
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }

    /**
     * 设置弹框内容
     */
    public void setTextContent(String content) {
        tv_message.setText(content);
    }

    /**
     * 设置Gravity
     */
    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    /**
     * 设置字体大小
     *
     * @param size dimen文件中定义
     */
    public void setTextSize(int size) {
        // The dimen is resolved to pixels, so the size is applied in pixel units.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(size));
    }

    /**
     * 设置左边按钮文字
     */
    public void setCancelBtnText(String cancelText) {
        tv_cancel.setText(cancelText);
    }

    /**
     * 设置右边按钮文字
     */
    public void setConfirmBtnText(String confirmText) {
        tv_confirm.setText(confirmText);
    }

    /**
     * 设置右侧btn文字颜色
     */
    public void setConfirmBtnTextColor(int color) {
        tv_confirm.setTextColor(color);
    }

    /**
     * 返回键和触摸外部是否可以取消
     */
    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        // Overrides the back-key and outside-touch settings, which initDialog sets to true.
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

    /**
     * 显示或隐藏右侧btn
     */
    public void hasShowConfirmBtn(boolean isShow) {
        // Hiding also removes the whole ll_btn_content row, not just the confirm button.
        if (isShow) {
            tv_confirm.setVisibility(View.VISIBLE);
            ll_btn_content.setVisibility(View.VISIBLE);
        } else {
            ll_btn_content.setVisibility(View.GONE);
            tv_confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 是否能够返回
     */
    public void showCancel(boolean cancelAble, boolean cancelOnOutSideAble) {
        // Applies the same settings as setCancel. Every constructor creates the dialog, so it is
        // present here.
        commonDialog.setCancelable(cancelAble);
        commonDialog.setCanceledOnTouchOutside(cancelOnOutSideAble);
    }

    /**
     * 返回dialog是否显示
     */
    public Boolean isShowing() {
        // Returns false when no dialog exists; the result is a boxed Boolean.
        if (commonDialog != null) {
            return commonDialog.isShowing();
        }
        return false;
    }


}

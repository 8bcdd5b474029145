/*
 * Wraps an Android Dialog built from the common confirm layout, with a title, a message, confirm
 * and cancel buttons and a divider line. Each constructor stores the color and message, creates
 * and sizes the window in initDialog, then wires the views in initView. Callers set listeners,
 * adjust text and buttons through the setters and call showDialog. A tap on either button hides
 * the soft keyboard, runs the matching listener if one is set, and dismisses the dialog.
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

public class CustomCommonConfirmDialog implements View.OnClickListener {
    private static final String TAG = CustomCommonConfirmDialog.class.getSimpleName();
    /**
     * Created once in initDialog. initView and every setter read their views from it, so it must
     * exist before they run.
     */
    private Dialog commonDialog;
    private ConfirmClickListener confirmClickListener;
    /**
     * Divider that hasShowConfirmBtn shows and hides together with the confirm button.
     */
    private View btn_line;
    private CancelClickListener cancelClickListener;
    private Activity mContext;
    private TextView tv_message;
    private LinearLayout llCancel;
    private TextView tv_confirm, tv_cancel;
    private TextView tv_title;
    private LinearLayout ll_btn_content;
    private int textColor;
    private String message;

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
     * Both branches first hide the soft keyboard and swallow any exception from it, so the
     * listener and dismissDialog still run. The listener always runs before dismissal, and ids
     * other than the two buttons are ignored.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            try {
                KeybordUtils.hideInputMethod(mContext);
            } catch (Exception e) {
                //do nothing
            }
            if (cancelClickListener != null) {
                cancelClickListener.cancelClick();
            }
            dismissDialog();
        } else if (i == R.id.tv_confirm) {
            try {
                KeybordUtils.hideInputMethod(mContext);
            } catch (Exception e) {
                //do nothing
            }
            if (confirmClickListener != null) {
                confirmClickListener.confirmClick();
            }
            dismissDialog();
        }
    }

    /**
     * Behaves like the eight-argument constructor with the title shown.
     */
    public CustomCommonConfirmDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn, boolean hasDrawable, int drawableImage) {
        mContext = context;
        textColor = tvColor;
        message = msg;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable, drawableImage, true);
    }

    public CustomCommonConfirmDialog(Activity context, String title, String msg, int tvColor, boolean hasCancelBtn,
                                     boolean hasDrawable, int drawableImage, boolean isShowTitle) {
        mContext = context;
        textColor = tvColor;
        message = msg;
        initDialog();
        initView(title, msg, tvColor, hasCancelBtn, hasDrawable, drawableImage, isShowTitle);
    }

    /**
     * The null check makes repeated calls do nothing. requestWindowFeature has to precede
     * setContentView, because Android requires window features to be requested before content is
     * added.
     */
    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_confirm);
            Window window = commonDialog.getWindow();
            //设置dialog 居中
            window.setGravity(Gravity.CENTER);
            // 状态栏字体深色
            CommonUtil.resetStatusColor(window);

            // A fixed 200 pixels is taken off the display width whatever the screen density. A
            // 1080-pixel-wide display gives an 880-pixel dialog.
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            //宽度为屏幕宽度减去200像素
            lp.width = outMetrics.widthPixels - 200;
            //高度自适应
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

    }

    /**
     * Must run after initDialog, because each findViewById reads the layout that initDialog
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
        btn_line = commonDialog.findViewById(R.id.btn_line);
        if (isShowTitle) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }
        // The message is set even when null or empty, replacing the layout's text.
        tv_message.setText(msg);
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
        // same image id is passed either way.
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
        // Dismisses only when the dialog is showing, so repeated calls from the button handler or
        // from callers do nothing more.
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
        // The dimen is resolved to pixels and applied as a pixel size, so density is applied once.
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
        // Overrides the back-key and outside-touch defaults, which initDialog sets to true.
        if (commonDialog != null) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

    /**
     * 显示或隐藏右侧btn
     */
    public void hasShowConfirmBtn(boolean isShow) {
        // The divider, the button row and the confirm button are shown or hidden together, so the
        // row never shows a lone divider.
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


}

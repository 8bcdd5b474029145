/*
 * Shows a centred, non-cancelable dialog with no title bar, built from a fixed layout. Its width
 * is the screen width minus the dp_100 dimension. The content holds a message, an optional confirm
 * button, a cancel button, a top image and a circular progress with a number label. The
 * constructor must run initDialog before initView, because the views are looked up inside the
 * dialog's content view. Either button calls its registered listener, if one is set, and then
 * dismisses the dialog. The setters act on views that are already bound, so they work before or
 * after showDialog.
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

import com.littlejie.circleprogress.CircleProgress;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class CustomCommonToFillOrUploadEcgDataDialog implements View.OnClickListener {

    private static final String TAG = CustomCommonToFillOrUploadEcgDataDialog.class.getSimpleName();
    private Activity mContext;
    private Dialog commonDialog;
    private TextView tv_message;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private ImageView iv_top_image;
    private CircleProgress toFillCircleProgress;
    private TextView tv_percent;
    public com.nortevex.ecgtoc.widget.CustomCommonToFillOrUploadEcgDataDialog.CancelClickListener getCancelClickListener() {
        return cancelClickListener;
    }

    public void setCancelClickListener(com.nortevex.ecgtoc.widget.CustomCommonToFillOrUploadEcgDataDialog.CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(com.nortevex.ecgtoc.widget.CustomCommonToFillOrUploadEcgDataDialog.ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;

    }



    /**
     * content is parsed as HTML. tvColor is a color resource id, or -1 to keep the layout's color.
     * When isConfirm is false, the confirm button is GONE and takes no space. top_image is a
     * drawable resource id.
     */
    public CustomCommonToFillOrUploadEcgDataDialog(Activity context, String content, int tvColor, boolean isConfirm,int top_image) {
        mContext = context;
        initDialog();
        initView(content, tvColor, isConfirm,top_image);
    }

    /**
     * item点击事件
     */
    @Override
    public void onClick(View view) {
        // The listener runs before dismissDialog, so it still sees the dialog as showing. A
        // listener that is not set is skipped, but the dialog is still dismissed.
        switch (view.getId()) {
            case R.id.tv_confirm:{
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
            }

            case R.id.tv_cancel: {
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();

            }
        }
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }


    //初始化Dialog
    private void initDialog() {
        // initDialog is private and called only from the constructor. The guard keeps each
        // instance to a single Dialog.
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            // The Android framework requires window features to be requested before
            // setContentView, so this call must stay above it.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_tofill_or_upload_ecg_data);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, on a screen 1080 px wide where dp_100 resolves to 300 px, the dialog is
            // 780 px wide. The height wraps its content.
            params.width = displayMetrics.widthPixels - mContext.getResources()
                    .getDimensionPixelSize(R.dimen.dp_100);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    //初始化view
    private void initView(String content, int tvColor, boolean isConfirm,int top_image) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_percent = commonDialog.findViewById(R.id.tv_percent);
        toFillCircleProgress = commonDialog.findViewById(R.id.circle_upload_progress);
        // Html.fromHtml renders markup in the text. setTextContent below sets plain text and does
        // no parsing.
        tv_message.setText(Html.fromHtml(content));
        // -1 is the marker for leaving the message color as the layout set it.
        if (tvColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(tvColor));
        }
        if (isConfirm) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(top_image);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

    }

    //show
    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    //is show
    public boolean isShowingDialog() {
        return commonDialog != null && commonDialog.isShowing();
    }

    //dismiss
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Replaces the text shown at construction. The string is not parsed as HTML.
     */
    public void setTextContent(String content) {
        tv_message.setText(content);
    }


    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    /**
     * Passing a raw sp or px number instead of a resource id makes getDimensionPixelSize throw,
     * because the value is looked up as a resource.
     */
    public void setTextSize(int size) {
        // size is a dimension resource id. Its pixel size is applied with the pixel unit.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(size));
    }

    public void setCancelBtnText(String text) {
        tv_cancel.setText(text);
    }

    public void setConfirmBtnText(String text) {
        tv_confirm.setText(text);
    }

    public void setConfirmBtnTextColor(int color){
        tv_confirm.setTextColor(color);
    }

    /**
     * This overrides the non-cancelable defaults that initDialog sets.
     */
    public void setCancel(boolean cancelAble, boolean touchOutside) {
        if(commonDialog != null){
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(touchOutside);
        }
    }

    /**
     * This only ever adds an underline. Passing false leaves any underline added earlier in place.
     */
    public void setBottomLine(boolean isAddBottomLine) {
        if (isAddBottomLine) {
            CommonUtil.addUnderLine(tv_message);
        }
    }

    public void setCancelBtnBackground(int resource) {
        tv_cancel.setBackgroundResource(resource);
    }

    /**
     * Clickable and enabled are both set, so the button ignores taps and can also draw its
     * disabled state.
     */
    public void setCancelBtnIsClickAble(boolean isClickable) {
        tv_cancel.setClickable(isClickable);
        tv_cancel.setEnabled(isClickable);
    }

    /**
     * The ring receives the float unchanged, but the label is truncated toward zero. For example,
     * 57.9 sets the ring to 57.9 and the label to "57", with no percent sign added.
     */
    public void setToFillProgress(float progress) {
        toFillCircleProgress.setValue(progress);
        tv_percent.setText("" + (int) progress);
    }
}

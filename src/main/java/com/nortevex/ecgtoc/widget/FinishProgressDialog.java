/*
 * Shows a non-cancelable, centered dialog with a top image, an HTML-formatted message, confirm and
 * cancel buttons, and a circular progress view with a percent label. The constructor builds the
 * window and binds every view. The setters then restyle those views, so they work at any time
 * after construction, before or after showDialog. Either button calls its optional listener and
 * then closes the dialog. setToFillProgress keeps the highest value passed so far and hands it to
 * the CircleProgress together with a callback that forwards to the caller's
 * CanDismissDialogListener.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.littlejie.circleprogress.CircleProgress;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class FinishProgressDialog implements View.OnClickListener {

    private static final String TAG = "FinishProgressDialog";

    private Activity mContext;
    private TextView tv_message, tv_confirm, tv_cancel, tv_percent;
    private ImageView iv_top_image;
    private Dialog commonDialog;
    private CancelClickListener cancelClickListener;
    private ConfirmClickListener confirmClickListener;
    private CanDismissDialogListener listener;
    private CircleProgress toFillCircleProgress;

    /**
     * Highest progress accepted so far; it starts at -1, so the first value of 0 or more is taken,
     * and getProgress returns -1 before any call.
     */
    private int nowValue = -1;
    private boolean isProgressMove = false;

    /**
     * messageColor is a color resource id, or -1 to keep the layout's color; resImgRes is the
     * drawable shown at the top.
     */
    public FinishProgressDialog(Activity context, String message, int messageColor, boolean isShowOkBtn, int resImgRes) {

        this.mContext = context;
        initDialog();
        initView(message, messageColor, isShowOkBtn, resImgRes);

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
     * The listener runs before the dialog is dismissed; with no listener set, the button just
     * closes the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;
            case R.id.tv_cancel:
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;
        }
    }

    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(false);
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_common_tofill_or_upload_ecg_data);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Example: on a 1080 px wide screen where dp_100 resolves to 300 px, the dialog is 780
            // px wide; the height follows the content.
            lp.width = (dm.widthPixels) - mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }

    private void initView(String message, int messageColor, boolean isShowOkBtn, int resImgRes) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        tv_percent = commonDialog.findViewById(R.id.tv_percent);
        toFillCircleProgress = commonDialog.findViewById(R.id.circle_upload_progress);
        // The constructor message is parsed as HTML, while setTextContent later sets text exactly
        // as given.
        tv_message.setText(Html.fromHtml(message));
        if (messageColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(messageColor));
        }
        if (isShowOkBtn) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(resImgRes);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public boolean isShowingDialog(){
        return commonDialog != null && commonDialog.isShowing();
    }

    public void dismissDialog() {
        if (commonDialog != null) {
            if (commonDialog.isShowing()) {
                commonDialog.dismiss();
            }
        }
    }


    /**
     * A null message leaves the current text in place, and no HTML parsing is applied.
     */
    public void setTextContent(String message) {
        if (message == null) {
            return;
        }
        tv_message.setText(message);
    }

    /**
     * Accepts styled text such as a Spanned, which keeps its spans; null is ignored.
     */
    public void setTextContent(CharSequence message) {
        if (message == null) {
            return;
        }
        tv_message.setText(message);
    }

    public void setMessageGravity(int messageGravity){
        tv_message.setGravity(messageGravity);
    }

    /**
     * dimens is a dimension resource id; it is resolved to whole pixels and applied in PX units,
     * so no second scaling happens.
     */
    public void setTextSize(int dimens) {
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(dimens));
    }

    public void setCancelBtnText(String btnText) {
        tv_cancel.setText(btnText);
    }

    public void setConfirmBtnText(String btnText) {
        tv_confirm.setText(btnText);
    }

    public void setConfirmBtnTextColor(int  color){
        tv_confirm.setTextColor(color);
    }

    /**
     * Replaces the non-cancelable setting made in initDialog.
     */
    public void setCancel(boolean canCancelAble, boolean canCancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(canCancelAble);
            commonDialog.setCanceledOnTouchOutside(canCancelOutSide);
        }
    }

    public void setBottomLine(boolean isSetBottomLine) {
        if (isSetBottomLine) {
            CommonUtil.addUnderLine(tv_message);
        }
    }

    public void setCancelBtnBackground(int drawableResId) {
        tv_cancel.setBackgroundResource(drawableResId);
    }

    /**
     * Both flags are set together, so a disabled button neither reacts to taps nor shows an
     * enabled state.
     */
    public void setCancelBtnIsClickAble(boolean isClickAble) {
        tv_cancel.setClickable(isClickAble);
        tv_cancel.setEnabled(isClickAble);
    }

    /**
     * Overload that passes a listener which does nothing.
     */
    public void setToFillProgress(float newValue) {
        setToFillProgress(newValue, new CanDismissDialogListener() {
            @Override
            public void successListener() {
            }
        });
    }

    public int getProgress() {
        return nowValue;
    }

    /**
     * Progress never moves backwards: after 40, a call with 30 still sends 40. The float is
     * truncated, so 42.9 stores 42, and 40.5 after 40 passes the check but stores 40 again.
     * listeners must be non-null because the callback calls it.
     */
    public void setToFillProgress(float newValue, CanDismissDialogListener listeners) {
        if (newValue>nowValue) {
            nowValue = (int) newValue;
        }
        toFillCircleProgress.setNewValue(nowValue, () -> {
            listeners.successListener();
        }, tv_percent);
        Log.e("setNewValue","value:"+newValue);
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    public interface CanDismissDialogListener {
        void successListener();
    }

}

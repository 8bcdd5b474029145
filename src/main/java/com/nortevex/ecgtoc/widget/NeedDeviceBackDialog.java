/*
 * Shows a centered dialog with a top image, an HTML message, a sub-message and cancel and confirm
 * actions, reporting taps through three optional listeners. The constructor creates and sizes the
 * window, then looks up and fills the views, so the setters can be called any time after
 * construction. Confirm and cancel notify their listener and then dismiss the dialog. A tap on the
 * message only notifies its listener and leaves the dialog open. The remaining setters adjust the
 * message's text, size, gravity, underline and clickability, and the buttons' text and color.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

public class NeedDeviceBackDialog implements View.OnClickListener {


    private static final String TAG = NeedDeviceBackDialog.class.getSimpleName();

    private Dialog commonDialog;
    private Activity mContext;
    private TextView tv_message;
    private TextView tv_confirm;
    private TextView tv_cancel;
    private CancelClickListener cancelClickListener;
    private ConfirmClickListener confirmClickListener;
    private ImageView iv_top_image;
    private TextView tv_sub_message;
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

    @Override
    public void onClick(View view) {

        // Dispatched for the three views registered in initView.
        switch (view.getId()) {
            case R.id.tv_message:

                // The dialog stays open; only the listener, if set, is notified.
                if (messageClickListener != null) {
                    messageClickListener.messageClick();

                }
                break;
            case R.id.tv_cancel:

                // The listener runs while the dialog is still showing, and the dialog is dismissed
                // afterwards.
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
        }
    }

    public interface MessageClickListener {
        void messageClick();
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    /**
     * tvColor is a color resource id, or -1 to keep the layout's color. image is a drawable
     * resource id. Passing false for needShowConfirmBtn sets the confirm button to GONE, leaving
     * only cancel.
     */
    public NeedDeviceBackDialog(Activity context, String msg, String subMsg, int tvColor, boolean needShowConfirmBtn, int image) {
        mContext = context;
        initDialog();
        initView(msg, subMsg, tvColor, needShowConfirmBtn, image);
    }


    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The content is set by resource id, so initView reaches the views through
            // commonDialog.findViewById.
            commonDialog.setContentView(R.layout.customer_dialog_need_device_back);
            Window window = commonDialog.getWindow();
            window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
            CommonUtil.resetStatusColor(window);
            WindowManager windowman = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowman.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is the screen width minus the dp_100 dimension. For example, 1080 px minus a
            // dp_100 of 300 px gives 780 px.
            layoutParams.width = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_100); // 宽度
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
            window.setAttributes(layoutParams);
        }
    }

    private void initView(String msg, String subMsg, int tvColor, boolean needShowConfirmBtn, int image) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_sub_message = commonDialog.findViewById(R.id.tv_sub_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);

        // msg is parsed as HTML, so tags in it style the text. setTextContent later replaces it
        // with plain text.
        tv_message.setText(Html.fromHtml(msg));
        tv_sub_message.setText(subMsg);
        // -1 means no override; any other value is looked up as a color resource.
        if (tvColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(tvColor));
        }
        if (needShowConfirmBtn) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(image);
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_message.setOnClickListener(this);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    public void setTextContent(String textContent) {
        tv_message.setText(textContent);
    }

    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    public void setTextSize(int textSize) {
        // textSize is a dimension resource id. It is resolved to pixels and applied in px units,
        // so it is not scaled a second time.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(textSize));
    }

    public void setCancelBtnText(String cancelBtnText) {
        tv_cancel.setText(cancelBtnText);
    }

    public void setConfirmBtnText(String confirmBtnText) {
        tv_confirm.setText(confirmBtnText);
    }

    public void setConfirmBtnTextColor(int tvColor) {
        // Unlike the constructor's tvColor, this takes a color value, not a resource id.
        tv_confirm.setTextColor(tvColor);
    }

    /**
     * Only the flags change here; no cancel listener is registered. A back or outside-touch cancel
     * dismisses the dialog without calling cancelClickListener.
     */
    public void setCancel(boolean isCancel, boolean isCenterCancel) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCenterCancel);
        }
    }

    public void setBottomLine(boolean isSet) {
        // Passing false does not remove an underline added earlier.
        if (isSet) {
            CommonUtil.addUnderLine(tv_message);
        }
    }

    public void setMessageClickAble(boolean isClickAble) {
        // Clickable and enabled are always set together, so false stops taps on the message from
        // reaching onClick.
        tv_message.setClickable(isClickAble);
        tv_message.setEnabled(isClickAble);
    }
}

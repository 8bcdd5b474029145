/*
 * Builds a centered, title-less Dialog from the dialog_host_update_tip layout that shows a message
 * with a confirm button and an optional close button. The constructor creates the dialog and binds
 * its views at once, so showDialog, dismissDialog, setMessageGravity and showCancel can be called
 * on any instance. Clicks on either button go to onClick, which dismisses the dialog first and
 * then calls the matching listener if one was set. By default a back press cancels the dialog and
 * an outside tap does not, until showCancel changes that.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.widget.alpha.AlphaButton;
import com.nortevex.ecgtoc.widget.alpha.AlphaImageButton;

public class HostUpdateTipDialog implements View.OnClickListener {


    /**
     * Created once in initDialog and reused for every show and dismiss of this instance.
     */
    private Dialog commonDialog;
    private final Context mContext;

    private TextView tv_message;


    /**
     * Both listeners are optional; when one is null its button only dismisses the dialog.
     */
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public HostUpdateTipDialog(Context context, String title, String message,
                               String confirm, boolean isShowClose) {
        mContext = context;
        initDialog();
        initView(title, message, confirm, isShowClose);
    }


    private void initDialog() {
        if (commonDialog == null) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            // Back press cancels but outside taps do not, so a stray touch cannot close the tip;
            // cancelling this way calls neither listener.
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(false);
            // Must come before setContentView, because Dialog rejects window features requested
            // after content is added.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.dialog_host_update_tip);
            Window dialogWindow = commonDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(dialogWindow);

        }
    }

    private void initView(String title, String message, String confirm, boolean showClose) {

        TextView tv_title = commonDialog.findViewById(R.id.tv_title);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        AlphaButton tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        AlphaImageButton iv_close = commonDialog.findViewById(R.id.iv_close);


        String titleColor = "#FF7500";
        // The title is wrapped in a font tag with a fixed color and then hidden with GONE, so the
        // title argument never shows on screen.
        tv_title.setText(Html.fromHtml("<font color='" + titleColor + "'>" + title + "</font>"));
        tv_title.setVisibility(View.GONE);
        // Single-line messages are rendered as HTML, multi-line ones as plain text
        if (!message.contains("\r") && !message.contains("\n") && !message.contains("\r\n")) {
            tv_message.setText(Html.fromHtml(message));
        } else {
            tv_message.setText(message);
        }
        // Makes links in the message tappable, such as anchor tags in a single-line message parsed
        // as HTML.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        // When BuildConfig.environment equals 2 the close button is shown whatever isShowClose
        // says; otherwise false hides it with INVISIBLE, which keeps its space in the layout.
        if (BuildConfig.environment == 2) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(showClose ? View.VISIBLE : View.INVISIBLE);
        }
        iv_close.setOnClickListener(this);
        tv_confirm.setText(confirm);
        tv_confirm.setOnClickListener(this);


    }


    public void showDialog() {
        // The isShowing check stops a second show. Any exception from show is printed and
        // swallowed, so the caller gets no signal that the dialog did not appear.
        try {
            if (commonDialog != null && !commonDialog.isShowing()) {
                commonDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each case dismisses before calling its listener, so a listener that opens another dialog
        // does so after this one is gone.
        switch (v.getId()) {
            case R.id.iv_close:
                dismissDialog();

                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                break;
            case R.id.tv_confirm:
                dismissDialog();

                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick();
                }
                break;
        }
    }

    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }


    /**
     * cancelable sets back-press cancelling and acceptCancel sets outside-touch cancelling.
     * Because Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable and runs
     * second, showCancel(false, true) still leaves back press able to cancel.
     */
    public void showCancel(boolean cancelable, boolean acceptCancel) {
        commonDialog.setCancelable(cancelable);
        commonDialog.setCanceledOnTouchOutside(acceptCancel);
    }


    public interface ConfirmClickListener {
        void confirmClick();
    }


    public interface CancelClickListener {
        void cancelClick();
    }


}

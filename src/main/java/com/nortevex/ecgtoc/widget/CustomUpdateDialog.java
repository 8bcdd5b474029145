/*
 * Shows an update notice whose title is a localized prefix followed by the given title in orange,
 * with a message that may hold links, a confirm button and an optional close icon. The constructor
 * builds the Dialog, centres it and fills the views. Confirm and close taps first dismiss the
 * dialog and then call their listener, if one is set.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;

/**
 * Update dialog
 */
public class CustomUpdateDialog implements View.OnClickListener {
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private Context mContext;
    private TextView tv_confirm, tv_title, tv_message;
    private ImageView iv_close;
    private Dialog commonDialog;

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public CustomUpdateDialog(Context context, String title, String msg, String btnText, boolean isShowClose) {
        this.mContext = context;
        initDialog();
        initView(title, msg, btnText, isShowClose);
    }

    private void initDialog() {
        if(null == commonDialog ) {
            commonDialog = new Dialog(mContext,R.style.DialogStyle);
            commonDialog.setCancelable(true);// Can be cancelled with the back key
            // Outside touches do not close it by default, but the back key does; showCancel
            // changes both. A back-key cancel bypasses onClick, so neither listener is called
            // then.
            commonDialog.setCanceledOnTouchOutside(false);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.customer_dialog_update);
            Window window =  commonDialog.getWindow();
            window.setGravity(Gravity.CENTER);

            CommonUtil.resetStatusColor(window);
        }
    }

    private void initView(String title, String msg, String btnText,boolean isShowClose){
        tv_title =  commonDialog.findViewById(R.id.tv_title);
        tv_message =  commonDialog.findViewById(R.id.tv_message);
        tv_confirm =  commonDialog.findViewById(R.id.tv_confirm);
        iv_close =  commonDialog.findViewById(R.id.iv_close);
        tv_title.setText(Html.fromHtml(mContext.getString(R.string.tip_445)+"<font color='#FF7500'>"+title+"</font>"));
        // Text containing a CR or LF is shown raw so its line breaks survive; otherwise it is
        // parsed as HTML, where such breaks would fold into spaces. msg must not be null.
        if(msg.contains("\r")||msg.contains("\n")||msg.contains("\r\n")){
            tv_message.setText(msg);
        }else {
            tv_message.setText(Html.fromHtml(msg));
        }
        // Lets links in the message respond to taps.
        tv_message.setMovementMethod(LinkMovementMethod.getInstance());
        if(isShowClose){
            iv_close.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            iv_close.setVisibility(View.INVISIBLE);
        }
        iv_close.setOnClickListener(this);
        tv_confirm.setText(btnText);
        tv_confirm.setOnClickListener(this);
    }

    public void showDialog() {
        // Any exception thrown by show is caught and dropped, so the caller gets no signal if
        // showing fails.
        try {
            if (commonDialog != null)
                commonDialog.show();
        }catch (Exception e){

        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()){
            commonDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Each button dismisses before calling its listener, so the listener runs with the dialog
        // already closed; other view ids are ignored.
        switch (v.getId()){
            case R.id.tv_confirm:
                dismissDialog();
                if(null!=confirmClickListener) {
                    confirmClickListener.confirmClick();
                }
                break;
            case R.id.iv_close:
                dismissDialog();
                if(null!=cancelClickListener) {
                    cancelClickListener.cancelClick();
                }
                break;

        }
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }
    public interface CancelClickListener {
        void cancelClick();
    }

    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    public void showCancel(boolean cancelAble, boolean cancelOnOutSideAble) {
        // The constructor always creates commonDialog, so this can be called at any time after
        // construction to change both cancel rules.
        commonDialog.setCancelable(cancelAble);
        commonDialog.setCanceledOnTouchOutside(cancelOnOutSideAble);
    }

}

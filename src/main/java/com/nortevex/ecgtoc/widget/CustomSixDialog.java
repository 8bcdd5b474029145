/*
 * Builds a message dialog with a top image, an HTML message, a cancel button and an optional
 * confirm button, and routes their taps to listeners the caller supplies. Each constructor creates
 * the Dialog, looks up its views, fills them and then positions the content through setCentType.
 * Centre gravity makes the window narrower than the screen by a fixed margin, while top gravity
 * moves the content block once its height is known. Confirm and cancel run their listener and then
 * close the dialog; a message tap only runs its listener. The setters adjust text, style and
 * cancel behaviour of the already-built views.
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

public class CustomSixDialog implements View.OnClickListener {

    private static final String TAG = "CustomSixDialog";

    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    private MessageClickListener messageClickListener;
    private Activity mContext;
    private TextView tv_confirm, tv_message, tv_cancel;
    private ImageView iv_top_image;
    private Dialog commonDialog;
    private LinearLayout ll_dlg_parent;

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

    /**
     * Cancelling with the back key or an outside touch closes the dialog without reaching this
     * method, so no listener runs in that case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (null != confirmClickListener) {
                    confirmClickListener.confirmClick();
                }
                dismissDialog();
                break;

            case R.id.tv_cancel:
                if (null != cancelClickListener) {
                    cancelClickListener.cancelClick();
                }
                dismissDialog();
                break;

            // Message taps leave the dialog open; setMessageClickAble can turn them off.
            case R.id.tv_message:
                if (null != messageClickListener) {
                    messageClickListener.messageClick();
                }
                break;

            default:
                break;
        }
    }

    public interface ConfirmClickListener {
        void confirmClick();
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    public interface MessageClickListener {
        void messageClick();
    }

    /**
     * Uses centre gravity. tvColor is a color resource id, or -1 to keep the layout's color, and
     * topImage is a drawable resource id.
     */
    public CustomSixDialog(Activity context, String msg, int tvColor, boolean hasConfirmBtn, int topImage) {
        this.mContext = context;
        initDialog();
        initView(msg, tvColor, hasConfirmBtn, topImage, Gravity.CENTER);
    }

    /**
     * Takes a gravity chosen by the caller; only Gravity.CENTER and Gravity.TOP change anything in
     * setCentType.
     */
    public CustomSixDialog(Activity context, String msg, int tvColor, boolean hasConfirmBtn, int topImage, int gravity) {
        this.mContext = context;
        initDialog();
        initView(msg, tvColor, hasConfirmBtn, topImage, gravity);
    }

    private void initDialog() {
        if (null == commonDialog) {
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);// Can be cancelled with the back key
            commonDialog.setCanceledOnTouchOutside(true);
            // The title feature has to be requested before setContentView, which the platform
            // enforces.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            commonDialog.setContentView(R.layout.custom_dialog_six);
        }
    }

    /**
     * Set sub layout gravity
     * @param gravity 48-top 17-center
     */
    public void setCentType(int gravity) {
        // Width example: a screen 1080 px wide and a dp_100 of 300 px give a dialog 780 px wide,
        // and the height follows the content.
        if (gravity == Gravity.CENTER) {
            Window window = commonDialog.getWindow();
            window.setGravity(gravity);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = displayMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_100);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Top placement needs the content's measured height, which exists only after a layout
        // pass, so the margins are applied from a one-shot global layout listener.
        if (gravity == Gravity.TOP) {
            // ll_dlg_parent's layout params must be FrameLayout.LayoutParams, or this cast throws.
            final FrameLayout.LayoutParams llp = (FrameLayout.LayoutParams) ll_dlg_parent.getLayoutParams();
            ll_dlg_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first because setLayoutParams below triggers another layout, which
                    // would otherwise call this again.
                    ll_dlg_parent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Example: a height of 2000 px from ScreenUtils.getScreenHeight, content of
                    // 600 px and a dp_50 of 150 px give a top margin of (2000 - 600) / 2 - 150 =
                    // 550. The block therefore sits 150 px above vertical centre, with dp_50 side
                    // margins and no bottom margin.
                    llp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_50), (ScreenUtils.getScreenHeight(mContext) - ll_dlg_parent.getMeasuredHeight()) / 2 - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50), mContext.getResources().getDimensionPixelSize(R.dimen.dp_50), 0);
                    ll_dlg_parent.setLayoutParams(llp);
                    ll_dlg_parent.setGravity(gravity);
                }
            });
        }
    }

    /**
     * Must run after initDialog because it reads its views from the dialog's content.
     */
    private void initView(String msg, int tvColor, boolean hasConfirmBtn, int topImage, int gravity) {
        iv_top_image = commonDialog.findViewById(R.id.iv_top_image);
        tv_message = commonDialog.findViewById(R.id.tv_message);
        tv_confirm = commonDialog.findViewById(R.id.tv_confirm);
        tv_cancel = commonDialog.findViewById(R.id.tv_cancel);
        ll_dlg_parent = commonDialog.findViewById(R.id.ll_dlg_parent);
        //Message text supports html
        tv_message.setText(Html.fromHtml(msg));
        // -1 keeps the color from the layout; any other value is resolved as a color resource id.
        if (tvColor != -1) {
            tv_message.setTextColor(mContext.getResources().getColor(tvColor));
        }
        if (hasConfirmBtn) {
            tv_confirm.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden confirm button takes no space.
            tv_confirm.setVisibility(View.GONE);
        }
        iv_top_image.setImageResource(topImage);
        //Set dialog click
        tv_confirm.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_message.setOnClickListener(this);
        // Must follow the findViewById calls, because the TOP branch uses ll_dlg_parent.
        setCentType(gravity);
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public boolean isShowing() {
        return commonDialog != null && commonDialog.isShowing();
    }

    /**
     * Does nothing when the dialog is not showing, so confirm and cancel can call it
     * unconditionally.
     */
    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Sets plain text; unlike the constructor, HTML tags in content are shown as written.
     */
    public void setTextContent(String content) {
        tv_message.setText(content);
    }

    public void setMessageGravity(int gravity) {
        tv_message.setGravity(gravity);
    }

    public void setTextSize(int dimensionRes) {
        // Takes a dimension resource id whose pixel size is applied with COMPLEX_UNIT_PX, so it is
        // not scaled a second time.
        tv_message.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(dimensionRes));
    }

    public void setCancelBtnText(String cancelText) {
        tv_cancel.setText(cancelText);
    }

    public void setConfirmBtnText(String confirmText) {
        tv_confirm.setText(confirmText);
    }

    /**
     * Unlike tvColor in the constructor, this takes a resolved color value, not a resource id.
     */
    public void setConfirmBtnTextColor(int confirmTextColor) {
        tv_confirm.setTextColor(confirmTextColor);
    }

    /**
     * Overrides the defaults from initDialog, where both back-key and outside-touch cancelling are
     * on.
     */
    public void setCancel(boolean cancelAble, boolean cancelOutSide) {
        if (null != commonDialog) {
            commonDialog.setCancelable(cancelAble);
            commonDialog.setCanceledOnTouchOutside(cancelOutSide);
        }
    }

    public void setBottomLine(boolean isSetBottomLine) {
        if (isSetBottomLine) {
            CommonUtil.addUnderLine(tv_message);
        } else {
            CommonUtil.removeUnderLine(tv_message);
        }
    }

    public void setMessageClickAble(boolean isClickAble) {
        // Passing false also disables the view, so message taps stop reaching onClick even though
        // the listener stays attached.
        tv_message.setClickable(isClickAble);
        tv_message.setEnabled(isClickAble);
    }
}

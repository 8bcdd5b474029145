/*
 * Shows a tip with the time elapsed since usage started and refreshes that text once a second.
 * showTimeExcute picks the start moment, taking it from the current order when that order's status
 * is 1 and otherwise from the stored first device connection time. It then calls setRemindContent,
 * which renders HTML into tv_content and schedules timeRunnable on that view, so each run queues
 * the next. cancelTimeExcute removes the pending runs and must be called to stop the ticking.
 * Instances come from Builder, which inflates the layout and binds the views these methods use.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;

import java.util.Date;

public class TempUseTipDialog extends Dialog {
    public TextView tv_commit;
    public TextView tv_cancel;
    public TextView tv_content;
    public LinearLayout llCancel;
    public TextView tv_title;
    /**
     * Set by showTimeExcute; the end-remind text in setRemindContent reads its submit remind time.
     */
    private OrderData currentOrder;
    /**
     * Reference point for the elapsed time; it is replaced on each showTimeExcute call.
     */
    private Date startDate = new Date();
    private boolean isEndRemindTimeDialog = false;

    public TempUseTipDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void showTimeExcute() {
        currentOrder = LocalApplication.getInstance().getCurrentOrderData();
        if (currentOrder != null && currentOrder.getStatus() == 1) {
            // Only status 1 uses the order's start time, which TimeUtils parses from its string
            // form.
            startDate = TimeUtils.string2Date(currentOrder.getStartTime());
        } else {
            long firstDeviceConnectTime = PreferencesManager.getInstance().getFirstConnTime();
            startDate = new Date(firstDeviceConnectTime);
        }
        setRemindContent();
    }

    public void cancelTimeExcute() {
        if (timeRunnable != null) {
            // removeCallbacks drops every pending post of timeRunnable on tv_content, which ends
            // the one-second chain.
            tv_content.removeCallbacks(timeRunnable);
        }
    }


    /**
     * Re-renders the text, and because setRemindContent posts this same runnable again, the loop
     * continues until cancelTimeExcute runs. An exception thrown during a tick is caught before
     * the next post is made, so the loop stops there.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                setRemindContent();
            } catch (Exception ex) {
            }
        }
    };

    public void setRemindContent() {
        String timeTip = CommonUtil.getTimeDifference(startDate, new Date());
        String content = "";
        // An empty time difference drops the elapsed-time sentence, leaving only the remind text
        // or the default text.
        if (!TextUtils.isEmpty(timeTip)) {
            content = LocalApplication.getInstance().getString(R.string.tip_181) + "<font color='#568CF7'>"
                    + timeTip + "</font>，";
        }
        // The flag is read on every tick, so setisEndRemindTimeDialog changes the text from the
        // next refresh onward.
        if (isEndRemindTimeDialog) {
            content += LocalApplication.getInstance().getString(R.string.tip_183) + "<font color='#568CF7'>"
                    + currentOrder.getSubmitRemindTime() + LocalApplication.getInstance().getString(R.string.tip_184) +
                    "</font>" + LocalApplication.getInstance().getString(R.string.tip_260);
        } else {
            content += LocalApplication.getInstance().getString(R.string.tip_182);
        }
        // Html.fromHtml turns the font tags into colour spans, so the time values are shown in a
        // different colour.
        tv_content.setText(Html.fromHtml(content));
        // Requires tv_content to be bound, and only the Builder binds it.
        tv_content.postDelayed(timeRunnable, 1000);
    }

    public void setisEndRemindTimeDialog(boolean isEndRemindTimeDialog) {
        this.isEndRemindTimeDialog = isEndRemindTimeDialog;
    }

    public static class Builder {

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public TempUseTipDialog create() {
            // This variant binds only the content, commit and cancel views, so tv_title and
            // llCancel stay null.
            final TempUseTipDialog dialog = new TempUseTipDialog(context, R.style.Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentLayout = inflater.inflate(R.layout.dialog_temp_usertip, null);
            dialog.addContentView(contentLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(contentLayout);
            dialog.tv_content = dialog.findViewById(R.id.tv_content);
            dialog.tv_commit = dialog.findViewById(R.id.tv_commit);
            dialog.tv_cancel = dialog.findViewById(R.id.tv_cancel);

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Example: a screen 1080 px wide gives a dialog 756 px wide.
            lp.width = (int) (metrics.widthPixels * 0.7f); // 宽度为屏幕宽度的70%。
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }

        public TempUseTipDialog create(boolean showTitleTag, int draw, boolean showCancelTag) {

            final TempUseTipDialog dialog = new TempUseTipDialog(context, R.style.Dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentLayout = inflater.inflate(R.layout.dialog_temp_usertip, null);
            dialog.addContentView(contentLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(contentLayout);
            dialog.tv_content = dialog.findViewById(R.id.tv_content);
            dialog.tv_commit = dialog.findViewById(R.id.tv_commit);
            dialog.tv_cancel = dialog.findViewById(R.id.tv_cancel);
            dialog.tv_title = dialog.findViewById(R.id.tv_title);
            dialog.llCancel = dialog.findViewById(R.id.ll_cancel);
            // The last argument to CommonUtil.setDrawable is 1 for a real drawable id and -1 when
            // draw is -1.
            if (draw != -1) {
                CommonUtil.setDrawable(context, dialog.tv_content, draw, 1);
            } else {
                CommonUtil.setDrawable(context, dialog.tv_content, draw, -1);
            }
            if (showTitleTag) {
                dialog.tv_title.setVisibility(View.VISIBLE);
            } else {
                dialog.tv_title.setVisibility(View.GONE);
            }
            if (showCancelTag) {
                dialog.llCancel.setVisibility(View.VISIBLE);
            } else {
                dialog.llCancel.setVisibility(View.GONE);
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Example: a screen 1080 px wide gives a dialog 864 px wide.
            lp.width = (int) (metrics.widthPixels * 0.8f); // 宽度为屏幕宽度的80%。
            dialog.getWindow().setAttributes(lp);
            return dialog;
        }
    }
}

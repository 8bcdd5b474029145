/*
 * Renders the tip_434 agreement text with its first and last 《…》 ranges as two links, drawn in a
 * fixed hex color without underline. Each link opens the same web page route through ARouter. The
 * three-argument constructor, reached by the other two, runs initView once. initView builds the
 * spans and a movement method that sends taps off the links to the parent's click handler. Both
 * routes pass IS_ENABLE_BACK_KEY as true, along with a URL from CommonUtil and a title string.
 */
package com.nortevex.ecgtoc.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;

/**
 * Describe：协议文本生成控件
 */
public class AgreementSpanTextView extends TextView {
    private Context mContext;
    /**
     * Initialized after super() returns and before initView, so the view's context is usable and
     * initView reads the loaded text.
     */
    private String mSpannerString = getContext().getString(R.string.tip_434);
    public static final String TAG = SplashAgreementSpanTextView.class.getSimpleName();

    public AgreementSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public AgreementSpanTextView(Context context) {
        this(context, null);
        mContext = context;

    }

    public AgreementSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private void initView() {
        SpannableString text = new SpannableString(mSpannerString);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(
                        Color.parseColor("#FF7500"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                jumpToPrivateAgreementPage();
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(
                        Color.parseColor("#FF7500"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                jumpToUserAgreementPage();
            }
        };
        setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(
                    TextView widget,
                    Spannable buffer,
                    MotionEvent event) {
                // LinkMovementMethod returns true when the touch lands on a link. An unconsumed
                // ACTION_UP is sent to the parent ViewGroup instead, and its performClick result
                // is returned.
                boolean linkConsumed = super.onTouchEvent(widget, buffer, event);
                if (!linkConsumed && event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        return ((ViewGroup) parent).performClick();
                    }
                }

                return linkConsumed;
            }
        });
        // The string must contain 《 and 》. indexOf and lastIndexOf pick the first and last pair,
        // and each end adds 1 so the closing 》 falls inside the span. For example, 《A》和《B》 gives
        // ranges 0–3 and 4–7. A missing marker yields -1 or 0, and setSpan rejects such a range.
        int start1 = mSpannerString.indexOf("《");
        int start2 = mSpannerString.lastIndexOf("《");

        int end1 = mSpannerString.indexOf("》") + 1;
        int end2 = mSpannerString.lastIndexOf("》") + 1;
        DebugLog.e(TAG, "start1,end1,start2,end2==" + start1 + "," + end1 + "," + start2 + "," + end2);
        text.setSpan(clickableSpan1, start1, end1, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(clickableSpan2, start2, end2, Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        setText(text);
        // The transparent highlight stops the selection tint from showing over a tapped link.
        setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * 跳转用户隐私协议页面
     */
    private void jumpToPrivateAgreementPage() {
        // Opens the web page route with the register content URL and the tip_19 title, with
        // sharing off and the back key enabled.
        ARouter.getInstance()
                .build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getRegisterContent())
                .withBoolean("has_share", false)
                .withBoolean("IS_ENABLE_BACK_KEY", true)
                .withString("title_key", getContext().getString(R.string.tip_19))

                .navigation();

    }

    /**
     * 跳转用户服务协议页面
     */
    private void jumpToUserAgreementPage() {
        // Same route with the privacy content URL and the tip_20 title.
        ARouter.getInstance()
                .build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getPrivacyContent())
                .withBoolean("has_share", false)
                .withBoolean("IS_ENABLE_BACK_KEY", true)
                .withString("title_key", getContext().getString(R.string.tip_20))
                .navigation();

    }
}

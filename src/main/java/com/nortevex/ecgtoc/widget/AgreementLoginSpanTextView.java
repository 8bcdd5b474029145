/*
 * Shows a fixed agreement string with its first and last 《…》 ranges turned into tappable links,
 * each opening a web page screen through ARouter. The one- and two-argument constructors delegate
 * to the three-argument one, which calls initView once. initView builds both spans, installs a
 * movement method that sends taps outside the links to the parent view, and sets the text. Each
 * link's onClick calls one of the two jump methods, which send a URL from CommonUtil and a title
 * string to the same route.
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
public class AgreementLoginSpanTextView extends TextView {
    private Context mContext;
    /**
     * Field initializers run after the superclass constructor returns and before initView, so
     * getContext() is already available and the text is loaded when the spans are built.
     */
    private String mSpannerString = getContext().getString(R.string.tip_326);
    public static final String TAG = AgreementLoginSpanTextView.class.getSimpleName();

    public AgreementLoginSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    public AgreementLoginSpanTextView(Context context) {
        this(context, null);
        mContext = context;

    }

    public AgreementLoginSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private void initView() {
        SpannableString text = new SpannableString(mSpannerString);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Colors each link with the app color resource and removes the default underline;
                // both spans use the same styling.
                ds.setColor(
                        getResources().getColor(R.color.nortevexOrange));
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
                        getResources().getColor(R.color.nortevexOrange));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                jumpToUserAgreementPage();
            }
        };
        // A plain LinkMovementMethod would swallow taps on non-link text. This override passes an
        // ACTION_UP the links did not consume to the parent ViewGroup's performClick. A tap
        // outside the two links therefore acts as a click on the enclosing view, and that result
        // is returned.
        setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(
                    TextView widget,
                    Spannable buffer,
                    MotionEvent event) {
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
        // For a text like a《X》b《Y》 this gives start1=1, end1=4, start2=5 and end2=8, so the spans
        // cover 《X》 and 《Y》 including both brackets. With only one bracket pair, both spans get
        // the same range.
        int start1 = mSpannerString.indexOf("《");
        int start2 = mSpannerString.lastIndexOf("《");

        int end1 = mSpannerString.indexOf("》") + 1;
        int end2 = mSpannerString.lastIndexOf("》") + 1;
        DebugLog.e(TAG, "start1,end1,start2,end2==" + start1 + "," + end1 + "," + start2 + "," + end2);
        // Links are added only when every marker is found. A missing marker (indexOf returns
        // -1, so end becomes 0) leaves the text without links.
        if (start1 >= 0 && start2 >= 0 && end1 > 0 && end2 > 0){
            text.setSpan(clickableSpan1, start1, end1, Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
            text.setSpan(clickableSpan2, start2, end2, Spannable
                    .SPAN_INCLUSIVE_INCLUSIVE);
        }
        setText(text);
        // The transparent highlight color keeps a tapped link from being tinted with the selection
        // color.
        setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * 跳转用户隐私协议页面
     */
    private void jumpToPrivateAgreementPage() {
        // Opens the web page route with the register content URL and the tip_19 title, with
        // sharing turned off.
        ARouter.getInstance()
                .build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getRegisterContent())
                .withBoolean("has_share", false)
                .withString("title_key", getContext().getString(R.string.tip_19))
                .navigation();

    }

    /**
     * 跳转用户服务协议页面
     */
    private void jumpToUserAgreementPage() {
        // Same route as above, but with the privacy content URL and the tip_20 title.
        ARouter.getInstance()
                .build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getPrivacyContent())
                .withBoolean("has_share", false)
                .withString("title_key", getContext().getString(R.string.tip_20))
                .navigation();

    }
}

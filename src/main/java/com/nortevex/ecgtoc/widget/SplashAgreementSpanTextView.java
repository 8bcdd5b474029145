/*
 * Renders a fixed notice whose two 《…》 titles are orange, non-underlined links, each opening
 * WebViewActivity through ARouter with its own page URL and title. The text comes from string
 * tip_434, and the link ranges are found by searching it for the first and last bracket pairs.
 * Touches the link handling does not consume are turned into a click on the parent view, so the
 * surrounding container still reacts to taps on plain text.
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

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;

/**
 * 隐私政策告知开屏图
 */
public class SplashAgreementSpanTextView extends TextView {

    public static final String TAG = SplashAgreementSpanTextView.class.getSimpleName();
    private Context mContext;
    /**
     * Read in a field initializer, which runs after the TextView super constructor, so
     * getContext() is already available and initView can use the string.
     */
    private String mSpannerString = getContext().getString(R.string.tip_434);

    public SplashAgreementSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Both shorter constructors chain to the three-argument one, so initView runs exactly once
     * whichever constructor is used.
     */
    public SplashAgreementSpanTextView(Context context) {
        this(context, null, 0);
        mContext = context;
    }

    public SplashAgreementSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }


    private void initView() {
        SpannableString spannableString = new SpannableString(mSpannerString);
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF7500"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                jumpToPrivateAgreementPage();
            }
        };
        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FF7500"));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                jumpToUserAgreementPage();
            }
        };
        //响应点击事件的话必须设置setMovementMethod
        this.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                boolean result = super.onTouchEvent(widget, buffer, event);
                if (!result) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        ViewParent parent = widget.getParent();
                        if (parent instanceof ViewGroup) {
                            return ((ViewGroup) parent).performClick();
                        }
                    }
                }
                return result;
            }
        });

        // Span 1 runs from the first 《 through the first 》, and span 2 from the last 《 through the
        // last 》. For "A《x》and《y》" this gives start1 1, end1 4, start2 7 and end2 10. With a
        // single pair both spans cover the same range; with no 《 the start is -1 and setSpan
        // throws.
        int start1 = mSpannerString.indexOf("《");
        int start2 = mSpannerString.lastIndexOf("《");
        int end1 = mSpannerString.indexOf("》") + 1;
        int end2 = mSpannerString.lastIndexOf("》") + 1;
        DebugLog.e(TAG, "start1,end1,start2,end2==" + start1 + "," + end1 + "," + start2 + "," + end2);
        spannableString.setSpan(span1, start1, end1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(span2, start2, end2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        //将此TextView设置成刚刚初始化好的spannableString字符串
        this.setText(spannableString);
        //让点击事件有效,去除点击变色请设置setHighlightColor
        this.setHighlightColor(Color.parseColor("#00000000"));
    }

    /**
     * Opens WebViewActivity with the URL from CommonUtil.getRegisterContent and title tip_19; the
     * first bracketed link uses it.
     */
    private void jumpToPrivateAgreementPage() {
        ARouter.getInstance().build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getRegisterContent())
                .withBoolean("has_share", false)
                .withBoolean("IS_ENABLE_BACK_KEY", true)
                .withString("title_key", getContext().getString(R.string.tip_19))
                .navigation();
    }

    /**
     * Takes the same route as the first link but with CommonUtil.getPrivacyContent and title
     * tip_20; the second bracketed link uses it.
     */
    private void jumpToUserAgreementPage() {
        ARouter.getInstance().build("/app/WebViewActivity")
                .withString("url_key", CommonUtil.getPrivacyContent())
                .withBoolean("has_share", false)
                .withBoolean("IS_ENABLE_BACK_KEY", true)
                .withString("title_key", getContext().getString(R.string.tip_20))
                .navigation();
    }


}

/*
 * Keeps two plain flags that are read on each call. With scrolling off, both touch hooks return
 * false, so swipes are neither intercepted nor consumed. setCurrentItem(int) passes the animation
 * flag in place of ViewPager's default smooth scroll.
 */
package com.nortevex.ecgtoc.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping and page-change animation can be switched off; the home tabs then
 * change pages only through setCurrentItem.
 */
public class CustomViewPager extends ViewPager {
    private boolean isCanScroll = true;
    private boolean isScrollAnimation = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以滑动
     */
    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    public boolean isCanScroll() {
        return isCanScroll;
    }

    /**
     * 设置切页时是否有动画
     */
    public void setScrollAnimation(boolean isScrollAnimation) {
        this.isScrollAnimation = isScrollAnimation;
    }

    @Override
    public void setCurrentItem(int item) {
        // The two-argument setCurrentItem(item, smooth) still lets a caller pick animation per
        // call.
        super.setCurrentItem(item, isScrollAnimation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits before super, so the pager never starts a drag and the touch stays with
        // the child views.
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also drops the touches that the pager would otherwise consume on its own
        // area.
        return isCanScroll && super.onTouchEvent(ev);
    }
}

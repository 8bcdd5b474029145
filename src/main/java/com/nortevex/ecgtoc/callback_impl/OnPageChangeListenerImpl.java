package com.nortevex.ecgtoc.callback_impl;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change listener with empty callbacks, so a caller overrides only the ones it needs.
 */
public class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

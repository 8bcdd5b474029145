// Stand-in for TwinklingRefreshLayout, written for this project.
// Built on AndroidX SwipeRefreshLayout: pulling down calls onRefresh until finishRefreshing();
// scrolling on past the end of the list calls onLoadMore once until finishLoadmore(). The list
// shows the platform spinner, not the given header and bottom views.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TwinklingRefreshLayout extends SwipeRefreshLayout {
    private RefreshListenerAdapter listener;
    private boolean loading;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /** The refresh starts when the finger lets go past the pull distance, not once the spinner is drawn. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean was = isRefreshing();
        boolean handled = super.onTouchEvent(ev);
        if (!was && isRefreshing() && listener != null) {
            listener.onRefresh(this);
        }
        return handled;
    }

    public void setHeaderView(View header) {
    }

    public void setBottomView(View bottom) {
    }

    public void finishRefreshing() {
        setRefreshing(false);
    }

    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (dyUnconsumed > 0 && !loading && !isRefreshing() && listener != null) {
            loading = true;
            listener.onLoadMore(this);
        }
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, consumed);
    }
}

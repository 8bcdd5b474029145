package com.nortevex.ecgtoc.base;

import android.widget.ImageView;

/**
 * Base of the home tabs: the lazily loading fragment (layout, binding, EventBus, sendData).
 */
public abstract class BaseFragment extends BaseLazyLoadFragment {

    /**
     * Refreshes the unread message count through the host activity and shows the badge on view.
     */
    protected void initNoReadCountData(ImageView view) {
        if (mActivity instanceof BaseActivity) {
            ((BaseActivity) mActivity).initNoReadCountData(view);
        }
    }

    protected void refreshUnReadCountByView(ImageView view) {
        BaseActivity.refreshUnReadCountByView(view);
    }
}

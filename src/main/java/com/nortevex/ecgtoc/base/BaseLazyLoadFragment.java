/*
 * Base fragment that inflates and caches one root view, binds ButterKnife views, runs the BaseView
 * setup hooks and delays initData until the fragment is visible to the user, as it is in a
 * ViewPager. onCreateView calls initInstanceState, then beforeInflateView, then initView and
 * initEvent. initData runs at that point if the user-visible hint is already true; otherwise
 * setUserVisibleHint runs it once later. The isFirstLoad flag is the shared state that limits
 * initData to once per created view, and onDestroyView clears it and unregisters from EventBus.
 */
package com.nortevex.ecgtoc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

public abstract class BaseLazyLoadFragment extends Fragment implements BaseView {
    protected Fragment mFragment;
    protected Activity mActivity;
    protected LayoutInflater mInflater;
    protected ViewGroup mContainer;
    protected View mRootView;

    private Unbinder unbinder;
    /**
     * True from view creation until the first initData call, so initData runs at most once per
     * created view.
     */
    private boolean isFirstLoad = false; // 第一次加载

    @Override
    public void onAttach(Context context) {
        // With multi-language support on, the fragment attaches with a locale context built from
        // the application instead of the context it was given.
        if (LocalApplication.getInstance().isSupportMultiLanguage()) {
            super.onAttach(LanguageUtils.getNewLocalContext(LocalApplication.getInstance()));
        } else {
            super.onAttach(context);
        }
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mFragment = this;
        mInflater = inflater;
        mContainer = container;
        initInstanceState(savedInstanceState);
        beforeInflateView();
        // The root view survives view re-creation, so it is inflated only the first time. A reused
        // view may still belong to its old container, so it is detached below; adding a view that
        // already has a parent throws.
        if (mRootView == null) {
            mRootView = inflater.inflate(getInflateViewId(), container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }

        if (getInflateViewId() != 0x00) {
            // Binding happens only once because a reused root view and its bound fields stay the
            // same.
            if (unbinder == null) {
                unbinder = ButterKnife.bind(this, mRootView);
            }
            initView();
            initEvent();
            // Outside a ViewPager the visible hint stays at its default of true, so data loads
            // right away here.
            isFirstLoad = true;
            // 用户可见时才加载数据
            if (getUserVisibleHint()) {
                initData();
                isFirstLoad = false;
            }
            // The isRegistered check avoids registering twice when the same view is created again.
            if (isRegisteredEventBus() && !EventBusUtil.isRegistered(this)) {
                EventBusUtil.register(this);
            }
        }
        return mRootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag stops a later visibility change from calling initData while no view
        // exists.
        isFirstLoad = false;
        if (EventBusUtil.isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
    }


    //在viewpager中，切换到本页面时才加载数据
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isFirstLoad && isVisibleToUser) {
            initData();
            isFirstLoad = false;
        }
    }

    /**
     * Valid only after onCreateView has set mRootView; the result is cast to whatever view type
     * the caller assigns it to.
     */
    protected <T extends View> T byId(int viewId) {
        return mRootView.findViewById(viewId);
    }

    protected void beforeInflateView() {

    }

    /**
     * Wraps the key and payload in a CustomEvent and posts it through EventBusUtil to registered
     * subscribers.
     */
    public void sendData(int key, Object data) {
        EventBusUtil.sendEvent(new CustomEvent<>(key, data));
    }

    protected void initInstanceState(Bundle savedInstanceState) {

    }

    protected abstract int getInflateViewId();

    /**
     * 是否注册了eventbus
     */
    protected abstract boolean isRegisteredEventBus();
}

package com.nortevex.ecgtoc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

/**
 * Base activity: fills the routed extras, sets the layout, binds the views, then calls initView,
 * initEvent and initData, and registers on EventBus when the page asks for it.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    protected Activity mActivity;
    protected Context mContext;

    private Unbinder unbinder;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (LocalApplication.getInstance().isSupportMultiLanguage()) {
            super.attachBaseContext(LanguageUtils.getNewLocalContext(newBase));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        ActivityCollector.addActivity(this);
        // Fills the @Autowired fields from the intent's extras.
        ARouter.getInstance().inject(this);
        setContentView(getContentViewId());
        unbinder = ButterKnife.bind(this);
        initView();
        initEvent();
        initData();
        if (isRegisteredEventBus() && !EventBusUtil.isRegistered(this)) {
            EventBusUtil.register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegisteredEventBus() && EventBusUtil.isRegistered(this)) {
            EventBusUtil.unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        ActivityCollector.removeActivity(this);
    }

    public void sendData(int key, Object data) {
        EventBusUtil.sendEvent(new CustomEvent<>(key, data));
    }

    protected void closeKeyBoard() {
        KeybordUtils.hideInputMethod(this);
    }

    protected abstract int getContentViewId();

    /**
     * 是否注册了eventbus
     */
    protected abstract boolean isRegisteredEventBus();
}

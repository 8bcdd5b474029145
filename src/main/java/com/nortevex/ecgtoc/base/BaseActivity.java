package com.nortevex.ecgtoc.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.event.RefreshUnReadMsgCountEvent;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.LanguageUtils;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.lib.bean.api.GetUnreadCountRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Base activity: fills the routed extras, sets the layout, binds the views, then calls initView,
 * initData and initEvent, and registers on EventBus when the page asks for it.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    protected Activity mActivity;
    protected Context mContext;

    private Unbinder unbinder;
    /**
     * Unread messages: the server's unread count plus the unread local notices.
     */
    private static int unReadMsgCount = 0;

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
        // A layout id of zero means the page sets no layout.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        unbinder = ButterKnife.bind(this);
        initView();
        initData();
        initEvent();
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

    /**
     * 刷新未读消息数: reads the server's unread count and the unread local notices, shows the
     * badge on view (may be null) and tells the tabs to redraw theirs.
     */
    public void initNoReadCountData(ImageView view) {
        List<LocalNotificationMsg> localNoReadList = OrderManager.getInstance().getLocalNoticeNoReadMsgList();
        final int localCount = localNoReadList == null ? 0 : localNoReadList.size();
        if (AccountManager.getAccountUserBean() == null) {
            setUnReadMsgCount(localCount, view);
            return;
        }
        GetUnreadCountRequestBean requestBean = new GetUnreadCountRequestBean();
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.getUnreadCount(requestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<String>>() {
                    @Override
                    public void onNext(BaseBean<String> bean) {
                        int serviceCount = 0;
                        try {
                            if (bean.getBussinessCode() == 0) {
                                serviceCount = Integer.parseInt(bean.getBussinessData());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setUnReadMsgCount(localCount + serviceCount, view);
                    }

                    @Override
                    public void onError(Throwable t) {
                        setUnReadMsgCount(localCount, view);
                    }
                });
    }

    private void setUnReadMsgCount(int count, ImageView view) {
        unReadMsgCount = count;
        refreshUnReadCountByView(view);
        EventBus.getDefault().post(new RefreshUnReadMsgCountEvent());
    }

    /**
     * Shows the unread badge when there are unread messages.
     */
    public static void refreshUnReadCountByView(ImageView view) {
        if (view != null) {
            view.setVisibility(unReadMsgCount > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Shows a message in the common confirm dialog; without the cancel button only confirm shows.
     * Empty button texts keep the layout's.
     */
    public void showCommonDialog(boolean hasCancelBtn, String title, String msg, String cancelText, String confirmText) {
        showCommonDialog(hasCancelBtn, title, msg, cancelText, confirmText, null);
    }

    public void showCommonDialog(boolean hasCancelBtn, String title, String msg, String cancelText, String confirmText,
                                 CustomCommonConfirmThreeDialog.ConfirmClickListener confirmClickListener) {
        CustomCommonConfirmThreeDialog dialog = new CustomCommonConfirmThreeDialog(this, title, msg, -1, hasCancelBtn, false, -1);
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setCancelBtnText(cancelText);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            dialog.setConfirmBtnText(confirmText);
        }
        dialog.setConfirmClickListener(confirmClickListener);
        dialog.showDialog();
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

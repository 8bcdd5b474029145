/*
 * Lets the signed-in member switch system and service notifications on or off, and shows whether
 * notifications for the app are enabled in the system settings. The system switch is stored only
 * locally, in a boolean preference keyed by member id. The service switch is loaded from the
 * server through the member-info call and saved through the update-setting call. initData reads
 * both states and initEvent attaches listeners that write changes back. onResume refreshes the
 * hint text each time the screen returns, for example after the system notification page opened by
 * the click handler.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.NotificationsUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.MemberUpdateSettingRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

/**
 * 消息通知设置Activity
 */
public class NotificationInfoSettingActivity extends BaseActivity {
    /**
     * Tag used for debug log lines.
     */
    private static final String TAG = NotificationInfoSettingActivity.class.getSimpleName();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.cb_system_notice_setting)
    CheckBox cbSystemNoticeSetting;
    @BindView(R.id.cb_service_notice)
    CheckBox cbServiceNotice;
    @BindView(R.id.tv_notification_setting)
    TextView tvNotificationSetting;
    @BindView(R.id.rl_notification_info_setting)
    RelativeLayout rlNotificationInfoSetting;

    /**
     * Created in initToolBar; it holds the toolbar configured with a title and a back button.
     */
    private ToolbarHelper toolbarHelper;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notification_info_setting;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // The service switch is set later, when the server reply arrives. The system switch is set
        // right away from preferences.
        getMemberInfoById();
        checkSystemMessageState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume because the user may have changed the app's notification
        // permission while away from this screen.
        checkNoticeSettingContent();
    }

    /**
     * 检查系统消息当前状态
     */
    private void checkSystemMessageState() {
        // Key rule: "IS_OPEN_SYSTEM_NOTICE_KEY_" plus the member id when a member with a non-empty
        // id is signed in, otherwise the bare key. For example, member id 42 gives
        // IS_OPEN_SYSTEM_NOTICE_KEY_42, so each account keeps its own switch.
        LoginResultBean loginResultBean = AccountManager.getAccountUserBean();
        String openNoticeKey;
        if (loginResultBean != null && !StringUtils.isEmpty(loginResultBean.getMemberId())) {
            openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY_" + loginResultBean.getMemberId();
        } else {
            openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY";
        }
        // A missing preference counts as on, so a member with no saved value sees the system
        // switch checked.
        boolean isOpen = PreferencesUtils.getBoolean(LocalApplication.getInstance(), openNoticeKey, true);
        if (isOpen) {
            cbSystemNoticeSetting.setChecked(true);
        } else {
            cbSystemNoticeSetting.setChecked(false);
        }
    }

    @Override
    public void initEvent() {
        cbSystemNoticeSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Builds the same key as checkSystemMessageState, so the read and the write reach
                // the same preference for the current account.
                String openNoticeKey;
                LoginResultBean loginResultBean = AccountManager.getAccountUserBean();
                if (isChecked) {
                    DebugLog.e(TAG, "系统消息开关已开启");
                    if (loginResultBean != null && !StringUtils.isEmpty(loginResultBean.getMemberId())) {
                        openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY_" + loginResultBean.getMemberId();
                    } else {
                        openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY";
                    }
                    // Nothing is sent to the server for this switch; its state exists only in
                    // local preferences.
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), openNoticeKey, true);
                } else {
                    DebugLog.e(TAG, "系统消息开关已关闭");
                    if (loginResultBean != null && !StringUtils.isEmpty(loginResultBean.getMemberId())) {
                        openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY_" + loginResultBean.getMemberId();
                    } else {
                        openNoticeKey = "IS_OPEN_SYSTEM_NOTICE_KEY";
                    }
                    PreferencesUtils.putBoolean(LocalApplication.getInstance(), openNoticeKey, false);
                }
            }
        });

        cbServiceNotice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The server update carries both flags, so the system flag is read from the
                // current state of the other checkbox. For example, system checked and service
                // unchecked sends (1, 0).
                int systemOpenState = cbSystemNoticeSetting.isChecked() ? 1 : 0;
                if (isChecked) {
                    DebugLog.e(TAG, "服务通知开关已开启");
                    memberUpdateSetting(systemOpenState, 1);
                } else {
                    DebugLog.e(TAG, "服务通知开关已关闭");
                    memberUpdateSetting(systemOpenState, 0);
                }
            }
        });
    }

    /**
     * 更新用户消息设置
     */
    private void memberUpdateSetting(int systemOpenState, int serviceOpenState) {
        // Assumes a signed-in account, because the member id is read from the stored login result.
        MemberUpdateSettingRequestBean requestBean = new MemberUpdateSettingRequestBean();
        LoginResultBean loginResultBean = AccountManager.getAccountUserBean();
        requestBean.setMemberId(loginResultBean.getMemberId());
        requestBean.setSystemMessage(systemOpenState);
        requestBean.setServiceMessage(serviceOpenState);
        // Runs without a waiting dialog; the reply only matters when the server reports a failure.
        RtHttp.setObservable(MobileApi.MemberUpdateSetting(requestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // Business code 0 means success. Any other code shows the server's message
                        // as a toast, and the checkbox keeps the state the user picked.
                        if (booleanBaseBean.getBussinessCode() == 0) {
                            //不需要做处理
                        } else {
                            ToastUtils.showToast(mActivity, booleanBaseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Closes any dialog the shared loading utility is showing. It then picks
                        // the toast by connectivity: the not-available message when the device is
                        // offline, otherwise a generic network error.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 根据id获取用户信息
     */
    private void getMemberInfoById() {
        GetPatientInfoRequestBean requestBean = new GetPatientInfoRequestBean();
        LoginResultBean loginResultBean = AccountManager.getAccountUserBean();
        requestBean.setMemberId(loginResultBean.getMemberId());
        RtHttp.setObservable(MobileApi.getMemberInfoById(requestBean))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<GetMemberInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetMemberInfoResultBean> loginResultBaseBean) {
                        // A non-zero business code is ignored, which leaves the service checkbox
                        // in its layout default state.
                        if (loginResultBaseBean.getBussinessCode() == 0) {
                            GetMemberInfoResultBean resultBean = loginResultBaseBean.getBussinessData();
                            if (resultBean != null) {
                                // Only a value of 0 unchecks the switch; any other value, such as
                                // 1 or 2, checks it.
                                if (resultBean.getServiceMessage() == 0) {
                                    //服务通知开关已关闭
                                    cbServiceNotice.setChecked(false);
                                } else {
                                    //服务通知开关已开启
                                    cbServiceNotice.setChecked(true);
                                }
                            } else {
                                // A success reply with no data is treated as service notifications
                                // off.
                                cbServiceNotice.setChecked(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // Unlike memberUpdateSetting, this does not close a loading dialog; it
                        // only prints the stack trace and shows the toast.
                        exception.printStackTrace();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 初始化toolbar
     */
    private void initToolBar() {
        toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_220));
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.white));
        // The back icon finishes the activity directly.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isRegisteredEventBus() {
        // Tells the base activity not to register this screen with the event bus.
        return false;
    }

    /**
     * Opens the system notification settings for the app; onResume updates the hint text when the
     * user comes back.
     */
    @OnClick(2131231364)
    public void onViewClicked() {
        // 转到通知设置界面
        NotificationsUtils.gotoNotificationSetting(mActivity);
    }

    /**
     * 检查设置栏文字提示
     */
    private void checkNoticeSettingContent() {
        // Shows one hint when the system has notifications turned off for the app and another when
        // they are on.
        if (!NotificationsUtils.isNotificationEnabled(this)) {
            tvNotificationSetting.setText(getString(R.string.tip_221));
        } else {
            tvNotificationSetting.setText(getString(R.string.tip_222));
        }
    }
}

/*
 * Shows account options: change password, change phone number and log out. A phone change is
 * refused while the current order has status 1. Logout asks for confirmation in a cached dialog
 * and then calls the member-quit API. On business code 0 it disconnects the BLE device, stops
 * NortevexBleService, closes this screen and opens LoginActivity.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.activity.user.UpdatePwdActivity;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.MemberQuitRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

public class AccountManagerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_change_pwd)
    LinearLayout llChangePwd;
    @BindView(R.id.ll_change_phone)
    LinearLayout llChangePhone;
    @BindView(R.id.ll_exit_login)
    TextView llExitLogin;

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_manager;
    }

    @Override
    public void initView() {
        initToolBar();
    }

    private void initToolBar() {
        ToolbarHelper mToolbarHelper = new ToolbarHelper(toolbar);
        mToolbarHelper.setTitle(getString(R.string.tip_26));

        // 设置ToolBar左边图标
        mToolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mToolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.ll_change_pwd, R.id.ll_change_phone, R.id.ll_exit_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_change_pwd:
                // A password change opens UpdatePwdActivity directly, with no order check.
                startActivity(new Intent(mActivity, UpdatePwdActivity.class));
                break;
            case R.id.ll_change_phone:
                OrderData activeOrder = OrderManager.getInstance().getCurOrderData();
                // An order with status 1 blocks the change and returns early. No current order, or
                // any other status, goes on to ChangePhoneActivity by its ARouter path.
                if (activeOrder != null && activeOrder.getStatus() == 1) {
                    ToastUtils.showToast(mActivity,  getString(R.string.tip_27));
                    return;
                }

                ARouter.getInstance().build("/app/ChangePhoneActivity").navigation();
                break;
            case R.id.ll_exit_login:
                showExitDialog();
                break;

        }
    }

    /**
     * Built once and reused while it is non-null. Either button sets it back to null, so the next
     * tap builds a new dialog.
     */
    private CustomCommonConfirmThreeDialog exitDialog;

    private void showExitDialog() {
        if (exitDialog == null) {                                                                //"确认退出"
            exitDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_28), getString(R.string.tip_118), R.color.color_gray_4E4E4E
                    , true, false, -1);
        }
        // Button texts and cancel settings are reapplied on every show, including when the dialog
        // is reused.
        exitDialog.setCancelBtnText( getString(R.string.cancel));
        exitDialog.setConfirmBtnText( getString(R.string.confirm));
        exitDialog.setCancel(false, false);
        exitDialog.showDialog();
        exitDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                exitDialog = null;
            }
        });
        exitDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                // The field is cleared before quitLogin starts the request.
                exitDialog = null;
                quitLogin();
            }
        });
    }


    private void quitLogin() {
        MemberQuitRequestBean bean = new MemberQuitRequestBean();
        // Needs a logged-in account. The member id from AccountManager identifies whose session
        // the server ends.
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.memberQuit(bean)).setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // Only business code 0 logs out locally. Any other code leaves the user
                        // signed in on this screen and shows the server's message.
                        if (data.getBussinessCode() == 0) {//退出成功
                            // Device teardown is best effort. Any exception from reading the saved
                            // MAC, disconnecting or stopping the service is swallowed, so the
                            // logout still completes.
                            try {
                                String mac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
                                NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(mac);
                                stopService(new Intent(mActivity, NortevexBleService.class));
                            } catch (Exception e) {
                            }
                            // This screen is closed and the login screen opened even if the device
                            // teardown above failed.
                            finish();
                            LoginActivity.startMe();
                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // A failure closes the loading dialog and picks the toast by connectivity:
                        // no network available, or a generic network error.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                    }
                });
    }

    @Override
    public void initEvent() {

    }

}

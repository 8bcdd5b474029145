package com.nortevex.ecgtoc.ui.activity.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ChangePhoneRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

/**
 * Changes the logged-in member's phone number in two steps: request a verification code for the
 * new number, then submit the number with that code. Both buttons route through onViewClicked.
 * Sending a code checks the number and, on success, starts a countdown on the request button that
 * onDestroy cancels. Submitting hides the keyboard, validates with checkParam and calls the
 * change-phone API. On success it clears the saved login details and opens the login screen.
 * Network failures in either call close the waiting dialog and show a message that depends on
 * connectivity.
 */
public class ChangePhoneActivity extends BaseActivity {

    @BindView(R.id.toolbar_left_text_closed)
    ImageView toolbarLeftTextClosed;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_current_phone)
    TextView tvCurrentPhone;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.et_phone_verification_code)
    EditText etPhoneVerificationCode;
    @BindView(R.id.request_phone_verification_code)
    TextView requestPhoneVerificationCode;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        // Shows the account's number only when it is non-empty; otherwise tvCurrentPhone keeps
        // whatever text the layout gives it.
        if (StringUtils.isNotEmpty(AccountManager.getAccountUserBean().getPhoneNo())) {
            tvCurrentPhone.setText(AccountManager.getAccountUserBean().getPhoneNo());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown that sendVerCode starts, so it stops updating
        // requestPhoneVerificationCode once this screen is gone.
        super.onDestroy();
        //取消定时器
        CountTimerUtils.cancelTimer();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        // Blank title on a white toolbar; only the back button is shown, and it just finishes this
        // screen.
        toolbarHelper.setTitle("");
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        //修改工具栏背景颜色
        toolbarHelper.getToolbar().setBackgroundColor(this.getResources().getColor(R.color.colorWhite));
    }


    /**
     * Both buttons share this handler, and the clicked view's id picks the action.
     */
    @OnClick({R.id.tv_submit, R.id.request_phone_verification_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                // Hiding the keyboard is best effort: any exception is swallowed so it cannot
                // block the submit.
                try {
                    KeybordUtils.hideInputMethod(this);
                } catch (Exception e) {
                }

                // checkParam shows its own toast on failure, so nothing else is needed when it
                // returns false.
                if (checkParam()) {
                    String vercode = etPhoneVerificationCode.getText().toString().trim();
                    //调用更换手机号接口
                    doChangePhone(phoneNumber.getText().toString().trim(), vercode);
                }
                break;
            case R.id.request_phone_verification_code:
                //发送验证码
                sendVerCode();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerCode() {
        // Applies the same two phone checks as checkParam, so no request is sent for an empty or
        // malformed number.
        String phone = phoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }
        if (!PhoneNumberUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return;
        }
        SendVerificationCodeRequestBean requestBean = new SendVerificationCodeRequestBean();
        requestBean.setPhoneNo(phone);
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(requestBean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // Business code 0 means the code was sent and starts the countdown on the
                        // request button; any other code shows the server's message and leaves the
                        // button as it is.
                        if (booleanBaseBean.getBussinessCode() == 0) {
                            CountTimerUtils.startCountTimer(mActivity, requestPhoneVerificationCode);
                        } else {
                            ToastUtils.showToast(mActivity, booleanBaseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Closes the waiting dialog explicitly, then picks the message by
                        // connectivity: offline gets the network-unavailable text, otherwise a
                        // generic network error.
                        LoadingDialogUtils.getInstance().closeDialog();
                        // 判断网络是否可用
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }


    /**
     * 校验参数
     */
    private boolean checkParam() {
        // Checks run in order and stop at the first failure, each with its own toast: phone
        // present, phone format, code present, then code exactly 6 characters after trimming. For
        // example, " 12345 " trims to 5 characters and is rejected, while "123456" passes.
        String vercode = etPhoneVerificationCode.getText().toString().trim();
        String phone = phoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return false;
        }
        if (!PhoneNumberUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return false;
        }
        if (TextUtils.isEmpty(vercode)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_verify_code));
            return false;
        }
        if (vercode.length() != 6) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_verify_code_length));
            return false;
        }
        return true;
    }

    /**
     * 更换手机号
     *
     * @param phone   手机号
     * @param vercode 验证码
     */
    private void doChangePhone(String phone, String vercode) {
        ChangePhoneRequestBean requestBean = new ChangePhoneRequestBean();
        // The member id comes from the current account, and the phone and code are the trimmed
        // values already checked by checkParam.
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBean.setPhoneNo(phone);
        requestBean.setVerificationCode(vercode);
        RtHttp.setObservable(MobileApi.SysMemberChangePhone(requestBean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> booleanBaseBean) {
                        // Code 0 means the number was changed. The remember-password flag, saved
                        // phone and saved password are cleared, so no stored login for the old
                        // number remains, and then the login screen opens and this screen
                        // finishes. Any other code shows the server's message and keeps the form.
                        if (booleanBaseBean.getBussinessCode() == 0) {
                            //手机号变更成功，退出登录，并跳转到登录界面
                            closeKeyBoard();
                            //取消所有登录记录
                            PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, false);
                            PreferencesUtils.putString(mActivity, SPConstants.account_login_phone, "");
                            PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");

                            LoginActivity.startMe();
                            finish();
                        } else {
                            ToastUtils.showToast(mActivity, booleanBaseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same failure handling as in sendVerCode: close the waiting dialog, then
                        // choose the message by connectivity.
                        LoadingDialogUtils.getInstance().closeDialog();
                        // 判断网络是否可用
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources()
                                    .getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources()
                                    .getString(R.string.network_error));
                        }
                    }
                });
    }
}

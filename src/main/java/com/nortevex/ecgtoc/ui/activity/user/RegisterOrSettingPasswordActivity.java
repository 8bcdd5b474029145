/*
 * One screen handles three flows chosen by mUIFlag: setting a password, resetting it, or
 * registering. initView changes the title, button text and visible fields for each flow. In reset
 * mode the phone number comes from the stored account instead of the input box. The code button
 * checks the phone and asks the server for a verification code, starting a countdown when the
 * request succeeds. The confirm button checks phone, code and both passwords, then either
 * registers and logs in, opening the main screen, or changes the password, clearing the saved
 * password and returning to login.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.utils.StringUtils;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ChangePwdRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.io.Serializable;

/**
 * 注册-设置密码
 */
@Route(path = "/app/RegisterOrSettingPasswordActivity")
public class RegisterOrSettingPasswordActivity extends BaseActivity {

    private static final String TAG = "RegisterOrSettingPasswordActivity";
    public static final String EXTRA_PHONE = "EXTRA_PHONE";

    /**
     * Only FLAG_SET copies this into the phone box; the other modes ignore it.
     */
    @Autowired(name = EXTRA_PHONE)
    String mPhone;

    /**
     * Must be non-null before initView, because a switch on a null enum throws
     * NullPointerException.
     */
    @Autowired(name = "EXTRA_OBJECT")
    UiFlag mUIFlag;

    @BindView(R.id.phone_number)
    EditText mPhoneEditTxt;
    @BindView(R.id.password_edit)
    EditText mPasswordEditTxt;
    @BindView(R.id.password_confirm_edit)
    EditText mPasswordConfirmEditTxt;
    @BindView(R.id.request_verification_code)
    TextView mVerificationCodeBtn;
    @BindView(R.id.register_button)
    TextView mConfirmBtn;
    @BindView(R.id.verification_code)
    EditText mVerificationCodeEditTxt;
    @BindView(R.id.read_agreement_checkbox)
    TextView mReadAgreementCheckbox;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_pwd_desc)
    TextView tvPwdDesc;
    @BindView(R.id.ll_register_top_content)
    LinearLayout llRegisterTopContent;
    @BindView(R.id.tv_update_pwd_tip)
    TextView tvUpdatePwdTip;
    @BindView(R.id.phone_container)
    View mPhoneContainer;

    /**
     * Filled only in FLAG_RESET from the stored account. If it stays empty in that mode, both
     * buttons stop at the empty-phone toast.
     */
    private String phoneNo="";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_password;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        // Binding must come before the switch because every branch touches bound views.
        ButterKnife.bind(this);

        switch (mUIFlag) {
            case FLAG_SET:
                //设置密码
                mPhoneEditTxt.setText(mPhone);
                initToolBar(getResources().getString(R.string.set_psw_title_1));
                mConfirmBtn.setText(R.string.set_psw_button_save);
                mReadAgreementCheckbox.setVisibility(View.INVISIBLE);
                tvPwdDesc.setText("密码：");
                llRegisterTopContent.setVisibility(View.GONE);
                tvUpdatePwdTip.setVisibility(View.GONE);
                mPhoneContainer.setVisibility(View.VISIBLE);
                break;
            // Reset hides the phone input, so the number used later is phoneNo, not the text box.
            case FLAG_RESET:
                //重置密码
                initToolBar(getResources().getString(R.string.set_psw_title_2));
                mConfirmBtn.setText(R.string.set_psw_button_save);
                mPhoneContainer.setVisibility(View.GONE);
                mReadAgreementCheckbox.setVisibility(View.INVISIBLE);
                tvPwdDesc.setText("新密码：");
                llRegisterTopContent.setVisibility(View.GONE);
                tvUpdatePwdTip.setVisibility(View.VISIBLE);
                // Reloads the static account bean from storage before reading the phone, so a
                // stale or null cached bean is refreshed here.
                AccountManager.sUserBean = AccountManager.getAccountUserBean();
                if (AccountManager.sUserBean != null) {
                    phoneNo = AccountManager.sUserBean.getPhoneNo();
                }
                if(!TextUtils.isEmpty(phoneNo)){
                    // The tip shows the number as CommonUtil.changPhoneNumber formats it, and only
                    // when one was found.
                    tvUpdatePwdTip.setText("请输入"+ CommonUtil.changPhoneNumber(phoneNo)+"收到的短信验证码");
                }
                break;
            // Only this mode shows the agreement control, which doRegisterAndLogin requires to be
            // selected.
            case FLAG_REGISTER:
                //注册
                initToolBar(getResources().getString(R.string.set_psw_title_3));
                mConfirmBtn.setText(R.string.set_psw_button_register);
                mReadAgreementCheckbox.setVisibility(View.VISIBLE);
                tvPwdDesc.setText("密码：");
                llRegisterTopContent.setVisibility(View.VISIBLE);
                tvUpdatePwdTip.setVisibility(View.GONE);
                mPhoneContainer.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    private void initToolBar(String title) {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(title);
        // Back closes the screen and the keyboard.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, v -> {
            finish();
            closeKeyBoard();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The countdown started by doRequestVerificationCode is cancelled here so it stops when
        // the screen goes away.
        CountTimerUtils.cancelTimer();
    }

    @OnClick(R.id.register_button)
    void onConfirmButtonClick() {
        String phoneNomber;
        // In reset mode the number comes from the stored account rather than the hidden input.
        if (mUIFlag == UiFlag.FLAG_RESET) {
            phoneNomber = this.phoneNo;
        } else {
            phoneNomber = mPhoneEditTxt.getText().toString().trim();
        }
        String password = mPasswordEditTxt.getText().toString().trim();
        String passwordConfirm = mPasswordConfirmEditTxt.getText().toString().trim();
        String verificationCode = mVerificationCodeEditTxt.getText().toString().trim();

        //手机号：为空检查
        if (TextUtils.isEmpty(phoneNomber)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }

        //合法性检查
        if (!PhoneNumberUtils.isMobileNO(phoneNomber)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_right_phone_nun));
            return;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_verify_code));
            return;
        }

        //密码：为空检查

        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_login_password));
            return;
        }

        //密码长度检查
        if (password.length() < 8 || password.length() > 16) {
            ToastUtils.showToast(mActivity,getString(R.string.password_rule));
            return;
        }

        //确认密码：为空检查

        if (TextUtils.isEmpty(passwordConfirm)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_confirm_password));
            return;
        }

        if (!StringUtils.equals(password, passwordConfirm)) {
            ToastUtils.showToast(mActivity,getString(R.string.password_input_not_same));
            return;
        }

        // FLAG_SET and FLAG_RESET both go to the password-change call; only FLAG_REGISTER
        // registers.
        if (mUIFlag == UiFlag.FLAG_REGISTER) {
            doRegisterAndLogin(phoneNomber, password, verificationCode);
        } else {
            doSettingPassword(phoneNomber, password, verificationCode);
        }
    }

    @OnClick(R.id.request_verification_code)
    void doRequestVerificationCode() {
        String phoneNo;
        if (mUIFlag == UiFlag.FLAG_RESET) {
            phoneNo = this.phoneNo;
        } else {
            phoneNo = mPhoneEditTxt.getText().toString().trim();
        }

        //手机号：为空检查
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_phone_num));
            return;
        }

        //合法性检查
        if (!PhoneNumberUtils.isMobileNO(phoneNo)) {
            ToastUtils.showToast(mActivity,getString(R.string.please_input_right_phone_nun));
            return;
        }

        SendVerificationCodeRequestBean requestBean = new SendVerificationCodeRequestBean();
        requestBean.setPhoneNo(phoneNo);
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(requestBean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        // The server message is toasted whatever the code, and only business code
                        // 0 starts the resend countdown on the code button.
                        if (data.getBussinessCode() == 0) {
                            CountTimerUtils.startCountTimer(mActivity, mVerificationCodeBtn);
                        } else {
                            Toast.makeText(RegisterOrSettingPasswordActivity.this, data.getBussinessMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            try {
                                if (throwable.getMessage() != null) {
                                    if (throwable.getMessage().contains("401")) {
                                        ToastUtils.showToast(mActivity, "您的账号已在其他设备登录！请重新登录");
                                        LoginActivity.startMe();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.read_agreement_checkbox)
    public void onSwitchAgreementCheckbox() {
        // The TextView works as a checkbox through its selected state, which doRegisterAndLogin
        // reads.
        mReadAgreementCheckbox.setSelected(!mReadAgreementCheckbox.isSelected());
    }

    /**
     * 注册登录
     */
    private void doRegisterAndLogin(String phoneNomber, String password, String verificationCode) {
        // The agreement check runs only after all field checks in onConfirmButtonClick have
        // passed.
        if (!mReadAgreementCheckbox.isSelected()) {
            Toast.makeText(this, R.string.toast_register_3, Toast.LENGTH_SHORT).show();
            return;
        }
        RegisterRequestBean bean = new RegisterRequestBean();
        bean.setPhoneNo(phoneNomber);
        bean.setPassword(password);
        bean.setVerificationCode(verificationCode);

        RtHttp.setObservable(MobileApi.SysMemberRegisterLogin(bean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<LoginResultBean>>() {
                    @Override
                    public void onNext(BaseBean<LoginResultBean> loginResultBeanBaseBean) {

                        // On business code 0 the returned login data is saved as the current
                        // account; any other code just toasts the server message.
                        if (loginResultBeanBaseBean.getBussinessCode() == 0) {
                            //保存帐号信息
                            AccountManager.saveAllUserAccountInfo(loginResultBeanBaseBean.getBussinessData());
                            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the
                            // main screen cannot return to registration.
                            ARouter.getInstance()
                                    .build("/app/MainActivity")
                                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                    .navigation();
                            finish();
                        } else {
                            ToastUtils.showToast(mActivity, loginResultBeanBaseBean.getBussinessMsg());
                        }
                    }
                });

    }

    /**
     * 修改密码
     */
    private void doSettingPassword(String phoneNomber, String password, String verificationCode) {
        ChangePwdRequestBean bean = new ChangePwdRequestBean();
        bean.setPhoneNo(phoneNomber);
        bean.setVerificationCode(verificationCode);
        bean.setPassword(password);
        RtHttp.setObservable(MobileApi.SysMemberChangePwd(bean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // Success clears the saved credentials and sends the user to log in again
                        // with the new password.
                        if (data.getBussinessCode() == 0) {
                            //隐藏输入框
                            closeKeyBoard();
                            ToastUtils.showToast(RegisterOrSettingPasswordActivity.this, data.getBussinessMsg());
                            //数据缓存
                            PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, false);
                            PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");
                            //成功跳转到登录页面
                            LoginActivity.startMe();
                            finish();
                        } else {
                            ToastUtils.showToast(RegisterOrSettingPasswordActivity.this, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Error handling matches doRequestVerificationCode: close the dialog, then
                        // show the offline toast, or go to login for a "401" message.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            try {
                                if (throwable.getMessage() != null) {
                                    if (throwable.getMessage().contains("401")) {
                                        ToastUtils.showToast(mActivity, "您的账号已在其他设备登录！请重新登录");
                                        LoginActivity.startMe();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Travels as the Serializable "EXTRA_OBJECT" intent extra that fills mUIFlag.
     */
    public enum UiFlag implements Serializable {
        FLAG_SET,
        FLAG_RESET,
        FLAG_REGISTER
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initEvent() {

    }
}

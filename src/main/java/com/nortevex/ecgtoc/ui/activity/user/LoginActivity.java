/*
 * Drives the sign-in screen, which has two modes: phone plus password, and phone plus SMS
 * verification code. Switching modes swaps which of two panels is visible and carries the typed
 * phone number across. Each login button checks its inputs locally, builds a LoginRequestBean
 * (type 2 for password, type 1 for code) and hands it to requestLogin, which adds the push device
 * id and posts it. On a successful reply, account and remember-me preferences are stored, request
 * headers are set, and onLoginSucceed goes either straight to the home screen or through
 * checkHaveOrder, which chooses home or the device guide by whether the member has monitoring
 * orders. startMe runs the other way: it wipes local session state and reopens this screen in a
 * fresh task.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.BuildConfig;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.ui.activity.DeviceGuideActivity;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.DeviceInfoUtils;
import com.nortevex.ecgtoc.utils.DeviceUtils;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.bean.api.LoginRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.MonitoringOrderRep;
import com.nortevex.lib.bean.api.MonitoringOrderReq;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.net.interceptor.HeaderInterceptor;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.util.List;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    /**
     * Only one of these two mode buttons is visible at a time. setAccountLoginSelected shows the
     * button that switches to the other mode and hides the button for the current one.
     */
    @BindView(R.id.account_login_button)
    TextView mAccountLoginButton;
    @BindView(R.id.message_login_button)
    TextView mMessageLoginButton;
    /**
     * setAccountLoginSelected keeps exactly one of these two panels visible: the password panel
     * for account login, the code panel for message login.
     */
    @BindView(R.id.dialog_login_account_view)
    View mLoginAccountView;
    @BindView(R.id.dialog_login_message_view)
    View mLoginMessageView;

    /**
     * Both login handlers refuse to submit while this box is unchecked.
     */
    @BindView(R.id.read_agreement_checkbox)
    CheckBox mReadAgreementCheckbox;

    //密码登录
    @BindView(R.id.account_edit)
    EditText etPhone;

    @BindView(R.id.password_edit)
    EditText etPwd;
    /**
     * A plain View whose selected state serves as the remember-me flag. switchRememberCheckBox
     * toggles it, and requestLogin reads it only after a successful password login.
     */
    @BindView(R.id.remember_psw_checkbox)
    View mRememberCheckBox;

    @BindView(R.id.forgot_psw_button)
    View mForgotPswBtn;

    @BindView(R.id.actlogin_button)
    TextView actLoginButton;

    //验证码登录
    @BindView(R.id.msg_phone)
    EditText msgEtPhone;

    /**
     * onMsgLoginClicked accepts this field only when its trimmed text is exactly six characters
     * long.
     */
    @BindView(R.id.verification_code)
    EditText etVerificationCode;

    @BindView(R.id.ll_msg_phone)
    LinearLayout llMsgPhone;

    @BindView(R.id.ll_msg_vercode)
    LinearLayout llMsgVerCode;

    @BindView(R.id.msglogin_button)
    FrameLayout msgLoginButton;

    /**
     * Handed to the countdown started in doRequestVerificationCode and disabled at the end of that
     * method.
     */
    @BindView(R.id.request_verification_code)
    TextView mRequestVerificationCodeBtn;



    /**
     * Static so any screen can use it to sign out. It works through the application instance
     * rather than an activity, clearing the BLE connected flag, the saved device mac and name, the
     * current order data and the account info. Only then does it finish every tracked activity.
     */
    public static void startMe(){
        //退出登录成功，置为没有连接
        PreferencesUtils.putBoolean(LocalApplication.getInstance(), "BLE_IS_CONNECTED", false);
        LocalDataManager.saveCurrMacName("","");
        LocalApplication.getInstance().resetCurrentOrderData();
        AccountManager.clearAllUserAccountInfo();
        ActivityCollector.finishAll();
        // The target is reached by route path. FLAG_ACTIVITY_NEW_TASK is needed because no
        // activity context is passed, and FLAG_ACTIVITY_CLEAR_TASK leaves the login screen as the
        // only one in the new task.
        ARouter.getInstance().build("/app/LoginActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation();
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        // The phone and password watchers both read the trimmed text of the two fields on every
        // edit and set the login button background from them.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = s.toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                    actLoginButton.setBackgroundResource(R.drawable.img_login_selected);
                } else {
                    actLoginButton.setBackgroundResource(R.drawable.img_login_selected);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phone = etPhone.getText().toString().trim();
                String pwd = s.toString().trim();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                    actLoginButton.setBackgroundResource(R.drawable.img_login_selected);
                } else {
                    actLoginButton.setBackgroundResource(R.drawable.img_login_selected);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The SMS-mode rows are dimmed to half opacity with the plain background while the trimmed
        // text is empty. They return to full opacity with the white background once it holds text.
        // For example, typing a single space keeps the row dimmed, because trimming empties it.
        msgEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sCode = s.toString().trim();
                if (TextUtils.isEmpty(sCode)) {
                    llMsgPhone.setBackgroundResource(R.drawable.btn_login_edit_bg);
                    llMsgPhone.setAlpha(0.5f);
                }  else {
                    llMsgPhone.setBackgroundResource(R.drawable.btn_login_edit_white_bg);
                    llMsgPhone.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same rule as the phone row above, applied to the verification code row.
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String sCode = s.toString().trim();
                if (TextUtils.isEmpty(sCode)) {
                    llMsgVerCode.setBackgroundResource(R.drawable.btn_login_edit_bg);
                    llMsgVerCode.setAlpha(0.5f);
                }  else {
                    llMsgVerCode.setBackgroundResource(R.drawable.btn_login_edit_white_bg);
                    llMsgVerCode.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown that doRequestVerificationCode started with this activity and its
        // button, so it is not left running after the screen goes away.
        CountTimerUtils.cancelTimer();
    }

    @OnClick(R.id.forget_password)
    public void onTvForgetPwdClicked() {
        // Pre-fills the forgot-password screen with the trimmed phone from the password panel. An
        // empty field still sends EXTRA_PHONE, with an empty string as its value.
        String phone = "";
        if (!TextUtils.isEmpty(etPhone.getText().toString()))
            phone = etPhone.getText().toString().trim();
        Intent intent = new Intent(mActivity, ForgetPwdActivity.class);
        intent.putExtra("EXTRA_PHONE", phone);
        startActivity(intent);
    }

    @OnClick(R.id.switch_read_agreement_checkbox)
    public void onSwitchAgreementCheckbox() {
    }

    /**
     * 设置是否是账号登录
     */
    private void setAccountLoginSelected(boolean isSelected){
        // true shows the password panel and copies the code panel's trimmed phone into it; false
        // does the reverse. The target field is always overwritten, so a source that is empty or
        // only spaces clears it rather than leaving its old value.
        if (isSelected){
            mMessageLoginButton.setVisibility(View.VISIBLE);
            mAccountLoginButton.setVisibility(View.GONE);
            mLoginAccountView.setVisibility(View.VISIBLE);
            mLoginMessageView.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(msgEtPhone.getText().toString().trim())) {
                etPhone.setText(msgEtPhone.getText().toString().trim());
            } else {
                etPhone.setText("");
            }
        }else{
            mAccountLoginButton.setVisibility(View.VISIBLE);
            mMessageLoginButton.setVisibility(View.GONE);
            mLoginAccountView.setVisibility(View.GONE);
            mLoginMessageView.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(etPhone.getText().toString().trim())) {
                msgEtPhone.setText(etPhone.getText().toString().trim());
            } else {
                msgEtPhone.setText("");
            }
        }
    }

    @OnClick(R.id.request_verification_code)
    public void doRequestVerificationCode() {

        // Unlike the login handlers, this reads the phone without trimming, so it is checked and
        // sent exactly as typed.
        String phone = msgEtPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }
        if (!PhoneNumberUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return;
        }
        // The countdown starts before the request goes out and does not depend on the reply.
        CountTimerUtils.startCountTimer(mActivity, mRequestVerificationCodeBtn);
        SendVerificationCodeRequestBean bean = new SendVerificationCodeRequestBean();
        bean.setPhoneNo(phone);

        // The request runs asynchronously, so the field reset and button disabling below run at
        // once, not after the server answers.
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(bean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {

                    @Override
                    public void onNext(BaseBean<Boolean> data) {
                        // A business code of 0 means success and shows nothing. Any other code
                        // shows the server's message as a toast.
                        if (data.getBussinessCode() != 0) {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // super.onError runs first so ApiSubscriber's default error handling still
                        // applies; the message is then only logged.
                        super.onError(e);
                        DebugLog.e("getLocalizedMessage === " + e.getLocalizedMessage());
                    }

                });

        // Clears any earlier code and moves focus to the code field, ready for the new one.
        etVerificationCode.setText("");
        etVerificationCode.requestFocus();
        mRequestVerificationCodeBtn.setEnabled(false);
    }

    /**
     * 选中账号登录方式
     * */
    @OnClick(R.id.account_login_button)
    public void selectAccountLogin() {
        setAccountLoginSelected(true);
    }

    /**
     * 选中快捷登录方式
     * */
    @OnClick(R.id.message_login_button)
    public void selectMessageLogin() {
        setAccountLoginSelected(false);
    }

    /**
     * 记住密码选择按钮
     * */
    @OnClick(R.id.remember_psw)
    public void switchRememberCheckBox() {
        // This toggle is the only place the remember flag changes in this class, and a View starts
        // unselected. The choice takes effect only when a password login succeeds.
        mRememberCheckBox.setSelected(!mRememberCheckBox.isSelected());
    }

    @OnClick(R.id.actlogin_button)
    public void onTvLoginClicked() {
        try {
            // Hiding the keyboard is best-effort: any exception is swallowed so it cannot stop the
            // login checks below.
            KeybordUtils.hideInputMethod(this);
        }
        catch (Exception e) {

        }
        // Checks run in a fixed order: phone empty, phone format, password empty, password format,
        // agreement. The first failure shows its toast and returns, so the user sees one message
        // at a time.
        String phone = etPhone.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }
        if (!PhoneNumberUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_login_password));
            return;
        }
        if (!PhoneNumberUtils.isFormatPwd(pwd)) {
            ToastUtils.showToast(mActivity, getString(R.string.password_rule));
            return;
        }
        if (!mReadAgreementCheckbox.isChecked()) {
            ToastUtils.showToast(mActivity, getString(R.string.please_agree_agreement));
            return;
        }
        LoginRequestBean bean = new LoginRequestBean();
        // Type 2 marks a password login. requestLogin's callbacks branch on this value to decide
        // which preferences to write.
        bean.setLoginType(2);
        bean.setPhoneNo(phone);
        bean.setPassword(pwd);
        requestLogin(bean);
    }

    @OnClick(R.id.ll_register)
    public void onLlRegisterClicked() {
        // Opens the register flow in register mode with request code 1, so any result comes back
        // to this activity.
        ARouter.getInstance().build("/app/RegisterOrSettingPasswordActivity")
                .withSerializable("EXTRA_OBJECT", RegisterActivity.UiFlag.FLAG_REGISTER).navigation(this, 1);
    }

    @OnClick(R.id.msglogin_button)
    public void onMsgLoginClicked() {
        try {
            KeybordUtils.hideInputMethod(this);
        }
        catch (Exception e) {

        }
        String phone = msgEtPhone.getText().toString().trim();
        String verifyCode = etVerificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }
        if (!PhoneNumberUtils.isMobileNO(phone)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_verify_code));
            return;
        }
        // Only the length is checked: "12345" fails with the length message and "123456" passes.
        // Whether the characters are digits is not checked.
        if (verifyCode.length() != 6) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_verify_code_length));
            return;
        }

        if (!mReadAgreementCheckbox.isChecked()) {
            ToastUtils.showToast(mActivity, getString(R.string.please_agree_agreement));
            return;
        }

        LoginRequestBean bean = new LoginRequestBean();
        // Type 1 marks a code login. It carries the verification code instead of a password.
        bean.setLoginType(1);
        bean.setPhoneNo(phone);
        bean.setVerificationCode(verifyCode);
        requestLogin(bean);
    }

    private void requestLogin(final LoginRequestBean reqData) {
        // Every login request, whichever handler built it, gets the push service device id before
        // it is posted.
        reqData.setDeviceId(PushServiceFactory.getCloudPushService().getDeviceId());
        RtHttp.setObservable(MobileApi.SysMemberLogin(reqData))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<LoginResultBean>>() {

                    @Override
                    public void onNext(BaseBean<LoginResultBean> loginResultBaseBean) {
                        // Business code 0 is success. Any other code shows the server message as a
                        // toast and leaves the user on this screen.
                        if (loginResultBaseBean.getBussinessCode() == 0) {
                            // Saved before routing, because onLoginSucceed and checkHaveOrder read
                            // the account back through AccountManager.getAccountUserBean.
                            AccountManager.saveAllUserAccountInfo(loginResultBaseBean.getBussinessData());
                            // isAccountLogin records which mode last succeeded: false after a code
                            // login, true after a password login.
                            if (reqData.getLoginType() == 1) {
                                PreferencesUtils.putBoolean(mActivity, SPConstants.isAccountLogin, false);
                            }
                            if (reqData.getLoginType() == 2) {
                                PreferencesUtils.putBoolean(mActivity, SPConstants.isAccountLogin, true);

                                // With remember selected, the flag is set true and the phone is
                                // kept. Otherwise the flag is false and both the phone and
                                // password entries are emptied.
                                if (mRememberCheckBox.isSelected()) {
                                    PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, true);
                                    PreferencesUtils.putString(mActivity, SPConstants.account_login_phone, reqData.getPhoneNo());
                                    // The password itself is not kept: plain preferences can be read from backups.
                                    PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");
                                } else {
                                    PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, false);
                                    PreferencesUtils.putString(mActivity, SPConstants.account_login_phone, "");
                                    PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");
                                }
                            }

                            onLoginSucceed();
                        } else {
                            if (reqData.getLoginType() == 1) {
                                ToastUtils.showToast(mActivity, loginResultBaseBean.getBussinessMsg());
                            }
                            if (reqData.getLoginType() == 2) {
                                ToastUtils.showToast(mActivity, loginResultBaseBean.getBussinessMsg());
                            }
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // Closes the loading dialog itself and does not call super.onError. The
                        // toast depends on connectivity: "network not available" when offline,
                        // "network error" otherwise, with the same text for both login types.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            if (reqData.getLoginType() == 1) {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            } else {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                            }
                        } else {
                            if (reqData.getLoginType() == 1) {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                            } else {
                                ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                            }
                        }
                    }
                });
    }


    private void onLoginSucceed() {
        // All steps sit inside one try block. If any step throws, the exception is ignored, no
        // navigation happens, and this screen stays open.
        try {
            //绑定阿里云推送
            bindAliPush();

            // These values go into HeaderInterceptor for later requests: a fixed app version
            // string, "manufacturer model" joined by a space, the Android version and the phone
            // id. The login phone is added only when a saved account exists.
            HeaderInterceptor.setAppVersion("1.0.23.2504252");
            HeaderInterceptor.setAppDeviceModel(DeviceInfoUtils.getDeviceManufacturer() + " " + DeviceInfoUtils.getDeviceModel());
            HeaderInterceptor.setAppDeviceVersion(DeviceInfoUtils.getDeviceAndroidVersion());
            HeaderInterceptor.setPhoneId(DeviceUtils.getPhoneId());

            LoginResultBean accountUserBean = AccountManager.getAccountUserBean();
            if (accountUserBean != null) {
                HeaderInterceptor.setLoginPhoneNo(accountUserBean.getPhoneNo());
            }


            // If IS_FINISH_GUIDE is already true, this goes straight home and finishes here. If
            // not, checkHaveOrder decides the destination and finishes this activity itself.
            boolean isFinishGuid = com.nortevex.ecgtoc.utils.PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_FINISH_GUIDE", false);
            if (isFinishGuid) {
                //直接到首页
                goHomeActivity();
                // Finishing here removes the login screen even though the home intent already
                // clears the task.
                finish();
            } else {
                checkHaveOrder();
            }
        }
        catch (Exception e) {

        }


    }


    /**
     * 跳入到首页
     */
    public void goHomeActivity() {
        // Setting the guide flag sends later logins straight home. BuildConfig.newVersion picks
        // HomeActivityNew over HomeActivity, and CLEAR_TASK drops this screen and everything below
        // it from the back stack.
        PreferencesUtils.putBoolean(this, "IS_FINISH_GUIDE", true);
        Intent intent = new Intent(mActivity, HomeActivity.class);
        if (BuildConfig.newVersion)
            intent = new Intent(mActivity, HomeActivityNew.class);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }


    /**
     * 判断是否有订单，没有跳入到开机引导页面
     */
    public void checkHaveOrder() {
        MonitoringOrderReq req = new MonitoringOrderReq();
        // With no saved account, this returns without any request or navigation.
        if (AccountManager.getAccountUserBean() == null)
            return;
        req.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        // The waiting dialog is off for this request, but onNext still closes LoadingDialogUtils'
        // dialog before routing.
        RtHttp.setObservable(MobileApi.GetMonitoringCustodyOrder(req))
                .setShowWaitingDialog(false, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<List<MonitoringOrderRep>>>() {
                    @Override
                    public void onNext(BaseBean<List<MonitoringOrderRep>> data) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        // Routing: code 0 with a non-empty order list marks the guide done and
                        // goes home. A null or empty list, a non-zero code, an exception while
                        // reading the data, or a request error all open DeviceGuideActivity
                        // instead.
                        if (data.getBussinessCode() == 0) {
                            try {
                                List<MonitoringOrderRep> orders = data.getBussinessData();
                                if (orders == null || orders.isEmpty()) {
                                    //没有订单，先跳入到开机引导
                                    Intent intent = new Intent(LoginActivity.this, DeviceGuideActivity.class);
                                    LoginActivity.this.startActivity(intent);
                                } else {
                                    //标记首页引导完成
                                    PreferencesUtils.putBoolean(LoginActivity.this, "IS_FINISH_GUIDE", true);
                                    LoginActivity.this.goHomeActivity();
                                }
                            } catch (Exception e) {
                                //没有订单，先跳入到开机引导
                                LoginActivity.this.startActivity(new Intent(LoginActivity.this, DeviceGuideActivity.class));
                                e.printStackTrace();
                            }
                        } else {
                            //没有订单，先跳入到开机引导
                            Intent intent = new Intent(LoginActivity.this, DeviceGuideActivity.class);
                            LoginActivity.this.startActivity(intent);
                        }
                        // Runs after every branch above, so the login screen is finished whichever
                        // destination was started.
                        LoginActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Default error handling runs first. The user is then sent to the device
                        // guide and this screen is finished, as in the no-order case.
                        super.onError(e);
                        //没有订单，先跳入到开机引导
                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, DeviceGuideActivity.class));
                        LoginActivity.this.finish();
                    }
                });
    }

    private void bindAliPush() {
        // The same device id attached to login requests is bound here. The callback results are
        // only logged, so a failed binding does not affect login.
        final String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // 绑定标签，类型为1、目标为deviceId、别名为null
        PushServiceFactory.getCloudPushService().bindTag(1, new String[]{deviceId}, null, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                DebugLog.e("bind tag " + deviceId + " success\n");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                DebugLog.e("bind tag " + deviceId + " failed.errorCode: " + errorCode + ", errorMsg:" + errorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pressing back here clears the saved account info and finishes every tracked activity
        // before the default back handling runs, so leaving the login screen leaves no signed-in
        // state behind.
        AccountManager.clearAllUserAccountInfo();
        ActivityCollector.finishAll();
        super.onBackPressed();
    }
}

/*
 * Password-change screen for the stored account. initView copies the account's phone number into a
 * read-only field and into phoneNo, and the request-code button sends a code to that number. The
 * confirm button checks phone, code, new password and confirmation in a fixed order, stopping at
 * the first failure and showing why in the shared tip label. A valid form is sent as a
 * change-password request. On success the remembered-password preference and saved login password
 * are cleared and the login screen opens. Typing in any of the four fields clears the tip label.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ChangePwdRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

/**
 * 类名称: UpdatePwdActivity.java<br>
 * 类描述: 更新密码页<br>
 */

public class UpdatePwdActivity extends BaseActivity {

    @BindView(R.id.phone_number)
    EditText mPhoneEditTxt;
    @BindView(R.id.password_edit)
    EditText mPasswordEditTxt;
    @BindView(R.id.password_confirm_edit)
    EditText mPasswordConfirmEditTxt;
    @BindView(R.id.verification_code)
    EditText mVerificationCodeEditTxt;
    @BindView(R.id.request_verification_code)
    TextView mVerificationCodeBtn;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_msg_tip)
    TextView tvMsgTip;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    /**
     * Stays empty when there is no stored account, and then requesting a code stops at the
     * empty-phone message.
     */
    private String phoneNo = "";

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_update_pwd;
    }

    @Override
    public void initView() {
        initToolBar(getResources().getString(R.string.set_psw_title_2));
        mPhoneEditTxt.setVisibility(View.VISIBLE);
        // Reloads the static account bean from storage before the phone number is read from it.
        AccountManager.sUserBean = AccountManager.getAccountUserBean();
        if (AccountManager.sUserBean!=null){
            phoneNo = AccountManager.sUserBean.getPhoneNo();
        }
        // The phone field is locked, so the number used for both requests always comes from the
        // stored account.
        mPhoneEditTxt.setEnabled(false);
        mPhoneEditTxt.setFocusable(false);
        mPhoneEditTxt.setFocusableInTouchMode(false);
        mPhoneEditTxt.setText(phoneNo);
    }

    @Override
    public void initEvent() {
        // All four watchers clear the tip label on any edit, so an old error goes away as soon as
        // the user changes input.
        mPhoneEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                tvMsgTip.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mVerificationCodeEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                tvMsgTip.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mPasswordEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                tvMsgTip.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mPasswordConfirmEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                tvMsgTip.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    @Override
    public void initData() {

    }

    private void initToolBar(String title){
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(title);
        // The back icon first finishes the activity, then hides the soft keyboard.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, view -> {
            finish();
            closeKeyBoard();
        });
    }



    /**
     * Both buttons share one handler, and the view id picks the action.
     */
    @OnClick({R.id.request_verification_code, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.request_verification_code:
                doRequestVerificationCode();
                break;
            case R.id.btn_confirm:
                checkBtnConfirm();
                break;
            default:
                break;
        }
    }

    private void checkBtnConfirm() {
        // Errors from hiding the keyboard are swallowed, so validation still runs.
        try {
            KeybordUtils.hideInputMethod(this);
        } catch (Exception e) {

        }
        // This local shadows the field and reads the locked phone field, which holds the stored
        // account's number.
        String phoneNo = mPhoneEditTxt.getText().toString().trim();
        String psw = mPasswordEditTxt.getText().toString().trim();
        String pswConfirm = mPasswordConfirmEditTxt.getText().toString().trim();
        String verificationCode = mVerificationCodeEditTxt.getText().toString().trim();

        // Checks run in a fixed order and the first failure sets its message and returns. For
        // example, a 5-digit code such as "12345" stops at the length check, and the passwords are
        // never examined.
        if (TextUtils.isEmpty(phoneNo)) {
            tvMsgTip.setText(getString(R.string.please_input_phone_num));
            return;
        }

        if (!PhoneNumberUtils.isMobileNO(phoneNo)) {
            tvMsgTip.setText(getString(R.string.please_input_right_phone_nun));
            return;
        }

        if (TextUtils.isEmpty(verificationCode)) {
            tvMsgTip.setText(getString(R.string.please_input_verify_code));
            return;
        }

        if (verificationCode.length() != 6) {
            tvMsgTip.setText(getString(R.string.please_input_verify_code_length));
            return;
        }

        if (TextUtils.isEmpty(psw)) {
            tvMsgTip.setText(getString(R.string.please_input_login_password));
            return;
        }
        // The trimmed length must be from 8 to 16. For example, "abc12345" has 8 characters and
        // moves on to the format check, while "abc1234" with 7 is rejected here.
        if (psw.length() < 8 || psw.length() > 16) {
            tvMsgTip.setText(getString(R.string.password_rule));
            return;
        }
        if (!PhoneNumberUtils.isFormatPwd(psw)) {
            tvMsgTip.setText(getString(R.string.password_rule));
            return;
        }
        if (TextUtils.isEmpty(pswConfirm)) {
            tvMsgTip.setText(getString(R.string.please_input_confirm_password));
            return;
        }
        if (!PhoneNumberUtils.isFormatPwd(pswConfirm)) {
            tvMsgTip.setText(getString(R.string.password_confirm_rule));
            return;
        }
        // The confirmation must exactly equal the password, which has already passed the length
        // and format checks.
        if (!StringUtils.equals(psw, pswConfirm)) {
            tvMsgTip.setText(getString(R.string.password_input_not_same));
            return;
        }

        doChangePassword(phoneNo, psw, verificationCode);

    }

    private void doChangePassword(String phoneNo, String psw, String verificationCode) {
        ChangePwdRequestBean requestBean = new ChangePwdRequestBean();
        // The member id is read again from the stored account at request time, not taken from the
        // static bean.
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBean.setPhoneNo(phoneNo);
        requestBean.setVerificationCode(verificationCode);
        requestBean.setNewPassword(psw);
        RtHttp.setObservable(MobileApi.SysMemberChangePwd(requestBean))
                .setShowWaitingDialog(true, UpdatePwdActivity.this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        // Business code 0 means success; any other code shows the server's message
                        // in the tip label.
                        if (baseBean.getBussinessCode() == 0) {
                            closeKeyBoard();
                            // Clearing the remember flag and the saved password keeps the old
                            // password from being filled in on the login screen that opens next.
                            PreferencesUtils.putBoolean(mActivity,SPConstants.remberPwd,false);
                            PreferencesUtils.putString(mActivity,SPConstants.account_login_pwd,"");
                            LoginActivity.startMe();
                            finish();
                        } else {
                            tvMsgTip.setText(baseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The loading dialog is closed here explicitly. The error text then
                        // depends on whether a network connection is present at that moment.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            tvMsgTip.setText(getResources().getString(R.string.network_is_not_available));
                        } else {
                            tvMsgTip.setText(getResources().getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * 请求验证码
     */
    private void doRequestVerificationCode() {
        // Uses the stored account's number captured in initView, not whatever the phone field
        // shows.
        String phoneNo = this.phoneNo;
        if (TextUtils.isEmpty(phoneNo)) {
            tvMsgTip.setText(getResources().getString(R.string.please_input_phone_num));
            return;
        }

        if (!PhoneNumberUtils.isMobileNO(phoneNo)) {
            tvMsgTip.setText(getResources().getString(R.string.please_input_right_phone_nun));
            return;
        }

        SendVerificationCodeRequestBean requestBean = new SendVerificationCodeRequestBean();
        requestBean.setPhoneNo(phoneNo);
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(requestBean))
                .setShowWaitingDialog(true, UpdatePwdActivity.this)
                .subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
                    @Override
                    public void onNext(BaseBean<Boolean> baseBean) {
                        if (baseBean.getBussinessCode() == 0) {
                            // The countdown on the request button starts only after the server
                            // reports success.
                            CountTimerUtils.startCountTimer(mActivity, mVerificationCodeBtn);
                        }else {
                            tvMsgTip.setText(baseBean.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            tvMsgTip.setText(getResources().getString(R.string.network_is_not_available));
                        } else {
                            tvMsgTip.setText(getResources().getString(R.string.network_error));
                        }
                    }
                });
    }


}

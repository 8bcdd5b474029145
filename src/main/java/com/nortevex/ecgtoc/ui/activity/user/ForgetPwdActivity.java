/*
 * Runs a two-step password reset for a phone account. In step one, the request button asks the
 * server to send an SMS code and starts a countdown, and the step-one button checks phone and code
 * with the server. Success swaps the step-one panel for the step-two panel. Step two takes a new
 * password twice, validates it locally and sends the reset. Success clears the saved login
 * password, opens login and finishes. Text watchers keep each step's button enabled only while
 * both of its fields are non-blank, and the toolbar back arrow returns from step two to step one
 * before leaving.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.utils.StringUtils;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.ResetPwdRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

public class ForgetPwdActivity extends BaseActivity {

    /**
     * Intent key for the phone number used to prefill the field; it is read once in initView.
     */
    public static final String EXTRA_PHONE = "EXTRA_PHONE";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_msg_step_one_tip)
    TextView tvMsgStepOneTip;
    @BindView(R.id.phone_number)
    EditText mPhoneEditTxt;
    @BindView(R.id.verification_code)
    EditText mVerificationCodeEditTxt;
    @BindView(R.id.request_verification_code)
    TextView mVerificationCodeBtn;
    @BindView(R.id.btn_step_one)
    TextView btnStepOne;
    @BindView(R.id.ll_find_pwd_step_one)
    LinearLayout llFindPwdStepOne;
    @BindView(R.id.tv_msg_step_two_tip)
    TextView tvMsgStepTwoTip;
    @BindView(R.id.password_edit)
    EditText mPasswordEditTxt;
    @BindView(R.id.password_confirm_edit)
    EditText mPasswordConfirmEditTxt;
    @BindView(R.id.btn_step_two)
    TextView btnStepTwo;
    @BindView(R.id.ll_find_pwd_step_two)
    LinearLayout llFindPwdStepTwo;


    /**
     * Only used for the prefill; every later request reads the phone field itself, so edits made
     * there take effect.
     */
    String mPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        // This layout holds both step panels, and their visibility decides which step is active.
        return R.layout.activity_forget_pwd;
    }


    @Override
    public void initView() {
        initToolBar(getResources().getString(R.string.set_psw_title_1));

        // A missing extra gives null, which TextView.setText shows as empty text.
        mPhone = getIntent().getStringExtra(EXTRA_PHONE);
        mPhoneEditTxt.setText(mPhone);
        mPhoneEditTxt.setVisibility(View.VISIBLE);

        // The watchers are attached only after the prefill above, so that setText does not run
        // them. The button is therefore disabled by hand here and stays disabled until an edit
        // leaves both fields non-blank.
        btnStepOne.setBackgroundResource(R.drawable.img_login_unselect);
        btnStepOne.setEnabled(false);
        btnStepOne.setClickable(false);

        mPhoneEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Any edit clears the step-one tip and recomputes the button from both trimmed fields.
            // For example, a code made only of spaces trims to empty and keeps the button
            // disabled.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMsgStepOneTip.setText("");
                String phoneTxt = s.toString().trim();
                String vcTxt = mVerificationCodeEditTxt.getText().toString().trim();
                if (TextUtils.isEmpty(phoneTxt) || TextUtils.isEmpty(vcTxt)) {
                    btnStepOne.setBackgroundResource(R.drawable.img_login_unselect);
                    btnStepOne.setEnabled(false);
                    btnStepOne.setClickable(false);
                } else {
                    btnStepOne.setBackgroundResource(R.drawable.img_login_selected);
                    btnStepOne.setEnabled(true);
                    btnStepOne.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mVerificationCodeEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Mirrors the phone watcher with the roles swapped. Both must apply the same rule so
            // the button state does not depend on which field changed last.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMsgStepOneTip.setText("");
                String phoneTxt = mPhoneEditTxt.getText().toString().trim();
                String vcTxt = s.toString().trim();
                if (TextUtils.isEmpty(phoneTxt) || TextUtils.isEmpty(vcTxt)) {
                    btnStepOne.setBackgroundResource(R.drawable.img_login_unselect);
                    btnStepOne.setEnabled(false);
                    btnStepOne.setClickable(false);
                } else {
                    btnStepOne.setBackgroundResource(R.drawable.img_login_selected);
                    btnStepOne.setEnabled(true);
                    btnStepOne.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mPasswordEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Uses the same rule for step two: the button is live only while both trimmed
            // passwords are non-empty. Whether they match is checked only on click.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMsgStepTwoTip.setText("");
                String psw1 = s.toString().trim();
                String psw2 = mPasswordConfirmEditTxt.getText().toString().trim();
                if (TextUtils.isEmpty(psw1) || TextUtils.isEmpty(psw2)) {
                    btnStepTwo.setBackgroundResource(R.drawable.img_login_unselect);
                    btnStepTwo.setEnabled(false);
                    btnStepTwo.setClickable(false);
                } else {
                    btnStepTwo.setBackgroundResource(R.drawable.img_login_selected);
                    btnStepTwo.setEnabled(true);
                    btnStepTwo.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordConfirmEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvMsgStepTwoTip.setText("");
                String psw1 = mPasswordEditTxt.getText().toString().trim();
                String psw2 = s.toString().trim();
                if (TextUtils.isEmpty(psw1) || TextUtils.isEmpty(psw2)) {
                    btnStepTwo.setBackgroundResource(R.drawable.img_login_unselect);
                    btnStepTwo.setEnabled(false);
                    btnStepTwo.setClickable(false);
                } else {
                    btnStepTwo.setBackgroundResource(R.drawable.img_login_selected);
                    btnStepTwo.setEnabled(true);
                    btnStepTwo.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * On step one the back arrow finishes the activity. On step two it only re-shows step one,
     * keeping all typed text so the phone or code can be changed.
     */
    private void initToolBar(String title) {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(title);
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, v -> {
            if (llFindPwdStepOne.getVisibility() == View.VISIBLE) {
                finish();
            } else {
                llFindPwdStepOne.setVisibility(View.VISIBLE);
                llFindPwdStepTwo.setVisibility(View.GONE);
            }
            closeKeyBoard();
        });
    }

    /**
     * A single handler for the three clickable ids, dispatching on the clicked view's id.
     */
    @OnClick({R.id.request_verification_code, R.id.btn_step_one, R.id.btn_step_two})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.request_verification_code:
                doRequestVerificationCode();
                break;
            case R.id.btn_step_one:
                checkStepOne();
                break;
            case R.id.btn_step_two:
                checkStepTwo();
                break;
        }
    }

    @Override
    public void initEvent() {


    }

    /**
     * Validates step one in order and shows the first failing rule in the step-one tip. The server
     * is called only when all checks pass. The trimmed code must be exactly six characters, so
     * 12345 or 1234567 stops here.
     */
    private void checkStepOne() {
        // Hiding the keyboard is best effort. Any exception is swallowed so that validation still
        // runs.
        try {
            KeybordUtils.hideInputMethod(this);
        } catch (Exception e) {
        }

        String phone = mPhoneEditTxt.getText().toString().trim();
        String verificationCode = mVerificationCodeEditTxt.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            tvMsgStepOneTip.setText(getString(R.string.please_input_phone_num));
        } else if (!PhoneNumberUtils.isMobileNO(phone)) {
            tvMsgStepOneTip.setText(getString(R.string.please_input_right_phone_nun));
        } else if (TextUtils.isEmpty(verificationCode)) {
            tvMsgStepOneTip.setText(getString(R.string.please_input_verify_code));
        } else if (verificationCode.length() != 6) {
            tvMsgStepOneTip.setText(getString(R.string.please_input_verify_code_length));
        } else {
            checkVerificationCode(phone, verificationCode);
        }
    }

    /**
     * Sends the phone and code to the server behind a waiting dialog. The panels change only when
     * a successful response arrives.
     */
    private void checkVerificationCode(String phone, String verificationCode) {

        ResetPwdRequestBean resetPwdRequestBean = new ResetPwdRequestBean();
        resetPwdRequestBean.setPhoneNo(phone);
        resetPwdRequestBean.setVerificationCode(verificationCode);

        RtHttp.setObservable(MobileApi.checkVerificationCode(resetPwdRequestBean)).setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onError(Throwable throwable) {
                // The waiting dialog is closed explicitly on failure. The message then depends on
                // whether the device is offline or the request failed while connected.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    tvMsgStepOneTip.setText(getResources().getString(R.string.network_is_not_available));
                } else {
                    tvMsgStepOneTip.setText(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onNext(BaseBean<Boolean> booleanBaseBean) {
                // A business code of 0 means the code was accepted. Any other code shows the
                // server's message and leaves step one on screen.
                if (booleanBaseBean.getBussinessCode() == 0) {
                    // step 2
                    llFindPwdStepOne.setVisibility(View.GONE);
                    llFindPwdStepTwo.setVisibility(View.VISIBLE);
                    // The watchers react only to edits, so the step-two button is recomputed on
                    // entry from whatever the password fields already hold, such as text left from
                    // an earlier pass through step two.
                    boolean filled = !TextUtils.isEmpty(mPasswordEditTxt.getText().toString().trim())
                            && !TextUtils.isEmpty(mPasswordConfirmEditTxt.getText().toString().trim());
                    btnStepTwo.setBackgroundResource(filled ? R.drawable.img_login_selected : R.drawable.img_login_unselect);
                    btnStepTwo.setEnabled(filled);
                    btnStepTwo.setClickable(filled);
                } else {
                    tvMsgStepOneTip.setText(booleanBaseBean.getBussinessMsg());
                }
            }

        });
    }

    /**
     * Validates step two in order and stops at the first failure; the phone is re-read from the
     * step-one field. Trimmed passwords must be 8 to 16 characters inclusive, so 7 or 17 fail and
     * 8 or 16 pass. They must also satisfy PhoneNumberUtils.isFormatPwd and equal the trimmed
     * confirmation. Length and format failures both show the same password_rule message.
     */
    private void checkStepTwo() {
        try {
            KeybordUtils.hideInputMethod(this);
        } catch (Exception e) {
        }

        String phone = mPhoneEditTxt.getText().toString().trim();
        String passwordTxt = mPasswordEditTxt.getText().toString().trim();
        String confirmPasswordTxt = mPasswordConfirmEditTxt.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.please_input_phone_num));
        } else if (!PhoneNumberUtils.isMobileNO(phone)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.please_input_right_phone_nun));
        } else if (TextUtils.isEmpty(passwordTxt)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.please_input_login_password));
        } else if (passwordTxt.length() < 8 || passwordTxt.length() > 16) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.password_rule));
        } else if (!PhoneNumberUtils.isFormatPwd(passwordTxt)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.password_rule));
        } else if (TextUtils.isEmpty(confirmPasswordTxt)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.please_input_confirm_password));
        } else if (!StringUtils.equals(passwordTxt, confirmPasswordTxt)) {
            tvMsgStepTwoTip.setText(getResources().getString(R.string.password_input_not_same));
        } else {
            doResetPassword(phone, passwordTxt);
        }
    }

    private void doResetPassword(String phone, String password) {

        // Only the phone and the new password are set on this request; the verification code is
        // not resent.
        ResetPwdRequestBean resetPwdRequestBean = new ResetPwdRequestBean();
        resetPwdRequestBean.setPhoneNo(phone);
        resetPwdRequestBean.setNewPassword(password);

        RtHttp.setObservable(MobileApi.SysMemberResetPwd(resetPwdRequestBean)).setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onError(Throwable e) {
                // The failure path closes the dialog and picks an offline or generic network
                // message, the same as step one but written to the step-two tip.
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    tvMsgStepTwoTip.setText(getResources().getString(R.string.network_is_not_available));
                } else {
                    tvMsgStepTwoTip.setText(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onNext(BaseBean<Boolean> booleanBaseBean) {
                // On success the remember-password flag is turned off and the stored login
                // password is overwritten with an empty string, so the old password is not kept.
                // Then login opens and this screen finishes.
                if (booleanBaseBean.getBussinessCode() == 0) {
                    closeKeyBoard();
                    PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, false);
                    PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");
                    LoginActivity.startMe();
                    finish();
                } else {
                    tvMsgStepTwoTip.setText(booleanBaseBean.getBussinessMsg());
                }
            }

        });
    }

    /**
     * Checks only the phone, first for emptiness and then for mobile format, before asking the
     * server to send a code; the code field plays no part here.
     */
    private void doRequestVerificationCode() {

        String phone = mPhoneEditTxt.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            tvMsgStepOneTip.setText(getResources().getString(R.string.please_input_phone_num));
            return;
        }

        if (!PhoneNumberUtils.isMobileNO(phone)) {
            tvMsgStepOneTip.setText(getResources().getString(R.string.please_input_right_phone_nun));
            return;
        }

        SendVerificationCodeRequestBean sendVerificationCodeRequestBean = new SendVerificationCodeRequestBean();
        sendVerificationCodeRequestBean.setPhoneNo(phone);
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(sendVerificationCodeRequestBean)).setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onError(Throwable throwable) {
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    tvMsgStepOneTip.setText(getResources().getString(R.string.network_is_not_available));
                } else {
                    tvMsgStepOneTip.setText(getResources().getString(R.string.network_error));
                }
            }

            @Override
            public void onNext(BaseBean<Boolean> booleanBaseBean) {
                if (booleanBaseBean.getBussinessCode() == 0) {
                    // The countdown on the request button starts only after the server accepts the
                    // send. A refused send shows the server's message and leaves the button as it
                    // was.
                    CountTimerUtils.startCountTimer(mActivity, mVerificationCodeBtn);
                } else {
                    tvMsgStepOneTip.setText(booleanBaseBean.getBussinessMsg());
                }
            }
        });
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initData() {

    }
}

/*
 * Runs a two-step account-cancellation screen. In step one the server is asked whether the account
 * may be cancelled; if so, the step-one layout is hidden and step two is shown. In step two the
 * user requests an SMS code for the bound phone, picks a reason from a radio group and may type a
 * suggestion. Confirming checks the phone, the code and the reason, then shows a dialog whose
 * confirm button sends the cancellation request; success clears saved login preferences and opens
 * the login screen. phoneNo, selectType and selectReason are filled by setData and
 * onCheckedChanged and read by the validation and request methods.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.utils.CountTimerUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.LogOutRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 注销账户
 */
public class LogOutActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "LogOutActivity";
    @BindView(R.id.rb_reason_one)
    RadioButton rbReasonOne;
    @BindView(R.id.rb_reason_two)
    RadioButton rbReasonTwo;
    @BindView(R.id.rb_reason_three)
    RadioButton rbReasonThree;
    @BindView(R.id.rb_reason_four)
    RadioButton rbReasonFour;
    @BindView(R.id.rb_reason_five)
    RadioButton rbReasonFive;
    @BindView(R.id.rg_reason)
    RadioGroup rgReason;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.btn_log_out_next)
    TextView btnLogOutNext;
    @BindView(R.id.ll_log_out_step_next)
    LinearLayout llLogOutStepNext;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    @BindView(R.id.request_verification_code)
    TextView requestVerificationCode;
    @BindView(R.id.verification_code)
    EditText verificationCode;
    @BindView(R.id.ll_log_out_step_two)
    LinearLayout llLogOutStepTwo;
    @BindView(R.id.logout_sug_edit)
    EditText logoutSugEdit;
    @BindView(R.id.btn_log_out_confirm)
    TextView btnLogOutConfirm;
    /**
     * -1 until a reason button is checked; the confirm handler refuses to go on while it is still
     * -1. onCheckedChanged sets it to 1 to 5.
     */
    private int selectType = -1;
    /**
     * Reason text sent as the reason type name in the cancellation request; stays empty until a
     * radio button is checked.
     */
    private String selectReason = "";
    /**
     * Single shared dialog, reused while non-null; both dialog button listeners set it back to
     * null so the next showLogOutDialog call builds a new one with the new title and message.
     */
    private CustomCommonConfirmThreeDialog logOutConfirmDialog;
    /**
     * Stays empty when the logged-in user has no phone number, which makes sendVerCode and
     * checkParam stop with a toast.
     */
    private String phoneNo = "";//电话

    //exector and timer
    private ScheduledExecutorService controlBusinessExecutorService = null;
    ScheduledFuture<?> controlBusinessScheduledFuture = null;
    private int count=2;

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
        setData();
    }

    @Override
    public void initEvent() {
        rgReason.setOnCheckedChangeListener(this);
    }

    /**
     * Reads the phone number of the logged-in account into phoneNo and shows it; when the account
     * or its number is missing, the label keeps its layout text.
     */
    private void setData() {
        if (AccountManager.getAccountUserBean()!=null && !TextUtils.isEmpty(AccountManager.getAccountUserBean().getPhoneNo())){
            phoneNo = AccountManager.getAccountUserBean().getPhoneNo();
            tvBindPhone.setText(phoneNo);
        }
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_70));
        // Back acts as a step switch: from step two it returns to step one without leaving, and
        // only from step one does it close the screen.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (llLogOutStepTwo.getVisibility() == View.VISIBLE) {
                    llLogOutStepNext.setVisibility(View.VISIBLE);
                    llLogOutStepTwo.setVisibility(View.GONE);
                } else {
                    finish();
                }
            }
        });
        toolbarHelper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        toolbarHelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_logout;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @OnClick({R.id.btn_log_out_confirm, R.id.btn_log_out_next, R.id.request_verification_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Field checks come first (phone, then code), then the reason selection; only when all
            // pass is the confirmation dialog shown. -3 is the local code that marks the dialog as
            // a confirm-to-cancel prompt.
            case R.id.btn_log_out_confirm: {
                if (checkParam()) {
                    if (selectType==-1){
                        ToastUtils.showToast(mActivity,getString(R.string.tip_71));
                        return;
                    }
                    showLogOutDialog(-3,"");
                }
            }
            break;
            // Step one: ask the server whether cancellation is allowed before showing the code and
            // reason inputs.
            case R.id.btn_log_out_next: {
                checkLogoutAccount();
            }
            break;
            case R.id.request_verification_code: {
                sendVerCode();
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the verification-code countdown started by sendVerCode and any scheduled task, so
        // no timer callback touches views after the screen is gone.
        CountTimerUtils.cancelTimer();
        cancelControlBusinessTask();
    }
    /**
     * 检验账户是否可以注销
     */
    private void checkLogoutAccount() {
        LogOutRequestBean requestBean = new LogOutRequestBean();
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.CheckLogoutAccount(requestBean))
                .setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onNext(BaseBean<Boolean> result) {
                if (result.getBussinessCode() == 0) {
                    llLogOutStepNext.setVisibility(View.GONE);
                    llLogOutStepTwo.setVisibility(View.VISIBLE);
                } else {
                    showLogOutDialog(result.getBussinessCode(), result.getBussinessMsg());
                }
            }

            // A transport failure closes the waiting dialog itself. It then picks the toast by
            // connectivity: no network gets the offline message, any other failure gets the
            // generic network error.
            @Override
            public void onError(Throwable t) {
                //关闭等待框
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity,getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(LocalApplication.getInstance(), getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * 获取验证码
     */
    private void sendVerCode() {
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return;
        }

        if (!PhoneNumberUtils.isMobileNO(phoneNo)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return;
        }

        SendVerificationCodeRequestBean bean = new SendVerificationCodeRequestBean();
        bean.setPhoneNo(phoneNo);
        RtHttp.setObservable(MobileApi.SysMemberSendVerificationCode(bean))
                .setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onNext(BaseBean<Boolean> result) {
                // The server message is toasted on every reply, before the code is checked.
                ToastUtils.showToast(mActivity, result.getBussinessMsg());
                if (result.getBussinessCode() == 0) {
                    CountTimerUtils.startCountTimer(mActivity, requestVerificationCode);
                } else {
                    ToastUtils.showToast(LogOutActivity.this, result.getBussinessMsg());
                }
            }

            @Override
            public void onError(Throwable t) {
                //关闭等待框
                LoadingDialogUtils.getInstance().closeDialog();
                if (!NetworkUtil.isConnected()) {
                    ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                } else {
                    ToastUtils.showToast(LocalApplication.getInstance(), getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Validates only the bound phone and the typed code, returning false after the first failure
     * with a matching toast. The reason selection is checked separately by the caller.
     */
    private boolean checkParam() {

        String etCode = verificationCode.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_phone_num));
            return false;
        }
        if (!PhoneNumberUtils.isMobileNO(phoneNo)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_right_phone_nun));
            return false;
        }
        if (TextUtils.isEmpty(etCode)) {
            ToastUtils.showToast(mActivity, getString(R.string.please_input_verify_code));
            return false;
        }

        return true;
    }

    /**
     * 显示提示框
     */
    private void showLogOutDialog(final int bussinessCode, String errorMsg) {
        if (bussinessCode == -3) {//允许注销
            String title = getString(R.string.tip_72);
            String msg = getString(R.string.tip_73);
            if (logOutConfirmDialog == null) {
                logOutConfirmDialog = new CustomCommonConfirmThreeDialog(mActivity, title
                        , msg, R.color.color_gray_4E4E4E, true, false, -1);
            }
            logOutConfirmDialog.setCancelBtnText(getString(R.string.tip_74));
            logOutConfirmDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        } else {
            String title = getString(R.string.tip_75);
            if (logOutConfirmDialog == null) {
                logOutConfirmDialog = new CustomCommonConfirmThreeDialog(mActivity, title
                        , errorMsg, R.color.color_gray_4E4E4E, false, false, -1);
            }
            logOutConfirmDialog.setConfirmBtnText(getString(R.string.set_psw_button_save));
        }
        // Both flags are false, so the user has to press a button. Presumably these flags cover
        // back-press and outside-touch dismissal, though the dialog class is not shown here.
        logOutConfirmDialog.setCancel(false, false);
        logOutConfirmDialog.showDialog();
        logOutConfirmDialog.setCancelClickListener(new CustomCommonConfirmThreeDialog.CancelClickListener() {
            @Override
            public void cancelClick() {
                logOutConfirmDialog = null;
            }
        });

        logOutConfirmDialog.setConfirmClickListener(new CustomCommonConfirmThreeDialog.ConfirmClickListener() {
            @Override
            public void confirmClick() {
                logOutConfirmDialog = null;
                // Only the -3 prompt leads to the cancellation request; for a server error,
                // confirm just closes the dialog.
                if (bussinessCode == -3) {
                    logOut();
                }
            }
        });
    }

    /**
     * 注销
     */
    private void logOut() {
        String logoutReason = logoutSugEdit.getText().toString().trim();
        // Keeps the request from carrying a missing suggestion by sending an empty string instead.
        if (StringUtils.isEmpty(logoutReason)) logoutReason = "";
        LogOutRequestBean requestBean = new LogOutRequestBean();
        requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        requestBean.setReasonTypeName(selectReason);
        requestBean.setReason(logoutReason);
        requestBean.setPhoneNo(AccountManager.getAccountUserBean().getPhoneNo());
        requestBean.setVerificationCode(verificationCode.getText().toString().trim());

        RtHttp.setObservable(MobileApi.SysMemberLogoutAccount(requestBean))
                .setShowWaitingDialog(true, this).subscriber(new ApiSubscriber<BaseBean<Boolean>>() {
            @Override
            public void onNext(BaseBean<Boolean> result) {
                // On success the remembered-password flag and the saved phone and password are
                // cleared before moving to login, so the login screen cannot fill in the cancelled
                // account.
                if (result.getBussinessCode() == 0) {
                    PreferencesUtils.putBoolean(mActivity, SPConstants.remberPwd, false);
                    PreferencesUtils.putString(mActivity, SPConstants.account_login_phone, "");
                    PreferencesUtils.putString(mActivity, SPConstants.account_login_pwd, "");
                    ToastUtils.showToast(mActivity, getString(R.string.tip_76));
                    gotoLoginPage();
                } else {
                    String msg = result.getBussinessMsg();
                    // Code -2 gets a bold heading line put before the server message. It is HTML
                    // markup, so the message is meant for an HTML-aware text view. Other failure
                    // codes show the plain server message.
                    if (result.getBussinessCode() == -2) {
                        msg = "<font><b>"+getString(R.string.tip_77)+"</b></font><br/>"+result.getBussinessMsg();
                    }
                    showLogOutDialog(result.getBussinessCode(), msg);
                }
            }

            @Override
            public void onError(Throwable t) {
                //关闭等待框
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
     * 取消定时任务
     */
    private void  cancelControlBusinessTask() {
        if (controlBusinessScheduledFuture != null) {
            controlBusinessScheduledFuture.cancel(true);
        }
        if (controlBusinessExecutorService != null) {
            controlBusinessExecutorService.shutdownNow();
            controlBusinessExecutorService = null;
        }
    }

    /**
     * 开启定时任务
     */
    private void startControlBusinessExecutor() {
        try {
            this.controlBusinessExecutorService = Executors.newScheduledThreadPool(2);
            this.controlBusinessScheduledFuture = (this.controlBusinessExecutorService.scheduleAtFixedRate(new Runnable() {
                public void run() {
                    LogOutActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            //按钮背景变色
                            btnLogOutConfirm.setBackgroundResource(R.drawable.btn_gray_bg);
                            //动态更新时间计数
                            String workTips = getString(R.string.tip_78);
                            String info =  "<font color='#FF7500'>" + count 
                                    +"</font> "+workTips;
                            btnLogOutConfirm.setText(Html.fromHtml(info));
                            count--;
                            if (count == 0)  {
                                cancelControlBusinessTask();
                                //跳转到登录页面
                                gotoLoginPage();
                            }
                        }
                    });
                }
            }, 0L, 1L, TimeUnit.SECONDS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard before leaving and finishes this screen so back from login does not
     * return to it.
     */
    private void gotoLoginPage(){
        closeKeyBoard();
        LoginActivity.startMe();
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (radioGroup.getId() == R.id.rg_reason) {
            switch (id) {
                case R.id.rb_reason_one: {
                    selectType = 1;
                    selectReason = getString(R.string.tip_79);
                }
                break;
                case R.id.rb_reason_two: {
                    selectType = 2;
                    selectReason = getString(R.string.tip_80);
                }
                break;
                case R.id.rb_reason_three: {
                    selectType = 3;
                    selectReason = getString(R.string.tip_81);
                }
                break;
                case R.id.rb_reason_four: {
                    selectType = 4;
                    selectReason = getString(R.string.tip_82);
                }
                break;
                case R.id.rb_reason_five: {
                    selectType = 5;
                    selectReason = getString(R.string.tip_83);
                }
                break;
                default:
                    break;
            }
        }
    }
}

/*
 * Shows the signed-in member's account screen. On start it fetches the member's profile from the
 * server and fills the name and age views, and each row of the layout leads, through one click
 * handler, to another screen or action. Tapping the profile row opens a dialog; its confirm sends
 * gender, birthday and name to the save endpoint, and a successful save fetches the profile again,
 * as a RefreshUserInfoEvent posted on the EventBus also does. The perfectUserInfoComplete flag is
 * set each time a profile arrives and chooses the dialog's prompt text. Exit disconnects the
 * stored BLE device, stops the BLE service and returns to login, while ten quick toolbar-title
 * taps toggle a hidden log row.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.event.RefreshUserInfoEvent;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.activity.user.UpdatePwdActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.CustomCommonConfirmThreeDialog;
import com.nortevex.ecgtoc.widget.PerfectUserInfoDialog;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.PatientSaveResultBean;
import com.nortevex.lib.net.ARouterURL;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PersonalSettingsActivity extends BaseActivity {

	private static final String TAG = PersonalSettingsActivity.class.getSimpleName();
	
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rl_person_info)
    RelativeLayout rlPersonInfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.ll_change_phone)
    LinearLayout llChangePhone;
    @BindView(R.id.ll_change_pwd)
    LinearLayout llChangePwd;
    @BindView(R.id.ll_monitor)
    LinearLayout llMonitor;
    @BindView(R.id.ll_contact_us)
    LinearLayout llContactUs;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    @BindView(R.id.ll_about)
    LinearLayout llAbout;
    @BindView(R.id.ll_exit)
    LinearLayout llExit;

    /**
     * Starts true and is recomputed by checkPerfectUserInfoComplete on each profile response;
     * showPerfectUserInfoDialog reads it to choose between the tip_4 and tip_3 prompts, so a tap
     * before the first response gets the tip_4 text.
     */
    boolean perfectUserInfoComplete = true;

    /**
     * Rebuilt on every tap of the profile row; the confirm callback clears it before the save
     * request starts.
     */
    private PerfectUserInfoDialog perfectUserInfoDialog;
    /**
     * Created lazily and reused while non-null; both its cancel and confirm callbacks set it back
     * to null, so the next exit tap builds a fresh dialog.
     */
    private CustomCommonConfirmThreeDialog exitDialog;
    @BindView(R.id.ll_patient_info)
    LinearLayout llPatientInfo;
    @BindView(R.id.ll_log_info)
    LinearLayout llLogInfo;

    @Override
    public void initView() {
        initToolBar();
    }

    @Override
    public void initData() {
    	// Only the first profile load; later loads come from a successful save or from a
    	// RefreshUserInfoEvent.
    	getPatientInfoById();
    }

    /**
     * Runs the completeness check before the null check, so a null body still marks the profile
     * incomplete. The name view is only overwritten when realName is non-empty, so a previous name
     * stays if the server sends none, while the age view is always rewritten: an age of "35" shows
     * "35" followed by the tip_113 text, and an empty age clears the view.
     */
    private void setPatientData(GetMemberInfoResultBean memberInfoResultBean) {
        this.checkPerfectUserInfoComplete(memberInfoResultBean);
        if (null != memberInfoResultBean) {
            if (!TextUtils.isEmpty(memberInfoResultBean.getRealName())) {
                tvName.setText(memberInfoResultBean.getRealName());
            }
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(memberInfoResultBean.getAge())) {
                sb.append(memberInfoResultBean.getAge() + getString(R.string.tip_113));
            }
            if (sb.length() > 0){
                tvAge.setText(sb.toString().trim());
            } else {
                tvAge.setText("");
            }
        }
    }

    /**
     * Complete only when realName and birthday are non-empty and gender is non-null; a null bean
     * or any single missing field sets the flag false.
     */
    private void checkPerfectUserInfoComplete(GetMemberInfoResultBean memberInfoResultBean) {
        if (null == memberInfoResultBean || TextUtils.isEmpty(memberInfoResultBean.getRealName())
                || TextUtils.isEmpty(memberInfoResultBean.getBirthday())
                || null == memberInfoResultBean.getGender()) {
            perfectUserInfoComplete = false;
        } else {
            perfectUserInfoComplete = true;
        }
    }

    /**
     * Builds a transparent toolbar with an empty title and a back icon that finishes the activity;
     * the title view still takes clicks, and each one feeds the tap counter in checkShowLogBtn.
     */
    private void initToolBar() {
        ToolbarHelper thelper = new ToolbarHelper(toolbar);
        thelper.setTitle("");
        thelper.initToolbarLeftIb(R.drawable.back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        thelper.getToolbarTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkShowLogBtn();
            }
        });

        thelper.enableTransparentToolbar();
        thelper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorWhite));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The isRegistered guard avoids the exception EventBus throws on a duplicate registration;
     * onDestroy unregisters to match.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_personal_settings;
    }

    @Override
    public void initEvent() {

    }

    /**
     * Returns false because this activity registers and unregisters with EventBus itself in
     * onCreate and onDestroy.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    /**
     * One handler for all ten clickable rows, wired up by the generated binding class. Most rows
     * navigate by an ARouter path string, which must match a route declared on the target screen;
     * the password and about rows start their screens directly instead.
     */
    @OnClick({R.id.ll_setting, R.id.ll_change_phone, R.id.ll_change_pwd, R.id.ll_monitor, R.id.ll_contact_us, R.id.ll_about, R.id.rl_person_info, R.id.ll_exit, R.id.ll_log_info, R.id.ll_patient_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_setting:
                ARouter.getInstance()
                        .build("/app/SettingActivity")
                        .navigation();
                break;
            case R.id.ll_change_phone:
                ARouter.getInstance()
                        .build("/app/ChangePhoneActivity")
                        .navigation();
                break;
            case R.id.ll_change_pwd:
                startActivity(new Intent(mActivity, UpdatePwdActivity.class));
                break;
            case R.id.ll_monitor:
                ARouter.getInstance()
                        .build("/app/MonitorActivity")
                        .navigation();
                break;
            case R.id.ll_patient_info:
                ARouter.getInstance()
                        .build("/app/PatientNameListActivity")
                        .navigation();
                break;
            case R.id.ll_log_info:
                ARouter.getInstance()
                        .build("/app/LogListActivity")
                        .navigation();
                break;
            // Opens the web view with the contact URL plus a version query parameter, sharing
            // turned off and the tip_36 text as title.
            case R.id.ll_contact_us:
                //联系我们
                ARouter
                        .getInstance()
                        .build("/app/WebViewActivity")
                        .withString("url_key", ARouterURL.contactUs + "?version=1.0.23.2504252")
                        .withBoolean("has_share", false)
                        .withString("title_key", getString(R.string.tip_36))
                        .navigation()
                ;
                break;
            case R.id.ll_about:
                AboutActivity.startMe(this);
                break;
            case R.id.ll_exit: {
            	showExitDialog();
            	break;
            }
            // The profile row edits the profile in a dialog instead of opening a new screen.
            case R.id.rl_person_info:
                showPerfectUserInfoDialog();
                break;
            default:
                break;
        }
    }

    /**
     * A new dialog is built on each tap, its prompt picked by perfectUserInfoComplete. On confirm
     * the field is cleared and the keyboard closed before the entered gender, birthday and name go
     * to patientSave unchanged.
     */
    private void showPerfectUserInfoDialog() {
        if (perfectUserInfoComplete) {
            perfectUserInfoDialog = new PerfectUserInfoDialog(mActivity, getString(R.string.tip_4));

        } else {
            perfectUserInfoDialog = new PerfectUserInfoDialog(mActivity, getString(R.string.tip_3));

        }
        perfectUserInfoDialog.setCancel(false, false);
        perfectUserInfoDialog.showDialog();
        perfectUserInfoDialog.setConfirmClickListener(new PerfectUserInfoDialog.ConfirmClickListener() {
            @Override
            public void confirmClick(int sex, String birthday, String realName) {
                perfectUserInfoDialog = null;
                closeKeyBoard();
                patientSave(sex, birthday, realName);
            }
        });
    }

    /**
     * Sends the signed-in account's memberId with the dialog values, so
     * AccountManager.getAccountUserBean() must return a bean here. A business code of 0 toasts the
     * server message and refetches the profile, so the name, age and completeness flag follow the
     * save; any other code shows a dialog with the server message. On a transport error the
     * waiting dialog is closed here and the toast depends on whether the device is connected.
     */
    private void patientSave(int sex, String birthday, String realName) {
    	PatientSaveRequestBean bean = new PatientSaveRequestBean();
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        bean.setBirthday(birthday);
        bean.setGender(sex);
        bean.setRealName(realName);

        RtHttp.setObservable(MobileApi.PatientSave(bean))
                .setShowWaitingDialog(true, this)
                .subscriber(new ApiSubscriber<BaseBean<PatientSaveResultBean>>() {
                    @Override
                    public void onNext(BaseBean<PatientSaveResultBean> data) {
                    	if(data.getBussinessCode() == 0) {
                    		ToastUtils.showToast(PersonalSettingsActivity.this, data.getBussinessMsg());
                    		getPatientInfoById();
                    	}else {                   		
                    		showCommonDialog(false, getString(R.string.tip_48), data.getBussinessMsg(),"",getString(R.string.set_psw_button_save));
                    	}
                    }

                    @Override
                    public void onError(Throwable t) {
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));

                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }
                    }
                });
    }

    /**
     * Loads with no waiting dialog; a non-zero business code is ignored, leaving the views and the
     * completeness flag as they were.
     */
    private void getPatientInfoById() {
    	GetPatientInfoRequestBean requestBean = new GetPatientInfoRequestBean();
    	requestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
    	
        RtHttp.setObservable(MobileApi.getMemberInfoById(requestBean))
                .setShowWaitingDialog(false, this)
                .subscriber(new ApiSubscriber<BaseBean<GetMemberInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetMemberInfoResultBean> loginResultBaseBean) {
                        if (loginResultBaseBean.getBussinessCode() == 0) {
                        	GetMemberInfoResultBean bussinessData = loginResultBaseBean.getBussinessData();
                            setPatientData(bussinessData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (!NetworkUtil.isConnected()) {                        	
                            ToastUtils.showToast(PersonalSettingsActivity.this, getResources().getString(R.string.network_is_not_available));
                        } else {
                        	ToastUtils.showToast(PersonalSettingsActivity.this, getResources().getString(R.string.network_error));
                        }
                    }
                });
    }
    
    /**
     * The dialog's texts and non-cancelable setting are applied again on every call, even when an
     * existing dialog is reused.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new CustomCommonConfirmThreeDialog(mActivity, getString(R.string.tip_28), getString(R.string.tip_118), R.color.color_gray_4E4E4E,true,false,-1);
        }
        exitDialog.setCancelBtnText(getString(R.string.cancel));
        exitDialog.setConfirmBtnText(getString(R.string.confirm));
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
                exitDialog = null;
                
                // Reads the MAC stored under CURRENT_CONNECT_DEVICE_MAC, an empty string if none
                // is stored, and disconnects it, then stops the BLE service before opening login
                // and finishing this screen.
                String currentConnectDeviceMac = PreferencesUtils.getString(mActivity, "CURRENT_CONNECT_DEVICE_MAC", "");
            	NortevexProductManager.getInstance(mActivity).disConnectNortevexBle(currentConnectDeviceMac);
            	stopService(new Intent(mActivity, NortevexBleService.class));
                
                LoginActivity.startMe();
                finish();
            }
        });
    }

    /**
     * State for the tap counter in checkShowLogBtn; because lastClickTime starts at 0, the first
     * tap's gap is far over 500 ms and resets the count to 1.
     */
    private long lastClickTime = 0;
    private long clickCount = 1;

    /**
     * Taps less than 500 ms apart raise the count, and a longer gap restarts it at 1: taps at 0,
     * 300 and 600 ms count 1, 2, 3, and a pause of 500 ms or more puts it back to 1. On reaching
     * 10 the count drops to 0 and the IS_SHOW_TEST_LOG_BTN preference flips, showing or hiding the
     * log row, so another ten fast taps undo it.
     */
    private void checkShowLogBtn() {
        long endClickTime = System.currentTimeMillis();
        long gapTime = endClickTime - lastClickTime;
        if (gapTime < 500) {
            clickCount++;
        } else {
            clickCount = 1;
        }
        lastClickTime = System.currentTimeMillis();
        DebugLog.e(TAG,"当前点击次数：" + clickCount + " " + gapTime);
        //连续点击次数超过10次
        if (clickCount >= 10) {
            clickCount = 0;
            if(!PreferencesUtils.getBoolean(mActivity, SPConstants.IS_SHOW_TEST_LOG_BTN)) {
                //显示隐藏的按钮
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_TEST_LOG_BTN, true);
                llLogInfo.setVisibility(View.VISIBLE);
            }else {
                PreferencesUtils.putBoolean(mActivity, SPConstants.IS_SHOW_TEST_LOG_BTN, false);
                llLogInfo.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Delivered on the main thread; any code that posts RefreshUserInfoEvent starts the same
     * profile refetch that a successful save does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshUserInfoEvent(RefreshUserInfoEvent event) {
        getPatientInfoById();
    }

    /**
     * Unregisters unconditionally, matching the registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }
}

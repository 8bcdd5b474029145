/*
 * Shows a form for the signed-in member's real name, birthday and sex. The form is pre-filled from
 * a member-info request and saved back with a patient-save request. initView builds the toolbar
 * and the birthday picker. initData fetches member info, whose result fills the views and rebuilds
 * the sex picker so that it preselects the loaded value. Both pickers write their choice only into
 * TextViews, and the confirm handler reads the form back from those views, so the displayed text
 * decides what gets saved. A successful save posts a tab-refresh event and closes the screen.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.event.RefreshTabDataEvent;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.PatientSaveResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.nortevex.ecgtoc.utils.eventbus.C;

public class PersonInfoConfirmActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_person_name)
    LinearLayout llPersonName;
    @BindView(R.id.ll_person_birthday)
    LinearLayout llPersonBirthday;
    @BindView(R.id.ll_person_sex)
    LinearLayout llPersonSex;
    @BindView(R.id.tv_person_phone)
    TextView tvPersonPhone;
    @BindView(R.id.ll_person_phone)
    LinearLayout llPersonPhone;
    @BindView(R.id.btn_confirm)
    TextView btnConfirm;
    @BindView(R.id.et_person_name)
    EditText etPersonName;
    @BindView(R.id.tv_person_birthday)
    TextView tvPersonBirthday;
    @BindView(R.id.tv_person_sex)
    TextView tvPersonSex;
    /**
     * Gender code sent on save: -1 until known, then 0 or 1. setPatientData sets it from the
     * server, but the confirm handler recomputes it from the sex label before saving, so the label
     * always wins.
     */
    private int sex = -1;

    /**
     * Built when member info loads with data, or on the first tap of the sex row if it has not.
     */
    private OptionsPickerView pvOptions;

    /**
     * Birthday date picker, built in initView rather than lazily; its selection writes a formatted
     * date into tvPersonBirthday.
     */
    private TimePickerView builder;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_person_info_confirm;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {
        initToolBar();
        initDatePickerView();
    }

    @Override
    public void initData() {
        getMemberInfoById();
    }

    @Override
    public void initEvent() {

    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        toolbarHelper.setTitle(getString(R.string.tip_4));
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getMemberInfoById() {

        GetPatientInfoRequestBean bean = new GetPatientInfoRequestBean();
        // Requests by the memberId of the stored account; getAccountUserBean() is dereferenced
        // directly, so a stored account must exist.
        bean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        RtHttp.setObservable(MobileApi.getMemberInfoById(bean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<GetMemberInfoResultBean>>() {
                    @Override
                    public void onNext(BaseBean<GetMemberInfoResultBean> loginResultBaseBean) {
                        // Only business code 0 fills the form; any other code leaves the fields as
                        // they are and shows no message.
                        if (loginResultBaseBean.getBussinessCode() == 0) {
                            GetMemberInfoResultBean bussinessData = loginResultBaseBean.getBussinessData();
                            setPatientData(bussinessData);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Offline gives the network_is_not_available toast; any other error while
                        // connected gives network_error.
                        if (!NetworkUtil.isConnected()) {

                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_error));
                        }
                    }

                });
    }

    /**
     * Copies each non-empty field into its view, so a missing name, birthday or phone leaves
     * whatever the view already shows. Gender 0 maps to the tip_97 label with sex 0, and any other
     * non-null value maps to tip_96 with sex 1. A null gender leaves both the label and sex
     * unchanged. The phone is display-only and is not sent on save.
     */
    private void setPatientData(GetMemberInfoResultBean bussinessData) {
        if (null != bussinessData) {
            if (!TextUtils.isEmpty(bussinessData.getRealName())) {
                etPersonName.setText(bussinessData.getRealName());
            }
            if (!TextUtils.isEmpty(bussinessData.getBirthday())) {
                tvPersonBirthday.setText(bussinessData.getBirthday());
            }
            if (bussinessData.getGender() != null) {
                if (bussinessData.getGender() == 0) {
                    tvPersonSex.setText(getString(R.string.tip_97));
                    sex = 0;
                } else {
                    tvPersonSex.setText(getString(R.string.tip_96));
                    sex = 1;
                }
            }
            if (!TextUtils.isEmpty(bussinessData.getPhoneNo())) {
                tvPersonPhone.setText(bussinessData.getPhoneNo());
            }
            // Built after the label is set so the picker's initial selection reflects the loaded
            // gender; each successful load replaces the previous picker instance.
            initSexView();
        }
    }

    @OnClick({R.id.ll_person_sex, R.id.ll_person_birthday, R.id.btn_confirm})
    public void onViewClicked(View view) {
        //隐藏键盘
        try {
            // The window token is null when the field is not attached, so hiding is skipped then;
            // any exception is swallowed so the click is still handled.
            if (etPersonName.getWindowToken() != null) {
                KeybordUtils.hideInputMethod(this, etPersonName.getWindowToken());
            }
        } catch (Exception e) {

        }

        switch (view.getId()) {
            case R.id.ll_person_sex:
                // build the sex picker here if the member info did not load
                if (pvOptions == null) {
                    initSexView();
                }
                pvOptions.show();
                break;
            case R.id.ll_person_birthday:
                // Relies on initView having already built the date picker.
                builder.show();
                break;
            case R.id.btn_confirm:
                // Values are trimmed, so whitespace-only input counts as empty. Checks run name,
                // then birthday, then sex, and stop with a toast at the first empty one.
                final String birthday = tvPersonBirthday.getText().toString().trim();
                final String patientName = etPersonName.getText().toString().trim();
                final String sexChooseStr = tvPersonSex.getText().toString().trim();
                if (TextUtils.isEmpty(patientName)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_119));
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_120));
                    return;
                }
                if (TextUtils.isEmpty(sexChooseStr)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_121));
                    return;
                }

                //保存
                sex = sexChooseStr.equals(getString(R.string.tip_96)) ? 1 : 0;
                // The sex code derived just above comes from the label: tip_96 gives 1, and any
                // other non-empty label gives 0. For example, a label loaded from gender 0
                // (tip_97) is sent back as 0.
                patientSave(sex, birthday, patientName);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化时间控件
     */
    private void initDatePickerView() {
        // Only the year, month and day columns are enabled by setType below, labelled tip_122 to
        // tip_124; the hidden columns get empty labels.
        final Calendar selectedDate = Calendar.getInstance();//系统当前时间
        selectedDate.setTime(new Date());
        Calendar endDate = Calendar.getInstance();
        try {
            endDate.setTime(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The lower bound is DateUtils.getBeforeYear(now, 100) and the upper bound is today, so a
        // future birthday cannot be picked.
        Calendar startDate = DateUtils.getBeforeYear(endDate.getTime(), 100);
        // As a side effect, refreshes the shared static AccountManager.sUserBean from
        // getAccountUserBean, so other readers of that field see the same bean.
        AccountManager.sUserBean = AccountManager.getAccountUserBean();
        if (AccountManager.sUserBean != null) {
            if (StringUtils.isNotEmpty(AccountManager.sUserBean.getBirthday())) {
                // The stored account birthday is parsed with TimeUtils.DEFAULT_DATE_SDF; the
                // picker is seeded from the account bean, not from the member info fetched
                // afterwards.
                selectedDate.setTime(TimeUtils.string2Date(AccountManager.sUserBean.getBirthday(), TimeUtils.DEFAULT_DATE_SDF));
            } else {
                selectedDate.setTime(endDate.getTime());
            }
        } else {
            selectedDate.setTime(endDate.getTime());
        }

        //时间选择器
        builder = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Formatted with DateUtils.getTimeyyyyMMdd; the confirm handler sends this exact
                // text as the birthday.
                tvPersonBirthday.setText(DateUtils.getTimeyyyyMMdd(date));
            }
        })
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .isDialog(true)
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setCancelText(getString(R.string.cancel))
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexOrange))
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getString(R.string.tip_122), getString(R.string.tip_123), getString(R.string.tip_124), "", "", "")
                .build();
    }

    /**
     * Builds a two-item sex picker, with tip_96 at index 0 and tip_97 at index 1, preselecting
     * from the current label. An empty label gives -1, tip_96 gives 0, and any other text gives 1.
     * A pick writes only the label; the sex code is derived from that label on confirm.
     */
    private void initSexView() {
        List<String> options1Items = new ArrayList<>();
        options1Items.add(getString(R.string.tip_96));
        options1Items.add(getString(R.string.tip_97));

        int selectedIndex = -1;
        String selectedSex = tvPersonSex.getText().toString().trim();
        if (!TextUtils.isEmpty(selectedSex)) {
            if (selectedSex.equals(getString(R.string.tip_96))) {
                selectedIndex = 0;
            } else {
                selectedIndex = 1;
            }
        }
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvPersonSex.setText(options1Items.get(options1));

            }
        })

                .setTitleText(getString(R.string.tip_125))
                .setSelectOptions(selectedIndex)
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexOrange))
                .build();
        // Items are attached after build; the listener reads from the same list, so options1
        // indexes it directly.
        pvOptions.setPicker(options1Items);
    }

    /**
     * 保存个人信息
     */
    private void patientSave(final int sex, final String birthday, final String patientName) {
        // Sends memberId from the stored account plus the birthday text, the gender code and the
        // trimmed name; the phone shown on screen is not part of the request.
        PatientSaveRequestBean mPatientSaveRequestBean = new PatientSaveRequestBean();
        mPatientSaveRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        mPatientSaveRequestBean.setBirthday(birthday);
        mPatientSaveRequestBean.setGender(sex);
        mPatientSaveRequestBean.setRealName(patientName);
        RtHttp.setObservable(MobileApi.PatientSave(mPatientSaveRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<PatientSaveResultBean>>() {
                    @Override
                    public void onNext(BaseBean<PatientSaveResultBean> data) {
                        // On code 0, the tab-refresh event carrying 3 is posted before finish().
                        // Otherwise the server's bussinessMsg is shown in a dialog and the screen
                        // stays open.
                        if (data.getBussinessCode() == 0) {
                            sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(3));
                            finish();
                        } else {
                            showCommonDialog(false,
                                    getString(R.string.tip_48),
                                    data.getBussinessMsg(),
                                    "",
                                    getString(R.string.set_psw_button_save));
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Closes the loading dialog explicitly before the toast, which the
                        // member-info error handler does not do.
                        LoadingDialogUtils.getInstance().closeDialog();
                        if (!NetworkUtil.isConnected()) {

                            ToastUtils.showToast(mActivity, getResources().getString(R.string.network_is_not_available));
                        } else {
                            ToastUtils.showToast(mActivity, getString(R.string.network_error));
                        }

                    }
                });
    }
}

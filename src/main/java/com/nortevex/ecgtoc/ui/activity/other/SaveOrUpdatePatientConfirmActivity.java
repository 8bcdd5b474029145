/*
 * Shows a form for a person's name, birthday, sex and phone number, and submits it either as a new
 * or edited family member or as an edit of the registrant's own record. The intent type read in
 * initToolBar sets the title, decides whether the phone field can be edited, and picks which save
 * request the confirm button sends. An optional serialized bean supplies the record being edited,
 * and its values are filled into the fields. Birthday and sex are chosen through dialogs that
 * write the choice back into text views, and the confirm handler reads those texts again, so the
 * visible labels decide what is submitted. A successful save closes the screen, and so does the
 * event-bus code for starting monitoring.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Intent;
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
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.KeybordUtils;
import com.nortevex.ecgtoc.utils.NetworkUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.widget.ToolbarHelper;
import com.nortevex.lib.bean.api.PatientListFamilyResultBean;
import com.nortevex.lib.bean.api.PatientSaveFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientSaveFamilyResultBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.PatientSaveResultBean;
import com.nortevex.lib.net.ApiSubscriber;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.lib.net.RtHttp;
import com.nortevex.lib.net.base.BaseBean;
import com.nortevex.lib.util.LoadingDialogUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @des 绑定家属患者或者完善信息 确认页
 */

public class SaveOrUpdatePatientConfirmActivity extends BaseActivity {

    /**
     * Intent extra key for the mode integer (see intentType). It is read only when present;
     * otherwise the default mode 1 stays.
     */
    public static String INTENT_TYPE_KEY = "INTENT_TYPE_KEY";
    /**
     * Intent extra key for a serialized PatientListFamilyResultBean to fill in and edit. When it
     * is absent, bean stays null and saves pass an empty id.
     */
    public static String INTENT_DATA_KEY = "INTENT_DATA_KEY";

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_person_name)
    LinearLayout llPersonName;
    @BindView(R.id.ll_person_birthday)
    LinearLayout llPersonBirthday;
    @BindView(R.id.ll_person_sex)
    LinearLayout llPersonSex;
    @BindView(R.id.et_person_phone)
    EditText etPersonPhone;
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
     * Gender code sent to the server: 1 for the tip_96 label and 0 for anything else. It stays -1
     * until a record is filled in, and the confirm handler recomputes it from the label text
     * before every save.
     */
    private int sex = -1;
    /**
     * Sex picker dialog built in initSexView. Its listener writes the chosen label into
     * tvPersonSex.
     */
    private OptionsPickerView pvOptions;
    private PatientListFamilyResultBean bean;//需要完善的信息
    /**
     * Defaults to 1 when the intent carries no type. A value outside 1 to 4 sets no title and
     * makes confirm send nothing.
     */
    private int intentType = 1;//1:绑定家属  2：注册患者  3：完善家属  4：完善自己注册人


    /**
     * Built birthday date dialog created by initDatePickerView and shown when the birthday row is
     * tapped.
     */
    private TimePickerView builder;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_save_or_update_patient_confirm;
    }

    /**
     * Returning true registers with the event bus, which customEvent below needs in order to
     * receive the monitoring event.
     */
    @Override
    protected boolean isRegisteredEventBus() {
        return true;
    }

    /**
     * initToolBar must run before initSexView. It fills the bean's sex into tvPersonSex, and
     * initSexView reads that label to preselect the picker row.
     */
    @Override
    public void initView() {
        initToolBar();
        initSexView();
    }

    private void initToolBar() {
        ToolbarHelper toolbarHelper = new ToolbarHelper(toolbar);
        //获取传递过来的类型
        Intent intent = getIntent();
        // The hasExtra guard keeps the field default of 1 when the caller leaves out the type.
        if (intent.hasExtra(INTENT_TYPE_KEY)) {
            intentType = intent.getIntExtra(INTENT_TYPE_KEY, 1);
        }

        // The bean must be read before the date picker is built below, because the picker
        // preselects the bean's birthday.
        if (intent.hasExtra(INTENT_DATA_KEY)) {
            bean = (PatientListFamilyResultBean) intent.getSerializableExtra(INTENT_DATA_KEY);
        }
        //进行时间初始化
        initDatePickerView();

        //需要初始化的内容
        if (intentType == 1 || intentType == 2) {
            //绑定家属/注册患者
            if (intentType == 1) {
                //绑定
                toolbarHelper.setTitle(getString(R.string.tip_126));
            }
            // Modes 1 and 2 share one title and fill in no data, so the form starts empty.
            if (intentType == 2) {
                toolbarHelper.setTitle(getString(R.string.tip_126));
            }

        }
        // Edit modes fill in data only when a bean was passed. Without one, the title stays unset
        // and the fields stay empty.
        if (intentType == 3 || intentType == 4) {
            //编辑家属  编辑注册人
            if (intentType == 3) {
                if (bean != null) {
                    // Registrant records (isRegistrant 1) disable the phone field and make it
                    // non-clickable. Other records leave it editable.
                    if (bean.getIsRegistrant() == 1) {
                        toolbarHelper.setTitle(getString(R.string.tip_127));
                        etPersonPhone.setEnabled(false);
                        etPersonPhone.setClickable(false);
                    } else {
                        toolbarHelper.setTitle(getString(R.string.tip_98));
                        etPersonPhone.setEnabled(true);
                        etPersonPhone.setClickable(true);
                    }

                    //进行数据的回显
                    setPatientFamilyData(bean);
                }
            }

            if (intentType == 4) {
                if (bean != null) {
                    // Same phone-field rule as mode 3, but with its own pair of titles.
                    if (bean.getIsRegistrant() == 1) {
                        toolbarHelper.setTitle(getString(R.string.tip_128));

                        etPersonPhone.setEnabled(false);
                        etPersonPhone.setClickable(false);
                    } else {
                        toolbarHelper.setTitle(getString(R.string.tip_129));

                        etPersonPhone.setEnabled(true);
                        etPersonPhone.setClickable(true);
                    }

                    //进行数据的回显
                    setPatientFamilyData(bean);
                }
            }
        }


        // The back arrow closes the screen without saving or setting a result.
        toolbarHelper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 数据回显
     *
     * @param bean
     */
    private void setPatientFamilyData(PatientListFamilyResultBean bean) {

        //姓名
        etPersonName.setText(bean.getRealName());
        //生日
        tvPersonBirthday.setText(bean.getBirthday());
        //性别

        if (bean.getGender() != null) {
            // The gender object is compared as a string. "1" shows tip_96 and sets sex 1, and any
            // other non-empty value shows tip_97 and sets sex 0; for example, gender 0 gives
            // tip_97. A null gender leaves the label empty and sex at -1.
            String sexStr = String.valueOf(bean.getGender());

            if (!StringUtils.isEmpty(sexStr)) {
                if (sexStr.equals("1")) {//男性
                    tvPersonSex.setText(getString(R.string.tip_96));
                    sex = 1;
                } else {//女性
                    tvPersonSex.setText(getString(R.string.tip_97));
                    sex = 0;
                }
            }

        }

        //手机号
        etPersonPhone.setText(bean.getPhoneNo());

    }


    @Override
    public void initEvent() {


    }

    @Override
    public void initData() {


    }


    /**
     * Shared click handler for the birthday row, the sex row and the confirm button.
     */
    @OnClick({R.id.ll_person_birthday, R.id.ll_person_sex, R.id.btn_confirm})
    public void onViewClicked(View view) {
        // Hides the keyboard before a dialog opens or a save starts. Any failure is swallowed so
        // the click still goes ahead.
        try {
            // The window token is null when the field is not attached to a window. In that case
            // hiding is skipped.
            if (etPersonName.getWindowToken() != null) {
                //隐藏软键盘
                KeybordUtils.hideInputMethod(this, etPersonName.getWindowToken());
            }
        } catch (Exception ss) {

        }
        switch (view.getId()) {
            case R.id.ll_person_birthday:
                builder.show();
                break;
            case R.id.ll_person_sex:
                pvOptions.show();
                break;
            // Checks run in this order: name, birthday, sex label, empty phone, phone format. The
            // first failure shows a toast and returns before any request is sent.
            case R.id.btn_confirm:
                //数据判空
                String birthday = tvPersonBirthday.getText().toString().trim();
                String name = etPersonName.getText().toString().trim();
                String sexStr = tvPersonSex.getText().toString().trim();
                String phoneNumber = etPersonPhone.getText().toString().trim();

                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_32));
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_130));
                    return;
                }
                if (TextUtils.isEmpty(sexStr)) {
                    ToastUtils.showToast(mContext, getString(R.string.tip_131));
                    return;
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtils.showToast(mContext, getString(R.string.please_input_phone_num));
                    return;
                }
                if (!PhoneNumberUtils.isMobileNO(phoneNumber)) {
                    ToastUtils.showToast(mContext, getString(R.string.please_input_right_phone_nun));
                    return;
                }
                // Sex comes from the label, not from a picker index, so a filled-in label and a
                // picked one map the same way: tip_96 gives 1 and anything else gives 0.
                if (sexStr.equals(getString(R.string.tip_96))) {
                    //男性
                    sex = 1;
                } else {
                    //女性
                    sex = 0;
                }

                // Modes 1 and 2 both use the family save. With no bean the id is empty, so the
                // request goes out without an id.
                if (intentType == 1 || intentType == 2) {
                    //绑定家属/注册患者
                    patientSaveFamily(bean != null ? bean.getId() : "", sex, birthday, name, phoneNumber);
                }
                // Edit modes choose the request by the bean's registrant flag: registrants go to
                // patientSave, all others to the family save with the bean's id. A missing bean
                // also falls through to the family save with an empty id.
                if (intentType == 3 || intentType == 4) {
                    //编辑家属  编辑注册人
                    if (bean != null && bean.getIsRegistrant() == 1) {
                        //调用修改注册人的接口
                        patientSave(bean != null ? bean.getId() : "", sex, birthday, name, phoneNumber);

                    } else {
                        //调用修改家属的接口
                        patientSaveFamily(bean != null ? bean.getId() : "", sex, birthday, name, phoneNumber);
                    }
                }

                break;
            default:
                break;
        }
    }


    /**
     * 进行时间选择器初始化
     */
    private void initDatePickerView() {
        // The selected date starts as now and is replaced below by the bean's birthday when there
        // is one.
        Calendar selectedDate = Calendar.getInstance();
        Date date = new Date();
        selectedDate.setTime(date);

        //控制时间范围
        Calendar endDate = Calendar.getInstance();
        // The end of the range is today, and the start is 100 years earlier (via
        // DateUtils.getBeforeYear). For example, on any given day the earliest date offered is
        // that day a century back, and no future birthday can be picked.
        try {
            endDate.setTime(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //计算出开始的日期(当前时间往前100年)
        Calendar startDate = DateUtils.getBeforeYear(endDate.getTime(), 100);

        //设置默认选中的时间
        if (bean != null) {
            // A non-empty bean birthday is parsed with TimeUtils.DEFAULT_DATE_SDF and preselected.
            // Otherwise, and when there is no bean, today is preselected.
            if (StringUtils.isNotEmpty(bean.getBirthday())) {
                selectedDate.setTime(TimeUtils.string2Date(bean.getBirthday(), TimeUtils.DEFAULT_DATE_SDF));
            } else {
                selectedDate.setTime(endDate.getTime());
            }
        } else {
            selectedDate.setTime(endDate.getTime());
        }


        //时间选择器
        builder = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //选中事件回调
                String time = DateUtils.getTimeyyyyMMdd(date);
                // The chosen date is formatted by DateUtils.getTimeyyyyMMdd into the label, and
                // the confirm handler later submits that text as the birthday.
                tvPersonBirthday.setText(time);
            }
        })
                .setRangDate(startDate, endDate)
                .setDate(selectedDate)
                .isDialog(true)
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setCancelText(getString(R.string.cancel))
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexOrange))
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒,显示控制
                .setLabel(getString(R.string.tip_122), getString(R.string.tip_123), getString(R.string.tip_124), "", "", "")//设置空字符串以隐藏单位提示
                .build();

    }

    /**
     * @des 初始化性别选择
     */
    private void initSexView() {

        // The order of the options fixes their indexes: 0 is tip_96 and 1 is tip_97. The listener
        // maps the chosen index back to its label.
        final List<String> options1Items = new ArrayList<>();
        options1Items.add(getString(R.string.tip_96));
        options1Items.add(getString(R.string.tip_97));

        // Preselects from the filled-in label: tip_96 gives index 0, another non-empty label gives
        // 1, and an empty label passes -1 to setSelectOptions.
        int sexType = -1;
        String sexStr = tvPersonSex.getText().toString().trim();
        if (!TextUtils.isEmpty(sexStr)) {
            if (sexStr.equals(getString(R.string.tip_96))) {
                sexType = 0;
            } else {
                sexType = 1;
            }
        }


        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String selectSex =
                        options1Items.get(options1);
                DebugLog.e("selectSex ==" + selectSex);
                // Only the label is updated here. The sex field is recomputed from this text on
                // confirm.
                tvPersonSex.setText(selectSex);

            }
        }).setTitleText(getString(R.string.tip_125))
                .setSelectOptions(sexType)
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexOrange))
                .build();
        pvOptions.setPicker(options1Items);


    }


    /**
     * 患者建档保存
     *
     * @param sex         要保存的数据性别
     * @param realName    要保存的真实姓名
     * @param phoneNumber 要保存的手机号
     */
    private void patientSave(String id, int sex, String birthDay, String realName, String phoneNumber) {
        // The registrant save request carries the logged-in member id from AccountManager plus the
        // checked form values.
        PatientSaveRequestBean patientSaveRequestBean = new PatientSaveRequestBean();
        patientSaveRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        patientSaveRequestBean.setBirthday(birthDay);
        patientSaveRequestBean.setGender(sex);//0:女性  1：男性
        patientSaveRequestBean.setRealName(realName);
        patientSaveRequestBean.setPhoneNo(phoneNumber);
        // RtHttp shows a waiting dialog during the call. onNext handles business results and
        // onError handles transport failures.
        RtHttp.setObservable(MobileApi.PatientSave(patientSaveRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<PatientSaveResultBean>>() {
                    @Override
                    public void onNext(BaseBean<PatientSaveResultBean> data) {
                        // Business code 0 means success. In edit modes, success posts
                        // REFRESH_TAB_FRAGMENT_DATA with RefreshTabDataEvent(3) so subscribers can
                        // reload, then closes the screen. Any other code shows a dialog with the
                        // server message and keeps the form open.
                        if (data.getBussinessCode() == 0) {
                            if (intentType == 3 || intentType == 4) {
                                sendData(C.EventCode.REFRESH_TAB_FRAGMENT_DATA, new RefreshTabDataEvent(3));

                                if (intentType == 3) {
                                    finish();
                                } else {
                                    finish();
                                }

                            }

                        } else {
                            showCommonDialog(false, getString(R.string.tip_48), data.getBussinessMsg(), "", getString(R.string.set_psw_button_save));
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // The waiting dialog is closed here, and the toast tells apart no
                        // connectivity from other errors.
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
     * 保存家人信息
     *
     * @param sex         要保存的数据性别
     * @param realName    要保存的真实姓名
     * @param phoneNumber 要保存的手机号
     */
    private void patientSaveFamily(String id, int sex, String birthDay, String realName, String phoneNumber) {
        // The family save request always carries the logged-in member id. The record id is added
        // only when one was passed in.
        PatientSaveFamilyRequestBean patientSaveFamilyRequestBean = new PatientSaveFamilyRequestBean();

        patientSaveFamilyRequestBean.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        if (!StringUtils.isEmpty(id)) {//修改的时候才需要传递id值
            patientSaveFamilyRequestBean.setId(id);
        }
        patientSaveFamilyRequestBean.setBirthday(birthDay);
        patientSaveFamilyRequestBean.setGender(sex);//0:女性  1：男性
        patientSaveFamilyRequestBean.setRealName(realName);
        patientSaveFamilyRequestBean.setPhoneNo(phoneNumber);
        RtHttp.setObservable(MobileApi.PatientSaveFamily(patientSaveFamilyRequestBean))
                .setShowWaitingDialog(true, mActivity)
                .subscriber(new ApiSubscriber<BaseBean<PatientSaveFamilyResultBean>>() {
                    @Override
                    public void onNext(BaseBean<PatientSaveFamilyResultBean> data) {
                        // Success in any of modes 1 to 4 closes the screen without posting a
                        // refresh event. A failure shows the server message as a toast and keeps
                        // the form for correcting.
                        if (data.getBussinessCode() == 0) {

                            if (intentType == 2 || intentType == 4) {
                                finish();
                            }

                            if (intentType == 1 || intentType == 3) {
                                if (intentType == 1) {
                                    finish();
                                } else {
                                    finish();
                                }
                            }

                        } else {
                            ToastUtils.showToast(mActivity, data.getBussinessMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        // Same error handling as patientSave: close the waiting dialog, then show
                        // a toast that depends on connectivity.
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
     * 事件处理
     *
     * @param customEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        // Null events are ignored.
        if (customEvent == null) {
            return;
        }
        switch (customEvent.getCode()) {
            // A BLE_START_MONITOR_PATIENT_BEAN event closes this screen. All other codes are
            // ignored.
            case C.EventCode.BLE_START_MONITOR_PATIENT_BEAN:
                finish();
                break;
            default:
                break;
        }
    }

}

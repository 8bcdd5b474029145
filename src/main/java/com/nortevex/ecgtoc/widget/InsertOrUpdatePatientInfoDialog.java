/*
 * Builds a centered dialog for entering or editing a patient's name, sex, birthday and phone, and
 * passes the validated values to a confirm listener. The constructor creates the birthday picker
 * first, then inflates the layout and binds the views with ButterKnife, then wires the sex group
 * and title; initView must come after binding because it uses the bound views. The sex field
 * follows the radio group through onCheckedChanged, and the birthday label is written only by the
 * picker callback or by setData. Callers may prefill with setData and then call showDialog. Submit
 * and close both dismiss the dialog before calling their listener.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.util.PhoneNumberUtils;

import java.util.Calendar;
import java.util.Date;

public class InsertOrUpdatePatientInfoDialog implements RadioGroup.OnCheckedChangeListener {


    private static final String TAG = InsertOrUpdatePatientInfoDialog.class.getSimpleName();

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.rg_sex)
    RadioGroup rgSex;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.ll_user_birthday)
    LinearLayout llUserBirthday;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private Dialog commonDialog;
    private Context mContext;
    /**
     * Birthday picker built once in showDatePicker. Its selection callback writes into
     * tvUserBirthday, and the birthday row's click handler reopens it.
     */
    private TimePickerView builder;

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    private CancelClickListener cancelClickListener;


    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    private ConfirmClickListener confirmClickListener;


    public InsertOrUpdatePatientInfoDialog(Context context, String title) {

        mContext = context;
        // The picker is created before the views are bound. Its callback only uses tvUserBirthday
        // when a date is chosen, and by then initDialog has done the binding.
        showDatePicker();//生日选择器
        initDialog();
        initView(title);
    }

    /**
     * Sex codes passed to confirmClick and matched against setData's string: 0 is male and 1 is
     * female. A value of -1 in sex means nothing has been picked yet, and it blocks submit.
     */
    private int MALE = 0;
    private int FEMALE = 1;
    private int sex = -1;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Reads the group's current checked id instead of the argument. If the group is cleared
        // (id -1), no case matches and sex keeps its last value. This also runs when setData
        // checks a button in code.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        switch (checkedRadioButtonId) {
            case R.id.rb_male:
                sex = MALE;
                break;
            case R.id.rb_female:
                sex = FEMALE;
                break;
        }

    }

    @OnClick({R.id.btn_submit, R.id.iv_close, R.id.ll_user_birthday})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.btn_submit:
                //验证
                String birthday = tvUserBirthday.getText().toString().trim();
                String userName = etUserName.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();

                // Checks run in a fixed order: name, birthday, sex, phone present, phone format.
                // They stop at the first failure with a toast and leave the dialog open. For
                // example, a filled name with an empty birthday shows only the tip_130 message.
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_32));
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_130));
                    return;
                }
                if (sex == -1) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_131));
                    return;
                }
                if(TextUtils.isEmpty(phone)){
                    ToastUtils.showToast(mContext, mContext.getString(R.string.please_input_phone_num));
                    return;
                }
                if (!PhoneNumberUtils.isMobileNO(phone)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_33));
                    return;
                }


                // The dialog is dismissed before the listener is notified. The values were already
                // copied into locals, so they do not depend on the views after dismissal.
                dismissDialog();
                if (confirmClickListener != null) {
                    confirmClickListener.confirmClick(sex, birthday, userName, phone);
                }
                break;
            case R.id.iv_close:
                // Close dismisses and then calls cancelClick, the same as the cancel listener
                // registered in setCancel.
                dismissDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.cancelClick();
                }
                break;
            case R.id.ll_user_birthday:
            /**
             * 展示出生日期
             */
                String time = this.tvUserBirthday.getText().toString().trim();
                // When a birthday is already shown, the picker reopens on that date, with the text
                // parsed using DEFAULT_DATE_SDF. With an empty label the picker keeps the date it
                // last held, which at first is the one chosen in showDatePicker.
                if (!StringUtils.isEmpty(time)) {
                    Date date = TimeUtils.string2Date(time, TimeUtils.DEFAULT_DATE_SDF);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    builder.setDate(calendar);
                }
                builder.show();

                break;
        }
    }

    private void initDialog() {
        // The guard ensures the dialog and its bound views are created only once per instance.
        if (commonDialog == null) {

            // 此处设置自定义Dialog显示的内容
            View layout = View
                    .inflate(mContext, R.layout.dlg_insert_update_patient_info, null);
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = commonDialog.getWindow();

            // When the stored preference flag is true, the window is given a system-level overlay
            // type. On API 26 and up apps must use TYPE_APPLICATION_OVERLAY, because
            // TYPE_SYSTEM_ALERT is not available to them there.
            if (PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.HAS_AGREE_REMIND_DIALOG_PERMISSION, false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }

            window.setGravity(Gravity.CENTER); // 此处可以设置dialog显示的位置
            CommonUtil.resetStatusColor(window);

            WindowManager windowman = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            windowman.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Width is the screen width minus the dp_50 dimension. For example, a 1080 px wide
            // screen where dp_50 resolves to 150 px gives a 930 px dialog.
            layoutParams.width = dm.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50); // 宽度
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
            window.setAttributes(layoutParams);
            window.setContentView(layout);

            // Binding fills the @BindView fields and attaches onViewClicked to the submit, close
            // and birthday views. Every later method that touches a view depends on this having
            // run.
            ButterKnife.bind(this, layout);

        }

    }

    public Dialog getCommonDialog() {
        return commonDialog;
    }

    public interface ConfirmClickListener {
        void confirmClick(int sex, String birthday, String userName, String phone);
    }

    public interface CancelClickListener {
        void cancelClick();
    }

    private void initView(String title) {
        rgSex.setOnCheckedChangeListener(this);
        tvTitle.setText(title);
        try {
            etUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // A null event means an IME action from the soft keyboard, which is left to
                    // default handling. An Enter key event is consumed, so it does nothing in the
                    // single-line field.
                    if (event == null) {
                        return false;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Same Enter-key handling as the name field.
                    if (event == null) {
                        return false;
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        // The isShowing check lets submit, close and the cancel listener all call this without
        // tracking state themselves.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Overrides the cancelable defaults set in initDialog and registers a cancel listener. If this
     * is never called, a back or outside-touch cancel closes the dialog without notifying
     * cancelClickListener.
     */
    public void setCancel(boolean isCancel, boolean isCenterCancel) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCenterCancel);
            // This listener runs only when the dialog is cancelled (back key or outside touch),
            // not when the submit and close handlers dismiss it. If the dialog is already gone,
            // dismissDialog does nothing.
            commonDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dismissDialog();
                    if (cancelClickListener != null) {
                        cancelClickListener.cancelClick();
                    }
                }
            });
        }
    }


    /**
     * Prefills the fields for editing, using views bound in the constructor. userSex is compared
     * with the string form of MALE ("0"), and any other non-empty value checks female. Checking
     * female sets sex to FEMALE through onCheckedChanged when the group reports the change. An
     * empty userSex defaults to male.
     */
    public void setData(String nickName, String birthday, String userSex, String patientPhone) {

        etUserName.setText(nickName);
        tvUserBirthday.setText(birthday);

        if (!StringUtils.isEmpty(userSex)) {
            if (userSex.equals(MALE + "")) {
                sex = MALE;
                rbMale.setChecked(true);
            } else {
                rbFemale.setChecked(true);
            }

        } else {
            sex = MALE;
            rbMale.setChecked(true);
        }

        etPhone.setText(patientPhone);
    }


    /**
     * 设置时间
     */
    private void showDatePicker() {

        //时间选择器
        Calendar tempSelectCalendar = Calendar.getInstance();
        // The initial selection defaults to today and is replaced below by the account birthday
        // when one is stored.
        tempSelectCalendar.setTime(new Date());

        Calendar endCalendar = Calendar.getInstance();
        try {
            endCalendar.setTime(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }
        //往前100年
        Calendar startCalendar = DateUtils.getBeforeYear(endCalendar.getTime(), 100);


        /**
         * 显示出生日期
         */


        AccountManager.sUserBean = AccountManager.getAccountUserBean();

        if (AccountManager.sUserBean != null) {

            if (StringUtils.isNotEmpty(AccountManager.sUserBean.getBirthday())) {
                Date date = TimeUtils.string2Date(AccountManager.sUserBean.getBirthday(), TimeUtils.DEFAULT_DATE_SDF);
                tempSelectCalendar.setTime(date);
            } else {
                tempSelectCalendar.setTime(endCalendar.getTime());
            }

        } else {
            tempSelectCalendar.setTime(endCalendar.getTime());
        }


        /**
         * 创建出生日期选择器
         */
        builder = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is stored as text from getTimeyyyyMMdd. That label is what
                // submit sends and what the birthday click parses back.
                String time = DateUtils.getTimeyyyyMMdd(date);
                tvUserBirthday.setText(time);
            }
        }).setRangDate(startCalendar, endCalendar)//设置最小日期和最大日期
                .setDate(tempSelectCalendar)
                .isDialog(true)
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setCancelText(mContext.getString(R.string.cancel))//取消按钮文字
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))//取消按钮文字颜色
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexBlue))//确定按钮文字颜色
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(mContext.getString(R.string.tip_122),
                        mContext.getString(R.string.tip_123),
                        mContext.getString(R.string.tip_124),
                        "", "", "")
                .build();

    }

}

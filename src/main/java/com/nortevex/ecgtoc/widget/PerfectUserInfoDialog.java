/*
 * Collects a user's name, gender and birthday in a centered dialog filled in from the current
 * account, and hands them to a callback once all three are given. The constructor first builds a
 * year-month-day picker, then the dialog window with its ButterKnife-bound views, and finally
 * fills those views from AccountManager's user. The picker writes its chosen date into the
 * birthday text view, and the radio group keeps the sex field in step. Submit reads both of these
 * together with the name field. Closing through the icon reports to the cancel listener instead.
 */
package com.nortevex.ecgtoc.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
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

import java.util.Calendar;
import java.util.Date;

/**
 * 完善用户信息Dialog
 */
public class PerfectUserInfoDialog implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "PerfectUserInfoDialog";
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.rg_sex)
    RadioGroup rgSex;
    @BindView(R.id.rb_male)
    RadioButton rbMale;
    @BindView(R.id.rb_female)
    RadioButton rbFemale;
    @BindView(R.id.et_user_name)
    EditText etUserName;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.ll_user_birthday)
    LinearLayout llUserBirthday;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    private Context mContext;
    private Dialog commonDialog;
    private ConfirmClickListener confirmClickListener;
    private CancelClickListener cancelClickListener;
    /**
     * -1 means no gender chosen yet, and submit is refused while it stays -1. Choosing male sets 1
     * and female sets 0.
     */
    private int sex = -1;
    /**
     * Built once in showDatePicker and shown each time the birthday row is tapped.
     */
    private TimePickerView builder; //弹出出生日期选择框

    /**
     * showDatePicker can run before the views are bound because its callback only touches
     * tvUserBirthday when a date is picked. initView must follow initDialog, since the bound
     * fields stay null until ButterKnife.bind runs.
     */
    public PerfectUserInfoDialog(Context context, String title) {
        mContext = context;
        showDatePicker();
        initDialog();
        initView(title);
    }

    public void setCancelClickListener(CancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * Takes the id from the group itself. Any id other than the two buttons leaves sex at its
     * previous value.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rb_male:
                sex = 1;
                break;
            case R.id.rb_female:
                sex = 0;
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_submit, R.id.iv_close, R.id.ll_user_birthday})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Dismisses first and then notifies the cancel listener, which receives no values.
            case R.id.iv_close:
                dismissDialog();
                if (null != cancelClickListener) {
                    cancelClickListener.cancelClick();
                }
                break;
            // Checks run in a fixed order: name, then birthday, then gender. The first failure
            // shows its toast and returns, leaving the dialog open with the entries kept. For
            // example, a blank name with no gender chosen shows only the name tip.
            case R.id.btn_submit:
                String birthday = tvUserBirthday.getText().toString().trim();
                String userName = etUserName.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_119));
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_120));
                    return;
                }
                if (sex == -1) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_121));
                    return;
                }
                // Only a complete form reaches this point. The dialog closes before the listener
                // receives sex as 1 or 0, together with the trimmed birthday text and name.
                dismissDialog();
                if (null != confirmClickListener) {
                    confirmClickListener.confirmClick(sex, birthday, userName);
                }
                break;
            case R.id.ll_user_birthday:
                builder.show();
                break;
            default:
                break;
        }
    }

    private void initDialog() {
        if (commonDialog == null) {
            @SuppressLint("InflateParams") View view = View.inflate(mContext, R.layout.dlg_perfect_user_info, null);
            // 实例化dialog
            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = commonDialog.getWindow();
            // The flag is read once, when the dialog is built, so a later change takes effect only
            // for a new instance.
            boolean hasAgreeRemindPermission = PreferencesUtils.getBoolean(LocalApplication.getInstance(), SPConstants.HAS_AGREE_REMIND_DIALOG_PERMISSION, false);
            if (hasAgreeRemindPermission) {
                // 已授权时以悬浮窗类型显示
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams p = window.getAttributes();
            // The dialog spans the screen width less one dimension resource. For a 1080 px screen
            // where that resource resolves to 150 px, the width is 930 px, and the height follows
            // the content.
            p.width = metrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            p.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(p);
            window.setContentView(view);
            // Binding happens only after the content view is set, so the annotated fields resolve
            // to views in this layout.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Exposes the underlying Dialog, which this class creates once in the constructor.
     */
    public Dialog getCommonDialog() {
        return commonDialog;
    }

    private void initView(String title) {
        // The listener is attached before any button is checked below, so restoring a stored
        // gender also sets sex through onCheckedChanged.
        rgSex.setOnCheckedChangeListener(this);
        tvTitle.setText(title);
        // Refreshes the shared cached user from the account store before reading it. With no user,
        // every field keeps its layout default and sex stays -1.
        AccountManager.sUserBean = AccountManager.getAccountUserBean();
        if (AccountManager.sUserBean != null) {
            if (!TextUtils.isEmpty(AccountManager.sUserBean.getBirthday())) {
                tvUserBirthday.setText(AccountManager.sUserBean.getBirthday());
            }
            if (!TextUtils.isEmpty(AccountManager.sUserBean.getPhoneNo())) {
                // The phone number is displayed after passing through CommonUtil.changPhoneNumber
                // rather than as stored.
                tvPhone.setText(CommonUtil.changPhoneNumber(AccountManager.sUserBean.getPhoneNo()));
            }
            if (AccountManager.sUserBean.getGender() != null) {
                // A stored gender of 0 checks the female button, which sets sex to 0. Any other
                // non-null value checks male, which sets sex to 1.
                if (AccountManager.sUserBean.getGender() == 0) {
                    rbFemale.setChecked(true);
                } else {
                    rbMale.setChecked(true);
                }
            }
            if (!TextUtils.isEmpty(AccountManager.sUserBean.getRealName())) {
                etUserName.setText(AccountManager.sUserBean.getRealName());
            }
        }
    }

    public void showDialog() {
        if (commonDialog != null) {
            commonDialog.show();
        }
    }

    public void dismissDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
    }

    /**
     * Overrides the settings from initDialog, which by default allow closing by back and by
     * outside touch. Closing either way calls neither listener.
     */
    public void setCancel(boolean isCancel, boolean isCancelOutSide) {
        if (commonDialog != null) {
            commonDialog.setCancelable(isCancel);
            commonDialog.setCanceledOnTouchOutside(isCancelOutSide);
        }
    }

    private void showDatePicker() {
        // 时间选择器
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Calendar nowCalendar = Calendar.getInstance();
        try {
            nowCalendar.setTime(new Date());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The picker's range runs from 100 years before now up to now, so a future birthday cannot
        // be picked.
        Calendar startDate = DateUtils.getBeforeYear(nowCalendar.getTime(), 100);//设置起始时间

        AccountManager.sUserBean = AccountManager.getAccountUserBean();
        // The picker opens on the stored birthday, parsed with TimeUtils.DEFAULT_DATE_SDF. When
        // there is no user or no stored birthday, it opens on today.
        if (AccountManager.sUserBean != null) {
            if (StringUtils.isNotEmpty(AccountManager.sUserBean.getBirthday())) {
                calendar.setTime(TimeUtils.string2Date(AccountManager.sUserBean.getBirthday(), TimeUtils.DEFAULT_DATE_SDF));
            } else {
                calendar.setTime(nowCalendar.getTime());
            }
        } else {
            calendar.setTime(nowCalendar.getTime());
        }

        builder = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The chosen date is formatted by DateUtils.getTimeyyyyMMdd and becomes the
                // birthday text that submit later reads and passes on.
                String time = DateUtils.getTimeyyyyMMdd(date);
                tvUserBirthday.setText(time);
            }
        }).
                setRangDate(startDate, nowCalendar)//起始终止年月日设定
                .setDate(calendar)// 如果不设置或者设置为null则默认当前时间
                .isDialog(true)
                .setTitleBgColor(mContext.getResources().getColor(R.color.white))
                .setCancelText(mContext.getString(R.string.cancel))
                .setCancelColor(mContext.getResources().getColor(R.color.color_gray_666666))
                .setSubmitColor(mContext.getResources().getColor(R.color.nortevexBlue))
                .setType(new boolean[]{true, true, true, false, false, false}) // 只显示年月日
                .setLabel(mContext.getString(R.string.tip_122), mContext.getString(R.string.tip_123), mContext.getString(R.string.tip_124), "", "", "")
                .build();
    }

    public interface ConfirmClickListener {
        /**
         * type carries the sex value, 1 for male or 0 for female. It is never -1, because submit
         * refuses that.
         */
        void confirmClick(int type, String birthday, String userName);
    }

    public interface CancelClickListener {
        void cancelClick();
    }
}

/*
 * Shows a centered, width-limited dialog with a patient's name, birthday, sex and phone, and lets
 * the user confirm them before monitoring starts. The constructor inflates the layout, binds the
 * views through ButterKnife and then sets the title. setData fills the text views and the sex code
 * from a PatientListFamilyResultBean. Every click goes to onViewClicked: switching or adding a
 * patient launches PatientNameListActivity for a result on the host Activity. Closing dismisses
 * the dialog and notifies the cancel listener, and starting checks the shown fields, dismisses,
 * then passes them to the confirm listener.
 */
package com.nortevex.ecgtoc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.ui.activity.other.PatientNameListActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.StringUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.ToastUtils;
import com.nortevex.lib.bean.api.PatientListFamilyResultBean;

public class StartMonitorPerfectUserInfoDialog {
    private final static String TAG = StartMonitorPerfectUserInfoDialog.class.getSimpleName();
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_birthday)
    TextView tvUserBirthday;
    @BindView(R.id.ll_user_birthday)
    LinearLayout llUserBirthday;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.ll_change_patient)
    LinearLayout llChangePatient;
    @BindView(R.id.ll_add_patient)
    LinearLayout lladdPatient;
    @BindView(R.id.iv_add_patient)
    ImageView ivAddPatient;
    @BindView(R.id.btn_exchange_patient)
    TextView btnExchangePatient;
    @BindView(R.id.btn_start_monitor)
    TextView btnStartMonitor;
    private Activity mContext;
    private Dialog commonDialog;
    private CancelClickListener cancelclickListener;
    private ConfirmClickListener confirmClickListener;
    private PatientListFamilyResultBean selectBean;
    /**
     * Gender code copied by setData; -1 means no patient has been set, and the start-monitor check
     * rejects it with the tip_583 toast.
     */
    private int sex=-1;

    public StartMonitorPerfectUserInfoDialog(Activity context, String title) {
        mContext = context;
        // initDialog must run first because it binds tvTitle, which initView uses; reversing the
        // two calls would dereference a null view.
        this.initDialog();
        this.initView(title);
    }

    /**
     * 设置取消按钮的回调
     */
    public void setCancelClickListener(CancelClickListener cancelclickListener) {
        this.cancelclickListener = cancelclickListener;
    }

    /**
     * 设置确认按钮的回调
     */
    public void setConfirmClickListener(ConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * ButterKnife routes clicks on these four views here;
     * StartMonitorPerfectUserInfoDialog_ViewBinding installs the listeners.
     */
    @OnClick({R.id.btn_exchange_patient, R.id.btn_start_monitor, R.id.iv_add_patient, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_exchange_patient:
                //切换患者
                Intent intent = new Intent(mContext, PatientNameListActivity.class);
                intent.putExtra("INTENT_TYPE_KEY", 1);
                // The result arrives in the host Activity's onActivityResult with request code
                // 105, not in this class; the add-patient case below sends the same intent.
                mContext.startActivityForResult(intent, 105);

                break;
            case R.id.btn_start_monitor:
                //开始监测
                String birthday = tvUserBirthday.getText().toString().trim();
                String user_sex = tvUserSex.getText().toString().trim();
                String user_name = tvUserName.getText().toString().trim();
                String phone = tvPhone.getText().toString().trim();

                // Checks run in order: name, birthday, sex text, then phone or sex code. The first
                // failure shows its toast and returns, so the dialog stays open.
                if (TextUtils.isEmpty(user_name)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_580));
                    return;
                }
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_581));
                    return;
                }
                if (TextUtils.isEmpty(user_sex)) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_582));
                    return;
                }
                if (TextUtils.isEmpty(phone)||sex==-1) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.tip_583));
                    return;
                }

                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismissDialog();

                if (confirmClickListener != null) {
                    // The phone passed here is the displayed text, which setData produced through
                    // CommonUtil.changPhoneNumber, not the raw getPhoneNo value.
                    confirmClickListener.confirmClick(selectBean.getId(),sex,birthday,user_name,phone);
                }

                break;
            case R.id.iv_add_patient:
                //添加患者
                Intent intent2 = new Intent(mContext, PatientNameListActivity.class);
                intent2.putExtra("INTENT_TYPE_KEY", 1);
                mContext.startActivityForResult(intent2, 105);

                break;
            case R.id.iv_close:
                // Only this button reports a cancel; a back-key or outside-touch cancel closes the
                // dialog without calling cancelClick.
                dismissDialog();
                if (cancelclickListener != null) {
                    cancelclickListener.cancelClick();
                }
                break;
            default:
                break;
        }
    }


    public interface CancelClickListener {
        public void cancelClick();
    }

    public interface ConfirmClickListener {
        public void confirmClick(String patientId, int gender, String birthday, String realName, String phoneNo);
    }

    private void initDialog() {

        // The guard means the layout is inflated and bound once; the constructor is the only shown
        // caller.
        if (this.commonDialog == null) {

            View dialog = View.inflate(mContext, R.layout.dlg_start_monitor_perfect_user_info, null);

            commonDialog = new Dialog(mContext, R.style.DialogStyle);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            // Android requires window features to be requested before content is set, so this call
            // comes before setContentView.
            commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = commonDialog.getWindow();
            boolean isOpenRemind = PreferencesUtils.getBoolean(LocalApplication.getInstance(),
                    SPConstants.HAS_AGREE_REMIND_DIALOG_PERMISSION, false);
            // When the remind-permission preference is true, the window becomes a system overlay:
            // TYPE_APPLICATION_OVERLAY on API 26 and later, TYPE_SYSTEM_ALERT below. Otherwise it
            // keeps the default application window type.
            if (isOpenRemind) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
            window.setGravity(Gravity.CENTER);
            CommonUtil.resetStatusColor(window);
            WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Width is the screen width minus the dp_50 dimension, and height wraps the content.
            // For example, a 1080-pixel screen where dp_50 resolves to 150 pixels gives 930
            // pixels.
            attributes.width = displayMetrics.widthPixels - mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
            window.setContentView(dialog);
            // Binding to the inflated view fills the @BindView fields that every other method
            // reads.
            ButterKnife.bind(this, dialog);
        }
    }

    public Dialog getCommonDialog() {
        return commonDialog;
    }

    private void initView(String title) {
        tvTitle.setText(title);
    }

    /**
     * 展示Dialog
     */
    public void showDialog() {
        if (this.commonDialog != null) {
            this.commonDialog.show();
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // The isShowing check lets the start and close paths call this even when the dialog is
        // already hidden.
        if (this.commonDialog != null && this.commonDialog.isShowing()) {
            this.commonDialog.dismiss();
        }
    }

    /**
     * 设置触发返回键以及触摸dialog之外的区域是否有效
     */
    public void setCancel(boolean cancelable, boolean canceledOnTouchOutside) {
        if (this.commonDialog != null) {
            this.commonDialog.setCancelable(cancelable);
            this.commonDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    public void setData(PatientListFamilyResultBean data) {
        // A null bean is ignored, leaving the previous patient, sex code and views unchanged.
        if (data != null) {
            selectBean = data;
            tvUserName.setText(data.getRealName());
            String birthday = "";
            // An empty birthday stays an empty string, so start monitoring stops at the tip_581
            // toast. Otherwise the text is parsed with DEFAULT_SDF and reformatted with
            // DEFAULT_DATE_SDF.
            if (!StringUtils.isEmpty(data.getBirthday())) {
                Date strToDate = TimeUtils.string2Date(data.getBirthday(), TimeUtils.DEFAULT_SDF);
                birthday = TimeUtils.date2String(strToDate, TimeUtils.DEFAULT_DATE_SDF);
            }
            tvUserBirthday.setText(birthday);
            sex=data.getGender();
            // Gender 1 shows tip_96 and every other value, 0 included, shows tip_97. Once data is
            // set, the sex text is therefore never empty.
            if (data.getGender()==1) {
                tvUserSex.setText(mContext.getString(R.string.tip_96));
            } else {
                tvUserSex.setText(mContext.getString(R.string.tip_97));
            }
            tvPhone.setText(CommonUtil.changPhoneNumber(data.getPhoneNo()));
            // Once a patient is loaded, the add-patient row is hidden and the change-patient row
            // is shown.
            lladdPatient.setVisibility(View.GONE);
            llChangePatient.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Looks up RegisterActivity's phone, password and verification-code fields, tip labels and toolbar
 * in a root view and stores them in the activity. It also sends clicks on three views to the
 * activity's request-code, agreement and confirm handlers. Those three views are kept in fields of
 * their own, so unbind can remove their listeners after it has nulled every activity field. The
 * target reference also records whether unbind has already run; a second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the flag that rejects a repeated unbind.
   */
  private RegisterActivity target;

  private View requestVerificationCodeView;
  private View readAgreementCheckboxView;
  private View confirmButtonView;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Looks up ids in the whole window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    // If an id is missing or has the wrong type, the quoted description appears in the exception
    // raised during lookup.
    target.mPhoneEditTxt = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneEditTxt'", EditText.class);
    target.mPasswordEditTxt = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEditTxt'", EditText.class);
    target.mPasswordConfirmEditTxt = Utils.findRequiredViewAsType(source, R.id.password_confirm_edit, "field 'mPasswordConfirmEditTxt'", EditText.class);
    target.mVerificationCodeEditTxt = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'mVerificationCodeEditTxt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.request_verification_code, "field 'mVerificationCodeBtn' and method 'doRequestVerificationCode'");
    target.mVerificationCodeBtn = Utils.castView(view, R.id.request_verification_code, "field 'mVerificationCodeBtn'", TextView.class);
    requestVerificationCodeView = view;
    // The debouncing listener keeps rapid repeated taps from sending several requests for a
    // verification code.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRequestVerificationCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_agreement_checkbox, "field 'mReadAgreementCheckbox' and method 'onSwitchAgreementCheckbox'");
    // The agreement view is cast only to TextView here, so any TextView subclass in the layout, a
    // CheckBox included, passes the check.
    target.mReadAgreementCheckbox = Utils.castView(view, R.id.read_agreement_checkbox, "field 'mReadAgreementCheckbox'", TextView.class);
    readAgreementCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchAgreementCheckbox();
      }
    });
    // The register_button id is stored as mConfirmBtn, and its clicks go to onConfirmButtonClick.
    view = Utils.findRequiredView(source, R.id.register_button, "field 'mConfirmBtn' and method 'onConfirmButtonClick'");
    target.mConfirmBtn = Utils.castView(view, R.id.register_button, "field 'mConfirmBtn'", TextView.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmButtonClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.llRegisterTopContent = Utils.findRequiredViewAsType(source, R.id.ll_register_top_content, "field 'llRegisterTopContent'", LinearLayout.class);
    target.tvMsgTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_tip, "field 'tvMsgTip'", TextView.class);
    target.tvPwdDesc = Utils.findRequiredViewAsType(source, R.id.tv_pwd_desc, "field 'tvPwdDesc'", TextView.class);
    target.tvUpdatePwdTip = Utils.findRequiredViewAsType(source, R.id.tv_update_pwd_tip, "field 'tvUpdatePwdTip'", TextView.class);
    // The phone container is kept as a plain View, with no type check.
    target.mPhoneContainer = Utils.findRequiredView(source, R.id.phone_container, "field 'mPhoneContainer'");
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // The local copy taken above lets this check and the nulling below work even though the field
    // is cleared at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEditTxt = null;
    target.mPasswordEditTxt = null;
    target.mPasswordConfirmEditTxt = null;
    target.mVerificationCodeEditTxt = null;
    target.mVerificationCodeBtn = null;
    target.mReadAgreementCheckbox = null;
    target.mConfirmBtn = null;
    target.toolbar = null;
    target.llRegisterTopContent = null;
    target.tvMsgTip = null;
    target.tvPwdDesc = null;
    target.tvUpdatePwdTip = null;
    target.mPhoneContainer = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // refers to the activity.
    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    readAgreementCheckboxView.setOnClickListener(null);
    readAgreementCheckboxView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
  }
}

/*
 * Connects the password-reset screen's views to fields of ForgetPwdActivity and sends clicks on
 * three buttons to its onViewClicked method, under Butterknife's Unbinder contract. The
 * two-argument constructor does every lookup against one root view, and the one-argument form
 * passes the activity window's decor view as that root. unbind reverses this once by nulling the
 * activity's fields and detaching the listeners; a second call throws.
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

public class ForgetPwdActivity_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the activity's fields; null here marks the bindings as already
   * cleared.
   */
  private ForgetPwdActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View requestVerificationCodeView;

  private View stepOneButtonView;

  private View stepTwoButtonView;

  public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
    // The decor view covers the whole window, so the activity's content must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
    this.target = target;

    // A missing view or one of the wrong type throws IllegalStateException, and the quoted field
    // name appears in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mPhoneEditTxt = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneEditTxt'", EditText.class);
    // One lookup serves both the field and the click listener.
    View view = Utils.findRequiredView(source, R.id.request_verification_code, "field 'mVerificationCodeBtn' and method 'onViewClicked'");
    target.mVerificationCodeBtn = Utils.castView(view, R.id.request_verification_code, "field 'mVerificationCodeBtn'", TextView.class);
    requestVerificationCodeView = view;
    // All three buttons share onViewClicked, so that method must tell them apart by the clicked
    // view; the debouncing listener drops rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mVerificationCodeEditTxt = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'mVerificationCodeEditTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_step_one, "field 'btnStepOne' and method 'onViewClicked'");
    target.btnStepOne = Utils.castView(view, R.id.btn_step_one, "field 'btnStepOne'", TextView.class);
    stepOneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFindPwdStepOne = Utils.findRequiredViewAsType(source, R.id.ll_find_pwd_step_one, "field 'llFindPwdStepOne'", LinearLayout.class);
    target.mPasswordEditTxt = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEditTxt'", EditText.class);
    target.mPasswordConfirmEditTxt = Utils.findRequiredViewAsType(source, R.id.password_confirm_edit, "field 'mPasswordConfirmEditTxt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_step_two, "field 'btnStepTwo' and method 'onViewClicked'");
    target.btnStepTwo = Utils.castView(view, R.id.btn_step_two, "field 'btnStepTwo'", TextView.class);
    stepTwoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llFindPwdStepTwo = Utils.findRequiredViewAsType(source, R.id.ll_find_pwd_step_two, "field 'llFindPwdStepTwo'", LinearLayout.class);
    target.tvMsgStepOneTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_step_one_tip, "field 'tvMsgStepOneTip'", TextView.class);
    target.tvMsgStepTwoTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_step_two_tip, "field 'tvMsgStepTwoTip'", TextView.class);
  }

  @Override
  public void unbind() {
    ForgetPwdActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mPhoneEditTxt = null;
    target.mVerificationCodeBtn = null;
    target.mVerificationCodeEditTxt = null;
    target.btnStepOne = null;
    target.llFindPwdStepOne = null;
    target.mPasswordEditTxt = null;
    target.mPasswordConfirmEditTxt = null;
    target.btnStepTwo = null;
    target.llFindPwdStepTwo = null;
    target.tvMsgStepOneTip = null;
    target.tvMsgStepTwoTip = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer reference it.
    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    stepOneButtonView.setOnClickListener(null);
    stepOneButtonView = null;
    stepTwoButtonView.setOnClickListener(null);
    stepTwoButtonView = null;
  }
}

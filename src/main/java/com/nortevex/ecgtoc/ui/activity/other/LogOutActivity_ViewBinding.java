/*
 * Connects LogOutActivity's annotated view fields to views found under a root view, and routes
 * clicks on the next, request-code and confirm buttons to onViewClicked. The constructor needs the
 * content view already set, since each required lookup fails when its id is absent. unbind undoes
 * the work once: it nulls every field, removes the three click listeners, and throws if it is
 * called a second time.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class LogOutActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind, which also uses it as the marker for whether the bindings were already
   * cleared.
   */
  private LogOutActivity target;

  /**
   * The three clickable views are kept here so unbind can remove their listeners after the
   * activity's fields have been nulled.
   */
  private View btnLogOutNextView;
  private View requestVerificationCodeView;
  private View btnLogOutConfirmView;

  public LogOutActivity_ViewBinding(LogOutActivity target) {
    // Uses the window's decor view as the search root, so it has to run after the activity has set
    // its content view.
    this(target, target.getWindow().getDecorView());
  }

  public LogOutActivity_ViewBinding(final LogOutActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an error naming the field when the id is absent or the view has
    // the wrong type, instead of leaving a null field.
    target.rbReasonOne = Utils.findRequiredViewAsType(source, R.id.rb_reason_one, "field 'rbReasonOne'", RadioButton.class);
    target.rbReasonTwo = Utils.findRequiredViewAsType(source, R.id.rb_reason_two, "field 'rbReasonTwo'", RadioButton.class);
    target.rbReasonThree = Utils.findRequiredViewAsType(source, R.id.rb_reason_three, "field 'rbReasonThree'", RadioButton.class);
    target.rbReasonFour = Utils.findRequiredViewAsType(source, R.id.rb_reason_four, "field 'rbReasonFour'", RadioButton.class);
    target.rbReasonFive = Utils.findRequiredViewAsType(source, R.id.rb_reason_five, "field 'rbReasonFive'", RadioButton.class);
    target.rgReason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rgReason'", RadioGroup.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Looked up as a plain View and cast separately, because the same view also needs the click
    // listener attached below.
    view = Utils.findRequiredView(source, R.id.btn_log_out_next, "field 'btnLogOutNext' and method 'onViewClicked'");
    target.btnLogOutNext = Utils.castView(view, R.id.btn_log_out_next, "field 'btnLogOutNext'", TextView.class);
    btnLogOutNextView = view;
    // The debouncing listener ignores a click that comes straight after another, so a double tap
    // cannot start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llLogOutStepNext = Utils.findRequiredViewAsType(source, R.id.ll_log_out_step_next, "field 'llLogOutStepNext'", LinearLayout.class);
    target.tvBindPhone = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone, "field 'tvBindPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.request_verification_code, "field 'requestVerificationCode' and method 'onViewClicked'");
    target.requestVerificationCode = Utils.castView(view, R.id.request_verification_code, "field 'requestVerificationCode'", TextView.class);
    requestVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.verificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'verificationCode'", EditText.class);
    target.llLogOutStepTwo = Utils.findRequiredViewAsType(source, R.id.ll_log_out_step_two, "field 'llLogOutStepTwo'", LinearLayout.class);
    target.logoutSugEdit = Utils.findRequiredViewAsType(source, R.id.logout_sug_edit, "field 'logoutSugEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_log_out_confirm, "field 'btnLogOutConfirm' and method 'onViewClicked'");
    target.btnLogOutConfirm = Utils.castView(view, R.id.btn_log_out_confirm, "field 'btnLogOutConfirm'", TextView.class);
    btnLogOutConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LogOutActivity target = this.target;
    // A second unbind call throws, since the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rbReasonOne = null;
    target.rbReasonTwo = null;
    target.rbReasonThree = null;
    target.rbReasonFour = null;
    target.rbReasonFive = null;
    target.rgReason = null;
    target.toolbar = null;
    target.btnLogOutNext = null;
    target.llLogOutStepNext = null;
    target.tvBindPhone = null;
    target.requestVerificationCode = null;
    target.verificationCode = null;
    target.llLogOutStepTwo = null;
    target.logoutSugEdit = null;
    target.btnLogOutConfirm = null;

    // Removing the listeners stops the views from keeping the activity reachable through the click
    // callbacks.
    btnLogOutNextView.setOnClickListener(null);
    btnLogOutNextView = null;
    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    btnLogOutConfirmView.setOnClickListener(null);
    btnLogOutConfirmView = null;
  }
}

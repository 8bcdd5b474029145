/*
 * Connects UpdatePwdActivity's phone, password, password-confirm and verification-code inputs,
 * along with the toolbar, a tip label and two tappable text views. Taps on the code-request view
 * and on the confirm view both go to onViewClicked(View), which receives the tapped view and must
 * branch on its id. Both tappable views are also held here so that unbind can remove their
 * listeners after the activity's fields are cleared.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds UpdatePwdActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class UpdatePwdActivity_ViewBinding implements Unbinder {
  private UpdatePwdActivity target;

  /**
   * These are separate handles on the two tappable views; unbind uses them, not the activity's
   * fields, to drop the listeners.
   */
  private View requestVerificationCodeView;
  private View btnConfirmView;

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePwdActivity_ViewBinding(final UpdatePwdActivity target, View source) {
    this.target = target;

    View view;
    target.mPhoneEditTxt = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'mPhoneEditTxt'", EditText.class);
    target.mPasswordEditTxt = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'mPasswordEditTxt'", EditText.class);
    target.mPasswordConfirmEditTxt = Utils.findRequiredViewAsType(source, R.id.password_confirm_edit, "field 'mPasswordConfirmEditTxt'", EditText.class);
    target.mVerificationCodeEditTxt = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'mVerificationCodeEditTxt'", EditText.class);
    // castView throws, naming the field in its message, if the view at this id is not a TextView.
    view = Utils.findRequiredView(source, R.id.request_verification_code, "field 'mVerificationCodeBtn' and method 'onViewClicked'");
    target.mVerificationCodeBtn = Utils.castView(view, R.id.request_verification_code, "field 'mVerificationCodeBtn'", TextView.class);
    requestVerificationCodeView = view;
    // Debouncing means a second tap handled before clicks are re-enabled on the main thread does
    // not call onViewClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvMsgTip = Utils.findRequiredViewAsType(source, R.id.tv_msg_tip, "field 'tvMsgTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePwdActivity target = this.target;
    // A second unbind throws here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneEditTxt = null;
    target.mPasswordEditTxt = null;
    target.mPasswordConfirmEditTxt = null;
    target.mVerificationCodeEditTxt = null;
    target.mVerificationCodeBtn = null;
    target.toolbar = null;
    target.tvMsgTip = null;
    target.btnConfirm = null;

    // Listeners are removed last. The anonymous listeners hold the activity, so leaving them
    // attached would keep the activity reachable from these views.
    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

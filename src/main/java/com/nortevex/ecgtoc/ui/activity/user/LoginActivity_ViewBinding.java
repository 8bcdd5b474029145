/*
 * Looks up LoginActivity's input fields, buttons and panels in a root view, stores them in the
 * activity's fields, and sends clicks on nine views to the matching handler methods on the
 * activity. Every clickable view is also kept in a field of its own, so that unbind can later
 * remove its click listener. The constructor and unbind share the target reference, and unbind
 * relies on it to tell whether the bindings were already cleared. Call the constructor once the
 * layout is in place, then call unbind exactly once; a second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also records whether the bindings have been cleared.
   */
  private LoginActivity target;

  /**
   * These nine references exist only so unbind can remove the click listener from the same view
   * objects that got one here.
   */
  private View messageLoginButtonView;
  private View accountLoginButtonView;
  private View forgotPswButtonView;
  private View rememberCheckBoxView;
  private View readAgreementCheckboxView;
  private View requestVerificationCodeView;
  private View loginButtonView;
  private View msgLoginButtonView;
  private View registerButtonView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the root for every id lookup, so the activity's content view must
    // already be set before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // The quoted description only goes into the exception message that is raised when the id is
    // missing from the layout or the view has a different type.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.account_edit, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'etPwd'", EditText.class);
    target.msgEtPhone = Utils.findRequiredViewAsType(source, R.id.msg_phone, "field 'msgEtPhone'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.verification_code, "field 'etVerificationCode'", EditText.class);
    View view;
    // For click targets, the view is looked up untyped first, so the same reference can be cast
    // for the field and also kept for its listener.
    view = Utils.findRequiredView(source, R.id.message_login_button, "field 'mMessageLoginButton' and method 'selectMessageLogin'");
    target.mMessageLoginButton = Utils.castView(view, R.id.message_login_button, "field 'mMessageLoginButton'", TextView.class);
    messageLoginButtonView = view;
    // DebouncingOnClickListener guards against rapid repeated clicks, so a burst of taps on one
    // button does not run the handler several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectMessageLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.account_login_button, "field 'mAccountLoginButton' and method 'selectAccountLogin'");
    target.mAccountLoginButton = Utils.castView(view, R.id.account_login_button, "field 'mAccountLoginButton'", TextView.class);
    accountLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAccountLogin();
      }
    });
    // These two panels are stored as plain View objects, with no cast.
    target.mLoginAccountView = Utils.findRequiredView(source, R.id.dialog_login_account_view, "field 'mLoginAccountView'");
    target.mLoginMessageView = Utils.findRequiredView(source, R.id.dialog_login_message_view, "field 'mLoginMessageView'");
    view = Utils.findRequiredView(source, R.id.forgot_psw_button, "field 'mForgotPswBtn' and method 'onTvForgetPwdClicked'");
    // This field takes the View as it is, with no castView check, unlike most of the other click
    // targets.
    target.mForgotPswBtn = view;
    forgotPswButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvForgetPwdClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.remember_psw_checkbox, "field 'mRememberCheckBox' and method 'switchRememberCheckBox'");
    target.mRememberCheckBox = view;
    rememberCheckBoxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchRememberCheckBox();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_agreement_checkbox, "field 'mReadAgreementCheckbox' and method 'onSwitchAgreementCheckbox'");
    // Unlike the other buttons, this id is cast to CheckBox here, so the layout's view must be a
    // CheckBox or binding fails.
    target.mReadAgreementCheckbox = Utils.castView(view, R.id.read_agreement_checkbox, "field 'mReadAgreementCheckbox'", CheckBox.class);
    readAgreementCheckboxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSwitchAgreementCheckbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.request_verification_code, "field 'mRequestVerificationCodeBtn' and method 'doRequestVerificationCode'");
    target.mRequestVerificationCodeBtn = Utils.castView(view, R.id.request_verification_code, "field 'mRequestVerificationCodeBtn'", TextView.class);
    requestVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doRequestVerificationCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.actlogin_button, "field 'actLoginButton' and method 'onTvLoginClicked'");
    target.actLoginButton = Utils.castView(view, R.id.actlogin_button, "field 'actLoginButton'", TextView.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.msglogin_button, "field 'msgLoginButton' and method 'onMsgLoginClicked'");
    // This login target is a FrameLayout rather than a TextView, so the cast checks for that type.
    target.msgLoginButton = Utils.castView(view, R.id.msglogin_button, "field 'msgLoginButton'", FrameLayout.class);
    msgLoginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMsgLoginClicked();
      }
    });
    target.llMsgPhone = Utils.findRequiredViewAsType(source, R.id.ll_msg_phone, "field 'llMsgPhone'", LinearLayout.class);
    target.llMsgVerCode = Utils.findRequiredViewAsType(source, R.id.ll_msg_vercode, "field 'llMsgVerCode'", LinearLayout.class);
    // This view is bound only for its click handler and gets no activity field, which is why
    // unbind nulls no target field for it.
    view = Utils.findRequiredView(source, R.id.register_button, "method 'onLlRegisterClicked'");
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLlRegisterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Calling unbind a second time throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from keeping a reference to the view hierarchy after
    // unbind.
    target.etPhone = null;
    target.etPwd = null;
    target.msgEtPhone = null;
    target.etVerificationCode = null;
    target.mMessageLoginButton = null;
    target.mAccountLoginButton = null;
    target.mLoginAccountView = null;
    target.mLoginMessageView = null;
    target.mForgotPswBtn = null;
    target.mRememberCheckBox = null;
    target.mReadAgreementCheckbox = null;
    target.mRequestVerificationCodeBtn = null;
    target.actLoginButton = null;
    target.msgLoginButton = null;
    target.llMsgPhone = null;
    target.llMsgVerCode = null;

    // Each anonymous listener holds target, so removing it stops the views from keeping the
    // activity reachable.
    messageLoginButtonView.setOnClickListener(null);
    messageLoginButtonView = null;
    accountLoginButtonView.setOnClickListener(null);
    accountLoginButtonView = null;
    forgotPswButtonView.setOnClickListener(null);
    forgotPswButtonView = null;
    rememberCheckBoxView.setOnClickListener(null);
    rememberCheckBoxView = null;
    readAgreementCheckboxView.setOnClickListener(null);
    readAgreementCheckboxView = null;
    requestVerificationCodeView.setOnClickListener(null);
    requestVerificationCodeView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    msgLoginButtonView.setOnClickListener(null);
    msgLoginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}

/*
 * Binds the phone-change screen. Two text views act as buttons, and clicks on either reach
 * onViewClicked(View), while the two EditText fields are only stored in the activity. The
 * clickable views are also kept here so unbind() can remove their listeners after nulling the
 * activity's seven fields. A second unbind throws.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds ChangePhoneActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  /**
   * These fields are kept only so the listeners can be detached in unbind().
   */
  private View tvSubmitView;
  private View requestPhoneVerificationCodeView;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    // With the decor view as the root, the content view must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException naming the field when the id is missing or
    // the view's type differs, and fields set before the failure stay set.
    target.toolbarLeftTextClosed = Utils.findRequiredViewAsType(source, R.id.toolbar_left_text_closed, "field 'toolbarLeftTextClosed'", ImageView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCurrentPhone = Utils.findRequiredViewAsType(source, R.id.tv_current_phone, "field 'tvCurrentPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    tvSubmitView = view;
    // The listener is debounced: a click arriving before clicks are re-enabled on the main thread
    // is dropped, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both listeners call the same handler with the clicked view, which is how the submit
        // button and the code request are told apart.
        target.onViewClicked(p0);
      }
    });
    target.phoneNumber = Utils.findRequiredViewAsType(source, R.id.phone_number, "field 'phoneNumber'", EditText.class);
    target.etPhoneVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_phone_verification_code, "field 'etPhoneVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.request_phone_verification_code, "field 'requestPhoneVerificationCode' and method 'onViewClicked'");
    target.requestPhoneVerificationCode = Utils.castView(view, R.id.request_phone_verification_code, "field 'requestPhoneVerificationCode'", TextView.class);
    requestPhoneVerificationCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so repeat calls fail at the check.
    this.target = null;

    target.toolbarLeftTextClosed = null;
    target.toolbar = null;
    target.tvCurrentPhone = null;
    target.tvSubmit = null;
    target.phoneNumber = null;
    target.etPhoneVerificationCode = null;
    target.requestPhoneVerificationCode = null;

    // Each anonymous listener captures the activity, so removing the listeners releases it from
    // the views.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
    requestPhoneVerificationCodeView.setOnClickListener(null);
    requestPhoneVerificationCodeView = null;
  }
}

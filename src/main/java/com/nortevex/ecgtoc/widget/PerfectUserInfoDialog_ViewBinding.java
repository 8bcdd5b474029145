/*
 * Wires the complete-profile dialog's views into its fields: the close icon, the title, the phone
 * text, the sex radio group and its buttons, the name input, and the birthday text and row. The
 * close icon, the birthday row and the submit button share one onViewClicked(View) handler, so the
 * dialog must branch on the view it receives. unbind() nulls every field, then detaches the three
 * listeners through views kept here, and it may be called only once.
 */
package com.nortevex.ecgtoc.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Created by ButterKnife.bind with the inflated dialog layout; unbind() releases the views again.
 */
public class PerfectUserInfoDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog; unbind() sets this to null, and it then serves as the guard against a second
   * unbind.
   */
  private PerfectUserInfoDialog target;

  /**
   * These three views are kept apart from the target's fields so that their listeners can still be
   * removed after those fields are nulled.
   */
  private View ivCloseView;
  private View llUserBirthdayView;
  private View btnSubmitView;

  public PerfectUserInfoDialog_ViewBinding(final PerfectUserInfoDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // The debouncing listener forwards only one of several quick taps, so the close action does
    // not run twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Unlike the patient dialog's etPhone, the phone view here is a TextView, so this dialog
    // displays the number and offers no input for it.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.rgSex = Utils.findRequiredViewAsType(source, R.id.rg_sex, "field 'rgSex'", RadioGroup.class);
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rb_male, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rb_female, "field 'rbFemale'", RadioButton.class);
    target.etUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'etUserName'", EditText.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
    // The whole birthday row is the click target, not just the birthday text inside it.
    view = Utils.findRequiredView(source, R.id.ll_user_birthday, "field 'llUserBirthday' and method 'onViewClicked'");
    target.llUserBirthday = Utils.castView(view, R.id.ll_user_birthday, "field 'llUserBirthday'", LinearLayout.class);
    llUserBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view along; with three views on one handler, the view's id is what
        // selects the action.
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PerfectUserInfoDialog target = this.target;
    // A repeated unbind() throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.tvTitle = null;
    target.tvPhone = null;
    target.rgSex = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.etUserName = null;
    target.tvUserBirthday = null;
    target.llUserBirthday = null;
    target.btnSubmit = null;

    // Listeners are removed only after the fields are nulled; this order works because the views
    // are still held in the binding's own fields.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    llUserBirthdayView.setOnClickListener(null);
    llUserBirthdayView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}

/*
 * Connects AppointmentCancelOrderActivity to its layout: every annotated field receives its view,
 * and the two buttons forward clicks to onViewClicked. The two-argument constructor finds each
 * required view in source, casts it to the field's type and stores it on the activity. The
 * one-argument form uses the window's decor view as source. The button views are kept here so that
 * unbind can detach their listeners after clearing every activity field. unbind works once per
 * binding; a second call throws IllegalStateException.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class AppointmentCancelOrderActivity_ViewBinding implements Unbinder {
  private AppointmentCancelOrderActivity target;

  private View btnConfirmView;

  private View btnCancelView;

  public AppointmentCancelOrderActivity_ViewBinding(AppointmentCancelOrderActivity target) {
    // The decor view only contains these ids after the content layout has been set, so this form
    // must be called after that.
    this(target, target.getWindow().getDecorView());
  }

  public AppointmentCancelOrderActivity_ViewBinding(final AppointmentCancelOrderActivity target,
      View source) {
    this.target = target;

    View view;
    // The quoted field name is used only in the error raised when the id is missing or the view
    // has a different type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbReasonOne = Utils.findRequiredViewAsType(source, R.id.rb_reason_one, "field 'rbReasonOne'", RadioButton.class);
    target.rbReasonTwo = Utils.findRequiredViewAsType(source, R.id.rb_reason_two, "field 'rbReasonTwo'", RadioButton.class);
    target.rbReasonThree = Utils.findRequiredViewAsType(source, R.id.rb_reason_three, "field 'rbReasonThree'", RadioButton.class);
    target.rbReasonFour = Utils.findRequiredViewAsType(source, R.id.rb_reason_four, "field 'rbReasonFour'", RadioButton.class);
    target.rbReasonFive = Utils.findRequiredViewAsType(source, R.id.rb_reason_five, "field 'rbReasonFive'", RadioButton.class);
    target.rbReasonSix = Utils.findRequiredViewAsType(source, R.id.rb_reason_six, "field 'rbReasonSix'", RadioButton.class);
    target.rbReasonSeven = Utils.findRequiredViewAsType(source, R.id.rb_reason_seven, "field 'rbReasonSeven'", RadioButton.class);
    target.rbReasonEight = Utils.findRequiredViewAsType(source, R.id.rb_reason_eight, "field 'rbReasonEight'", RadioButton.class);
    target.rbReasonNine = Utils.findRequiredViewAsType(source, R.id.rb_reason_nine, "field 'rbReasonNine'", RadioButton.class);
    target.rbReasonTen = Utils.findRequiredViewAsType(source, R.id.rb_reason_ten, "field 'rbReasonTen'", RadioButton.class);
    target.rgReason = Utils.findRequiredViewAsType(source, R.id.rg_reason, "field 'rgReason'", RadioGroup.class);
    // The button is looked up first and cast separately because the same view also receives a
    // click listener below.
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    // The view is kept so unbind can remove the listener even after target.btnConfirm has been
    // cleared.
    btnConfirmView = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap on confirm does not reach onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onViewClicked'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    btnCancelView = view;
    // Cancel shares onViewClicked with confirm; that method tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AppointmentCancelOrderActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views so the binding no longer refers to the activity.
    this.target = null;

    // Nulling each field drops the activity's references to the views, so any later use of them
    // raises NullPointerException.
    target.toolbar = null;
    target.rbReasonOne = null;
    target.rbReasonTwo = null;
    target.rbReasonThree = null;
    target.rbReasonFour = null;
    target.rbReasonFive = null;
    target.rbReasonSix = null;
    target.rbReasonSeven = null;
    target.rbReasonEight = null;
    target.rbReasonNine = null;
    target.rbReasonTen = null;
    target.rgReason = null;
    target.btnConfirm = null;
    target.btnCancel = null;

    // Removing the listeners breaks the link from the views back to the target captured in the
    // click listeners.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
  }
}

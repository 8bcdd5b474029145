/*
 * Connects the dialog's @BindView fields and its click handler to views inside the inflated
 * layout, and releases them on unbind. The constructor looks up each id in the source view and
 * assigns the result to the matching field of the target. For the four clickable views it also
 * installs a DebouncingOnClickListener that forwards to onViewClicked. Each clickable view is kept
 * here as well, so unbind can detach its listener after clearing the target's fields.
 */
package com.nortevex.ecgtoc.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class StartMonitorPerfectUserInfoDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private StartMonitorPerfectUserInfoDialog target;

  /**
   * Held only so unbind can remove the click listener from the same view instance.
   */
  private View ivCloseView;
  private View ivAddPatientView;
  private View btnExchangePatientView;
  private View btnStartMonitorView;

  public StartMonitorPerfectUserInfoDialog_ViewBinding(
      final StartMonitorPerfectUserInfoDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class; the description string names the field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.tvUserBirthday = Utils.findRequiredViewAsType(source, R.id.tv_user_birthday, "field 'tvUserBirthday'", TextView.class);
    target.llUserBirthday = Utils.findRequiredViewAsType(source, R.id.ll_user_birthday, "field 'llUserBirthday'", LinearLayout.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvUserSex = Utils.findRequiredViewAsType(source, R.id.tv_user_sex, "field 'tvUserSex'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so quick repeated taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llChangePatient = Utils.findRequiredViewAsType(source, R.id.ll_change_patient, "field 'llChangePatient'", LinearLayout.class);
    target.lladdPatient = Utils.findRequiredViewAsType(source, R.id.ll_add_patient, "field 'lladdPatient'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_add_patient, "field 'ivAddPatient' and method 'onViewClicked'");
    target.ivAddPatient = Utils.castView(view, R.id.iv_add_patient, "field 'ivAddPatient'", ImageView.class);
    ivAddPatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exchange_patient, "field 'btnExchangePatient' and method 'onViewClicked'");
    target.btnExchangePatient = Utils.castView(view, R.id.btn_exchange_patient, "field 'btnExchangePatient'", TextView.class);
    btnExchangePatientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_start_monitor, "field 'btnStartMonitor' and method 'onViewClicked'");
    target.btnStartMonitor = Utils.castView(view, R.id.btn_start_monitor, "field 'btnStartMonitor'", TextView.class);
    btnStartMonitorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    StartMonitorPerfectUserInfoDialog target = this.target;
    // A second call throws here because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvUserName = null;
    target.tvUserBirthday = null;
    target.llUserBirthday = null;
    target.tvPhone = null;
    target.tvUserSex = null;
    target.ivClose = null;
    target.llChangePatient = null;
    target.lladdPatient = null;
    target.ivAddPatient = null;
    target.btnExchangePatient = null;
    target.btnStartMonitor = null;

    // Removing the listeners stops these views from holding references back to the dialog through
    // the anonymous classes.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivAddPatientView.setOnClickListener(null);
    ivAddPatientView = null;
    btnExchangePatientView.setOnClickListener(null);
    btnExchangePatientView = null;
    btnStartMonitorView.setOnClickListener(null);
    btnStartMonitorView = null;
  }
}

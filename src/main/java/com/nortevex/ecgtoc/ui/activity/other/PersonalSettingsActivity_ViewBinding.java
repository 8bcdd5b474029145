/*
 * ButterKnife's generated binder for PersonalSettingsActivity. The constructor looks up each
 * annotated view by id, casts it into the activity's field, and attaches a debouncing click
 * listener to the ten rows, each forwarding to onViewClicked. unbind reverses this by nulling the
 * activity's fields and detaching the listeners, and it can run only once per binder.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class PersonalSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null afterward marks the bindings as cleared.
   */
  private PersonalSettingsActivity target;

  /**
   * This field and the nine like it below keep each clickable view, so unbind can still remove its
   * listener after the activity's own fields have been nulled.
   */
  private View view7f080285;

  private View view7f080193;

  private View view7f080192;

  private View view7f080186;

  private View view7f080199;

  private View view7f0801a0;

  private View view7f0801b0;

  private View view7f0801ce;

  private View view7f0801b7;

  private View view7f0801a9;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set when this
   * runs.
   */
  public PersonalSettingsActivity_ViewBinding(PersonalSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required: findRequiredView throws, quoting the field description, if the id is
   * absent from the layout, and castView throws if the view is of another type.
   */
  public PersonalSettingsActivity_ViewBinding(final PersonalSettingsActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar and the name and age views are bound without click listeners; the toolbar
    // title's listener is set by the activity itself.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.rl_person_info, "field 'rlPersonInfo' and method 'onViewClicked'");
    target.rlPersonInfo = Utils.castView(view, R.id.rl_person_info, "field 'rlPersonInfo'", RelativeLayout.class);
    view7f080285 = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous debounced click
    // has been released, so a fast double tap on a row calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_phone, "field 'llChangePhone' and method 'onViewClicked'");
    target.llChangePhone = Utils.castView(view, R.id.ll_change_phone, "field 'llChangePhone'", LinearLayout.class);
    view7f080192 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_pwd, "field 'llChangePwd' and method 'onViewClicked'");
    target.llChangePwd = Utils.castView(view, R.id.ll_change_pwd, "field 'llChangePwd'", LinearLayout.class);
    view7f080193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_monitor, "field 'llMonitor' and method 'onViewClicked'");
    target.llMonitor = Utils.castView(view, R.id.ll_monitor, "field 'llMonitor'", LinearLayout.class);
    view7f0801b0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact_us, "field 'llContactUs' and method 'onViewClicked'");
    target.llContactUs = Utils.castView(view, R.id.ll_contact_us, "field 'llContactUs'", LinearLayout.class);
    view7f080199 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_setting, "field 'llSetting' and method 'onViewClicked'");
    target.llSetting = Utils.castView(view, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    view7f0801ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_about, "field 'llAbout' and method 'onViewClicked'");
    target.llAbout = Utils.castView(view, R.id.ll_about, "field 'llAbout'", LinearLayout.class);
    view7f080186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exit, "field 'llExit' and method 'onViewClicked'");
    target.llExit = Utils.castView(view, R.id.ll_exit, "field 'llExit'", LinearLayout.class);
    view7f0801a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_info, "field 'llPatientInfo' and method 'onViewClicked'");
    target.llPatientInfo = Utils.castView(view, R.id.ll_patient_info, "field 'llPatientInfo'", LinearLayout.class);
    view7f0801b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_log_info, "field 'llLogInfo' and method 'onViewClicked'");
    target.llLogInfo = Utils.castView(view, R.id.ll_log_info, "field 'llLogInfo'", LinearLayout.class);
    view7f0801a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalSettingsActivity target = this.target;
    // A second call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rlPersonInfo = null;
    target.tvName = null;
    target.tvAge = null;
    target.llChangePhone = null;
    target.llChangePwd = null;
    target.llMonitor = null;
    target.llContactUs = null;
    target.llSetting = null;
    target.llAbout = null;
    target.llExit = null;
    target.llPatientInfo = null;
    target.llLogInfo = null;

    // Each listener holds the target activity, so clearing it stops the views from keeping the
    // activity reachable.
    view7f080285.setOnClickListener(null);
    view7f080285 = null;
    view7f080192.setOnClickListener(null);
    view7f080192 = null;
    view7f080193.setOnClickListener(null);
    view7f080193 = null;
    view7f0801b0.setOnClickListener(null);
    view7f0801b0 = null;
    view7f080199.setOnClickListener(null);
    view7f080199 = null;
    view7f0801ce.setOnClickListener(null);
    view7f0801ce = null;
    view7f080186.setOnClickListener(null);
    view7f080186 = null;
    view7f0801a0.setOnClickListener(null);
    view7f0801a0 = null;
    view7f0801b7.setOnClickListener(null);
    view7f0801b7 = null;
    view7f0801a9.setOnClickListener(null);
    view7f0801a9 = null;
  }
}

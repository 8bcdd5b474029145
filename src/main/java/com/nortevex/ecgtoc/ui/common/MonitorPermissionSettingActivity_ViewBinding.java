/*
 * Wires the views of the monitor-permission screen into fields of a
 * MonitorPermissionSettingActivity, and sends clicks on three text views to that activity's single
 * onViewClicked handler. The two-argument constructor does every lookup against a root view. The
 * one-argument form uses the activity's window decor view as that root. unbind undoes the work: it
 * nulls the activity's fields and detaches the three click listeners, and it can succeed only
 * once.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class MonitorPermissionSettingActivity_ViewBinding implements Unbinder {
  private MonitorPermissionSettingActivity target;

  /**
   * Kept only so unbind can remove the listener; it is the same view object that is stored in
   * tvBatteryNotOpen.
   */
  private View batteryNotOpenClickable;
  private View runPermissionSettingClickable;
  private View settingMethodClickable;

  /**
   * The lookups search the decor view tree, so the activity's layout must already be set when this
   * runs.
   */
  public MonitorPermissionSettingActivity_ViewBinding(MonitorPermissionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MonitorPermissionSettingActivity_ViewBinding(final MonitorPermissionSettingActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // One lookup serves both the field and the click handler. The description names both, so that
    // if the id is missing the error says which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_battery_not_open, "field 'tvBatteryNotOpen' and method 'onViewClicked'");
    target.tvBatteryNotOpen = Utils.castView(view, R.id.tv_battery_not_open, "field 'tvBatteryNotOpen'", TextView.class);
    batteryNotOpenClickable = view;
    // Each clickable view gets its own debouncing listener, which filters rapid repeat clicks. All
    // three pass the clicked view to the same handler, which must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBatteryOpened = Utils.findRequiredViewAsType(source, R.id.tv_battery_opened, "field 'tvBatteryOpened'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_run_permission_setting, "field 'tvRunPermissionSetting' and method 'onViewClicked'");
    target.tvRunPermissionSetting = Utils.castView(view, R.id.tv_run_permission_setting, "field 'tvRunPermissionSetting'", TextView.class);
    runPermissionSettingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_method, "field 'tvSettingMethod' and method 'onViewClicked'");
    target.tvSettingMethod = Utils.castView(view, R.id.tv_setting_method, "field 'tvSettingMethod'", TextView.class);
    settingMethodClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.batteryLayout = Utils.findRequiredViewAsType(source, R.id.batteryLayout, "field 'batteryLayout'", LinearLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", LinearLayout.class);
    target.line1 = Utils.findRequiredViewAsType(source, R.id.line1, "field 'line1'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copies the target to a local before clearing the field, so a second unbind call finds null
    // and throws instead of touching views that were already released.
    MonitorPermissionSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvBatteryNotOpen = null;
    target.tvBatteryOpened = null;
    target.tvRunPermissionSetting = null;
    target.tvSettingMethod = null;
    target.batteryLayout = null;
    target.tv1 = null;
    target.line1 = null;

    // The anonymous listeners hold the activity, so clearing them drops the views' reference back
    // to it.
    batteryNotOpenClickable.setOnClickListener(null);
    batteryNotOpenClickable = null;
    runPermissionSettingClickable.setOnClickListener(null);
    runPermissionSettingClickable = null;
    settingMethodClickable.setOnClickListener(null);
    settingMethodClickable = null;
  }
}

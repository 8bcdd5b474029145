/*
 * Binds the device info screen. Six text fields and the toolbar are only looked up, while tv_clear
 * and tv_fix_time get debounced listeners that call onTvClearClicked() and onTvFixTimeClicked().
 * Neither handler receives the clicked view, since each view has its own method. Those two views
 * are kept here so unbind() can detach them after nulling the activity's nine fields, and unbind
 * works only once.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds DeviceInfoActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * These fields are held only so unbind() can remove the two listeners.
   */
  private View tvClearView;
  private View tvFixTimeView;

  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    // With the decor view as the root, the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if tv_mac is missing or is not a TextView. The
    // same holds for each lookup below, and fields set before a failure stay set.
    target.tvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tvMac'", TextView.class);
    target.tvSn = Utils.findRequiredViewAsType(source, R.id.tv_sn, "field 'tvSn'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.tvRom = Utils.findRequiredViewAsType(source, R.id.tv_rom, "field 'tvRom'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onTvClearClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    // Debouncing drops a click that arrives before clicks are re-enabled on the main thread, so a
    // double tap calls onTvClearClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvClearClicked();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvPower = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tvPower'", TextView.class);
    // The toolbar is found after the info fields; the lookup order only decides which missing id
    // is reported first.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_fix_time, "field 'tvFixTime' and method 'onTvFixTimeClicked'");
    target.tvFixTime = Utils.castView(view, R.id.tv_fix_time, "field 'tvFixTime'", TextView.class);
    tvFixTimeView = view;
    // The fix-time action gets the same debouncing, so a double tap calls onTvFixTimeClicked()
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTvFixTimeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind throw at the check above.
    this.target = null;

    target.tvMac = null;
    target.tvSn = null;
    target.tvVersion = null;
    target.tvRom = null;
    target.tvClear = null;
    target.tvTime = null;
    target.tvPower = null;
    target.toolbar = null;
    target.tvFixTime = null;

    // Each anonymous listener captures the activity, so detaching them keeps the views from
    // holding it.
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    tvFixTimeView.setOnClickListener(null);
    tvFixTimeView = null;
  }
}

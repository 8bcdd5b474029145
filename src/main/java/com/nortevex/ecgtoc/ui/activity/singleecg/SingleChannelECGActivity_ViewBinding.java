/*
 * Connects a SingleChannelECGActivity to the views in its layout and wires three of them to its
 * click handler. The constructor looks each view up by resource id from a root view, casts it to
 * the field's declared type and stores it on the activity. Three views (the filter row, the sync
 * status row and the sync close icon) also get debounced click listeners that forward to
 * onViewClicked. They are kept in fields so that a single call to unbind can null every activity
 * field and detach those listeners.
 */
package com.nortevex.ecgtoc.ui.activity.singleecg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class SingleChannelECGActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value is how unbind knows the bindings
   * were already released.
   */
  private SingleChannelECGActivity target;

  /**
   * Kept only so unbind can detach the filter row's listener; the next two fields do the same for
   * the sync row and the sync close icon.
   */
  private View view7f0801a3;

  private View view7f0801d5;

  private View view7f080169;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or every required lookup fails.
   */
  public SingleChannelECGActivity_ViewBinding(SingleChannelECGActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SingleChannelECGActivity_ViewBinding(final SingleChannelECGActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, quoting the description string, if the id is missing under
    // source or the view is not of the requested class.
    target.ivPermissionSetting = Utils.findRequiredViewAsType(source, R.id.iv_permission_setting, "field 'ivPermissionSetting'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names both the field and the method because this one view fills llFilterOn
    // and also triggers onViewClicked.
    view = Utils.findRequiredView(source, R.id.ll_filter_on, "field 'llFilterOn' and method 'onViewClicked'");
    target.llFilterOn = Utils.castView(view, R.id.ll_filter_on, "field 'llFilterOn'", LinearLayout.class);
    view7f0801a3 = view;
    // All three listeners call the same onViewClicked with the clicked view, so the activity has
    // to tell them apart, for example by id; the debouncing base class drops a repeat click that
    // comes in too soon after the last one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFilterOn = Utils.findRequiredViewAsType(source, R.id.iv_filter_on, "field 'ivFilterOn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_sync_status, "field 'llSyncStatus' and method 'onViewClicked'");
    target.llSyncStatus = Utils.castView(view, R.id.ll_sync_status, "field 'llSyncStatus'", LinearLayout.class);
    view7f0801d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivSyncStatus = Utils.findRequiredViewAsType(source, R.id.iv_sync_status, "field 'ivSyncStatus'", ImageView.class);
    target.tvSyncStatus = Utils.findRequiredViewAsType(source, R.id.tv_sync_status, "field 'tvSyncStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_sync_close, "field 'ivSyncClose' and method 'onViewClicked'");
    target.ivSyncClose = Utils.castView(view, R.id.iv_sync_close, "field 'ivSyncClose'", ImageView.class);
    view7f080169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The views from here on are display-only: they are stored on the activity and get no
    // listeners.
    target.tvEndProject = Utils.findRequiredViewAsType(source, R.id.tv_end_project, "field 'tvEndProject'", TextView.class);
    target.tvDevicePower = Utils.findRequiredViewAsType(source, R.id.tv_device_power, "field 'tvDevicePower'", TextView.class);
    target.tvDeviceRssi = Utils.findRequiredViewAsType(source, R.id.tv_device_rssi, "field 'tvDeviceRssi'", TextView.class);
    target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
    target.tvLeadOne = Utils.findRequiredViewAsType(source, R.id.tv_lead_one, "field 'tvLeadOne'", TextView.class);
    target.bottomDesc = Utils.findRequiredViewAsType(source, R.id.bottom_desc, "field 'bottomDesc'", TextView.class);
    target.ivImageGuide = Utils.findRequiredViewAsType(source, R.id.iv_image_guide, "field 'ivImageGuide'", ImageView.class);
    target.ecgch1S = Utils.findRequiredViewAsType(source, R.id.ecgch1S, "field 'ecgch1S'", TextView.class);
    target.ecgch1R = Utils.findRequiredViewAsType(source, R.id.ecgch1R, "field 'ecgch1R'", TextView.class);
    target.llToastContent = Utils.findRequiredViewAsType(source, R.id.ll_toast_content, "field 'llToastContent'", LinearLayout.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.ivDeviceRssi = Utils.findRequiredViewAsType(source, R.id.iv_device_rssi, "field 'ivDeviceRssi'", ImageView.class);
    target.ivDevicePower = Utils.findRequiredViewAsType(source, R.id.iv_device_power, "field 'ivDevicePower'", ImageView.class);
  }

  @Override
  public void unbind() {
    SingleChannelECGActivity target = this.target;
    // unbind may run only once per instance; a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the views, so the instance counts as unbound even if a later
    // step throws.
    this.target = null;

    target.ivPermissionSetting = null;
    target.toolbar = null;
    target.llFilterOn = null;
    target.ivFilterOn = null;
    target.llSyncStatus = null;
    target.ivSyncStatus = null;
    target.tvSyncStatus = null;
    target.ivSyncClose = null;
    target.tvEndProject = null;
    target.tvDevicePower = null;
    target.tvDeviceRssi = null;
    target.tvShowTime = null;
    target.tvLeadOne = null;
    target.bottomDesc = null;
    target.ivImageGuide = null;
    target.ecgch1S = null;
    target.ecgch1R = null;
    target.llToastContent = null;
    target.tvToast = null;
    target.tvOrderNo = null;
    target.ivDeviceRssi = null;
    target.ivDevicePower = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer keep the activity reachable through them.
    view7f0801a3.setOnClickListener(null);
    view7f0801a3 = null;
    view7f0801d5.setOnClickListener(null);
    view7f0801d5 = null;
    view7f080169.setOnClickListener(null);
    view7f080169 = null;
  }
}

/*
 * Connects a ThreeChannelECGActivity to its layout views and routes four of them to its click
 * handler. Each view is found by id under a root view, cast to the requested class and assigned to
 * a field on the activity, in the order the constructor lists them. The qiboding row, the filter
 * row, the sync close icon and the sync status row get debounced listeners that forward to
 * onViewClicked. They are also kept in this object's fields so unbind can detach them. Construct
 * only after the activity's layout is inflated, and call unbind once, when the views should no
 * longer be referenced.
 */
package com.nortevex.ecgtoc.ui.activity.threeecg;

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

public class ThreeChannelECGActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity between construction and unbind; unbind sets it to null and checks it to
   * refuse a second call.
   */
  private ThreeChannelECGActivity target;

  /**
   * References to the four clickable views; they exist only so unbind can call
   * setOnClickListener(null) on each one.
   */
  private View view7f0801be;

  private View view7f0801a3;

  private View view7f080169;

  private View view7f0801d5;

  /**
   * Delegates with the window's decor view as the search root, so any view outside the current
   * window hierarchy makes the required lookups throw.
   */
  public ThreeChannelECGActivity_ViewBinding(ThreeChannelECGActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ThreeChannelECGActivity_ViewBinding(final ThreeChannelECGActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong class makes the lookup throw an exception whose message
    // includes the quoted field description, so a layout change fails at binding time rather than
    // later.
    target.ivPermissionSetting = Utils.findRequiredViewAsType(source, R.id.iv_permission_setting, "field 'ivPermissionSetting'", FrameLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDevicePower = Utils.findRequiredViewAsType(source, R.id.tv_device_power, "field 'tvDevicePower'", TextView.class);
    target.tvDeviceRssi = Utils.findRequiredViewAsType(source, R.id.tv_device_rssi, "field 'tvDeviceRssi'", TextView.class);
    target.tvQiboding = Utils.findRequiredViewAsType(source, R.id.tv_qiboding, "field 'tvQiboding'", TextView.class);
    target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.ivQiboding = Utils.findRequiredViewAsType(source, R.id.iv_qiboding, "field 'ivQiboding'", ImageView.class);
    target.ivQibodingInit = Utils.findRequiredViewAsType(source, R.id.iv_qiboding_init, "field 'ivQibodingInit'", TextView.class);
    // findRequiredView is used here instead of findRequiredViewAsType because the untyped view is
    // needed twice: cast into the field and stored for listener removal.
    view = Utils.findRequiredView(source, R.id.ll_qiboding, "field 'llQiboding' and method 'onViewClicked'");
    target.llQiboding = Utils.castView(view, R.id.ll_qiboding, "field 'llQiboding'", LinearLayout.class);
    view7f0801be = view;
    // Each clickable view gets its own listener instance, but all four call the same
    // onViewClicked, so the activity must branch on the passed view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivFilterOn = Utils.findRequiredViewAsType(source, R.id.iv_filter_on, "field 'ivFilterOn'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_filter_on, "field 'llFilterOn' and method 'onViewClicked'");
    target.llFilterOn = Utils.castView(view, R.id.ll_filter_on, "field 'llFilterOn'", LinearLayout.class);
    view7f0801a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The class passed decides the cast applied to the looked-up view, so it has to match the
    // field's declared type on the activity.
    target.tvEndProject = Utils.findRequiredViewAsType(source, R.id.tv_end_project, "field 'tvEndProject'", ImageView.class);
    target.ivScale = Utils.findRequiredViewAsType(source, R.id.iv_scale, "field 'ivScale'", ImageView.class);
    target.llScaleContent = Utils.findRequiredViewAsType(source, R.id.ll_scale_content, "field 'llScaleContent'", LinearLayout.class);
    target.tvLeadOne = Utils.findRequiredViewAsType(source, R.id.tv_lead_one, "field 'tvLeadOne'", TextView.class);
    target.tvLeadTwo = Utils.findRequiredViewAsType(source, R.id.tv_lead_two, "field 'tvLeadTwo'", TextView.class);
    target.tvLeadThree = Utils.findRequiredViewAsType(source, R.id.tv_lead_three, "field 'tvLeadThree'", TextView.class);
    target.ivImageGuide = Utils.findRequiredViewAsType(source, R.id.iv_image_guide, "field 'ivImageGuide'", ImageView.class);
    target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
    target.ivSyncStatus = Utils.findRequiredViewAsType(source, R.id.iv_sync_status, "field 'ivSyncStatus'", ImageView.class);
    target.tvSyncStatus = Utils.findRequiredViewAsType(source, R.id.tv_sync_status, "field 'tvSyncStatus'", TextView.class);
    // The sync close icon and the sync status row are both clickable and go to the same handler,
    // so the handler sees them as two separate views.
    view = Utils.findRequiredView(source, R.id.iv_sync_close, "field 'ivSyncClose' and method 'onViewClicked'");
    target.ivSyncClose = Utils.castView(view, R.id.iv_sync_close, "field 'ivSyncClose'", ImageView.class);
    view7f080169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_sync_status, "field 'llSyncStatus' and method 'onViewClicked'");
    target.llSyncStatus = Utils.castView(view, R.id.ll_sync_status, "field 'llSyncStatus'", LinearLayout.class);
    view7f0801d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The rest are display-only bindings with no listeners, covering the bottom description, the
    // per-channel labels, the toast area and the order number.
    target.bottomDesc = Utils.findRequiredViewAsType(source, R.id.bottom_desc, "field 'bottomDesc'", TextView.class);
    target.ecgch1S = Utils.findRequiredViewAsType(source, R.id.ecgch1S, "field 'ecgch1S'", TextView.class);
    target.ecgch1R = Utils.findRequiredViewAsType(source, R.id.ecgch1R, "field 'ecgch1R'", TextView.class);
    target.ecgch2R = Utils.findRequiredViewAsType(source, R.id.ecgch2R, "field 'ecgch2R'", TextView.class);
    target.ecgch3R = Utils.findRequiredViewAsType(source, R.id.ecgch3R, "field 'ecgch3R'", TextView.class);
    target.llToastContent = Utils.findRequiredViewAsType(source, R.id.ll_toast_content, "field 'llToastContent'", LinearLayout.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.tv_toast, "field 'tvToast'", TextView.class);
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
  }

  @Override
  public void unbind() {
    ThreeChannelECGActivity target = this.target;
    // This guards against double release; the exception message is the only sign of the repeated
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a failure later in unbind still leaves this instance marked as
    // unbound.
    this.target = null;

    // Nulling every field drops the activity's references to the views, so none can be used after
    // unbind without a fresh binding.
    target.ivPermissionSetting = null;
    target.toolbar = null;
    target.tvDevicePower = null;
    target.tvDeviceRssi = null;
    target.tvQiboding = null;
    target.tvFilter = null;
    target.ivQiboding = null;
    target.ivQibodingInit = null;
    target.llQiboding = null;
    target.ivFilterOn = null;
    target.llFilterOn = null;
    target.tvEndProject = null;
    target.ivScale = null;
    target.llScaleContent = null;
    target.tvLeadOne = null;
    target.tvLeadTwo = null;
    target.tvLeadThree = null;
    target.ivImageGuide = null;
    target.tvShowTime = null;
    target.ivSyncStatus = null;
    target.tvSyncStatus = null;
    target.ivSyncClose = null;
    target.llSyncStatus = null;
    target.bottomDesc = null;
    target.ecgch1S = null;
    target.ecgch1R = null;
    target.ecgch2R = null;
    target.ecgch3R = null;
    target.llToastContent = null;
    target.tvToast = null;
    target.tvOrderNo = null;

    // The four detach calls undo the four setOnClickListener calls in the constructor; the
    // anonymous listeners capture target, so leaving them attached would keep the activity
    // reachable from its views.
    view7f0801be.setOnClickListener(null);
    view7f0801be = null;
    view7f0801a3.setOnClickListener(null);
    view7f0801a3 = null;
    view7f080169.setOnClickListener(null);
    view7f080169 = null;
    view7f0801d5.setOnClickListener(null);
    view7f0801d5 = null;
  }
}

/*
 * Wires a fragment's layout views into its fields and routes taps on ten of them to one click
 * handler, and later reverses that wiring. The constructor resolves each view by resource id under
 * a root view, type-checks it, assigns it to the fragment and, for clickable views, attaches a
 * debounced listener and remembers the view. All 29 fields it fills, including the message and
 * monitor-permission icons, are later nulled by unbind, which also strips the ten listeners. The
 * constructor must finish before unbind, and unbind may run only once.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.littlejie.circleprogress.CircleProgress;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.widget.newecgview.ECGGLSurfaceView;

/**
 * As an Unbinder, the instance is what the fragment holds until its view is destroyed and unbind
 * is called.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind tests it to reject a second call.
   */
  private HomeFragment target;

  /**
   * Private references to the ten clickable views, independent of the fragment's fields, so
   * listeners can still be removed once those fields are null.
   */
  private View titleTipClickView;
  private View wrongBleContentClickView;
  private View ecgMiiChannelClickView;
  private View msgClickView;
  private View settingMonitorPermissionClickView;
  private View btnBleStateClickView;
  private View ecgch1SClickView;
  private View changeSpeedAndChrClickView;
  private View cancelOrderClickView;
  private View userEventRecordingClickView;

  /**
   * Lookups run in a fixed order against source; the first missing or mistyped view throws,
   * leaving the fields assigned before it in place on target.
   */
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The description string appears in the exception raised when R.id.tv_title_tip is not found
    // under source.
    view = Utils.findRequiredView(source, R.id.tv_title_tip, "field 'tvTitleTip' and method 'onViewClicked'");
    // Fails with an exception naming tvTitleTip if the view is not a TextView or subclass.
    target.tvTitleTip = Utils.castView(view, R.id.tv_title_tip, "field 'tvTitleTip'", TextView.class);
    titleTipClickView = view;
    // Debouncing means a second tap arriving before the listener resets is ignored rather than
    // handled twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten listeners call this one method with the clicked view, so dispatch inside the
        // fragment depends on that view's id.
        target.onViewClicked(p0);
      }
    });
    // Field-only views need no listener, so lookup and type check happen in one call with nothing
    // kept here.
    target.tvHeartRate = Utils.findRequiredViewAsType(source, R.id.tv_heart_rate, "field 'tvHeartRate'", TextView.class);
    target.ivDevicePower = Utils.findRequiredViewAsType(source, R.id.iv_device_power, "field 'ivDevicePower'", ImageView.class);
    target.llNormalBleContent = Utils.findRequiredViewAsType(source, R.id.ll_normal_ble_content, "field 'llNormalBleContent'", LinearLayout.class);
    target.ivDeviceRssi = Utils.findRequiredViewAsType(source, R.id.iv_device_rssi, "field 'ivDeviceRssi'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_wrong_ble_content, "field 'llWrongBleContent' and method 'onViewClicked'");
    target.llWrongBleContent = Utils.castView(view, R.id.ll_wrong_ble_content, "field 'llWrongBleContent'", LinearLayout.class);
    wrongBleContentClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvDeviceRssi = Utils.findRequiredViewAsType(source, R.id.tv_device_rssi, "field 'tvDeviceRssi'", TextView.class);
    target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
    target.tvDevicePower = Utils.findRequiredViewAsType(source, R.id.tv_device_power, "field 'tvDevicePower'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ecgGLSurfaceViewChannelMII, "field 'ecgGLSurfaceViewChannelMII' and method 'onViewClicked'");
    target.ecgGLSurfaceViewChannelMII = Utils.castView(view, R.id.ecgGLSurfaceViewChannelMII, "field 'ecgGLSurfaceViewChannelMII'", ECGGLSurfaceView.class);
    ecgMiiChannelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvOrderNo = Utils.findRequiredViewAsType(source, R.id.tv_order_no, "field 'tvOrderNo'", TextView.class);
    target.tvWrongBleTip = Utils.findRequiredViewAsType(source, R.id.tv_wrong_ble_tip, "field 'tvWrongBleTip'", TextView.class);
    target.tvDeviceNo = Utils.findRequiredViewAsType(source, R.id.tv_device_no, "field 'tvDeviceNo'", TextView.class);
    // Here the message icon is both stored as ivMsg and clickable, so it is tracked in
    // msgClickView as well.
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'onViewClicked'");
    target.ivMsg = Utils.castView(view, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    msgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Same double role for the monitor-permission icon: the field is filled and the listener is
    // tracked for removal.
    view = Utils.findRequiredView(source, R.id.iv_setting_monitor_permission, "field 'ivSettingMonitorPermission' and method 'onViewClicked'");
    target.ivSettingMonitorPermission = Utils.castView(view, R.id.iv_setting_monitor_permission, "field 'ivSettingMonitorPermission'", ImageView.class);
    settingMonitorPermissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rlHomeToolBar must be a RelativeLayout or subclass, or the type check throws.
    target.rlHomeToolBar = Utils.findRequiredViewAsType(source, R.id.rl_home_tool_bar, "field 'rlHomeToolBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_ble_state, "field 'btnBleState' and method 'onViewClicked'");
    target.btnBleState = Utils.castView(view, R.id.btn_ble_state, "field 'btnBleState'", TextView.class);
    btnBleStateClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivMsgNoRead = Utils.findRequiredViewAsType(source, R.id.iv_msg_no_read, "field 'ivMsgNoRead'", ImageView.class);
    target.rlMonitorContent = Utils.findRequiredViewAsType(source, R.id.rl_monitor_content, "field 'rlMonitorContent'", LinearLayout.class);
    target.ivBlePoint = Utils.findRequiredViewAsType(source, R.id.iv_ble_point, "field 'ivBlePoint'", ImageView.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'circleProgress'", CircleProgress.class);
    target.circleProgressOutSide = Utils.findRequiredViewAsType(source, R.id.circle_progress_out_side, "field 'circleProgressOutSide'", CircleProgress.class);
    target.ivNormalPoint = Utils.findRequiredViewAsType(source, R.id.iv_normal_point, "field 'ivNormalPoint'", ImageView.class);
    target.ivDrawEcgStatus = Utils.findRequiredViewAsType(source, R.id.iv_draw_ecg_status, "field 'ivDrawEcgStatus'", ImageView.class);
    // ecgch1S is clickable while its neighbour ecgch1R is only stored as a field.
    view = Utils.findRequiredView(source, R.id.ecgch1S, "field 'ecgch1S' and method 'onViewClicked'");
    target.ecgch1S = Utils.castView(view, R.id.ecgch1S, "field 'ecgch1S'", TextView.class);
    ecgch1SClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ecgch1R = Utils.findRequiredViewAsType(source, R.id.ecgch1R, "field 'ecgch1R'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_speed_and_chr_content, "field 'llChangeSpeedAndChrContent' and method 'onViewClicked'");
    target.llChangeSpeedAndChrContent = Utils.castView(view, R.id.ll_change_speed_and_chr_content, "field 'llChangeSpeedAndChrContent'", LinearLayout.class);
    changeSpeedAndChrClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_order, "field 'tvCancelOrder' and method 'onViewClicked'");
    target.tvCancelOrder = Utils.castView(view, R.id.tv_cancel_order, "field 'tvCancelOrder'", TextView.class);
    cancelOrderClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last clickable view; after it every field and listener reference needed by unbind is in
    // place.
    view = Utils.findRequiredView(source, R.id.iv_user_event_recording, "field 'ivUserEventRecording' and method 'onViewClicked'");
    target.ivUserEventRecording = Utils.castView(view, R.id.iv_user_event_recording, "field 'ivUserEventRecording'", ImageView.class);
    userEventRecordingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Local copy lets the binding null its own reference first while still reaching the fragment.
    HomeFragment target = this.target;
    // Calling unbind twice throws IllegalStateException here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling first means an exception later in this method still leaves the binding marked as
    // cleared.
    this.target = null;

    // All 29 view fields, including ivMsg and ivSettingMonitorPermission, are reset so the
    // fragment holds no views of the old layout.
    target.tvTitleTip = null;
    target.tvHeartRate = null;
    target.ivDevicePower = null;
    target.llNormalBleContent = null;
    target.ivDeviceRssi = null;
    target.llWrongBleContent = null;
    target.tvDeviceRssi = null;
    target.tvShowTime = null;
    target.tvDevicePower = null;
    target.ecgGLSurfaceViewChannelMII = null;
    target.tvOrderNo = null;
    target.tvWrongBleTip = null;
    target.tvDeviceNo = null;
    target.ivMsg = null;
    target.ivSettingMonitorPermission = null;
    target.rlHomeToolBar = null;
    target.btnBleState = null;
    target.ivMsgNoRead = null;
    target.rlMonitorContent = null;
    target.ivBlePoint = null;
    target.circleProgress = null;
    target.circleProgressOutSide = null;
    target.ivNormalPoint = null;
    target.ivDrawEcgStatus = null;
    target.ecgch1S = null;
    target.ecgch1R = null;
    target.llChangeSpeedAndChrContent = null;
    target.tvCancelOrder = null;
    target.ivUserEventRecording = null;

    // Removing each listener releases the fragment captured by its anonymous class; each view
    // reference is then cleared.
    titleTipClickView.setOnClickListener(null);
    titleTipClickView = null;
    wrongBleContentClickView.setOnClickListener(null);
    wrongBleContentClickView = null;
    ecgMiiChannelClickView.setOnClickListener(null);
    ecgMiiChannelClickView = null;
    msgClickView.setOnClickListener(null);
    msgClickView = null;
    settingMonitorPermissionClickView.setOnClickListener(null);
    settingMonitorPermissionClickView = null;
    btnBleStateClickView.setOnClickListener(null);
    btnBleStateClickView = null;
    ecgch1SClickView.setOnClickListener(null);
    ecgch1SClickView = null;
    changeSpeedAndChrClickView.setOnClickListener(null);
    changeSpeedAndChrClickView = null;
    cancelOrderClickView.setOnClickListener(null);
    cancelOrderClickView = null;
    userEventRecordingClickView.setOnClickListener(null);
    userEventRecordingClickView = null;
  }
}

/*
 * Connects the views of a fragment's inflated layout to that fragment's fields and sends taps on
 * ten of those views to its single click handler, then undoes both. The constructor looks each
 * view up under the given root by resource id, checks its widget type and stores it in the
 * fragment, keeping a private reference to every view that gets a listener. unbind must run once,
 * after the constructor and before the layout is discarded; it clears the fragment's view fields
 * and then removes every listener.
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
 * Implements the library's Unbinder contract, so the fragment can keep this object and call unbind
 * when its view goes away.
 */
public class HomeFragment_New_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which is how a repeated unbind is detected.
   */
  private HomeFragment_New target;

  /**
   * Views with a click listener are kept here so unbind can detach listeners after the fragment's
   * fields are nulled; msgClickView and settingMonitorPermissionClickView exist only here because
   * the fragment has no field for those views.
   */
  private View titleTipClickView;
  private View wrongBleContentClickView;
  private View ecgMiiChannelClickView;
  private View btnBleStateClickView;
  private View ecgch1SClickView;
  private View changeSpeedAndChrClickView;
  private View cancelOrderClickView;
  private View userEventRecordingClickView;
  private View msgClickView;
  private View settingMonitorPermissionClickView;

  /**
   * source is the root the lookups search under; a missing id or a wrong widget class makes the
   * constructor throw partway, with earlier fields already set on target.
   */
  public HomeFragment_New_ViewBinding(final HomeFragment_New target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the id is absent, and the quoted
    // description names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_title_tip, "field 'tvTitleTip' and method 'onViewClicked'");
    // castView checks the found view against TextView and throws with the field description if the
    // layout uses an incompatible class.
    target.tvTitleTip = Utils.castView(view, R.id.tv_title_tip, "field 'tvTitleTip'", TextView.class);
    titleTipClickView = view;
    // DebouncingOnClickListener drops a click that arrives before its reset runs, so a quick
    // double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every bound view forwards to this same onViewClicked with the tapped view, so the
        // fragment must tell them apart by that view's id.
        target.onViewClicked(p0);
      }
    });
    // Views needed only as fields use findRequiredViewAsType, which does the lookup and the type
    // check in one call and keeps no local reference.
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
    // The waveform surface is stored and also clickable, so taps on it reach onViewClicked too.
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
    view = Utils.findRequiredView(source, R.id.iv_user_event_recording, "field 'ivUserEventRecording' and method 'onViewClicked'");
    target.ivUserEventRecording = Utils.castView(view, R.id.iv_user_event_recording, "field 'ivUserEventRecording'", ImageView.class);
    userEventRecordingClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only a listener is attached for this id; no fragment field gets the view, so afterwards it
    // is reachable only through msgClickView.
    view = Utils.findRequiredView(source, R.id.iv_msg, "method 'onViewClicked'");
    msgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting_monitor_permission, "method 'onViewClicked'");
    settingMonitorPermissionClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be nulled first while the fragment stays reachable for
    // clearing.
    HomeFragment_New target = this.target;
    // A second unbind fails here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the 27 fields set by the constructor, so the fragment stops referencing views of the
    // discarded layout; code in the fragment that reads them afterwards sees null.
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

    // Each listener captured the fragment, so removing it stops the view hierarchy from keeping
    // the fragment reachable; the view reference is dropped afterwards.
    titleTipClickView.setOnClickListener(null);
    titleTipClickView = null;
    wrongBleContentClickView.setOnClickListener(null);
    wrongBleContentClickView = null;
    ecgMiiChannelClickView.setOnClickListener(null);
    ecgMiiChannelClickView = null;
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
    // These two views have no fragment field, so this is the only place their listeners are
    // removed.
    msgClickView.setOnClickListener(null);
    msgClickView = null;
    settingMonitorPermissionClickView.setOnClickListener(null);
    settingMonitorPermissionClickView = null;
  }
}

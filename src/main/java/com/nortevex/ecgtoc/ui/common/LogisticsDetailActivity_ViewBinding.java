/*
 * Links the activity's view fields to views under a given root and routes clicks on the
 * appointment-detail text to onViewClicked. unbind clears every field and removes the click
 * listener, and it may run only once.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class LogisticsDetailActivity_ViewBinding implements Unbinder {
  private LogisticsDetailActivity target;

  private View appointmentDetailClickView;

  public LogisticsDetailActivity_ViewBinding(LogisticsDetailActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public LogisticsDetailActivity_ViewBinding(final LogisticsDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvLogisticsStatus = Utils.findRequiredViewAsType(source, R.id.tv_logistics_status, "field 'tvLogisticsStatus'", TextView.class);
    target.tvExpressNo = Utils.findRequiredViewAsType(source, R.id.tv_express_no, "field 'tvExpressNo'", TextView.class);
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.ll_web, "field 'mWeb'", LinearLayout.class);
    target.tvMonitorNo = Utils.findRequiredViewAsType(source, R.id.tv_monitor_no, "field 'tvMonitorNo'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_logistics_appointment_detail, "field 'tvLogisticsAppointmentDetail' and method 'onViewClicked'");
    target.tvLogisticsAppointmentDetail = Utils.castView(view, R.id.tv_logistics_appointment_detail, "field 'tvLogisticsAppointmentDetail'", TextView.class);
    // Kept so unbind can detach the listener later.
    appointmentDetailClickView = view;
    // The debouncing listener drops rapid repeat clicks, so one tap opens one appointment screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.rlTopContent = Utils.findRequiredViewAsType(source, R.id.rl_top_content, "field 'rlTopContent'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LogisticsDetailActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.ivLogo = null;
    target.tvLogisticsStatus = null;
    target.tvExpressNo = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.mEmptyView = null;
    target.mWeb = null;
    target.tvMonitorNo = null;
    target.tvLogisticsAppointmentDetail = null;
    target.rlTopContent = null;

    // Removing the listener stops later clicks from reaching the activity once its fields are
    // cleared.
    appointmentDetailClickView.setOnClickListener(null);
    appointmentDetailClickView = null;
  }
}

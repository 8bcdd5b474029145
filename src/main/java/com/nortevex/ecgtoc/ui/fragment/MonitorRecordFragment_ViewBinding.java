/*
 * Connects MonitorRecordFragment to its layout by filling eleven views by id: the toolbar, a
 * refresh layout, a RecyclerView, an empty-state block and a radio group with three buttons. Only
 * the guide icon gets a click listener, which forwards to onViewClicked. unbind() nulls the
 * fields, then detaches that listener, and throws if called again.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;

/**
 * Binds MonitorRecordFragment's views from its layout and sends the product guide click to
 * onViewClicked; unbind reverses both.
 */
public class MonitorRecordFragment_ViewBinding implements Unbinder {
  private MonitorRecordFragment target;

  /**
   * Kept so unbind() can remove the listener after the fragment's field has been nulled.
   */
  private View ivShowProGuideView;

  public MonitorRecordFragment_ViewBinding(final MonitorRecordFragment target, View source) {
    this.target = target;

    View view;
    target.rlMonitorToolBar = Utils.findRequiredViewAsType(source, R.id.rl_monitor_tool_bar, "field 'rlMonitorToolBar'", RelativeLayout.class);
    target.refreshMonitor = Utils.findRequiredViewAsType(source, R.id.refresh_monitor, "field 'refreshMonitor'", TwinklingRefreshLayout.class);
    target.rvMonitor = Utils.findRequiredViewAsType(source, R.id.rv_monitor, "field 'rvMonitor'", RecyclerView.class);
    // Taken as a plain View, so the empty block may be any view type in the layout.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    // The group and its three buttons are only looked up here; any checked-change handling is left
    // to the fragment.
    target.rgMonitor = Utils.findRequiredViewAsType(source, R.id.rg_monitor, "field 'rgMonitor'", RadioGroup.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbNotReport = Utils.findRequiredViewAsType(source, R.id.rb_not_report, "field 'rbNotReport'", RadioButton.class);
    target.rbReported = Utils.findRequiredViewAsType(source, R.id.rb_reported, "field 'rbReported'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_show_pro_guide, "field 'ivShowProGuide' and method 'onViewClicked'");
    target.ivShowProGuide = Utils.castView(view, R.id.iv_show_pro_guide, "field 'ivShowProGuide'", ImageView.class);
    ivShowProGuideView = view;
    // Debounced: a click that arrives before the re-enable step posted after the previous click
    // has run is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MonitorRecordFragment target = this.target;
    // A null target means unbind() already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlMonitorToolBar = null;
    target.refreshMonitor = null;
    target.rvMonitor = null;
    target.mEmptyView = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.rgMonitor = null;
    target.rbAll = null;
    target.rbNotReport = null;
    target.rbReported = null;
    target.ivShowProGuide = null;

    // Removing the listener drops its reference to the fragment, held through target.
    ivShowProGuideView.setOnClickListener(null);
    ivShowProGuideView = null;
  }
}

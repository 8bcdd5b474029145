/*
 * Binds the views declared with @BindView in LogListActivity to their layout ids, and clears them
 * again on unbind. Each lookup is required, so binding fails if an id is missing from the view
 * tree.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;

public class LogListActivity_ViewBinding implements Unbinder {
  private LogListActivity target;

  public LogListActivity_ViewBinding(LogListActivity target) {
    // With no view given, the activity window's decor view is used as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public LogListActivity_ViewBinding(LogListActivity target, View source) {
    this.target = target;

    // The view is looked up and cast to the field's type; the string names the field in any
    // failure message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbNotReport = Utils.findRequiredViewAsType(source, R.id.rb_not_report, "field 'rbNotReport'", RadioButton.class);
    target.rbReported = Utils.findRequiredViewAsType(source, R.id.rb_reported, "field 'rbReported'", RadioButton.class);
    target.rgMonitor = Utils.findRequiredViewAsType(source, R.id.rg_monitor, "field 'rgMonitor'", RadioGroup.class);
    target.rvMonitor = Utils.findRequiredViewAsType(source, R.id.rv_monitor, "field 'rvMonitor'", RecyclerView.class);
    target.refreshMonitor = Utils.findRequiredViewAsType(source, R.id.refresh_monitor, "field 'refreshMonitor'", TwinklingRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
    target.ivDriver = Utils.findRequiredView(source, R.id.iv_driver, "field 'ivDriver'");
  }

  @Override
  public void unbind() {
    LogListActivity target = this.target;
    // The target is cleared first, so a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rbAll = null;
    target.rbNotReport = null;
    target.rbReported = null;
    target.rgMonitor = null;
    target.rvMonitor = null;
    target.refreshMonitor = null;
    target.mEmptyView = null;
    target.ivDriver = null;
  }
}

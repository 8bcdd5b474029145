/*
 * Assigns MonitorActivity's annotated view fields from the views with matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity's whole window decor
 * view. Each required lookup uses the quoted field description in its error when a view is missing
 * or has the wrong type.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;

public class MonitorActivity_ViewBinding implements Unbinder {
  private MonitorActivity target;

  public MonitorActivity_ViewBinding(MonitorActivity target) {
    // Looks up views from the decor view, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  public MonitorActivity_ViewBinding(MonitorActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rbAll = Utils.findRequiredViewAsType(source, R.id.rb_all, "field 'rbAll'", RadioButton.class);
    target.rbNotReport = Utils.findRequiredViewAsType(source, R.id.rb_not_report, "field 'rbNotReport'", RadioButton.class);
    target.rbReported = Utils.findRequiredViewAsType(source, R.id.rb_reported, "field 'rbReported'", RadioButton.class);
    target.rgMonitor = Utils.findRequiredViewAsType(source, R.id.rg_monitor, "field 'rgMonitor'", RadioGroup.class);
    target.rvMonitor = Utils.findRequiredViewAsType(source, R.id.rv_monitor, "field 'rvMonitor'", RecyclerView.class);
    target.refreshMonitor = Utils.findRequiredViewAsType(source, R.id.refresh_monitor, "field 'refreshMonitor'", TwinklingRefreshLayout.class);
    // These two fields are plain View, so no cast type is passed.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
    target.ivDriver = Utils.findRequiredView(source, R.id.iv_driver, "field 'ivDriver'");
  }

  @Override
  public void unbind() {
    MonitorActivity target = this.target;
    // Only the first unbind works; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means no path can reach the activity through this object afterwards.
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

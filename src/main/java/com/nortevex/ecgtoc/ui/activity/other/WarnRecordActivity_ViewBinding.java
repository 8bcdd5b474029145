/*
 * Binds WarnRecordActivity's view fields to views looked up by id and clears them again. The
 * one-argument constructor uses the window's decor view as the lookup root. Each lookup is
 * required, so a missing id or a wrong type fails during binding. unbind nulls all six fields and
 * works only once; a second call throws IllegalStateException.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;

public class WarnRecordActivity_ViewBinding implements Unbinder {
  private WarnRecordActivity target;

  public WarnRecordActivity_ViewBinding(WarnRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WarnRecordActivity_ViewBinding(WarnRecordActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerWarnRecord = Utils.findRequiredViewAsType(source, R.id.recycler_warn_record, "field 'recyclerWarnRecord'", RecyclerView.class);
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.refreshWarnRecord = Utils.findRequiredViewAsType(source, R.id.refresh_warn_record, "field 'refreshWarnRecord'", TwinklingRefreshLayout.class);
    // mEmptyView is bound as a plain View, so no type is checked for it.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    WarnRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerWarnRecord = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.refreshWarnRecord = null;
    target.mEmptyView = null;
  }
}

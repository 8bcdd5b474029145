/*
 * Binds LogisticsManagerActivity's annotated view fields to views looked up by id, and clears them
 * again in unbind. The lookups fail if an id is missing or a view has the wrong type.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class LogisticsManagerActivity_ViewBinding implements Unbinder {
  private LogisticsManagerActivity target;

  @UiThread
  public LogisticsManagerActivity_ViewBinding(LogisticsManagerActivity target) {
    // With no root view given, the window's decor view is used, so the lookup covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LogisticsManagerActivity_ViewBinding(LogisticsManagerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerListLogistics = Utils.findRequiredViewAsType(source, R.id.recycler_list_logistics, "field 'recyclerListLogistics'", SwipeRecyclerView.class);
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.refreshListLogistics = Utils.findRequiredViewAsType(source, R.id.refresh_list_logistics, "field 'refreshListLogistics'", TwinklingRefreshLayout.class);
    // The empty view is looked up as a plain View, with no type check, since the field is declared
    // as View.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LogisticsManagerActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the view references held by the activity after unbind.
    target.toolbar = null;
    target.recyclerListLogistics = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.refreshListLogistics = null;
    target.mEmptyView = null;
  }
}

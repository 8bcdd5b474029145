/*
 * Binds DeviceManagerActivity's views with ButterKnife helpers: the toolbar, a refresh layout
 * wrapping a swipe list, an empty-state block, and two clickable text views. Clicks on the add and
 * delete views both go to the activity, but through different onViewClicked overloads. unbind
 * clears every bound field and both listeners and throws if called a second time.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DeviceManagerActivity_ViewBinding implements Unbinder {
  private DeviceManagerActivity target;

  private View tvBindDeviceAddView;
  private View tvDeleteView;

  public DeviceManagerActivity_ViewBinding(DeviceManagerActivity target) {
    // The search starts at the window's decor view, so the content view has to be in place before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceManagerActivity_ViewBinding(final DeviceManagerActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each required lookup throws if the id is absent from the layout, naming the field in the
    // message.
    target.refreshListBindDevice = Utils.findRequiredViewAsType(source, R.id.refresh_list_bind_device, "field 'refreshListBindDevice'", TwinklingRefreshLayout.class);
    target.recyclerListBindDevice = Utils.findRequiredViewAsType(source, R.id.recycler_list_bind_device, "field 'recyclerListBindDevice'", SwipeRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_bind_device_add, "field 'tvBindDeviceAdd' and method 'onViewClicked'");
    target.tvBindDeviceAdd = Utils.castView(view, R.id.tv_bind_device_add, "field 'tvBindDeviceAdd'", TextView.class);
    tvBindDeviceAddView = view;
    // The add view calls the no-argument onViewClicked(), while the delete view below passes the
    // clicked view. The activity must keep both overloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    // Bound as a plain View with no cast, so any view type under that id is accepted.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'onViewClicked'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind call hit the exception above.
    this.target = null;

    target.toolbar = null;
    target.refreshListBindDevice = null;
    target.recyclerListBindDevice = null;
    target.tvBindDeviceAdd = null;
    target.mEmptyView = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.tvDelete = null;

    // The saved raw views are needed here because the target's fields were already cleared above.
    tvBindDeviceAddView.setOnClickListener(null);
    tvBindDeviceAddView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}

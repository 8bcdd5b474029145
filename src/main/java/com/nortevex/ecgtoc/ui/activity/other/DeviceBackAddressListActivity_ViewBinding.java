/*
 * Wires the address-list activity's annotated fields to the views in its layout and sets up its
 * add-button click, then undoes all of it on unbind. The one-argument constructor uses the
 * window's decor view as the lookup root, and each lookup is required, so a missing view id fails
 * at bind time.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DeviceBackAddressListActivity_ViewBinding implements Unbinder {
  private DeviceBackAddressListActivity target;

  private View llAddressAddView;

  public DeviceBackAddressListActivity_ViewBinding(DeviceBackAddressListActivity target) {
    // Binding against the decor view lets lookups find any view set by the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceBackAddressListActivity_ViewBinding(final DeviceBackAddressListActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerListAddress = Utils.findRequiredViewAsType(source, R.id.recycler_list_address, "field 'recyclerListAddress'", SwipeRecyclerView.class);
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    target.refreshListAddress = Utils.findRequiredViewAsType(source, R.id.refresh_list_address, "field 'refreshListAddress'", TwinklingRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_address_add, "field 'llAddressAdd' and method 'onViewClicked'");
    target.llAddressAdd = Utils.castView(view, R.id.ll_address_add, "field 'llAddressAdd'", LinearLayout.class);
    llAddressAddView = view;
    // The debouncing listener forwards taps on the add row to onViewClicked, and its view is kept
    // so unbind can remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_order_empty, "field 'mEmptyView'");
  }

  @Override
  public void unbind() {
    DeviceBackAddressListActivity target = this.target;
    // A second unbind throws because target was already cleared, so the bindings can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerListAddress = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.refreshListAddress = null;
    target.llAddressAdd = null;
    target.mEmptyView = null;

    // Removing the listener and dropping the saved view stops the view from keeping the activity
    // reachable after unbind.
    llAddressAddView.setOnClickListener(null);
    llAddressAddView = null;
  }
}

/*
 * Binds DeviceInfoDetailActivity's layout into its fields using ButterKnife helpers. The
 * constructor looks up each view by id and stores it in the matching target field. It also
 * attaches debounced click listeners to the delete and find text views, and both forward to
 * target.onViewClicked(View). unbind reverses this by nulling every bound field and removing the
 * two listeners, and it may run only once per binding.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class DeviceInfoDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the binding is live; unbind sets it to null, and that is how a second unbind is
   * detected.
   */
  private DeviceInfoDetailActivity target;

  /**
   * Raw views kept here so unbind can detach their click listeners after the target's own fields
   * have been nulled.
   */
  private View tvDeviceDeleteView;
  private View tvDeviceFindView;

  public DeviceInfoDetailActivity_ViewBinding(DeviceInfoDetailActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoDetailActivity_ViewBinding(final DeviceInfoDetailActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvDevicePower = Utils.findRequiredViewAsType(source, R.id.tv_device_power, "field 'tvDevicePower'", TextView.class);
    target.tvDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'tvDeviceStatus'", TextView.class);
    target.tvDeviceModelNo = Utils.findRequiredViewAsType(source, R.id.tv_device_model_no, "field 'tvDeviceModelNo'", TextView.class);
    target.tvDeviceNo = Utils.findRequiredViewAsType(source, R.id.tv_device_no, "field 'tvDeviceNo'", TextView.class);
    target.tvDeviceMac = Utils.findRequiredViewAsType(source, R.id.tv_device_mac, "field 'tvDeviceMac'", TextView.class);
    // findRequiredView throws if the id is missing. The description string names both the field
    // and the click method for that error message.
    view = Utils.findRequiredView(source, R.id.tv_device_delete, "field 'tvDeviceDelete' and method 'onViewClicked'");
    target.tvDeviceDelete = Utils.castView(view, R.id.tv_device_delete, "field 'tvDeviceDelete'", TextView.class);
    tvDeviceDeleteView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on delete reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_device_find, "field 'tvDeviceFind' and method 'onViewClicked'");
    target.tvDeviceFind = Utils.castView(view, R.id.tv_device_find, "field 'tvDeviceFind'", TextView.class);
    tvDeviceFindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivDevicePower = Utils.findRequiredViewAsType(source, R.id.iv_device_power, "field 'ivDevicePower'", ImageView.class);
    target.tvToastFindCutDownTimer = Utils.findRequiredViewAsType(source, R.id.tv_toast_find_cut_down_timer, "field 'tvToastFindCutDownTimer'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoDetailActivity target = this.target;
    // Calling unbind twice fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvDevicePower = null;
    target.tvDeviceStatus = null;
    target.tvDeviceModelNo = null;
    target.tvDeviceNo = null;
    target.tvDeviceMac = null;
    target.tvDeviceDelete = null;
    target.tvDeviceFind = null;
    target.ivDevicePower = null;
    target.tvToastFindCutDownTimer = null;

    // Listeners are removed so the views no longer point back at the activity through the
    // anonymous listener.
    tvDeviceDeleteView.setOnClickListener(null);
    tvDeviceDeleteView = null;
    tvDeviceFindView.setOnClickListener(null);
    tvDeviceFindView = null;
  }
}

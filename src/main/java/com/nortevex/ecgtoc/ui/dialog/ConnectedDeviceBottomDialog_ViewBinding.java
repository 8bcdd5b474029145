/*
 * Fills the three view fields of ConnectedDeviceBottomDialog from a view tree and clears them
 * again on unbind. The one-argument constructor searches the dialog window's decor view, so the
 * dialog's content must already be set when it is called.
 */
package com.nortevex.ecgtoc.ui.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class ConnectedDeviceBottomDialog_ViewBinding implements Unbinder {
  private ConnectedDeviceBottomDialog target;

  @UiThread
  public ConnectedDeviceBottomDialog_ViewBinding(ConnectedDeviceBottomDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectedDeviceBottomDialog_ViewBinding(ConnectedDeviceBottomDialog target, View source) {
    this.target = target;

    // Butter Knife's required lookup throws if the id is absent or the view is not of the given
    // type. The quoted string names the field in that error.
    target.containerLayout = Utils.findRequiredViewAsType(source, R.id.containerLayout, "field 'containerLayout'", FrameLayout.class);
    target.deviceBtn = Utils.findRequiredViewAsType(source, R.id.deviceBtn, "field 'deviceBtn'", TextView.class);
    target.cancelBtn = Utils.findRequiredViewAsType(source, R.id.cancelBtn, "field 'cancelBtn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectedDeviceBottomDialog target = this.target;
    // Unbinding twice fails here, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerLayout = null;
    target.deviceBtn = null;
    target.cancelBtn = null;
  }
}

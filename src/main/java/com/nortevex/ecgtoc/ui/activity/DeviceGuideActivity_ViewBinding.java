/*
 * Looks up DeviceGuideActivity's toolbar, content container and three text buttons from a root
 * view and stores them in the activity's fields. It sets no click listeners and keeps no views of
 * its own. unbind() nulls the same five fields and may run only once.
 */
package com.nortevex.ecgtoc.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class DeviceGuideActivity_ViewBinding implements Unbinder {
  private DeviceGuideActivity target;

  public DeviceGuideActivity_ViewBinding(DeviceGuideActivity target) {
    // Binding through the decor view needs the activity's content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceGuideActivity_ViewBinding(DeviceGuideActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each lookup throws IllegalStateException naming the field if its id is missing or the view
    // has a different type. Binding stops at the first failure, and the fields set before it stay
    // set.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.prevBtn = Utils.findRequiredViewAsType(source, R.id.prevBtn, "field 'prevBtn'", TextView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", TextView.class);
    target.jumpBtn = Utils.findRequiredViewAsType(source, R.id.jumpBtn, "field 'jumpBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceGuideActivity target = this.target;
    // target is cleared before the fields, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.container = null;
    target.prevBtn = null;
    target.nextBtn = null;
    target.jumpBtn = null;
  }
}

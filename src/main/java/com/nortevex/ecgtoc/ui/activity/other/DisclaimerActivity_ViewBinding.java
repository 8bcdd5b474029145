/*
 * Looks up DisclaimerActivity's toolbar under a root view, stores it in the activity's field, and
 * clears that field on unbind. The lookup throws, naming the field, if the id is missing or the
 * view found is not a Toolbar.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds DisclaimerActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class DisclaimerActivity_ViewBinding implements Unbinder {
  private DisclaimerActivity target;

  public DisclaimerActivity_ViewBinding(DisclaimerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DisclaimerActivity_ViewBinding(DisclaimerActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DisclaimerActivity target = this.target;
    // Because target is nulled on the first call, a second unbind fails here before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

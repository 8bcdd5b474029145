/*
 * Finds DefinedActivity's toolbar under a root view and stores it on the activity; unbind clears
 * it and refuses a second call. With the one-argument constructor the root is the window's decor
 * view, so the content must already be set.
 */
package com.nortevex.ecgtoc.ui.activity.scankit;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class DefinedActivity_ViewBinding implements Unbinder {
  private DefinedActivity target;

  public DefinedActivity_ViewBinding(DefinedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DefinedActivity_ViewBinding(DefinedActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DefinedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

/*
 * Finds UsingTutorialsDetailActivity's toolbar and recycler view under a root view, stores them in
 * the activity's fields, and clears both on unbind. Each lookup fails with an exception naming the
 * field if its id is absent or the view has the wrong type.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds UsingTutorialsDetailActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class UsingTutorialsDetailActivity_ViewBinding implements Unbinder {
  private UsingTutorialsDetailActivity target;

  public UsingTutorialsDetailActivity_ViewBinding(UsingTutorialsDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UsingTutorialsDetailActivity_ViewBinding(UsingTutorialsDetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    UsingTutorialsDetailActivity target = this.target;
    // A null target marks a binding that has already been released, so unbind can only be called
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recycler = null;
  }
}

/*
 * Sets HomeActivity's single pager field from a root view and nulls it on unbind. Binding from the
 * activity alone needs its content view to be set first.
 */
package com.nortevex.ecgtoc.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.widget.CustomViewPager;

/**
 * Binds HomeActivity's tab pager from its layout and clears it again in unbind.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Using the decor view as the root lets the lookup reach any id in the window.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException naming the field if R.id.container is absent or is not a
    // CustomViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.container, "field 'mViewPager'", CustomViewPager.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // target is nulled before the field, so a repeat call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
  }
}

/*
 * Binds the tutorials screen's toolbar and three LinearLayout fields to views found by id under a
 * root view, and clears those fields again on unbind. The constructor must run before unbind, and
 * unbind works once: it nulls its target, so a second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.user;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class UsingTutorialsActivity_ViewBinding implements Unbinder {
  private UsingTutorialsActivity target;

  /**
   * Uses the window's decor view as the lookup root, so ids anywhere in the activity's inflated
   * layout are found.
   */
  public UsingTutorialsActivity_ViewBinding(UsingTutorialsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UsingTutorialsActivity_ViewBinding(UsingTutorialsActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.lingganLayout = Utils.findRequiredViewAsType(source, R.id.lingganLayout, "field 'lingganLayout'", LinearLayout.class);
    target.ruiganLayout = Utils.findRequiredViewAsType(source, R.id.ruiganLayout, "field 'ruiganLayout'", LinearLayout.class);
    target.ep3Layout = Utils.findRequiredViewAsType(source, R.id.ep3Layout, "field 'ep3Layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UsingTutorialsActivity target = this.target;
    // The target reference doubles as the "bound" flag; it is null after the first unbind, so a
    // repeat call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.lingganLayout = null;
    target.ruiganLayout = null;
    target.ep3Layout = null;
  }
}

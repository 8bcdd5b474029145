/*
 * Finds SelectProCountActivity's toolbar and recycler view under a root view and stores them in
 * the activity's fields. unbind nulls both and marks this binding as spent. No listeners are
 * attached here.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds SelectProCountActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class SelectProCountActivity_ViewBinding implements Unbinder {
  private SelectProCountActivity target;

  public SelectProCountActivity_ViewBinding(SelectProCountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectProCountActivity_ViewBinding(SelectProCountActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerSelectPro = Utils.findRequiredViewAsType(source, R.id.recycler_select_pro, "field 'recyclerSelectPro'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectProCountActivity target = this.target;
    // A second unbind throws because target is already null, and this check comes before any field
    // is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerSelectPro = null;
  }
}

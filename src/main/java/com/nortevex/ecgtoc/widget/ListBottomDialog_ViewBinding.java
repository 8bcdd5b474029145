/*
 * Binds a bottom list dialog's RecyclerView and title text from its layout by id. unbind() nulls
 * both fields again. There are no click handlers.
 */
package com.nortevex.ecgtoc.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds ListBottomDialog's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class ListBottomDialog_ViewBinding implements Unbinder {
  private ListBottomDialog target;

  /**
   * Uses the dialog window's decor view as the search root, so the dialog's content must already
   * be set, or the lookups throw.
   */
  public ListBottomDialog_ViewBinding(ListBottomDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ListBottomDialog_ViewBinding(ListBottomDialog target, View source) {
    this.target = target;

    // The field is called rv in the dialog, and its title view is mTitle even though the id is
    // tv_title.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ListBottomDialog target = this.target;
    // A second unbind() throws instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.mTitle = null;
  }
}

/*
 * Wires FactoryActivity's toolbar, two image views and two tappable row layouts. Taps on either
 * row go to the activity's single onViewClicked(View), which receives the tapped row and has to
 * tell the two apart by that view. The row views are also held here so that unbind can detach
 * their listeners after the activity's own fields have been nulled.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds FactoryActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class FactoryActivity_ViewBinding implements Unbinder {
  private FactoryActivity target;

  /**
   * These are kept apart from the activity's fields so that unbind can still reach the rows to
   * remove their listeners.
   */
  private View llVersionTypeEasyView;
  private View llVersionTypeProjectView;

  public FactoryActivity_ViewBinding(FactoryActivity target) {
    // The window's decor view is the root for every lookup. This constructor only works after the
    // content view is set; before that, the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  public FactoryActivity_ViewBinding(final FactoryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_version_type_easy, "field 'llVersionTypeEasy' and method 'onViewClicked'");
    target.llVersionTypeEasy = Utils.castView(view, R.id.ll_version_type_easy, "field 'llVersionTypeEasy'", LinearLayout.class);
    llVersionTypeEasyView = view;
    // The debouncing listener ignores a tap that is handled before the library re-enables clicks
    // on the main thread, so a quick repeated tap does not reach onViewClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivVersionTypeEasy = Utils.findRequiredViewAsType(source, R.id.iv_version_type_easy, "field 'ivVersionTypeEasy'", ImageView.class);
    target.ivVersionTypeProject = Utils.findRequiredViewAsType(source, R.id.iv_version_type_project, "field 'ivVersionTypeProject'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_version_type_project, "field 'llVersionTypeProject' and method 'onViewClicked'");
    target.llVersionTypeProject = Utils.castView(view, R.id.ll_version_type_project, "field 'llVersionTypeProject'", LinearLayout.class);
    llVersionTypeProjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FactoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.llVersionTypeEasy = null;
    target.ivVersionTypeEasy = null;
    target.ivVersionTypeProject = null;
    target.llVersionTypeProject = null;

    // Detaching releases the anonymous listeners, each of which holds the activity as its target.
    llVersionTypeEasyView.setOnClickListener(null);
    llVersionTypeEasyView = null;
    llVersionTypeProjectView.setOnClickListener(null);
    llVersionTypeProjectView = null;
  }
}

/*
 * Fills ChangeLanguageActivity's toolbar and language list fields from a root view and nulls both
 * on unbind. No click listener is set here, so unbind has nothing to detach.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds ChangeLanguageActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class ChangeLanguageActivity_ViewBinding implements Unbinder {
  private ChangeLanguageActivity target;

  public ChangeLanguageActivity_ViewBinding(ChangeLanguageActivity target) {
    // The decor view can serve as the root only once the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeLanguageActivity_ViewBinding(ChangeLanguageActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Throws IllegalStateException naming the field if recycler_change_language is missing or is
    // not a RecyclerView.
    target.recyclerChangeLanguage = Utils.findRequiredViewAsType(source, R.id.recycler_change_language, "field 'recyclerChangeLanguage'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ChangeLanguageActivity target = this.target;
    // target is cleared first, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.recyclerChangeLanguage = null;
  }
}

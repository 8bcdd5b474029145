/*
 * Looks up WhereQrCodeActivity's toolbar by id when constructed and nulls it on unbind(), after
 * which the binding is spent.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds WhereQrCodeActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class WhereQrCodeActivity_ViewBinding implements Unbinder {
  private WhereQrCodeActivity target;

  public WhereQrCodeActivity_ViewBinding(WhereQrCodeActivity target) {
    // The decor view covers the whole window, so this works only once the activity's layout has
    // been set.
    this(target, target.getWindow().getDecorView());
  }

  public WhereQrCodeActivity_ViewBinding(WhereQrCodeActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WhereQrCodeActivity target = this.target;
    // A null target means unbind() already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}

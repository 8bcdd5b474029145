/*
 * Fills WebViewActivity's two view fields from a view tree when constructed, and empties them on
 * unbind(). A second call to unbind() throws.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds WebViewActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    // Searches the activity's decor view, so the content layout must already be set, or each
    // required lookup below throws.
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Either lookup throws IllegalStateException, quoting its field, when the id is missing or the
    // view has another type.
    target.mWeb = Utils.findRequiredViewAsType(source, R.id.ll_web, "field 'mWeb'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes a repeated unbind() fail at the check above.
    this.target = null;

    target.mWeb = null;
    target.toolbar = null;
  }
}

/*
 * Finds PdfViewJSActivity's toolbar and its DWebView under a root view, stores them on the
 * activity, and clears both on unbind. No listeners or settings are applied to either view here.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.demon.js_pdf.view.DWebView;
import com.nortevex.ecgtoc.R;

/**
 * Binds PdfViewJSActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class PdfViewJSActivity_ViewBinding implements Unbinder {
  private PdfViewJSActivity target;

  public PdfViewJSActivity_ViewBinding(PdfViewJSActivity target) {
    // The decor view is the lookup root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public PdfViewJSActivity_ViewBinding(PdfViewJSActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.jsWebView = Utils.findRequiredViewAsType(source, R.id.jsWebView, "field 'jsWebView'", DWebView.class);
  }

  @Override
  public void unbind() {
    PdfViewJSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.jsWebView = null;
  }
}

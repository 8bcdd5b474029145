/*
 * Binds PDFViewActivity's save view, PDF view and toolbar. Only the save view gets a listener, and
 * it passes the tapped view to onViewClicked(View). The save view is kept here so that unbind can
 * remove its listener once the activity's fields are nulled.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.nortevex.ecgtoc.R;

/**
 * Binds PDFViewActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class PDFViewActivity_ViewBinding implements Unbinder {
  private PDFViewActivity target;

  private View btnSavePdfView;

  public PDFViewActivity_ViewBinding(PDFViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PDFViewActivity_ViewBinding(final PDFViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // TextView; each names the field in its message.
    view = Utils.findRequiredView(source, R.id.btn_save_pdf, "field 'btnSavePdf' and method 'onViewClicked'");
    target.btnSavePdf = Utils.castView(view, R.id.btn_save_pdf, "field 'btnSavePdf'", TextView.class);
    btnSavePdfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    PDFViewActivity target = this.target;
    // A second unbind fails here because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnSavePdf = null;
    target.pdfView = null;
    target.toolbar = null;

    btnSavePdfView.setOnClickListener(null);
    btnSavePdfView = null;
  }
}

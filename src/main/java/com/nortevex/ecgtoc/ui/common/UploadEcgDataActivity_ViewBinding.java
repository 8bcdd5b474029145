/*
 * Binds UploadEcgDataActivity's in-progress views, result tip views, a fail-reason label, the
 * result container and the toolbar, plus two tappable text views. Taps on the
 * tv_upload_ecg_not_to_fill view and on the confirm view both reach onViewClicked(View), which
 * gets the tapped view to branch on. The two tappable views are held here so their listeners can
 * be detached at unbind.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class UploadEcgDataActivity_ViewBinding implements Unbinder {
  private UploadEcgDataActivity target;

  /**
   * These are handles on the two tappable views, which unbind uses to clear listeners after the
   * activity's fields are nulled.
   */
  private View btnConfirmView;

  private View tvUploadEcgNotToFillView;

  public UploadEcgDataActivity_ViewBinding(UploadEcgDataActivity target) {
    // This looks views up under the window's decor view, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  public UploadEcgDataActivity_ViewBinding(final UploadEcgDataActivity target, View source) {
    this.target = target;

    // Each of these plain lookups throws, with the quoted field name, if its id is missing or the
    // view has another type.
    target.ivUploadIng = Utils.findRequiredViewAsType(source, R.id.iv_upload_ing, "field 'ivUploadIng'", ImageView.class);
    target.tvUploadIngTip = Utils.findRequiredViewAsType(source, R.id.tv_upload_ing_tip, "field 'tvUploadIngTip'", TextView.class);
    target.llUploadIng = Utils.findRequiredViewAsType(source, R.id.ll_upload_ing, "field 'llUploadIng'", LinearLayout.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'tvSubTip'", TextView.class);
    target.tvUploadFailReasonTip = Utils.findRequiredViewAsType(source, R.id.tv_upload_fail_reason_tip, "field 'tvUploadFailReasonTip'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_upload_ecg_not_to_fill, "field 'tvUploadEcgNotToFill' and method 'onViewClicked'");
    target.tvUploadEcgNotToFill = Utils.castView(view, R.id.tv_upload_ecg_not_to_fill, "field 'tvUploadEcgNotToFill'", TextView.class);
    tvUploadEcgNotToFillView = view;
    // Debouncing ignores a tap handled before clicks are re-enabled on the main thread, so a quick
    // repeat does not reach onViewClicked again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llUploadResult = Utils.findRequiredViewAsType(source, R.id.ll_upload_result, "field 'llUploadResult'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    UploadEcgDataActivity target = this.target;
    // Checking target first makes a repeated unbind throw before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivUploadIng = null;
    target.tvUploadIngTip = null;
    target.llUploadIng = null;
    target.ivTip = null;
    target.tvTip = null;
    target.tvSubTip = null;
    target.tvUploadFailReasonTip = null;
    target.tvUploadEcgNotToFill = null;
    target.btnConfirm = null;
    target.llUploadResult = null;
    target.toolbar = null;

    // Each anonymous listener holds the activity, and clearing them drops that reference from the
    // views; the order of removal has no effect.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    tvUploadEcgNotToFillView.setOnClickListener(null);
    tvUploadEcgNotToFillView = null;
  }
}

/*
 * Binds UploadEcgFailReasonActivity's toolbar, three reason labels and a try-again text view. Only
 * the try-again view gets a listener, and it calls the activity's no-argument onViewClicked(), so
 * no view is passed along. The try-again view is kept here so that unbind can detach its listener
 * after the activity's fields are nulled.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds UploadEcgFailReasonActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class UploadEcgFailReasonActivity_ViewBinding implements Unbinder {
  private UploadEcgFailReasonActivity target;

  /**
   * This is a separate handle on the try-again view, read only by unbind.
   */
  private View tvTryAgainView;

  public UploadEcgFailReasonActivity_ViewBinding(UploadEcgFailReasonActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UploadEcgFailReasonActivity_ViewBinding(final UploadEcgFailReasonActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvUploadFailReasonOne = Utils.findRequiredViewAsType(source, R.id.tv_upload_fail_reason_one, "field 'tvUploadFailReasonOne'", TextView.class);
    target.tvUploadFailReasonTwo = Utils.findRequiredViewAsType(source, R.id.tv_upload_fail_reason_two, "field 'tvUploadFailReasonTwo'", TextView.class);
    target.tvUploadFailReasonThree = Utils.findRequiredViewAsType(source, R.id.tv_upload_fail_reason_three, "field 'tvUploadFailReasonThree'", TextView.class);
    // The description names both the field and the method, so a missing id produces an exception
    // that says which binding needed it.
    view = Utils.findRequiredView(source, R.id.tv_try_again, "field 'tvTryAgain' and method 'onViewClicked'");
    target.tvTryAgain = Utils.castView(view, R.id.tv_try_again, "field 'tvTryAgain'", TextView.class);
    tvTryAgainView = view;
    // A tap handled before the main thread re-enables clicks is dropped, so quick repeat taps give
    // a single call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UploadEcgFailReasonActivity target = this.target;
    // This throws on a second unbind, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvUploadFailReasonOne = null;
    target.tvUploadFailReasonTwo = null;
    target.tvUploadFailReasonThree = null;
    target.tvTryAgain = null;

    tvTryAgainView.setOnClickListener(null);
    tvTryAgainView = null;
  }
}

/*
 * Looks up the update dialog's tip, description, progress row, progress bar, percentage text and
 * confirm button in the given source view by resource id, and stores each one into the dialog's
 * fields. The confirm button's click goes to the dialog's onViewClicked(). The constructor must
 * run before the dialog reads those fields. unbind() reverses the work: it nulls the fields and
 * detaches the click listener, and it may be called only once.
 */
package com.nortevex.ecgtoc.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.widget.alpha.AlphaButton;

public class HostUpdateDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(); a null here marks the binding as already released.
   */
  private HostUpdateDialog target;

  /**
   * Kept only so that unbind() can take back the listener it set.
   */
  private View btnConfirmView;

  public HostUpdateDialog_ViewBinding(final HostUpdateDialog target, View source) {
    this.target = target;

    // ButterKnife throws if the id is missing from the layout or the view has another type; the
    // quoted text names the field in that error.
    target.tvUpdateTip = Utils.findRequiredViewAsType(source, R.id.tv_update_tip, "field 'tvUpdateTip'", TextView.class);
    target.tvUpdateDesc = Utils.findRequiredViewAsType(source, R.id.tv_update_desc, "field 'tvUpdateDesc'", TextView.class);
    target.llUpdateHostIng = Utils.findRequiredViewAsType(source, R.id.ll_update_host_ing, "field 'llUpdateHostIng'", LinearLayout.class);
    target.hpProgress = Utils.findRequiredViewAsType(source, R.id.hp_progress, "field 'hpProgress'", HorizontalProgressBar.class);
    target.tvUpdateProgress = Utils.findRequiredViewAsType(source, R.id.tv_update_progress, "field 'tvUpdateProgress'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", AlphaButton.class);
    btnConfirmView = view;
    // ButterKnife's debouncing listener drops repeat taps that arrive before the first one is
    // handled, so a double tap on confirm calls onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HostUpdateDialog target = this.target;
    // A second unbind() fails here instead of touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUpdateTip = null;
    target.tvUpdateDesc = null;
    target.llUpdateHostIng = null;
    target.hpProgress = null;
    target.tvUpdateProgress = null;
    target.btnConfirm = null;

    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

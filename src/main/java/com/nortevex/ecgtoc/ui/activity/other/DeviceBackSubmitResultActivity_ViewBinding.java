/*
 * Fills the result screen's toolbar, result container, tip image and two tip texts, and sends taps
 * on the confirm button to the activity's no-argument onViewClicked(). The button view is also
 * held here so unbind() can remove its listener after clearing the six activity fields. unbind
 * works only once.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds DeviceBackSubmitResultActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class DeviceBackSubmitResultActivity_ViewBinding implements Unbinder {
  private DeviceBackSubmitResultActivity target;

  /**
   * This field is used only to detach the confirm listener in unbind().
   */
  private View btnConfirmView;

  public DeviceBackSubmitResultActivity_ViewBinding(DeviceBackSubmitResultActivity target) {
    // Binding through the decor view needs the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceBackSubmitResultActivity_ViewBinding(final DeviceBackSubmitResultActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each lookup throws IllegalStateException naming the field when the id is missing or the type
    // differs, and fields bound before the failure stay set.
    target.llUploadResult = Utils.findRequiredViewAsType(source, R.id.ll_upload_result, "field 'llUploadResult'", LinearLayout.class);
    target.ivTip = Utils.findRequiredViewAsType(source, R.id.iv_tip, "field 'ivTip'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tvTip'", TextView.class);
    target.tvSubTip = Utils.findRequiredViewAsType(source, R.id.tv_sub_tip, "field 'tvSubTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    // btn_confirm must be a TextView in the layout, or castView throws.
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    // A tap that arrives before clicks are re-enabled on the main thread after the previous one is
    // dropped, so a double tap confirms once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DeviceBackSubmitResultActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so the check above rejects a second unbind.
    this.target = null;

    target.toolbar = null;
    target.llUploadResult = null;
    target.ivTip = null;
    target.tvTip = null;
    target.tvSubTip = null;
    target.btnConfirm = null;

    // The listener captures the activity, and removing it stops the button from referencing it.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}

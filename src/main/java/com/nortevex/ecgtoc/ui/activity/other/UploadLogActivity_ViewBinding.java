/*
 * Binds UploadLogActivity's toolbar, date row, date label and upload view. Taps on the date row
 * and on the upload view both go to the same onViewClicked(View), which must tell them apart by
 * the view it is passed. References to the two tappable views are kept here so their listeners can
 * be detached at unbind.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds UploadLogActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class UploadLogActivity_ViewBinding implements Unbinder {
  private UploadLogActivity target;

  private View rlSelectDateView;
  private View tvUploadLogView;

  public UploadLogActivity_ViewBinding(UploadLogActivity target) {
    // This uses the window's decor view as the lookup root, so it must run after the activity has
    // set its content.
    this(target, target.getWindow().getDecorView());
  }

  public UploadLogActivity_ViewBinding(final UploadLogActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The description names both the field and the method, so a failed lookup reports which
    // binding needed this id.
    view = Utils.findRequiredView(source, R.id.rl_select_date, "field 'rlSelectDate' and method 'onViewClicked'");
    target.rlSelectDate = Utils.castView(view, R.id.rl_select_date, "field 'rlSelectDate'", RelativeLayout.class);
    rlSelectDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_select_date, "field 'tvSelectDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_upload_log, "field 'tvUploadLog' and method 'onViewClicked'");
    target.tvUploadLog = Utils.castView(view, R.id.tv_upload_log, "field 'tvUploadLog'", TextView.class);
    tvUploadLogView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UploadLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind fails at the check above instead of
    // clearing the fields again.
    this.target = null;

    target.toolbar = null;
    target.rlSelectDate = null;
    target.tvSelectDate = null;
    target.tvUploadLog = null;

    rlSelectDateView.setOnClickListener(null);
    rlSelectDateView = null;
    tvUploadLogView.setOnClickListener(null);
    tvUploadLogView = null;
  }
}

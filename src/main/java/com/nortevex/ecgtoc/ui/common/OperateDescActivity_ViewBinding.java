/*
 * Binds the views of an OperateDescActivity layout to the activity's fields and wires two
 * clickable views to its onViewClicked handler. unbind later undoes all of this. The constructor
 * must run after the activity's content view is set, because each required lookup fails when its
 * id is missing from the source view. unbind clears every bound field and detaches both click
 * listeners, and it can succeed only once for each binding.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;
import com.yc.video.player.VideoPlayer;

public class OperateDescActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks this binding as already released.
   */
  private OperateDescActivity target;

  /**
   * Kept so unbind can remove the click listener from the remind-set view.
   */
  private View view7f080385;

  /**
   * Kept so unbind can remove the click listener from the start-monitor view.
   */
  private View view7f08039a;

  /**
   * Uses the window's decor view as the search root, so each id is looked up across the whole
   * activity window.
   */
  public OperateDescActivity_ViewBinding(OperateDescActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OperateDescActivity_ViewBinding(final OperateDescActivity target, View source) {
    this.target = target;

    target.tvConnectBtn = Utils.findRequiredViewAsType(source, R.id.tv_connect_btn, "field 'tvConnectBtn'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivStepOne = Utils.findRequiredViewAsType(source, R.id.iv_step_one, "field 'ivStepOne'", ImageView.class);
    target.llStepOne = Utils.findRequiredViewAsType(source, R.id.ll_step_one, "field 'llStepOne'", LinearLayout.class);
    target.superVideoView = Utils.findRequiredViewAsType(source, R.id.video_view_super, "field 'superVideoView'", VideoPlayer.class);
    View view;
    // One lookup serves both the field and the click handler, and the description names both uses
    // in case the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_remind_set, "field 'tvRemindSet' and method 'onViewClicked'");
    target.tvRemindSet = Utils.castView(view, R.id.tv_remind_set, "field 'tvRemindSet'", TextView.class);
    view7f080385 = view;
    // The debouncing listener drops a repeat click that arrives before the earlier one has been
    // handled, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both views forward to the same handler, which has to tell them apart by the view passed
        // in.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_start_monitor, "field 'tvStartMonitor' and method 'onViewClicked'");
    target.tvStartMonitor = Utils.castView(view, R.id.tv_start_monitor, "field 'tvStartMonitor'", TextView.class);
    view7f08039a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llStepTwo = Utils.findRequiredViewAsType(source, R.id.ll_step_two, "field 'llStepTwo'", LinearLayout.class);
    target.llStepOneScrollView = Utils.findRequiredViewAsType(source, R.id.ll_step_one_scrollview, "field 'llStepOneScrollView'", NestedScrollView.class);
    target.llStepTwoScrollView = Utils.findRequiredViewAsType(source, R.id.ll_step_two_scrollview, "field 'llStepTwoScrollView'", NestedScrollView.class);
    target.tvStepOneTitle = Utils.findRequiredViewAsType(source, R.id.tv_step_one_title, "field 'tvStepOneTitle'", TextView.class);
    target.tvStepOneContent = Utils.findRequiredViewAsType(source, R.id.tv_step_one_content, "field 'tvStepOneContent'", TextView.class);
    target.tvStepTwoContent = Utils.findRequiredViewAsType(source, R.id.tv_step_two_content, "field 'tvStepTwoContent'", TextView.class);
  }

  @Override
  public void unbind() {
    OperateDescActivity target = this.target;
    // A second call throws instead of doing nothing, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvConnectBtn = null;
    target.toolbar = null;
    target.ivStepOne = null;
    target.llStepOne = null;
    target.superVideoView = null;
    target.tvRemindSet = null;
    target.tvStartMonitor = null;
    target.llStepTwo = null;
    target.llStepOneScrollView = null;
    target.llStepTwoScrollView = null;
    target.tvStepOneTitle = null;
    target.tvStepOneContent = null;
    target.tvStepTwoContent = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the view
    // tree no longer holds it.
    view7f080385.setOnClickListener(null);
    view7f080385 = null;
    view7f08039a.setOnClickListener(null);
    view7f08039a = null;
  }
}

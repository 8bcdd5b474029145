/*
 * Binds MainActivity's views from a root view by resource id and routes clicks on seven of them to
 * the activity's single onViewClicked(View), which receives the clicked view and so can tell them
 * apart. The constructor fills the activity's fields and also keeps each clickable view in a field
 * of its own. unbind() nulls the activity's nineteen fields, then removes the seven listeners and
 * drops those references, and it can run only once.
 */
package com.nortevex.ecgtoc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Each of these seven view fields exists only so unbind() can remove that view's listener; the
   * activity's own field for the same view is nulled separately.
   */
  private View llCircleBlueView;

  private View rlCirclePinkView;

  private View tvActivityMainClickTipView;

  private View tvPlayVoiceView;

  private View tvKnowView;

  private View llSplashGuideView;

  private View ivClickBleView;

  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the root, so setContentView must have run before this constructor.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException naming the field if the id is missing or
    // the view has another type. A layout that lacks any of these ids therefore fails at binding,
    // and fields bound before the failure stay set.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // A clickable view is looked up once and then both cast for its field and given a listener,
    // which is why the error text names the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_activity_main_click_tip, "field 'tvActivityMainClickTip' and method 'onViewClicked'");
    target.tvActivityMainClickTip = Utils.castView(view, R.id.tv_activity_main_click_tip, "field 'tvActivityMainClickTip'", TextView.class);
    tvActivityMainClickTipView = view;
    // DebouncingOnClickListener drops a click that arrives before clicks are re-enabled on the
    // main thread after the previous one, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on, and onViewClicked distinguishes the seven sources by it.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_circle_blue, "field 'llCircleBlue' and method 'onViewClicked'");
    // castView throws if the view in the layout is not a RelativeLayout, so the layout and the
    // field type must stay in step.
    target.llCircleBlue = Utils.castView(view, R.id.ll_circle_blue, "field 'llCircleBlue'", RelativeLayout.class);
    llCircleBlueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivWhiteCircle = Utils.findRequiredViewAsType(source, R.id.iv_white_circle, "field 'ivWhiteCircle'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_circle_pink, "field 'rlCirclePink' and method 'onViewClicked'");
    target.rlCirclePink = Utils.castView(view, R.id.rl_circle_pink, "field 'rlCirclePink'", RelativeLayout.class);
    rlCirclePinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llContentOnline = Utils.findRequiredViewAsType(source, R.id.ll_content_online, "field 'llContentOnline'", LinearLayout.class);
    target.tvBpmMother = Utils.findRequiredViewAsType(source, R.id.tv_bpm_mother, "field 'tvBpmMother'", TextView.class);
    target.tvBpmFetal = Utils.findRequiredViewAsType(source, R.id.tv_bpm_fetal, "field 'tvBpmFetal'", TextView.class);
    target.ivBlue = Utils.findRequiredViewAsType(source, R.id.iv_blue, "field 'ivBlue'", ImageView.class);
    target.tvTypeName = Utils.findRequiredViewAsType(source, R.id.tv_type_name, "field 'tvTypeName'", TextView.class);
    target.tvTypeNum = Utils.findRequiredViewAsType(source, R.id.tv_type_num, "field 'tvTypeNum'", TextView.class);
    target.tvTypeUnit = Utils.findRequiredViewAsType(source, R.id.tv_type_unit, "field 'tvTypeUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_know, "field 'tvknow' and method 'onViewClicked'");
    target.tvknow = Utils.castView(view, R.id.tv_know, "field 'tvknow'", TextView.class);
    tvKnowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_splash_guide, "field 'llSplashGuide' and method 'onViewClicked'");
    // The splash guide container is clickable as a whole and sends its taps to the same handler as
    // the buttons.
    target.llSplashGuide = Utils.castView(view, R.id.ll_splash_guide, "field 'llSplashGuide'", FrameLayout.class);
    llSplashGuideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlGuideTopBar = Utils.findRequiredViewAsType(source, R.id.rl_guide_top_bar, "field 'rlGuideTopBar'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_click_ble, "field 'ivClickBle' and method 'onViewClicked'");
    // The BLE image is another of the seven click sources that share onViewClicked.
    target.ivClickBle = Utils.castView(view, R.id.iv_click_ble, "field 'ivClickBle'", ImageView.class);
    ivClickBleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llHomeContent = Utils.findRequiredViewAsType(source, R.id.ll_home_content, "field 'llHomeContent'", LinearLayout.class);
    target.bottomDesc = Utils.findRequiredViewAsType(source, R.id.bottom_desc, "field 'bottomDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_play_voice, "field 'tvPlayVoice' and method 'onViewClicked'");
    // This is the last of the seven clickable views. Its listener must also be removed in unbind,
    // like the others.
    target.tvPlayVoice = Utils.castView(view, R.id.tv_play_voice, "field 'tvPlayVoice'", TextView.class);
    tvPlayVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying and clearing target first makes a second unbind throw at the check below instead of
    // touching the views again.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the activity's references are cleared here; the views stay in the hierarchy.
    target.toolbar = null;
    target.tvActivityMainClickTip = null;
    target.llCircleBlue = null;
    target.ivWhiteCircle = null;
    target.rlCirclePink = null;
    target.llContentOnline = null;
    target.tvBpmMother = null;
    target.tvBpmFetal = null;
    target.ivBlue = null;
    target.tvTypeName = null;
    target.tvTypeNum = null;
    target.tvTypeUnit = null;
    target.tvknow = null;
    target.llSplashGuide = null;
    target.rlGuideTopBar = null;
    target.ivClickBle = null;
    target.llHomeContent = null;
    target.bottomDesc = null;
    target.tvPlayVoice = null;

    // Each anonymous listener captures the final target, so removing the listeners keeps the views
    // from holding on to the activity.
    llCircleBlueView.setOnClickListener(null);
    llCircleBlueView = null;
    rlCirclePinkView.setOnClickListener(null);
    rlCirclePinkView = null;
    tvActivityMainClickTipView.setOnClickListener(null);
    tvActivityMainClickTipView = null;
    tvPlayVoiceView.setOnClickListener(null);
    tvPlayVoiceView = null;
    tvKnowView.setOnClickListener(null);
    tvKnowView = null;
    llSplashGuideView.setOnClickListener(null);
    llSplashGuideView = null;
    ivClickBleView.setOnClickListener(null);
    ivClickBleView = null;
  }
}

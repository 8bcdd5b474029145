/*
 * Connects MineFragment to its inflated layout: eighteen fields are filled by id, and fourteen of
 * those views also get a click listener that passes the clicked view to the single onViewClicked
 * method. The binding keeps its own reference to each clickable view, so unbind() can detach the
 * listeners after the fragment's fields are nulled. Every lookup is required, so the layout must
 * hold every id, and unbind() may run only once.
 */
package com.nortevex.ecgtoc.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds MineFragment's views from its layout and sends every listed click to onViewClicked; unbind
 * reverses both.
 */
public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind() and null afterwards, which is how a second unbind() is detected.
   */
  private MineFragment target;

  /**
   * The fourteen clickable views, kept apart from the fragment's fields because unbind() nulls
   * those fields before it removes the listeners.
   */
  private View ivHeadView;
  private View tvPersonNameView;
  private View tvPersonAgeView;
  private View llUpdatePersonInfoView;
  private View llAccountManagerView;
  private View llMemberManagerView;
  private View llDeviceManagerView;
  private View llLogisticsInfoView;
  private View llMineAddressView;
  private View llProductInstructionsView;
  private View llContactUsView;
  private View llWarnSettingView;
  private View ivSettingView;
  private View ivMsgView;

  /**
   * source is the root the ids are searched under, normally the fragment's inflated view; target
   * is final so the anonymous listeners can call it.
   */
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Reused for each clickable view: found once as a plain View, then cast into the field and
    // stored for unbind().
    View view;
    // Bound without a listener; a missing id or a wrong type throws IllegalStateException with the
    // quoted description.
    target.rlMineToolBar = Utils.findRequiredViewAsType(source, R.id.rl_mine_tool_bar, "field 'rlMineToolBar'", RelativeLayout.class);
    // The description names both the field and the method, so a missing id points at both uses.
    view = Utils.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onViewClicked'");
    target.ivHead = Utils.castView(view, R.id.iv_head, "field 'ivHead'", ImageView.class);
    ivHeadView = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run the
    // re-enable step posted after the previous one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view; every listener here makes the same call, so the fragment must
        // branch on p0's id.
        target.onViewClicked(p0);
      }
    });
    // The name and age texts are clickable too, and they are routed to the same handler as the
    // avatar.
    view = Utils.findRequiredView(source, R.id.tv_person_name, "field 'tvPersonName' and method 'onViewClicked'");
    target.tvPersonName = Utils.castView(view, R.id.tv_person_name, "field 'tvPersonName'", TextView.class);
    tvPersonNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_person_age, "field 'tvPersonAge' and method 'onViewClicked'");
    target.tvPersonAge = Utils.castView(view, R.id.tv_person_age, "field 'tvPersonAge'", TextView.class);
    tvPersonAgeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_update_person_info, "field 'llUpdatePersonInfo' and method 'onViewClicked'");
    // Cast to TextView, so the view under this id must be a TextView or castView throws.
    target.llUpdatePersonInfo = Utils.castView(view, R.id.ll_update_person_info, "field 'llUpdatePersonInfo'", TextView.class);
    llUpdatePersonInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_account_manager, "field 'llAccountManager' and method 'onViewClicked'");
    target.llAccountManager = Utils.castView(view, R.id.ll_account_manager, "field 'llAccountManager'", LinearLayout.class);
    llAccountManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_member_manager, "field 'llMemberManager' and method 'onViewClicked'");
    target.llMemberManager = Utils.castView(view, R.id.ll_member_manager, "field 'llMemberManager'", LinearLayout.class);
    llMemberManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_manager, "field 'llDeviceManager' and method 'onViewClicked'");
    target.llDeviceManager = Utils.castView(view, R.id.ll_device_manager, "field 'llDeviceManager'", LinearLayout.class);
    llDeviceManagerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_logistics_info, "field 'llLogisticsInfo' and method 'onViewClicked'");
    target.llLogisticsInfo = Utils.castView(view, R.id.ll_logistics_info, "field 'llLogisticsInfo'", LinearLayout.class);
    llLogisticsInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_mine_address, "field 'llMineAddress' and method 'onViewClicked'");
    target.llMineAddress = Utils.castView(view, R.id.ll_mine_address, "field 'llMineAddress'", LinearLayout.class);
    llMineAddressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_product_instructions, "field 'llProductInstructions' and method 'onViewClicked'");
    target.llProductInstructions = Utils.castView(view, R.id.ll_product_instructions, "field 'llProductInstructions'", LinearLayout.class);
    llProductInstructionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_contact_us, "field 'llContactUs' and method 'onViewClicked'");
    target.llContactUs = Utils.castView(view, R.id.ll_contact_us, "field 'llContactUs'", LinearLayout.class);
    llContactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_warn_setting, "field 'llWarnSetting' and method 'onViewClicked'");
    target.llWarnSetting = Utils.castView(view, R.id.ll_warn_setting, "field 'llWarnSetting'", LinearLayout.class);
    llWarnSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    // ImageView casts are used here and for ivHead and ivMsg; the clickable views in between are
    // cast to LinearLayout, except the TextViews.
    target.ivSetting = Utils.castView(view, R.id.iv_setting, "field 'ivSetting'", ImageView.class);
    ivSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_msg, "field 'ivMsg' and method 'onViewClicked'");
    // ivMsg is the last clickable view; ivMsgNoRead, bound next, has no listener of its own.
    target.ivMsg = Utils.castView(view, R.id.iv_msg, "field 'ivMsg'", ImageView.class);
    ivMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last three fields are plain lookups; no click reaches the fragment from them through
    // this binding.
    target.ivMsgNoRead = Utils.findRequiredViewAsType(source, R.id.iv_msg_no_read, "field 'ivMsgNoRead'", ImageView.class);
    target.llWarnSettingContent = Utils.findRequiredViewAsType(source, R.id.ll_warn_setting_content, "field 'llWarnSettingContent'", LinearLayout.class);
    target.usedTutor = Utils.findRequiredViewAsType(source, R.id.usedTutor, "field 'usedTutor'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first lets the rest of the method clear the
    // fragment, while a repeated call fails at the check.
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's eighteen fields are cleared first; the saved views below still hold the
    // listeners.
    target.rlMineToolBar = null;
    target.ivHead = null;
    target.tvPersonName = null;
    target.tvPersonAge = null;
    target.llUpdatePersonInfo = null;
    target.llAccountManager = null;
    target.llMemberManager = null;
    target.llDeviceManager = null;
    target.llLogisticsInfo = null;
    target.llMineAddress = null;
    target.llProductInstructions = null;
    target.llContactUs = null;
    target.llWarnSetting = null;
    target.ivSetting = null;
    target.ivMsg = null;
    target.ivMsgNoRead = null;
    target.llWarnSettingContent = null;
    target.usedTutor = null;

    // Detaching matters because each listener reaches the fragment through target, which would
    // keep the fragment reachable as long as the view lived.
    ivHeadView.setOnClickListener(null);
    ivHeadView = null;
    tvPersonNameView.setOnClickListener(null);
    tvPersonNameView = null;
    tvPersonAgeView.setOnClickListener(null);
    tvPersonAgeView = null;
    llUpdatePersonInfoView.setOnClickListener(null);
    llUpdatePersonInfoView = null;
    llAccountManagerView.setOnClickListener(null);
    llAccountManagerView = null;
    llMemberManagerView.setOnClickListener(null);
    llMemberManagerView = null;
    llDeviceManagerView.setOnClickListener(null);
    llDeviceManagerView = null;
    llLogisticsInfoView.setOnClickListener(null);
    llLogisticsInfoView = null;
    llMineAddressView.setOnClickListener(null);
    llMineAddressView = null;
    llProductInstructionsView.setOnClickListener(null);
    llProductInstructionsView = null;
    llContactUsView.setOnClickListener(null);
    llContactUsView = null;
    llWarnSettingView.setOnClickListener(null);
    llWarnSettingView = null;
    ivSettingView.setOnClickListener(null);
    ivSettingView = null;
    // After this every saved view is null, so the binding refers to nothing in the layout.
    ivMsgView.setOnClickListener(null);
    ivMsgView = null;
  }
}

/*
 * Binds the views of the notification-list screen into a NotificationInfoActivity and sends clicks
 * on six views to its single onViewClicked(View) handler. The constructor looks up each id under
 * the given root, which is the window decor view by default. It casts each view to the field's
 * declared type and keeps a private reference to every clickable view. unbind clears the
 * activity's nineteen bound fields, removes the six listeners and nulls the private references. A
 * second call to unbind throws.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nortevex.ecgtoc.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class NotificationInfoActivity_ViewBinding implements Unbinder {
  private NotificationInfoActivity target;

  /**
   * Private references to the clickable views. ivClose and tvOpenSetting have no field on the
   * activity, so these references are the only handle unbind has for detaching their listeners.
   */
  private View flSystemNoticeClickable;
  private View flServiceNoticeClickable;
  private View llBackClickable;
  private View llNotificationSettingClickable;
  private View ivCloseClickable;
  private View tvOpenSettingClickable;

  public NotificationInfoActivity_ViewBinding(NotificationInfoActivity target) {
    // Uses the decor view as the default root, so the activity's content view must be set before
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationInfoActivity_ViewBinding(final NotificationInfoActivity target, View source) {
    this.target = target;

    target.tvSystemNotice = Utils.findRequiredViewAsType(source, R.id.tv_system_notice, "field 'tvSystemNotice'", TextView.class);
    target.tvSystemNoticeLine = Utils.findRequiredViewAsType(source, R.id.tv_system_notice_line, "field 'tvSystemNoticeLine'", ImageView.class);
    target.ivSystemNotice = Utils.findRequiredViewAsType(source, R.id.iv_system_notice, "field 'ivSystemNotice'", ImageView.class);
    View view;
    // The system-notice and service-notice frames share one handler with every other clickable
    // view here, so onViewClicked must branch on the view's id.
    view = Utils.findRequiredView(source, R.id.fl_system_notice, "field 'flSystemNotice' and method 'onViewClicked'");
    target.flSystemNotice = Utils.castView(view, R.id.fl_system_notice, "field 'flSystemNotice'", FrameLayout.class);
    flSystemNoticeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSystemNotice = Utils.findRequiredViewAsType(source, R.id.ll_system_notice, "field 'llSystemNotice'", LinearLayout.class);
    target.tvServiceNotice = Utils.findRequiredViewAsType(source, R.id.tv_service_notice, "field 'tvServiceNotice'", TextView.class);
    target.tvServiceNoticeLine = Utils.findRequiredViewAsType(source, R.id.tv_service_notice_line, "field 'tvServiceNoticeLine'", ImageView.class);
    target.ivServiceNotice = Utils.findRequiredViewAsType(source, R.id.iv_service_notice, "field 'ivServiceNotice'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fl_service_notice, "field 'flServiceNotice' and method 'onViewClicked'");
    target.flServiceNotice = Utils.castView(view, R.id.fl_service_notice, "field 'flServiceNotice'", FrameLayout.class);
    flServiceNoticeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llServiceNotice = Utils.findRequiredViewAsType(source, R.id.ll_service_notice, "field 'llServiceNotice'", LinearLayout.class);
    // The list, its refresh wrapper and the empty-state views are bound as plain fields. No click
    // handling is attached to them here.
    target.recyclerNoticeInfo = Utils.findRequiredViewAsType(source, R.id.recycler_notice_info, "field 'recyclerNoticeInfo'", SwipeRecyclerView.class);
    target.tflNoticeInfo = Utils.findRequiredViewAsType(source, R.id.tfl_notice_info, "field 'tflNoticeInfo'", TwinklingRefreshLayout.class);
    target.ivEmptyData = Utils.findRequiredViewAsType(source, R.id.iv_empty_data, "field 'ivEmptyData'", ImageView.class);
    target.tvEmptyMsg = Utils.findRequiredViewAsType(source, R.id.tv_empty_msg, "field 'tvEmptyMsg'", TextView.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    target.mEmptyView = Utils.findRequiredView(source, R.id.layout_notification_empty, "field 'mEmptyView'");
    target.llTopToolBar = Utils.findRequiredViewAsType(source, R.id.ll_top_tool_bar, "field 'llTopToolBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = Utils.castView(view, R.id.ll_back, "field 'llBack'", LinearLayout.class);
    llBackClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_notification_setting, "field 'llNotificationSetting' and method 'onViewClicked'");
    target.llNotificationSetting = Utils.castView(view, R.id.ll_notification_setting, "field 'llNotificationSetting'", LinearLayout.class);
    llNotificationSettingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llOpenSettingContent = Utils.findRequiredViewAsType(source, R.id.ll_open_setting_content, "field 'llOpenSettingContent'", LinearLayout.class);
    // The close icon and the open-setting text are bound for clicks only; no field on the activity
    // receives them.
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_open_setting, "method 'onViewClicked'");
    tvOpenSettingClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationInfoActivity target = this.target;
    // A null target means unbind has already run, so a repeated call fails here instead of working
    // on fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSystemNotice = null;
    target.tvSystemNoticeLine = null;
    target.ivSystemNotice = null;
    target.flSystemNotice = null;
    target.llSystemNotice = null;
    target.tvServiceNotice = null;
    target.tvServiceNoticeLine = null;
    target.ivServiceNotice = null;
    target.flServiceNotice = null;
    target.llServiceNotice = null;
    target.recyclerNoticeInfo = null;
    target.tflNoticeInfo = null;
    target.ivEmptyData = null;
    target.tvEmptyMsg = null;
    target.mEmptyView = null;
    target.llTopToolBar = null;
    target.llBack = null;
    target.llNotificationSetting = null;
    target.llOpenSettingContent = null;

    // The private references are separate from the activity's fields, so they are still set after
    // the fields are nulled and can be used to detach each listener.
    flSystemNoticeClickable.setOnClickListener(null);
    flSystemNoticeClickable = null;
    flServiceNoticeClickable.setOnClickListener(null);
    flServiceNoticeClickable = null;
    llBackClickable.setOnClickListener(null);
    llBackClickable = null;
    llNotificationSettingClickable.setOnClickListener(null);
    llNotificationSettingClickable = null;
    ivCloseClickable.setOnClickListener(null);
    ivCloseClickable = null;
    tvOpenSettingClickable.setOnClickListener(null);
    tvOpenSettingClickable = null;
  }
}

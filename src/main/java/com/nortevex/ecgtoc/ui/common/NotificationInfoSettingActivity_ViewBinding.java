/*
 * Binds NotificationInfoSettingActivity's toolbar, two check boxes, a label and one tappable
 * settings row. Only the row gets a listener, and it calls the activity's no-argument
 * onViewClicked(), so the activity is not told which view was tapped. The check boxes are bound as
 * fields only. The row view is held here so that unbind can detach its listener.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds NotificationInfoSettingActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class NotificationInfoSettingActivity_ViewBinding implements Unbinder {
  private NotificationInfoSettingActivity target;

  /**
   * This is a separate handle on the row, so its listener can be removed even after the activity's
   * field is nulled.
   */
  private View rlNotificationInfoSettingView;

  public NotificationInfoSettingActivity_ViewBinding(NotificationInfoSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public NotificationInfoSettingActivity_ViewBinding(final NotificationInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.cbSystemNoticeSetting = Utils.findRequiredViewAsType(source, R.id.cb_system_notice_setting, "field 'cbSystemNoticeSetting'", CheckBox.class);
    target.cbServiceNotice = Utils.findRequiredViewAsType(source, R.id.cb_service_notice, "field 'cbServiceNotice'", CheckBox.class);
    target.tvNotificationSetting = Utils.findRequiredViewAsType(source, R.id.tv_notification_setting, "field 'tvNotificationSetting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_notification_info_setting, "field 'rlNotificationInfoSetting' and method 'onViewClicked'");
    target.rlNotificationInfoSetting = Utils.castView(view, R.id.rl_notification_info_setting, "field 'rlNotificationInfoSetting'", RelativeLayout.class);
    rlNotificationInfoSettingView = view;
    // The debounced listener ignores a tap handled before clicks are re-enabled on the main
    // thread, so a quick repeat does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NotificationInfoSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.cbSystemNoticeSetting = null;
    target.cbServiceNotice = null;
    target.tvNotificationSetting = null;
    target.rlNotificationInfoSetting = null;

    // Removing the listener drops the anonymous listener's hold on the activity.
    rlNotificationInfoSettingView.setOnClickListener(null);
    rlNotificationInfoSettingView = null;
  }
}

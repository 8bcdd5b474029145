/*
 * Connects SettingActivity's annotated fields and click handler to the views of a layout. The
 * constructor finds each view by id, assigns it to the matching activity field, and gives each
 * clickable row a debouncing listener that forwards the tap to onViewClicked. The clickable views
 * are also kept in this object's fields so unbind can later remove their listeners. unbind clears
 * the activity fields and the listeners, and works only once per instance.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Holds the target activity and the nine clickable views it wired, until unbind runs.
 */
public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value means the bindings were already
   * cleared.
   */
  private SettingActivity target;

  private View viewLogOut;

  private View viewSelectProCount;

  private View viewUploadLog;

  private View viewClearDataCache;

  private View viewPermissionSet;

  private View viewCheckVersion;

  private View viewUserAgreement;

  private View viewUserPrivacy;

  private View viewChangeLanguage;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw an exception when the id is absent from source, and the
    // description string names the field in that message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_log_out, "field 'llLogOut' and method 'onViewClicked'");
    target.llLogOut = Utils.castView(view, R.id.ll_log_out, "field 'llLogOut'", LinearLayout.class);
    viewLogOut = view;
    // DebouncingOnClickListener drops a second tap that arrives before the first has been handled,
    // so a double tap starts only one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The count label is bound without a listener; only the row layouts receive clicks.
    target.tvSelectProCount = Utils.findRequiredViewAsType(source, R.id.tv_select_pro_count, "field 'tvSelectProCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_select_pro_count, "field 'llSelectProCount' and method 'onViewClicked'");
    target.llSelectProCount = Utils.castView(view, R.id.ll_select_pro_count, "field 'llSelectProCount'", LinearLayout.class);
    viewSelectProCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_upload_log, "field 'llUploadLog' and method 'onViewClicked'");
    target.llUploadLog = Utils.castView(view, R.id.ll_upload_log, "field 'llUploadLog'", LinearLayout.class);
    viewUploadLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_clear_data_cache, "field 'llClearDataCache' and method 'onViewClicked'");
    target.llClearDataCache = Utils.castView(view, R.id.ll_clear_data_cache, "field 'llClearDataCache'", LinearLayout.class);
    viewClearDataCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_permission_set, "field 'llPermissionSet' and method 'onViewClicked'");
    target.llPermissionSet = Utils.castView(view, R.id.ll_permission_set, "field 'llPermissionSet'", LinearLayout.class);
    viewPermissionSet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_version, "field 'llCheckVersion' and method 'onViewClicked'");
    target.llCheckVersion = Utils.castView(view, R.id.ll_check_version, "field 'llCheckVersion'", LinearLayout.class);
    viewCheckVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agreement, "field 'llUserAgreement' and method 'onViewClicked'");
    target.llUserAgreement = Utils.castView(view, R.id.ll_user_agreement, "field 'llUserAgreement'", LinearLayout.class);
    viewUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_privacy, "field 'llUserPrivacy' and method 'onViewClicked'");
    target.llUserPrivacy = Utils.castView(view, R.id.ll_user_privacy, "field 'llUserPrivacy'", LinearLayout.class);
    viewUserPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout id appVersionNo is bound to the field tvCurrentVersion.
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.appVersionNo, "field 'tvCurrentVersion'", TextView.class);
    target.tvCheckVersionTip = Utils.findRequiredViewAsType(source, R.id.tv_check_version_tip, "field 'tvCheckVersionTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_change_language, "field 'llChangeLanguage' and method 'onViewClicked'");
    target.llChangeLanguage = Utils.castView(view, R.id.ll_change_language, "field 'llChangeLanguage'", LinearLayout.class);
    viewChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvChangeLanguage = Utils.findRequiredViewAsType(source, R.id.tv_change_language, "field 'tvChangeLanguage'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields releases the view references held by the activity.
    target.toolbar = null;
    target.llLogOut = null;
    target.tvSelectProCount = null;
    target.llSelectProCount = null;
    target.llUploadLog = null;
    target.llClearDataCache = null;
    target.llPermissionSet = null;
    target.llCheckVersion = null;
    target.llUserAgreement = null;
    target.llUserPrivacy = null;
    target.tvCurrentVersion = null;
    target.tvCheckVersionTip = null;
    target.llChangeLanguage = null;
    target.tvChangeLanguage = null;

    // Listeners are removed through the views kept here, because the activity fields were just set
    // to null.
    viewLogOut.setOnClickListener(null);
    viewLogOut = null;
    viewSelectProCount.setOnClickListener(null);
    viewSelectProCount = null;
    viewUploadLog.setOnClickListener(null);
    viewUploadLog = null;
    viewClearDataCache.setOnClickListener(null);
    viewClearDataCache = null;
    viewPermissionSet.setOnClickListener(null);
    viewPermissionSet = null;
    viewCheckVersion.setOnClickListener(null);
    viewCheckVersion = null;
    viewUserAgreement.setOnClickListener(null);
    viewUserAgreement = null;
    viewUserPrivacy.setOnClickListener(null);
    viewUserPrivacy = null;
    viewChangeLanguage.setOnClickListener(null);
    viewChangeLanguage = null;
  }
}

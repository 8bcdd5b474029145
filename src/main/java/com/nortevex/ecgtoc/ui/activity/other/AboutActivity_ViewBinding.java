/*
 * Wires AboutActivity to its layout. The constructor looks up each required view in the given root
 * and stores the ones with fields on the activity. It routes all four rows' clicks to
 * onViewClicked through debouncing listeners, and keeps those views in private fields. unbind
 * reverses this by nulling the activity's fields and detaching every listener, and it may run only
 * once.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view16d3;

  private View view16a0;

  private View view1771;

  private View view16cd;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, the activity's decor view is searched, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type. The quoted text
    // names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.appVersionNo, "field 'tvCurrentVersion'", TextView.class);
    target.appFactoryMode = Utils.findRequiredViewAsType(source, R.id.appFactoryMode, "field 'appFactoryMode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_check_version, "field 'llCheckVersion' and method 'onViewClicked'");
    target.llCheckVersion = Utils.castView(view, R.id.ll_check_version, "field 'llCheckVersion'", LinearLayout.class);
    view16a0 = view;
    // DebouncingOnClickListener ignores further clicks on any of these views until the main thread
    // re-enables them, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agreement, "field 'llUserAgreement' and method 'onViewClicked'");
    target.llUserAgreement = Utils.castView(view, R.id.ll_user_agreement, "field 'llUserAgreement'", LinearLayout.class);
    view1771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_privacy, "field 'llUserPrivacy' and method 'onViewClicked'");
    target.llUserPrivacy = Utils.castView(view, R.id.ll_user_privacy, "field 'llUserPrivacy'", LinearLayout.class);
    view16cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_factorysetting gets a listener but no activity field, so only the View is kept here for
    // unbind.
    view = Utils.findRequiredView(source, R.id.ll_factorysetting, "method 'onViewClicked'");
    view16d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    // target is cleared right after this check, so a second unbind throws instead of touching the
    // views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvCurrentVersion = null;
    target.appFactoryMode = null;
    target.llCheckVersion = null;
    target.llUserAgreement = null;
    target.llUserPrivacy = null;

    view16a0.setOnClickListener(null);
    view16a0 = null;
    view1771.setOnClickListener(null);
    view1771 = null;
    view16cd.setOnClickListener(null);
    view16cd = null;
    view16d3.setOnClickListener(null);
    view16d3 = null;
  }
}

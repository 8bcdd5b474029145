/*
 * Binds the contact screen's toolbar and four display views and makes the phone row clickable. The
 * row calls the no-argument onViewClicked(), so the handler does not learn which view was clicked,
 * and no other view here uses it. unbind() clears the five fields, detaches that one listener and
 * throws if it runs twice.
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
 * Binds ContactUsActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class ContactUsActivity_ViewBinding implements Unbinder {
  private ContactUsActivity target;

  /**
   * This field is held so unbind() can remove the phone row's listener.
   */
  private View rlPhoneContentView;

  public ContactUsActivity_ViewBinding(ContactUsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ContactUsActivity_ViewBinding(final ContactUsActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is missing or the view is not a
    // Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvPhoneNo = Utils.findRequiredViewAsType(source, R.id.tv_phone_no, "field 'tvPhoneNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_phone_content, "field 'rlPhoneContent' and method 'onViewClicked'");
    target.rlPhoneContent = Utils.castView(view, R.id.rl_phone_content, "field 'rlPhoneContent'", RelativeLayout.class);
    rlPhoneContentView = view;
    // Debouncing drops a click that arrives before clicks are re-enabled after the last one, so a
    // double tap calls onViewClicked() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvCurrentVersion = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tvCurrentVersion'", TextView.class);
    target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tv_work_time, "field 'tvWorkTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactUsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first turns a second unbind into an exception.
    this.target = null;

    target.toolbar = null;
    target.tvPhoneNo = null;
    target.rlPhoneContent = null;
    target.tvCurrentVersion = null;
    target.tvWorkTime = null;

    // The listener captures the activity, so it is removed before the reference is dropped.
    rlPhoneContentView.setOnClickListener(null);
    rlPhoneContentView = null;
  }
}

/*
 * Three account rows send their clicks to the activity's single onViewClicked(View). The clicked
 * view is passed along so the handler can tell the rows apart, and each row is also held in a
 * private field so its listener can be removed on unbind. Binding must happen after the layout is
 * set, and unbind can run only once.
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
 * Binds AccountManagerActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class AccountManagerActivity_ViewBinding implements Unbinder {
  private AccountManagerActivity target;

  /**
   * These fields are held only so unbind() can detach the listeners; the activity's own fields are
   * cleared separately.
   */
  private View llChangePwdView;
  private View llChangePhoneView;
  private View llExitLoginView;

  public AccountManagerActivity_ViewBinding(AccountManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountManagerActivity_ViewBinding(final AccountManagerActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field if the toolbar id is missing or the view is
    // not a Toolbar.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view is found once, then both cast for its field and given the listener, so the error
    // text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.ll_change_pwd, "field 'llChangePwd' and method 'onViewClicked'");
    target.llChangePwd = Utils.castView(view, R.id.ll_change_pwd, "field 'llChangePwd'", LinearLayout.class);
    llChangePwdView = view;
    // A click that arrives before clicks are re-enabled on the main thread is dropped, so a double
    // tap triggers only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_change_phone, "field 'llChangePhone' and method 'onViewClicked'");
    target.llChangePhone = Utils.castView(view, R.id.ll_change_phone, "field 'llChangePhone'", LinearLayout.class);
    llChangePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_exit_login, "field 'llExitLogin' and method 'onViewClicked'");
    // ll_exit_login must be a TextView in the layout, or castView throws.
    target.llExitLogin = Utils.castView(view, R.id.ll_exit_login, "field 'llExitLogin'", TextView.class);
    llExitLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountManagerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a repeat call fail at the check above.
    this.target = null;

    target.toolbar = null;
    target.llChangePwd = null;
    target.llChangePhone = null;
    target.llExitLogin = null;

    // The anonymous listeners capture the activity, so removing them stops the rows from holding
    // it.
    llChangePwdView.setOnClickListener(null);
    llChangePwdView = null;
    llChangePhoneView.setOnClickListener(null);
    llChangePhoneView = null;
    llExitLoginView.setOnClickListener(null);
    llExitLoginView = null;
  }
}

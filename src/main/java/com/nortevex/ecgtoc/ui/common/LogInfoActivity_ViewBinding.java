/*
 * Finds LogInfoActivity's toolbar and log text view under a root view and stores them on the
 * activity. unbind nulls both and makes a second unbind throw. There are no click listeners, so
 * unbind has nothing to detach.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

/**
 * Binds LogInfoActivity's views and click handlers by resource id;
 * unbind() releases them again.
 */
public class LogInfoActivity_ViewBinding implements Unbinder {
  private LogInfoActivity target;

  public LogInfoActivity_ViewBinding(LogInfoActivity target) {
    // The window's decor view is the lookup root here, so this only succeeds once the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public LogInfoActivity_ViewBinding(LogInfoActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvLogInfo = Utils.findRequiredViewAsType(source, R.id.tv_log_info, "field 'tvLogInfo'", TextView.class);
  }

  @Override
  public void unbind() {
    LogInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvLogInfo = null;
  }
}

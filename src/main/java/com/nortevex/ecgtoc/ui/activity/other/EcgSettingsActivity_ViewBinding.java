/*
 * Connects each view field of EcgSettingsActivity to its widget in the layout and later releases
 * those references. The constructor looks up each id under a source view and casts the widget to
 * the field's type. unbind clears the same fields and the stored target, and can succeed only
 * once.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.widget.HeartSeekBar;

public class EcgSettingsActivity_ViewBinding implements Unbinder {
  private EcgSettingsActivity target;

  /**
   * Uses the window's decor view as the search root, so the whole activity layout is searched. The
   * content view must already be set.
   */
  public EcgSettingsActivity_ViewBinding(EcgSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EcgSettingsActivity_ViewBinding(EcgSettingsActivity target, View source) {
    this.target = target;

    // These are required lookups. A layout without one of these ids, or with a widget of another
    // type, fails here rather than later in initView.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.warnSwitch = Utils.findRequiredViewAsType(source, R.id.warn_switch, "field 'warnSwitch'", CheckBox.class);
    target.warnTipVoice = Utils.findRequiredViewAsType(source, R.id.warn_tip_voice, "field 'warnTipVoice'", CheckBox.class);
    target.fastSeekBar = Utils.findRequiredViewAsType(source, R.id.fastSeekBar, "field 'fastSeekBar'", HeartSeekBar.class);
    target.slowSeekBar = Utils.findRequiredViewAsType(source, R.id.slowSeekBar, "field 'slowSeekBar'", HeartSeekBar.class);
    target.llAlertSettings = Utils.findRequiredViewAsType(source, R.id.llAlertSettings, "field 'llAlertSettings'", LinearLayout.class);
    target.title1 = Utils.findRequiredViewAsType(source, R.id.title1, "field 'title1'", TextView.class);
    target.title2 = Utils.findRequiredViewAsType(source, R.id.title2, "field 'title2'", TextView.class);
  }

  @Override
  public void unbind() {
    EcgSettingsActivity target = this.target;
    // A second unbind finds the target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.warnSwitch = null;
    target.warnTipVoice = null;
    target.fastSeekBar = null;
    target.slowSeekBar = null;
    target.llAlertSettings = null;
    target.title1 = null;
    target.title2 = null;
  }
}

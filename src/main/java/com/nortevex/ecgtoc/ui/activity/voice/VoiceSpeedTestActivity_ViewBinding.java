/*
 * Binds the voice speed test activity's button, text view and two spinners to views found by id,
 * and routes button clicks to onViewClicked. The button's view is kept in a field so that unbind
 * can remove its click listener after clearing the target's fields. unbind nulls its target first,
 * so a second call throws.
 */
package com.nortevex.ecgtoc.ui.activity.voice;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class VoiceSpeedTestActivity_ViewBinding implements Unbinder {
  private VoiceSpeedTestActivity target;

  /**
   * Held separately from target.buttonPlayPause because unbind clears that field before detaching
   * the listener.
   */
  private View buttonPlayPauseView;

  public VoiceSpeedTestActivity_ViewBinding(VoiceSpeedTestActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VoiceSpeedTestActivity_ViewBinding(final VoiceSpeedTestActivity target, View source) {
    this.target = target;

    View view;
    // The view is found untyped first so the same reference can take the click listener, then it
    // is cast to Button for the field.
    view = Utils.findRequiredView(source, R.id.buttonPlayPause, "field 'buttonPlayPause' and method 'onViewClicked'");
    target.buttonPlayPause = Utils.castView(view, R.id.buttonPlayPause, "field 'buttonPlayPause'", Button.class);
    buttonPlayPauseView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the previous click's
    // dispatch cycle finishes, which limits rapid play/pause toggling.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvSpeed = Utils.findRequiredViewAsType(source, R.id.tvSpeed, "field 'tvSpeed'", TextView.class);
    target.speedOptions = Utils.findRequiredViewAsType(source, R.id.speedOptions, "field 'speedOptions'", Spinner.class);
    target.speedOptions2 = Utils.findRequiredViewAsType(source, R.id.speedOptions2, "field 'speedOptions2'", Spinner.class);
  }

  @Override
  public void unbind() {
    VoiceSpeedTestActivity target = this.target;
    // Reuses the target reference as the bound marker, so unbinding twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPlayPause = null;
    target.tvSpeed = null;
    target.speedOptions = null;
    target.speedOptions2 = null;

    // Detaching the listener drops the anonymous class's captured reference to the activity.
    buttonPlayPauseView.setOnClickListener(null);
    buttonPlayPauseView = null;
  }
}

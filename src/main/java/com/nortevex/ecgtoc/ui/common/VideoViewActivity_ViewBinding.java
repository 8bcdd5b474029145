/*
 * Binds the activity's videoView field to the video_view_super view found in a given source view
 * or in the window's decor view. unbind clears both the field and the stored target, and a second
 * unbind throws IllegalStateException.
 */
package com.nortevex.ecgtoc.ui.common;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.nortevex.ecgtoc.R;

public class VideoViewActivity_ViewBinding implements Unbinder {
  private VideoViewActivity target;

  public VideoViewActivity_ViewBinding(VideoViewActivity target) {
    // Without an explicit source, views are looked up from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoViewActivity_ViewBinding(VideoViewActivity target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.video_view_super, "field 'videoView'", VideoView.class);
  }

  @Override
  public void unbind() {
    VideoViewActivity target = this.target;
    // The target is nulled on the first unbind, so calling unbind again fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
  }
}

// Stand-in for com.yc.video (BasisVideoController), written for this project.
// A cover picture over the video until it starts; a tap plays or pauses.
package com.yc.video.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class BasisVideoController extends FrameLayout {
    private final ImageView thumb;

    public BasisVideoController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(-1, -1));
    }

    public ImageView getThumb() {
        return thumb;
    }
}

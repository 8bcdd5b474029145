// Stand-in for com.yc.video (VideoPlayer), written for this project.
// Built on the platform VideoView.
package com.yc.video.player;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.yc.video.ui.view.BasisVideoController;

public class VideoPlayer extends FrameLayout {
    private final VideoView video;
    private final FrameLayout controllerBox;
    private BasisVideoController controller;
    private boolean looping;
    private boolean pausedWhilePlaying;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(-1, -1, Gravity.CENTER));
        controllerBox = new FrameLayout(context);
        addView(controllerBox, new LayoutParams(-1, -1));
        video.setOnPreparedListener(mp -> mp.setLooping(looping));
    }

    public void setController(BasisVideoController controller) {
        this.controller = controller;
        controllerBox.removeAllViews();
        controllerBox.addView(controller, new LayoutParams(-1, -1));
        controller.setOnClickListener(v -> {
            if (video.isPlaying()) pause();
            else start();
        });
    }

    /**
     * The value is read only when a video is prepared, so a change during playback waits for the
     * next setUrl, while the library passes it to a running player at once.
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setUrl(String url) {
        video.setVideoURI(Uri.parse(url));
    }

    /** The platform view keeps the video's aspect ratio whatever type is asked for. */
    public void setScreenScaleType(int type) {
    }

    public void start() {
        video.start();
        if (controller != null) controller.getThumb().setVisibility(GONE);
    }

    public void pause() {
        pausedWhilePlaying = video.isPlaying();
        video.pause();
    }

    public void resume() {
        if (pausedWhilePlaying) video.start();
        pausedWhilePlaying = false;
    }

    public void release() {
        video.stopPlayback();
    }
}

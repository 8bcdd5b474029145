/*
 * Plays a bundled help video on a loop, with its media controller attached but hidden. The
 * playback position is saved on pause and restored on resume. When the first playthrough
 * completes, the player is restarted and looping is switched on, so later passes repeat on their
 * own.
 */
package com.nortevex.ecgtoc.ui.common;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;

public class VideoViewActivity extends BaseActivity {

    @BindView(R.id.video_view_super)
    VideoView videoView;
    private MediaController mediaCtrl;
    /**
     * Position in milliseconds captured in onPause; 0 until the first pause, so nothing is seeked
     * on the first resume.
     */
    private int savedPosition;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_view;
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        initVideoView();
    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
        // Seeks only when a position was saved, so the first resume keeps normal playback from the
        // start.
        if (savedPosition > 0) {
            videoView.seekTo(savedPosition);
        }
    }

    private void initVideoView() {
        if (mediaCtrl == null) {
            mediaCtrl = new MediaController(this);
        }
        mediaCtrl.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaCtrl);
        videoView.setOnCompletionListener(new MyPlayerOnCompletionListener());
        videoView.setOnPreparedListener(new MyPreparedListener());
        videoView.setOnErrorListener(new MyErrorListener());
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_help));
        videoView.start();
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Restarting here and then enabling looping makes every pass after the first repeat
            // without another completion callback.
            mp.start();
            mp.setLooping(true);
        }
    }

    class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
        }
    }

    class MyErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false leaves the error to VideoView's default handling instead of marking
            // it handled here.
            return false;
        }
    }
}

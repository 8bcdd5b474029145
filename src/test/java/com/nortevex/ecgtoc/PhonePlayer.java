package com.nortevex.ecgtoc;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's MediaPlayer with a phone's playback parameters: a phone's player has them (speed 1)
 * and keeps what is set, where Robolectric's gives none; and a looping sound that restarts once a
 * loop, where Robolectric's schedules each restart twice and so doubles its events every loop.
 * Named in robolectric.properties.
 */
@Implements(MediaPlayer.class)
public class PhonePlayer extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }

    @Override
    public void doStart() {
        if (isReallyPlaying()) {
            getHandler().removeMessages(MEDIA_EVENT);
        }
        super.doStart();
    }
}

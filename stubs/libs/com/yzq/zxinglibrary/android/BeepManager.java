// Stand-in for yzq zxinglibrary (BeepManager), written for this project.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

public class BeepManager {
    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;
    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    public void setPlayBeep(boolean playBeep) {
        this.playBeep = playBeep;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * This is empty here, while the library prepares its beep sound in this call; this stub plays
     * a generated system tone instead.
     */
    public void updatePrefs() {
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            if (tone == null) tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        }
        Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrate && v != null) v.vibrate(200L);
    }

    public void close() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}

/*
 * Plays an alert sound from a raw resource again every 8 seconds until stopped. play() and stop()
 * switch playStatus between 1 (alerting) and 0 (idle), and the repeating task checks it; all three
 * hold one lock, so a stop cannot interleave with a replay. The single instance and its two-thread
 * scheduler are shared by all callers.
 */
package com.nortevex.ecgtoc.manager;

import android.media.MediaPlayer;
import android.util.Log;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.utils.LogUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class PlayerManager {

    private final static String TAG = "PlayerManager";


    private static PlayerManager Instance = new PlayerManager();

    private MediaPlayer curPlayer;
    /**
     * Handle of the repeating task; cancelling it ends future replays.
     */
    ScheduledFuture<?> scheduledFuture = null;
    private int playCount = 0;
    private int curPlayCount = 0;
    private int curPlayResId = 0;

    private ScheduledExecutorService mExecutorService = Executors.newScheduledThreadPool(2);
    private Object lockObj = new Object();
    /**
     * 1 while the alert is active, 0 otherwise; play() ignores calls while it is 1, so repeated
     * plays do not stack schedules.
     */
    private int playStatus = 0;
    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
            return Instance;
    }
    public void stop() {
        synchronized (lockObj) {
        try {
            if (this.playStatus ==1) {
                if (this.curPlayer != null) {
                    if (this.curPlayer.isPlaying()) {
                        this.curPlayer.stop();
                    }
                    this.curPlayer.release();
                }
                if (scheduledFuture != null)
                    scheduledFuture.cancel(true);

                playStatus = 0;
            }else{
                //stop时取消预先安排的播放计划
                if (scheduledFuture != null)
                    scheduledFuture.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        }
    }


    public void play() {
        synchronized (lockObj) {
            try {
                if (playStatus != 1) {
                    Log.d(TAG, "play预警");
                    playStatus = 1;
                    // Any leftover schedule is cancelled first, so only one repeating task exists.
                    if (scheduledFuture != null)
                        scheduledFuture.cancel(true);

                    // 每8秒重新播放一次预警音
                    scheduledFuture = mExecutorService.scheduleWithFixedDelay(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                synchronized (lockObj) {
                                // A run already due when stop() took the lock exits here, because
                                // playStatus is then 0.
                                if (playStatus != 1)
                                    return;
                                LocalApplication context = LocalApplication.getInstance();
                                Log.d(TAG, "定时播放");
                                if (curPlayer != null)
                                    curPlayer.release();
                                curPlayer = MediaPlayer.create(context, R.raw.temphi);
                                curPlayer.start();
                                playStatus = 1;
                                // Called right after start() rather than registered on the player,
                                // so it only logs each replay.
                                if (listener != null)
                                    listener.onCompletion(curPlayer);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0, 8000, TimeUnit.MILLISECONDS);

                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                playStatus = 0;
                LogUtils.e(TAG, e.getMessage());
            }
        }
    }

    private MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d(TAG, "结束播放" + mp);

        }
    };
}

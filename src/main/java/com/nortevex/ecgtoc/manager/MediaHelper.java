/*
 * Wraps one shared MediaPlayer that plays either a file path once or a raw resource in a loop at
 * an adjustable speed. The player and the pause flag are static, so every instance and every
 * caller of getInstance() drives the same player. pause(), resume(), isPlaying(), release() and
 * changePlayerSpeed() act on whichever sound started last. Starting a new sound reuses or replaces
 * that player, so one sound plays at a time.
 */
package com.nortevex.ecgtoc.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.nortevex.ecgtoc.global.LocalApplication;

import java.io.IOException;

public class MediaHelper {
    /**
     * True only after pause() halted a playing sound, and resume() starts again only then;
     * playSound(String) clears it while playSound(int) leaves it unchanged.
     */
    private static boolean isPause;
    private static MediaPlayer mPlayer;
    public static MediaHelper instance;
    /**
     * Only playSound(String) forwards completion here; the looping resource sound never reports
     * it.
     */
    public OnMyCompletionListener mOnCompletionListener;
    private float currentSpeed = 1.0f;

    public static MediaHelper getInstance() {
        if (instance == null) {
            instance = new MediaHelper();
        }
        return instance;
    }

    public void setmOnCompletionListener(OnMyCompletionListener mOnCompletionListener) {
        this.mOnCompletionListener = mOnCompletionListener;
    }

    public interface OnMyCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    /**
     * 播放
     *
     * @param filePath 播放音频资源的路径
     */
    public void playSound(String filePath) {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer.reset();
        }

        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mp);
                }
            }
        });

        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // 如果发生错误，重置播放器
                mPlayer.reset();
                // Returning false makes MediaPlayer also call the completion listener, so the
                // registered callback hears of failures too.
                return false;
            }
        });

        try {
            mPlayer.setDataSource(filePath);
            mPlayer.prepare();// 缓冲
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // Only a read failure escapes, as a RuntimeException; the other three exceptions are
            // printed and start() below still runs.
            throw new RuntimeException("读取文件异常：" + e.getMessage());
        }
        mPlayer.start();// 播放
        isPause = false;
    }

    public void playSound(int music) {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            // create() returns an already prepared player, or null on failure, in which case
            // setLooping throws and the outer catch swallows it.
            mPlayer = MediaPlayer.create(LocalApplication.getInstance(), music);
            try {
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                mPlayer.setLooping(true);//循环播放
                // Needed because stop() above left the player in the stopped state, from which
                // start() is not allowed.
                mPlayer.prepare();
                // The player is not playing yet, so changePlayerSpeed takes its else branch,
                // setting the speed and pausing; start() then plays at that speed.
                changePlayerSpeed(currentSpeed);

                mPlayer.start();
                mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        mp.release();
                        // The field is cleared only if it still holds the failed player, so a
                        // newer player stored there is kept.
                        if (mPlayer == mp) {
                            mPlayer = null;
                        }
                        return false;
                    }
                });
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            isPause = true;
        }
    }

    public void resume() {
        if (mPlayer != null && isPause) {
            mPlayer.start();
            isPause = false;
        }
    }

    public boolean isPlaying() {
        return (mPlayer != null && mPlayer.isPlaying());
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Ignored without a player, so a speed asked for before the first play is lost; below Android
     * M it is stored for the next playSound(int) but not applied.
     */
    public void changePlayerSpeed(float speed) {
        if (mPlayer == null) return;
        currentSpeed = speed;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
        }else {
            // 设置速度会开始播放，未在播放时需重新暂停
            mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
            mPlayer.pause();
        }

    }

}

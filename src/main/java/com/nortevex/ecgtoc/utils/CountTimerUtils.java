package com.nortevex.ecgtoc.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60-second wait after a verification code is requested: the button is disabled and shows
 * the seconds left, then gets its text back. One countdown runs at a time.
 */
public class CountTimerUtils {
    private static final long COUNT_MILLIS = 60 * 1000L;
    private static CountDownTimer timer;
    private static TextView button;
    private static CharSequence buttonText;

    public static void startCountTimer(Activity activity, TextView btn) {
        cancelTimer();
        button = btn;
        buttonText = btn.getText();
        btn.setEnabled(false);
        timer = new CountDownTimer(COUNT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                restoreButton();
            }
        }.start();
    }

    public static void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            restoreButton();
        }
    }

    private static void restoreButton() {
        timer = null;
        if (button != null) {
            button.setText(buttonText);
            button.setEnabled(true);
            button = null;
        }
    }
}

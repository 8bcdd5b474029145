/*
 * Test screen that plays a raw sound through a shared MediaHelper and changes its playback speed
 * from two spinners, each mapping a value of 90 to 180 to a rate with its own linear formula.
 * initData obtains the helper, starts the sound, then installs the spinners. The button toggles
 * play and pause, and onDestroy pauses playback if it is still running. startTimeExcute can
 * instead change the rate to a random value every second on a scheduled executor, and
 * cancelTimeTask stops that executor.
 */
package com.nortevex.ecgtoc.ui.activity.voice;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.MediaHelper;
import com.nortevex.ecgtoc.utils.DebugLog;

import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VoiceSpeedTestActivity extends BaseActivity {

    @BindView(R.id.buttonPlayPause)
    Button buttonPlayPause;
    @BindView(R.id.tvSpeed)
    TextView tvSpeed;
    @BindView(R.id.speedOptions)
    Spinner speedOptions;
    @BindView(R.id.speedOptions2)
    Spinner speedOptions2;

    /**
     * A single-thread scheduler is created with the activity; startTimeExcute recreates it only
     * when the field is null.
     */
    private ScheduledExecutorService showTimeService = Executors.newScheduledThreadPool(1);

    private MediaHelper mediaHelper;

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_voice_speed_test;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        // The helper must be assigned before the spinners are set up, because their selection
        // listeners call changePlayerSpeed on it.
        mediaHelper = MediaHelper.getInstance();
       mediaHelper.playSound(R.raw.fecg);

       setSpeedOptions();
       setSpeedOptions2();
    }

    @Override
    public void initEvent() {

    }

    private void startTimeExcute(){
        if (showTimeService == null)
            showTimeService = Executors.newScheduledThreadPool(1);
        // The first run is one second after scheduling, then one every second.
        showTimeService.scheduleAtFixedRate(new Runnable() {
            public void run() {
                // The timer thread only posts work, so the MediaHelper speed change always runs on
                // the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the speed change is swallowed, so one failed update
                        // does not crash the activity on the main thread.
                        try {

                            Random random = new Random();
                            // nextInt(91) + 90 gives an integer from 90 to 180 inclusive, not only
                            // multiples of ten.
                            int randomRate = random.nextInt(180 - 90 + 1) + 90;
                            // The int is cast before dividing, so there is no integer truncation:
                            // 135 gives 45/10 = 4.5, times 0.05 plus 0.8 = 1.025; the range is 0.8
                            // to 1.25.
                            float tempRate = (float)(randomRate -90)/10* (float)0.05+0.8f;
                            DebugLog.e("音频测试，当前随机范围==当前速率=="+randomRate+";"+tempRate);
                            mediaHelper.changePlayerSpeed(tempRate);
                        } catch (Exception ignore) {
                        }
                    }
                });
            }
        }, 1, 1, TimeUnit.SECONDS);
    }


    @OnClick(R.id.buttonPlayPause)
    public void onViewClicked() {
        // Toggles on the helper's live state: it starts the sound again when nothing is playing
        // and pauses otherwise.
        if (!mediaHelper.isPlaying()) {
            mediaHelper.playSound(R.raw.fecg);
        } else {
            mediaHelper.pause();
        }
    }

    private void cancelTimeTask() {
        if (showTimeService != null) {
            // shutdownNow cancels the repeating task but leaves the field set to the stopped
            // executor.
            showTimeService.shutdownNow();
        }
    }

    @Override
    protected void onDestroy() {
        // Pauses only if something is playing, so leaving the screen stops the sound from the
        // shared helper.
        if (mediaHelper != null && mediaHelper.isPlaying()) {
            mediaHelper.pause();
        }
        super.onDestroy();
    }

    private String[] getSpeedStrings() {
        // Ten options from 90 to 180 in steps of 10; index 0 is 90.
        return "90,100,110,120,130,140,150,160,170,180".split(",");
    }
    private void setSpeedOptions() {
        String[] items = getSpeedStrings();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        speedOptions.setAdapter(adapter);
        speedOptions.setSelection(0);
        speedOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                float selectedSpeed = Float.parseFloat(speedOptions.getItemAtPosition(position).toString());
                // Each step of 10 adds 0.05 to a 0.8 base: 90 gives 0.8, 130 gives 1.0, 180 gives
                // 1.25.
                float tempRate = (selectedSpeed -90)/10* (float)0.05+0.8f;
                DebugLog.e("音频测试，当前随机范围==当前速率=="+selectedSpeed+";"+tempRate);
                mediaHelper.changePlayerSpeed(tempRate);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private String[] getSpeedStrings2() {
        return "90,100,110,120,130,140,150,160,170,180".split(",");
    }

    private void setSpeedOptions2() {
        String[] items = getSpeedStrings2();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        speedOptions2.setAdapter(adapter);
        speedOptions2.setSelection(0);
        speedOptions2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                float selectedSpeed = Float.parseFloat(speedOptions.getItemAtPosition(position).toString());
                // A steeper mapping, where each step of 10 adds 0.1 to a 0.6 base: 90 gives 0.6,
                // 130 gives 1.0, 180 gives 1.5.
                float tempRate=  (selectedSpeed -90)/10* (float)0.1+0.6f;
                DebugLog.e("音频测试，当前随机范围==当前速率=="+selectedSpeed+";"+tempRate);
                mediaHelper.changePlayerSpeed(tempRate);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }


}

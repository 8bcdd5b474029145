/*
 * Shows and edits the heart-rate alert settings kept in PreferencesManager: an on/off switch, a
 * sound switch, and fast and slow thresholds chosen on two HeartSeekBars. initView reads the
 * stored values into the widgets and attaches the seek bar listeners, which write each new
 * threshold to preferences and into its title. initEvent attaches the two switch listeners. The
 * sound switch is enabled and the threshold panel shown only while alerts are on. Every change is
 * stored at once, so there is no separate save step.
 */
package com.nortevex.ecgtoc.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.widget.HeartSeekBar;
import com.nortevex.ecgtoc.widget.ToolbarHelper;

/**
 * @desc [心率预警设置页]
 */
public class EcgSettingsActivity extends BaseActivity {

    private static final String TAG = "EcgSettingsActivity";

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.warn_switch)
    CheckBox warnSwitch;
    @BindView(R.id.warn_tip_voice)
    CheckBox warnTipVoice;

    @BindView(R.id.fastSeekBar)
    HeartSeekBar fastSeekBar;
    @BindView(R.id.slowSeekBar)
    HeartSeekBar slowSeekBar;

    @BindView(R.id.llAlertSettings)
    LinearLayout llAlertSettings;

    @BindView(R.id.title1)
    TextView title1;
    @BindView(R.id.title2)
    TextView title2;

    /**
     * Page variant passed in by startMe. It stays -1 until initToolBar reads the intent, which
     * falls back to 4 when no extra is present.
     */
    private int type = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Launches the page with a variant code under the "type" extra. initToolBar turns codes 1 to 4
     * into a toolbar title.
     */
    public static void startMe(Context context, int type) {
        Intent intent = new Intent(context, EcgSettingsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ecg_settings;
    }


    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.e("预警设置页", "进入预警设置页");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        initToolBar();

        boolean ecgAlertSwitch = PreferencesManager.getInstance().getEcgAlertSwitch();//是否开启预警
        warnSwitch.setChecked(ecgAlertSwitch);
        // The threshold panel and the sound checkbox follow the stored switch state, the same way
        // the warnSwitch listener updates them on later changes.
        llAlertSettings.setVisibility(ecgAlertSwitch ? View.VISIBLE : View.GONE);

        boolean ecgAlertTipVoice = PreferencesManager.getInstance().getEcgAlertTipVoice();//是否开启预警音效
        warnTipVoice.setChecked(ecgAlertTipVoice);
        warnTipVoice.setEnabled(ecgAlertSwitch);
        warnTipVoice.setClickable(ecgAlertSwitch);

        int ecgAlertHighValue = PreferencesManager.getInstance().getEcgAlertHighValue();//获取当前预警设置值
        int ecgAlertLowValue = PreferencesManager.getInstance().getEcgAlertLowValue();//获取当前预警设置值

        title1.setText(Html.fromHtml(getString(R.string.tip_64) + "<font color='#000000'>" + ecgAlertHighValue + "</font>"));
        title2.setText(Html.fromHtml(getString(R.string.tip_65) + "<font color='#000000'>" + ecgAlertLowValue + "</font>"));

        // Maps the stored threshold onto seek bar steps of 5 above the bar's start value. With a
        // start of 100 and a stored 130, progress is (130-100)/5 = 6. Integer division drops any
        // remainder, so a stored 132 also lands on step 6. Progress is set before the listener is
        // attached, so this first placement writes nothing back.
        fastSeekBar.setProgress((ecgAlertHighValue - fastSeekBar.getStartValue()) / 5);
        fastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //修复固定值，每次加值5
                int fixValue = fastSeekBar.getStartValue() + progress * 5;

                PreferencesManager.getInstance().setEcgAlertHighValue(fixValue);//记录预警设置值
                DebugLog.e("预警设置页", "设定最快心率预警值" + fixValue);

                title1.setText(Html.fromHtml(getString(R.string.tip_64) + "<font color='#000000'>" + fixValue + "</font>"));
                Log.e(TAG, "progress:" + progress + ",fromUser:" + fromUser + ",fixValue:" + fixValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same step-of-5 mapping as the fast bar, here for the low threshold and this bar's own
        // start value.
        slowSeekBar.setProgress((ecgAlertLowValue - slowSeekBar.getStartValue()) / 5);
        slowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                //修复固定值，每次加值5
                int fixValue = slowSeekBar.getStartValue() + progress * 5;

                PreferencesManager.getInstance().setEcgAlertLowValue(fixValue);//记录预警设置值
                DebugLog.e("预警设置页", "设定最慢心率预警值" + fixValue);

                title2.setText(Html.fromHtml(getString(R.string.tip_65) + "<font color='#000000'>" + fixValue + "</font>"));
                Log.e(TAG, "progress:" + progress + ",fromUser:" + fromUser + ",fixValue:" + fixValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initToolBar() {
        ToolbarHelper helper = new ToolbarHelper(toolbar);

        // A missing extra defaults to 4. Any code outside 1 to 4 leaves the title unset.
        type = getIntent().getIntExtra("type", 4);
        if (type == 1)
            helper.setTitle(getString(R.string.tip_66));
        if (type == 2)
            helper.setTitle(getString(R.string.tip_67));
        if (type == 3)
            helper.setTitle(getString(R.string.tip_68));
        if (type == 4)
            helper.setTitle(getString(R.string.tip_170));

        helper.initToolbarLeftIb(R.drawable.back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DebugLog.e("预警设置页", "离开预警设置页");
                finish();
            }
        });
        helper.getToolbar().setBackgroundColor(getResources().getColor(R.color.colorWhite));
        helper.getToolbarTitle().setTextColor(getResources().getColor(R.color.colorBlack));
    }

    @Override
    public void initEvent() {

        warnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesManager.getInstance().setEcgAlertSwitch(isChecked);//记录预警开关
                DebugLog.e("预警设置页", (isChecked ? "打开" : "关闭") + "预警");

                llAlertSettings.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                if (isChecked) {
                    warnTipVoice.setEnabled(true);
                    warnTipVoice.setClickable(true);
                } else {
                    // Turning alerts off also clears the stored sound flag. If the sound box was
                    // checked, unchecking it fires its own listener, which writes the same false,
                    // so both paths agree.
                    PreferencesManager.getInstance().setEcgAlertTipVoice(false);
                    warnTipVoice.setChecked(false);
                    warnTipVoice.setEnabled(false);
                    warnTipVoice.setClickable(false);
                }
            }
        });

        // Only stores the sound flag. Whether this box is enabled is controlled by the warnSwitch
        // listener.
        warnTipVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PreferencesManager.getInstance().setEcgAlertTipVoice(isChecked);//记录预警音效开关
            }
        });
    }
}

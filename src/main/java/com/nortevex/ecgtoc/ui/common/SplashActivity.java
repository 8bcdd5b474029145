/*
 * Runs the launch screen and decides where the app goes next. On each resume it plays a bundled
 * splash video. When the video finishes, it checks whether the privacy agreement was accepted and
 * shows a dialog if it was not. It then routes to login, the device guide or home, based on login
 * state and a stored guide flag. If the video fails, it shows a fallback layout instead. A worker
 * thread then reveals a text one character at a time by sending messages to a main-looper handler,
 * and once the whole text is shown the same agreement check runs. onPause stops the video, clears
 * queued messages and interrupts the worker.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.activity.DeviceGuideActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.OSUtil;
import com.nortevex.ecgtoc.utils.PreferencesUtils;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.StatusBarUtil;
import com.nortevex.ecgtoc.widget.CustomAgrementDialog;
import com.nortevex.ecgtoc.widget.FullScreenVideoView;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    /**
     * Played from onResume; hidden in favour of flDefaultSplash when playback reports an error.
     */
    FullScreenVideoView videoView;
    private MediaController mediaCtrl;

    private FrameLayout flDefaultSplash;
    private TextView tvShowDesc;
    /**
     * This default is replaced in onCreate by the tip_246 string, which is the text the worker
     * reveals and the handler compares against.
     */
    String explainText = "用\u3000心\u3000感\u3000知\u3000未\u3000来";
    public final static int DISPLAY_TEXT = 1;
    /**
     * Created lazily by startSplashTask and reset to null in onPause, so a fresh thread is built
     * after a pause, because a Thread object can only be started once.
     */
    private Thread thread;
    String displayExplainText = "";

    private static final String TAG = SplashActivity.class.getSimpleName();

    private CustomAgrementDialog customAgrementDialog;

    /**
     * Bound to the main looper so messages sent from the worker thread update the TextView on the
     * UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // One message arrives per revealed character, each carrying the text to show in its
            // obj field.
            if (msg.what == DISPLAY_TEXT) {
                String shownText = (String) msg.obj;
                tvShowDesc.setText(Html.fromHtml(shownText));
                DebugLog.e(TAG, "当前显示的动画文字==所有需要显示的动画文字==" + shownText + "," + explainText);
                // The animation ends when a message's text equals the full string, for example the
                // fifth message for a five-character text. Clearing the handler drops anything
                // still queued. The follow-up is posted on the TextView rather than on this
                // handler, so that clearing does not cancel it.
                if (shownText.equalsIgnoreCase(explainText)) {
                    handler.removeCallbacksAndMessages(null);
                    tvShowDesc.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkAgrementProtocal();
                        }
                    }, 500);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        videoView = findViewById(R.id.video_view_super);
        flDefaultSplash = findViewById(R.id.fl_default_splash);
        tvShowDesc = findViewById(R.id.tv_show_desc);
        explainText = getString(R.string.tip_246);

        // If the task already holds other activities and this instance came from the MAIN/LAUNCHER
        // entry or was brought to the front, finishing here leaves the existing activities in
        // front instead of starting a second launch flow.
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                //并且携带了完整的ACTION入口
                finish();
                return;
            } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                //当前activity被带到了任务栈前台
                finish();
                return;
            }
        }
    }

    protected void setSystemUi() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTopBar));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = getWindow().getDecorView();
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorTopBar));
            }
            if (OSUtil.getRomType() == OSUtil.ROM_TYPE.MIUI)
                StatusBarUtil.MIUISetStatusBarLightMode(getWindow(), true);
            else if (OSUtil.getRomType() == OSUtil.ROM_TYPE.FLYME)
                StatusBarUtil.FlymeSetStatusBarLightMode(getWindow(), true);
        } catch (Exception e) {
        }
    }

    private void redirectTo() {
        try {
            // Same guard as in onCreate, repeated right before navigating.
            if (!isTaskRoot() && getIntent() != null) {
                String action = getIntent().getAction();
                if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    //并且携带了完整的ACTION入口
                    finish();
                    return;
                } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                    //当前activity被带到了任务栈前台
                    finish();
                    return;
                }
            }
            // A null account bean means nobody is logged in, so login is the destination;
            // otherwise the main flow is used.
            if (AccountManager.getAccountUserBean() == null) {
                //用户未登录，进入登录页
                gotoLoginPage();
            } else {
                //已经登录过，直接进主页面
                gotoMainPage();
            }
        } catch (Exception e) {
            // Any exception while routing falls back to the login page.
            gotoLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void goToPage() {
        initVideoView();
    }

    private void gotoLoginPage() {
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoMainPage() {

        // The flag defaults to false, so until it is stored as true the device guide is opened
        // instead of home.
        boolean isFinishGuide = PreferencesUtils.getBoolean(LocalApplication.getInstance(), "IS_FINISH_GUIDE", false);
        if (isFinishGuide) {
            HomeActivity.start(SplashActivity.this);
        } else {
            Intent intent = new Intent(SplashActivity.this, DeviceGuideActivity.class);
            startActivity(intent);
        }
        // Finishing in both branches removes the splash from the back stack.
        finish();
    }

    private void reCalculateObjectBox() {
        List<DBEcgOffset> list = OBRepo.instance.queryAllRecords();
        List<DBEcgOffset> listBack = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            DBEcgOffset item = list.get(i);
            DBEcgOffset back = new DBEcgOffset();
            back.setId(item.getId());
            back.setStart(item.getStart() / 2);
            back.setEnd(item.getEnd() / 2);
            back.setStatus(item.getStatus());
            back.setCustodyNo(item.getCustodyNo());
            listBack.add(back);
        }
        OBRepo.instance.putBatchRecords(listBack);
    }

    private void initVideoView() {
        // The controller is reused across resumes and kept invisible, so no playback controls
        // appear over the splash video.
        if (mediaCtrl == null) {
            mediaCtrl = new MediaController(this);
        }
        mediaCtrl.setVisibility(View.INVISIBLE);
        videoView.setMediaController(mediaCtrl);
        // Normal completion leads to the agreement check; errors lead to the text-animation
        // fallback.
        videoView.setOnCompletionListener(new SplashActivity.MyPlayerOnCompletionListener());
        videoView.setOnPreparedListener(new MyPreparedListener());
        videoView.setOnErrorListener(new MyErrorListener());
        // Builds an android.resource URI that addresses the raw video packaged with the app.
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.video_splash));
        videoView.start();
    }

    private void startSplashTask() {
        // Stops the player and swaps the video for the fallback layout before the text animation
        // begins.
        videoView.stopPlayback();
        flDefaultSplash.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);

        if (thread == null) {
            thread = new MyThread();
        }
        thread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops both paths. The video is paused or stopped, and queued text messages are
            // removed so no stale update arrives. The worker is interrupted, which makes its sleep
            // throw so run returns. The shown text is reset.
            if (videoView != null) {
                videoView.pause();
            }
            if (videoView != null && videoView.isPlaying()) {
                videoView.stopPlayback();
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            displayExplainText = "";
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            thread = null;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // goToPage re-initialises the video from its URI and starts it, so every return to this
        // screen replays the splash from the beginning.
        if (videoView != null) {
            videoView.resume();
        }
        goToPage();
    }

    private void checkAgrementProtocal() {
        try {
            // The stored flag defaults to false, so the dialog appears until the user has accepted
            // once.
            boolean hasAgree = PreferencesUtils.getBoolean(SplashActivity.this, "hasAgreePrivateAgreement", false);
            if (!hasAgree) {
                if (customAgrementDialog == null) {
                    // Kept in a field so repeated checks reuse one dialog; both button handlers
                    // clear it again.
                    customAgrementDialog = new CustomAgrementDialog(this, getString(R.string.tip_247), "", R.color.color_gray_666666, true, false, -1);
                }
                customAgrementDialog.setCancel(false, false);
                customAgrementDialog.showDialog();

                customAgrementDialog.setCancelClickListener(() -> {
                    customAgrementDialog = null;
                    // Declining ends the whole process, so the app cannot go on without
                    // acceptance.
                    System.exit(0);
                });
                customAgrementDialog.setConfirmClickListener(() -> {
                    customAgrementDialog = null;
                    // The flag is stored first so later launches skip the dialog; then SDKs and
                    // log uploading are initialised before routing.
                    PreferencesUtils.putBoolean(SplashActivity.this, "hasAgreePrivateAgreement", true);
                    LocalApplication.getInstance().initThirdSdk();
                    OrderManager.getInstance().initUploadLogData();

                    redirectTo();
                });

            } else {
                redirectTo();
            }
        } catch (Exception e) {
            // If showing the dialog throws, routing proceeds without it.
            redirectTo();
        }
    }

    class MyThread extends Thread implements Runnable {

        @Override
        public void run() {
            // Sends one message per character, with a 200 ms sleep before each. For example, a
            // five-character text takes about one second, and then the handler waits a further 500
            // ms before the agreement check.
            for (int i = 0; i < explainText.length(); i++) {
                // Written before the sleep; the matching message carries its own copy of the text.
                displayExplainText = explainText.substring(0, i + 1);
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                Message message = new Message();
                message.what = DISPLAY_TEXT;
                // Each message carries its own substring, so the handler never reads the field the
                // worker keeps writing.
                message.obj = explainText.substring(0, i + 1);
                handler.sendMessage(message);

            }
        }
    }


    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // A fully played video leads straight to the agreement check and routing.
            checkAgrementProtocal();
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
            DebugLog.e(TAG, "引导页加载视频出错===" + what + "," + extra);
            SDCardUtil.writeBleLog("引导页加载视频出错===" + what + "," + extra, Constants.BLE_OTHER_LOG);
            startSplashTask();
            // Returning true marks the error as handled. Under the MediaPlayer contract this keeps
            // the completion listener from also firing, so only the text-animation path continues.
            return true;
        }
    }

}

/*
 * Shows a static layout, then after a fixed delay opens login or home depending on whether an
 * account is stored. initData from BaseActivity starts the timer. onDestroy removes the pending
 * runnable so navigation cannot fire after the activity is gone.
 */
package com.nortevex.ecgtoc.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.base.BaseActivity;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.HomeActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;

public class SplashAppInstallActivity extends BaseActivity {

    private static final String TAG = SplashAppInstallActivity.class.getSimpleName();

    private Handler handler = new Handler();
    /**
     * Delay in milliseconds: 2 * 1000 = 2000, so navigation happens two seconds after initData.
     */
    private long delay_time = 2 * 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_splash_app_install;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        goToPage();
    }

    @Override
    public void initEvent() {

    }

    private void redirectTo() {
        try {
            // The try only covers posting the runnable; the login check itself runs later on the
            // handler's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked when the delay ends, not when the timer was set, so a login state
                    // change during the wait is seen.
                    if (AccountManager.getAccountUserBean() == null) {
                        //用户未登录，进入登录页
                        gotoLoginPage();
                    } else {
                        //已经登录过，直接进主页面
                        gotoMainPage();
                    }
                }
            }, delay_time);

        } catch (Exception e) {
            gotoLoginPage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed runnable; otherwise it could start another screen after this one was
        // destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean isRegisteredEventBus() {
        return false;
    }

    private void goToPage() {
        redirectTo();
    }



    private void gotoLoginPage() {
        Intent intent = new Intent(SplashAppInstallActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoMainPage() {
        HomeActivity.start(SplashAppInstallActivity.this);
        finish();
    }


}

package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.VideoView;

import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.common.SplashActivity;
import com.nortevex.ecgtoc.utils.ActivityCollector;
import com.nortevex.ecgtoc.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

/** The app's start, from the launcher to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppDriver driver;

    /** Logged out, as after the app's own logout (other classes in this JVM may have logged in). */
    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        driver = new AppDriver(false);
    }

    private boolean agreed() {
        return PreferencesUtils.getBoolean(driver.app, "hasAgreePrivateAgreement", false);
    }

    /** The first screen is the splash: the video plays; if it cannot, the tip is typed out instead. */
    @Test
    public void splashIsTheFirstScreenWithVideoOrTypedText() {
        driver.launch(500);
        assertTrue(driver.top() instanceof SplashActivity);
        VideoView video = (VideoView) driver.find("video_view_super");
        assertTrue(video.isShown());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertNull(driver.dialog());

        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.GONE, video.getVisibility());
        assertTrue(driver.find("fl_default_splash").isShown());
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_246), 10000));
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_247), 2000));
        assertTrue(driver.top() instanceof SplashActivity);
    }

    /** Once agreed, the typed-out tip leads to one login screen, not two. */
    @Test
    public void typedTextOpensTheLoginScreenOnce() {
        PreferencesUtils.putBoolean(driver.app, "hasAgreePrivateAgreement", true);
        driver.launch(500);
        shadowOf((VideoView) driver.find("video_view_super")).getOnErrorListener().onError(null, 1, 0);
        assertTrue(driver.waitFor(driver.app.getString(R.string.login), 10000));
        driver.run(1000);
        assertEquals(1, ActivityCollector.getActivities().stream().filter(a -> a instanceof LoginActivity && !a.isFinishing()).count());
    }

    /** On first run the agreement dialog follows the video; back and outside taps don't close it. */
    @Test
    public void agreementDialogAppearsOnFirstRun() {
        driver.launch(0);
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_247), 6000));
        assertTrue(driver.texts().contains(driver.app.getString(R.string.agreement_agree)));
        assertTrue(driver.texts().contains(driver.app.getString(R.string.agreement_disagree)));
        driver.back();
        assertNotNull(driver.dialog());
        assertTrue(driver.top() instanceof SplashActivity);
    }

    @Test
    public void decliningTheAgreementEndsTheApp() {
        driver.launch(0);
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_247), 6000));
        driver.tap("tv_cancel");
        assertEquals(Integer.valueOf(0), driver.exitStatus);
        assertFalse(agreed());
    }

    /** Accepting goes on to the login screen and is remembered: the next start asks no more. */
    @Test
    public void acceptingContinuesAndIsRemembered() {
        driver.launch(0);
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_247), 6000));
        driver.tap("tv_confirm").run(500);
        assertTrue(driver.top() instanceof LoginActivity);
        assertTrue(agreed());

        int dialogs = ShadowDialog.getShownDialogs().size();
        AppDriver again = new AppDriver(false);
        again.launch(500);
        assertTrue(again.top() instanceof SplashActivity);
        assertTrue(again.waitFor(driver.app.getString(R.string.login), 6000));
        assertTrue(again.top() instanceof LoginActivity);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(again.exitStatus);
    }

    /** Logged out, the start ends on the login screen with its fields and buttons. */
    @Test
    public void loggedOutUserLandsOnLoginScreen() {
        driver.launch(0);
        assertTrue(driver.waitFor(driver.app.getString(R.string.tip_247), 6000));
        driver.tap("tv_confirm").run(500);
        assertTrue(driver.top() instanceof LoginActivity);
        for (String id : new String[]{"account_edit", "password_edit", "message_login_button", "remember_psw_checkbox",
                "forgot_psw_button", "actlogin_button", "read_agreement_checkbox", "register_button"}) {
            assertTrue(id, driver.find(id).isShown());
        }
        assertEquals(driver.app.getString(R.string.hint_phone), ((EditText) driver.find("account_edit")).getHint().toString());
        assertFalse(driver.find("msg_phone").isShown());

        // The SMS-login switch swaps the password form for the SMS-code form, keeping the phone.
        driver.type("account_edit", "13800138000").tap("message_login_button");
        assertTrue(driver.find("msg_phone").isShown());
        assertTrue(driver.find("request_verification_code").isShown());
        assertFalse(driver.find("password_edit").isShown());
        assertEquals("13800138000", ((EditText) driver.find("msg_phone")).getText().toString());
    }
}

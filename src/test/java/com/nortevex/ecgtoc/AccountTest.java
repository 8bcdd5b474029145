/*
 * Robolectric tests that drive the account screens through AppDriver by view id, then check the
 * screen shown, the toast or tip text, the account stored on the device and the member record on
 * the server. Each test uses a fresh random phone number, creates any member it needs directly
 * through member(), and reads verification codes back from the server after requesting them in the
 * app. Screens are reached either by launching the app and accepting the agreement dialog, or by
 * starting an activity directly with a member already stored as logged in.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.activity.other.AccountManagerActivity;
import com.nortevex.ecgtoc.ui.activity.other.LogOutActivity;
import com.nortevex.ecgtoc.ui.activity.user.ForgetPwdActivity;
import com.nortevex.ecgtoc.ui.activity.user.LoginActivity;
import com.nortevex.ecgtoc.ui.activity.user.RegisterActivity;
import com.nortevex.ecgtoc.ui.activity.user.UpdatePwdActivity;
import com.nortevex.lib.bean.api.LoginResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The account jobs from the app's screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The tests log member() accounts in with this, so they rely on it being those accounts'
     * password; it also meets the 8-to-16 letters-and-digits rule, unlike "abc123" or "abcdefgh"
     * below.
     */
    private static final String PWD = "abc12345";
    /**
     * Expected texts shared by several tests; the assertions compare them exactly, so they must
     * equal the app's strings word for word.
     */
    private static final String BAD_CODE = "The verification code is wrong or has expired";
    private static final String PWD_RULE = "The password must be 8 to 16 characters of letters and digits";
    private static final String MISMATCH = "The two passwords do not match";
    private AppDriver d;

    @Before
    public void setUp() {
        // The sandbox keeps the app's statics between tests; a phone would start logged out.
        AccountManager.clearAllUserAccountInfo();
        // A new driver for each test, created after the stored account is cleared, so no test
        // starts logged in.
        d = new AppDriver(false);
    }

    /**
     * Always 11 digits: nextInt gives 0 to 99999999, padded to 8, so 4217 gives "13900004217",
     * which passes the 1[3-9] phone rule. Randomness makes a clash with an already registered
     * number unlikely.
     */
    private static String freshPhone() {
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    private static String code(String phone) {
        // Null when no code was sent to that number, as registerScreenRefusesBadInput asserts for
        // a refused number.
        return AppDriver.server().lastSmsCode(phone);
    }

    private static String wrongCode(String phone) {
        // Call only after a code was requested, since code() is then non-null; the result always
        // differs from the real code, e.g. a real "000000" gives "111111".
        return code(phone).equals("000000") ? "111111" : "000000";
    }

    private String text(String id) {
        // The view must be a TextView or a subclass such as an EditText, or the cast throws.
        return ((TextView) d.find(id)).getText().toString();
    }

    /** A member registered on the server beforehand, through the app's network layer. */
    private static LoginResultBean member(String phone) {
        return AppDriver.register(phone);
    }

    /** Opens the screen the app starts with this intent. */
    private void open(Intent intent) {
        // The new-task flag is needed because the app context, not an activity, starts the screen;
        // the check after the wait proves the intended screen came up.
        d.app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        d.run(800);
        // Cuts the class name down to its last segment, e.g. a name ending in
        // ".user.LoginActivity" becomes "LoginActivity", the form d.screen() is compared in.
        assertEquals(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""), d.screen());
    }

    /** Logged in as member (as the login screen stores it), on screen. */
    private void openLoggedIn(LoginResultBean member, Class<?> screen) {
        // Stores the member the way a successful login does, so the screen opens logged in without
        // going through the login screen.
        AccountManager.saveAllUserAccountInfo(member);
        open(new Intent(d.app, screen));
    }

    private void launchToLogin() {
        // Launch shows a dialog offering "Agree"; tapping tv_confirm accepts it, and the login
        // screen must follow.
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").run(300);
        assertEquals("LoginActivity", d.screen());
    }

    private void loginByPassword(String phone, String pwd) {
        d.type("account_edit", phone).type("password_edit", pwd);
        // A tap toggles the box, so it is tapped only when unchecked; tapping a checked box would
        // clear it and stop the login at the agreement toast.
        if (!((CheckBox) d.find("read_agreement_checkbox")).isChecked()) {
            d.tap("read_agreement_checkbox");
        }
        // The wait gives the login request time to answer before callers check the screen or a
        // toast.
        d.tap("actlogin_button").run(1500);
    }

    private void assertLoggedIn(String phone) {
        LoginResultBean stored = AccountManager.getLocalUserInfo();
        // Fails with a NullPointerException when nothing is stored; otherwise the stored phone and
        // member id must match the server, and a token must be present.
        assertEquals(phone, stored.getPhoneNo());
        assertEquals(AppDriver.server().memberId(phone), stored.getMemberId());
        assertFalse(stored.getAccessToken().isEmpty());
    }

    private void fillRegister(String phone, String code, String pwd, String confirm) {
        d.type("phone_number", phone).type("verification_code", code);
        d.type("password_edit", pwd).type("password_confirm_edit", confirm);
    }

    @Test
    public void registerWithSmsCodeLogsInAndOpensMain() {
        String phone = freshPhone();
        launchToLogin();
        d.tap("register_button");
        assertEquals("RegisterActivity", d.screen());
        // The code is requested before fillRegister so that code(phone) can read it back.
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        fillRegister(phone, code(phone), PWD, PWD);
        d.tap("read_agreement_checkbox").tap("register_button").run(1500);
        assertEquals("MainActivity", d.screen());
        // A newly registered member lands on the main screen with the prompt to connect a
        // monitoring device.
        assertTrue(d.texts().contains("Tap here to connect your monitoring device"));
        assertLoggedIn(phone);
    }

    @Test
    public void loginByPasswordOpensDeviceGuide() {
        String phone = freshPhone();
        member(phone);
        launchToLogin();
        // Ticking remember-password must set its flag but, as the last check shows, must not keep
        // the password itself.
        d.tap("remember_psw_checkbox");
        loginByPassword(phone, PWD);
        d.run(1500);
        assertEquals("DeviceGuideActivity", d.screen());
        assertLoggedIn(phone);
        assertTrue(PreferencesUtils.getBoolean(d.app, SPConstants.isAccountLogin, false));
        assertTrue(PreferencesUtils.getBoolean(d.app, SPConstants.remberPwd, false));
        // The default comes back only when the key is absent, so "" proves the key was written, as
        // empty.
        assertEquals("", PreferencesUtils.getString(d.app, SPConstants.account_login_pwd, "nothing written"));
    }

    @Test
    public void loginBySmsCodeOpensHomeOnceGuideIsDone() {
        String phone = freshPhone();
        member(phone);
        // With the guide marked done, login lands on HomeActivityNew instead of the
        // DeviceGuideActivity that the other login tests reach.
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
        launchToLogin();
        d.tap("message_login_button");
        d.type("msg_phone", phone).tap("request_verification_code").run(500);
        d.type("verification_code", code(phone)).tap("read_agreement_checkbox").tap("msglogin_button").run(3000);
        assertEquals("HomeActivityNew", d.screen());
        assertLoggedIn(phone);
        // The default true would survive a missing key, so passing proves SMS login wrote false.
        assertFalse(PreferencesUtils.getBoolean(d.app, SPConstants.isAccountLogin, true));
    }

    @Test
    public void forgotPasswordInTwoStepsThenLoginWithNewOne() {
        String phone = freshPhone();
        member(phone);
        launchToLogin();
        // The phone typed here carries over to the forgot-password screen, as the next check
        // shows.
        d.type("account_edit", phone).tap("forgot_psw_button");
        assertEquals("ForgetPwdActivity", d.screen());
        assertEquals(phone, text("phone_number"));
        d.tap("request_verification_code").run(500);
        d.type("verification_code", code(phone)).tap("btn_step_one").run(500);
        // Step two opens only after the step-one code is accepted.
        assertEquals(View.VISIBLE, d.find("ll_find_pwd_step_two").getVisibility());
        d.type("password_edit", "new12345").type("password_confirm_edit", "new12345").tap("btn_step_two").run(800);
        assertEquals("LoginActivity", d.screen());
        loginByPassword(phone, PWD);
        // The old password is refused once the new one is saved.
        assertEquals("Wrong phone number or password", AppDriver.toast());
        loginByPassword(phone, "new12345");
        assertEquals("DeviceGuideActivity", d.screen());
        assertLoggedIn(phone);
    }

    @Test
    public void changePasswordThenLoginWithNewOne() {
        String phone = freshPhone();
        openLoggedIn(member(phone), AccountManagerActivity.class);
        d.tap("ll_change_pwd");
        assertEquals("UpdatePwdActivity", d.screen());
        assertEquals(phone, text("phone_number"));
        d.tap("request_verification_code").run(500);
        d.type("verification_code", code(phone)).type("password_edit", "chg12345").type("password_confirm_edit", "chg12345");
        d.tap("btn_confirm").run(800);
        assertEquals("LoginActivity", d.screen());
        // Changing the password also clears the account stored on the device.
        assertNull(AccountManager.getLocalUserInfo());
        loginByPassword(phone, PWD);
        assertEquals("Wrong phone number or password", AppDriver.toast());
        loginByPassword(phone, "chg12345");
        assertEquals("DeviceGuideActivity", d.screen());
        assertLoggedIn(phone);
    }

    @Test
    public void changePhoneMovesTheAccountToTheNewNumber() {
        String phone = freshPhone();
        String next = freshPhone();
        LoginResultBean m = member(phone);
        openLoggedIn(m, AccountManagerActivity.class);
        d.tap("ll_change_phone");
        assertEquals("ChangePhoneActivity", d.screen());
        assertEquals(phone, text("tv_current_phone"));
        d.type("phone_number", next).tap("request_phone_verification_code").run(500);
        d.type("et_phone_verification_code", code(next)).tap("tv_submit").run(800);
        assertEquals("LoginActivity", d.screen());
        // The member id moves to the new number, the old number has no member, and the password
        // stays PWD.
        assertEquals(m.getMemberId(), AppDriver.server().memberId(next));
        assertNull(AppDriver.server().memberId(phone));
        loginByPassword(next, PWD);
        assertLoggedIn(next);
    }

    @Test
    public void logOutFromAccountManagement() {
        String phone = freshPhone();
        openLoggedIn(member(phone), AccountManagerActivity.class);
        d.tap("ll_exit_login");
        assertTrue(d.texts().contains("Are you sure you want to log out?"));
        d.tap("tv_confirm").run(800);
        assertEquals("LoginActivity", d.screen());
        assertNull(AccountManager.getLocalUserInfo());
        // Logging out clears only the device's account; the member remains on the server.
        assertNotNull(AppDriver.server().memberId(phone));
    }

    @Test
    public void cancelAccountRemovesTheMember() {
        String phone = freshPhone();
        openLoggedIn(member(phone), LogOutActivity.class);
        assertEquals(phone, text("tv_bind_phone"));
        d.tap("btn_log_out_next").run(500);
        d.tap("request_verification_code").run(500);
        d.type("verification_code", code(phone)).tap("rb_reason_two").type("logout_sug_edit", "moving abroad");
        d.tap("btn_log_out_confirm");
        // Deleting asks for confirmation before the server call.
        assertTrue(d.texts().contains("After the account is deleted, all its data is removed and cannot be restored. Continue?"));
        d.tap("tv_confirm").run(800);
        assertEquals("Your account has been deleted", AppDriver.toast());
        assertEquals("LoginActivity", d.screen());
        // Deletion removes both the member on the server and the stored account on the device.
        assertNull(AppDriver.server().memberId(phone));
        assertNull(AccountManager.getLocalUserInfo());
    }

    @Test
    public void registerScreenRefusesBadInput() {
        String phone = freshPhone();
        // The extra opens the screen directly in register mode, skipping the login screen.
        open(new Intent(d.app, RegisterActivity.class).putExtra("EXTRA_OBJECT", RegisterActivity.UiFlag.FLAG_REGISTER));
        // Second digit 2 fails the phone rule, so the app refuses before any code is sent, which
        // the null code confirms.
        d.type("phone_number", "12345678901").tap("request_verification_code");
        assertEquals("Please enter a valid phone number", AppDriver.toast());
        assertNull(code("12345678901"));
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        // Six characters, two short of the minimum.
        fillRegister(phone, code(phone), "abc123", "abc123");
        d.tap("register_button");
        assertEquals(PWD_RULE, AppDriver.toast());
        fillRegister(phone, code(phone), PWD, "abc12346");
        d.tap("register_button");
        assertEquals(MISMATCH, AppDriver.toast());
        // All fields valid but the agreement unchecked: the agreement check comes after the field
        // checks and before the server.
        fillRegister(phone, code(phone), PWD, PWD);
        d.tap("register_button");
        assertEquals("Please read and agree to the User Agreement and Privacy Policy", AppDriver.toast());
        d.tap("read_agreement_checkbox");
        // A wrong code is refused by the server, and no member is created.
        fillRegister(phone, wrongCode(phone), PWD, PWD);
        d.tap("register_button").run(800);
        assertEquals(BAD_CODE, AppDriver.toast());
        assertNull(AppDriver.server().memberId(phone));
        String taken = freshPhone();
        member(taken);
        // Reopened, the screen starts with the agreement unchecked again, so it is ticked first.
        open(new Intent(d.app, RegisterActivity.class).putExtra("EXTRA_OBJECT", RegisterActivity.UiFlag.FLAG_REGISTER));
        d.tap("read_agreement_checkbox").type("phone_number", taken).tap("request_verification_code").run(500);
        fillRegister(taken, code(taken), PWD, PWD);
        d.tap("register_button").run(800);
        assertEquals("This phone number is already registered", AppDriver.toast());
        assertEquals("RegisterActivity", d.screen());
    }

    @Test
    public void loginScreenChecksFieldsFirstAndShowsServerRefusal() {
        String phone = freshPhone();
        member(phone);
        open(new Intent(d.app, LoginActivity.class));
        d.tap("actlogin_button");
        assertEquals("Please enter your phone number", AppDriver.toast());
        // Ten digits, starting with 2.
        d.type("account_edit", "2380013800").tap("actlogin_button");
        assertEquals("Please enter a valid phone number", AppDriver.toast());
        d.type("account_edit", phone).tap("actlogin_button");
        assertEquals("Please enter the password", AppDriver.toast());
        // Eight letters and no digit breaks the rule.
        d.type("password_edit", "abcdefgh").tap("actlogin_button");
        assertEquals(PWD_RULE, AppDriver.toast());
        d.type("password_edit", PWD).tap("actlogin_button");
        assertEquals("Please read and agree to the User Agreement and Privacy Policy", AppDriver.toast());
        // From here loginByPassword ticks the agreement, so the refusals come from the server.
        loginByPassword(phone, "abc99999");
        assertEquals("Wrong phone number or password", AppDriver.toast());
        loginByPassword(freshPhone(), PWD);
        assertEquals("This phone number is not registered", AppDriver.toast());
        d.tap("message_login_button");
        d.type("msg_phone", phone).tap("request_verification_code").run(500);
        // Five digits are refused on the device, before any server call.
        d.type("verification_code", "12345").tap("msglogin_button");
        assertEquals("The verification code has 6 digits", AppDriver.toast());
        d.type("verification_code", wrongCode(phone)).tap("msglogin_button").run(800);
        assertEquals(BAD_CODE, AppDriver.toast());
        assertEquals("LoginActivity", d.screen());
        assertNull(AccountManager.getLocalUserInfo());
    }

    @Test
    public void passwordAndPhoneScreensRefuseBadInput() {
        String phone = freshPhone();
        LoginResultBean m = member(phone);
        // EXTRA_PHONE fills in the phone number, so a code can be requested at once.
        open(new Intent(d.app, ForgetPwdActivity.class).putExtra("EXTRA_PHONE", phone));
        d.tap("request_verification_code").run(500);
        d.type("verification_code", "12345").tap("btn_step_one");
        // This screen reports errors in tip text views, not toasts.
        assertEquals("The verification code has 6 digits", text("tv_msg_step_one_tip"));
        d.type("verification_code", wrongCode(phone)).tap("btn_step_one").run(500);
        assertEquals(BAD_CODE, text("tv_msg_step_one_tip"));
        d.type("verification_code", code(phone)).tap("btn_step_one").run(500);
        d.type("password_edit", "new12345").type("password_confirm_edit", "new12346").tap("btn_step_two");
        assertEquals(MISMATCH, text("tv_msg_step_two_tip"));
        // Eleven letters with no digit.
        d.type("password_edit", "newpassword").type("password_confirm_edit", "newpassword").tap("btn_step_two");
        assertEquals(PWD_RULE, text("tv_msg_step_two_tip"));

        openLoggedIn(m, UpdatePwdActivity.class);
        // The mismatch is reported before any server call; once the passwords match, the server
        // refuses "123456".
        d.type("verification_code", "123456").type("password_edit", "chg12345").type("password_confirm_edit", "chg12346");
        d.tap("btn_confirm");
        assertEquals(MISMATCH, text("tv_msg_tip"));
        d.type("password_confirm_edit", "chg12345").tap("btn_confirm").run(800);
        assertEquals(BAD_CODE, text("tv_msg_tip"));
        d.back();

        String taken = freshPhone();
        member(taken);
        openLoggedIn(m, AccountManagerActivity.class);
        d.tap("ll_change_phone");
        // Ten digits, refused before any code is sent.
        d.type("phone_number", "1380013800").tap("request_phone_verification_code");
        assertEquals("Please enter a valid phone number", AppDriver.toast());
        d.type("phone_number", taken).tap("request_phone_verification_code").run(500);
        d.type("et_phone_verification_code", code(taken)).tap("tv_submit").run(800);
        assertEquals("This phone number is already registered", AppDriver.toast());
        d.back();
        // While an order is being monitored, the phone number cannot change.
        m.setCustodyOrderId("order-" + phone);
        AccountManager.saveAllUserAccountInfo(m);
        OrderData order = new OrderData();
        order.setCustodyOrderId(m.getCustodyOrderId());
        order.setStatus(1);
        order.setPatientId("p1");
        order.setPatientName("Li Lei");
        order.setCustodyProjectId("");
        order.setCustodyNo("");
        order.setStartTime("2026-01-01 08:00:00");
        OrderManager.getInstance().addOrUpdateOrderData(order);
        d.tap("ll_change_phone");
        assertEquals("You are monitoring now. Please end the monitoring first.", AppDriver.toast());
        assertEquals("AccountManagerActivity", d.screen());

        // Deletion is refused on bad input in this order: missing code, missing reason, then the
        // server rejecting the code.
        open(new Intent(d.app, LogOutActivity.class));
        d.tap("btn_log_out_next").run(500);
        d.tap("btn_log_out_confirm");
        assertEquals("Please enter the verification code", AppDriver.toast());
        d.type("verification_code", "123456").tap("btn_log_out_confirm");
        assertEquals("Please choose a reason", AppDriver.toast());
        // With a reason chosen, the confirm dialog appears and tv_confirm sends the request the
        // server refuses.
        d.tap("rb_reason_one").tap("btn_log_out_confirm").tap("tv_confirm").run(800);
        assertTrue(d.texts().contains("The account cannot be deleted"));
        assertTrue(d.texts().contains(BAD_CODE));
        // The member still exists under the original number.
        assertEquals(m.getMemberId(), AppDriver.server().memberId(phone));
    }
}

package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.lib.bean.api.GetMemberInfoResultBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.ARouterURL;
import com.nortevex.lib.net.MobileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Issue 14: settings, language, log upload, contact, alarms, profile, tutorials, web pages, permissions. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private AppDriver d;
    private String phone;
    private LoginResultBean member;

    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
    }

    /** A member registered and logged in beforehand; the app starts on its home page, on the Me tab. */
    private void startOnMe() {
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        SendVerificationCodeRequestBean send = new SendVerificationCodeRequestBean();
        send.setPhoneNo(phone);
        MobileApi.SysMemberSendVerificationCode(send).blockingFirst();
        RegisterRequestBean reg = new RegisterRequestBean();
        reg.setPhoneNo(phone);
        reg.setPassword("abc12345");
        reg.setVerificationCode(AppDriver.server().lastSmsCode(phone));
        member = MobileApi.SysMemberRegisterLogin(reg).blockingFirst().getData().getBussinessData();
        AccountManager.saveAllUserAccountInfo(member);
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm");
        assertTrue(d.waitFor(phone, 10000));
        d.tap("rb_mine");
    }

    private String text(String id) {
        return ((TextView) d.find(id)).getText().toString();
    }

    private Intent lastOutside() {
        return d.outside.get(d.outside.size() - 1);
    }

    private static <T extends View> T first(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = first(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private String loadedUrl() {
        return shadowOf(first(d.top().getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }

    @Test
    public void eachSettingsEntryOpensItsScreen() {
        startOnMe();
        d.tap("iv_setting").run(500);
        assertEquals("SettingActivity", d.screen());
        String[][] entries = {{"ll_select_pro_count", "SelectProCountActivity"}, {"ll_permission_set", "MonitorPermissionSettingActivity"}, {"ll_upload_log", "UploadLogActivity"},
                {"ll_user_agreement", "WebViewActivity"}, {"ll_user_privacy", "WebViewActivity"}, {"ll_log_out", "LogOutActivity"}};
        for (String[] e : entries) {
            d.tap(e[0]).run(300);
            assertEquals(e[0], e[1], d.screen());
            d.back();
            assertEquals("SettingActivity", d.screen());
        }
        d.tap("ll_check_version");
        assertEquals("You are using the latest version", AppDriver.toast());
        // Settings waits for the language screen's answer and closes with it.
        d.tap("ll_change_language");
        assertEquals("ChangeLanguageActivity", d.screen());
        d.back();
        assertEquals("HomeActivityNew", d.screen());
    }

    @Test
    public void theLanguageSwitchRestartsInTheChosenLanguage() {
        startOnMe();
        d.tap("iv_setting").run(500);
        // Following the system (English here): English texts and header.
        assertTrue(d.texts().contains("English"));
        assertEquals("en-US", AppDriver.server().lastLanguage);
        String[][] switches = {{"简体中文", "zh-CN", "设置"}, {"Čeština", "cs-CZ", "Nastavení"}, {"English", "en-US", "Settings"}};
        for (String[] s : switches) {
            d.tap("ll_change_language").tapText(s[0]);
            d.tap("tv_confirm");
            assertEquals(Integer.valueOf(0), d.exitStatus);
            d = new AppDriver(false);
            d.launch(500);
            assertTrue(s[0], d.waitFor(phone, 10000));
            d.tap("rb_mine").tap("iv_setting").run(800);
            assertTrue(d.texts().toString(), d.texts().contains(s[2]));
            assertEquals(s[1], AppDriver.server().lastLanguage);
        }
    }

    @Test
    public void aDaysLogsAreZippedAndUploaded() throws Exception {
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_upload_log");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, text("tv_select_date"));
        d.tap("rl_select_date").tapText("OK");
        d.tap("tv_upload_log").run(2000);
        assertEquals("Logs uploaded", AppDriver.toast());
        byte[] zip = AppDriver.server().uploadedLog(phone + "_" + today + "_Android.zip");
        assertNotNull(zip);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertFalse(names.isEmpty());
    }

    @Test
    public void contactStartsADialIntent() {
        startOnMe();
        d.tap("ll_contact_us");
        assertTrue(d.waitFor("400-000-0000", 3000));
        d.tap("rl_phone_content");
        assertEquals(Intent.ACTION_DIAL, lastOutside().getAction());
        assertEquals("tel:400-000-0000", lastOutside().getDataString());
    }

    @Test
    public void alarmThresholdsAndSoundAreSavedForTheAlarm() {
        startOnMe();
        d.tap("ll_warn_setting");
        assertEquals("EcgSettingsActivity", d.screen());
        ((SeekBar) d.find("fastSeekBar")).setProgress(8);
        ((SeekBar) d.find("slowSeekBar")).setProgress(6);
        d.tap("warn_tip_voice");
        assertTrue(d.texts().contains("Fast heart rate alert: 140"));
        // The alarm on the home page reads these.
        PreferencesManager prefs = PreferencesManager.getInstance();
        assertEquals(140, prefs.getEcgAlertHighValue());
        assertEquals(60, prefs.getEcgAlertLowValue());
        assertFalse(prefs.getEcgAlertTipVoice());
        assertTrue(prefs.getEcgAlertSwitch());
        d.back().tap("ll_warn_setting");
        assertTrue(d.texts().contains("Slow heart rate alert: 60"));
        d.tap("warn_tip_voice").tap("warn_switch");
        assertFalse(prefs.getEcgAlertSwitch());
        assertFalse(prefs.getEcgAlertTipVoice());
        assertEquals(View.GONE, d.find("llAlertSettings").getVisibility());
        assertFalse(d.find("warn_tip_voice").isEnabled());
    }

    @Test
    public void profileEditsReachTheServerAndAnEmptyNameIsRefused() {
        startOnMe();
        d.tap("ll_update_person_info").run(500);
        assertEquals(phone, text("tv_person_phone"));
        d.tap("btn_confirm");
        assertEquals("Please enter the name", AppDriver.toast());
        d.type("et_person_name", "Li Lei").tap("ll_person_birthday");
        first(d.dialog().getWindow().getDecorView(), DatePicker.class).updateDate(1980, 4, 20);
        d.tapText("OK").tap("ll_person_sex");
        first(d.dialog().getWindow().getDecorView(), NumberPicker.class).setValue(1);
        d.tapText("OK");
        assertEquals("1980-05-20", text("tv_person_birthday"));
        assertEquals("Female", text("tv_person_sex"));
        d.tap("btn_confirm").run(1000);
        assertEquals("HomeActivityNew", d.screen());
        GetPatientInfoRequestBean q = new GetPatientInfoRequestBean();
        q.setMemberId(member.getMemberId());
        GetMemberInfoResultBean info = MobileApi.getMemberInfoById(q).blockingFirst().getData().getBussinessData();
        assertEquals("Li Lei", info.getRealName());
        assertEquals("1980-05-20", info.getBirthday().substring(0, 10));
        assertEquals(Integer.valueOf(0), info.getGender());
        assertTrue(d.waitFor("Li Lei", 3000));
    }

    @Test
    public void tutorialsListAndOpen() {
        startOnMe();
        d.tap("usedTutor");
        assertEquals("UsingTutorialsActivity", d.screen());
        d.tap("ep3Layout").run(500);
        assertEquals("UsingTutorialsDetailActivity", d.screen());
        assertTrue(d.texts().contains("ECG recorder tutorial"));
        assertTrue(d.texts().contains("Switch on the EP-3 recorder: press the button until the light flashes."));
    }

    @Test
    public void agreementAndPrivacyPagesOpen() {
        d.launch(500).waitFor("Agree", 10000);
        Spanned message = (Spanned) ((TextView) d.find("tv_message")).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(d.find("tv_message"));
        d.run(500);
        assertEquals("WebViewActivity", d.top().getClass().getSimpleName());
        assertEquals(ARouterURL.userAgreement_en, loadedUrl());
        d.back();
        links[links.length - 1].onClick(d.find("tv_message"));
        d.run(500);
        assertEquals(ARouterURL.userPrivacy_en, loadedUrl());
    }

    @Test
    public void theAgreementPagesFollowTheChosenLanguage() {
        PreferencesManager.getInstance().setSelectLanguage(2);
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_user_agreement").run(300);
        assertEquals(ARouterURL.userAgreement, loadedUrl());
        d.back().tap("ll_user_privacy").run(300);
        assertEquals(ARouterURL.userPrivacy, loadedUrl());
        assertEquals("zh-CN", AppDriver.server().lastLanguage);
    }

    @Test
    public void thePermissionGuideOpensThisBrandsSettings() {
        ShadowBuild.setBrand("HUAWEI");
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_permission_set");
        d.tap("tv_run_permission_setting").tap("tv_confirm");
        assertEquals("com.huawei.systemmanager", lastOutside().getComponent().getPackageName());
        d.tap("tv_battery_not_open");
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, lastOutside().getAction());
        d.tap("tv_setting_method").run(300);
        assertEquals("WebViewActivity", d.screen());
        assertTrue(loadedUrl(), loadedUrl().endsWith("guide?phone=huawei"));
    }

    @Test
    public void aBrandWithoutItsOwnScreenGetsTheAppDetails() {
        ShadowBuild.setBrand("nokia");
        ShadowBuild.setManufacturer("HMD");
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_permission_set");
        d.tap("tv_run_permission_setting").tap("tv_confirm");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastOutside().getAction());
        assertEquals("package:" + d.app.getPackageName(), lastOutside().getDataString());
    }
}

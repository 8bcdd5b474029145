/*
 * Checks the settings screen behind the Me tab's iv_setting button. It covers that each entry
 * opens its activity, that a language choice restarts the app with texts and the server's language
 * in that language, and that a day's logs go up as a zip. It also covers that the agreement and
 * privacy links load the URL for the current language, and that the permission guide sends intents
 * chosen by phone brand. Most tests begin with startOnMe; the link test stops at the first-run
 * dialog instead. AppDriver.server() records what the app sent, and the tests read it after the
 * screen steps.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.lib.net.ARouterURL;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The settings entries, language, log upload, agreement pages, permission guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SettingsStart {
    @Test
    public void eachSettingsEntryOpensItsScreen() {
        startOnMe();
        d.tap("iv_setting").run(500);
        assertEquals("SettingActivity", d.screen());
        // Each pair is a view id and the simple name of the activity it must open. The id doubles
        // as the assertion message, so a failure names the entry.
        String[][] entries = {{"ll_select_pro_count", "SelectProCountActivity"}, {"ll_permission_set", "MonitorPermissionSettingActivity"}, {"ll_upload_log", "UploadLogActivity"},
                {"ll_user_agreement", "WebViewActivity"}, {"ll_user_privacy", "WebViewActivity"}, {"ll_log_out", "LogOutActivity"}};
        for (String[] e : entries) {
            d.tap(e[0]).run(300);
            assertEquals(e[0], e[1], d.screen());
            // Back must return to SettingActivity every time, or the next tap would go to the
            // wrong screen.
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
        // lastLanguage is the language the app last sent to the server; with the system in English
        // it is en-US.
        assertEquals("en-US", AppDriver.server().lastLanguage);
        // Each row holds the label tapped in the language list, the language the server should
        // then receive, and the settings title in that language.
        String[][] switches = {{"简体中文", "zh-CN", "设置"}, {"Čeština", "cs-CZ", "Nastavení"}, {"English", "en-US", "Settings"}};
        for (String[] s : switches) {
            d.tap("ll_change_language").tapText(s[0]);
            d.tap("tv_confirm");
            // Confirming ends the process with status 0. A new driver launches the app again, and
            // that run must keep both the login and the chosen language.
            assertEquals(Integer.valueOf(0), d.exitStatus);
            d = new AppDriver(false);
            d.launch(500);
            // The row's label is the failure message, so a failing loop pass names its language.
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
        // Formatted with Locale.US, as the date field defaults to today in yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals(today, text("tv_select_date"));
        d.tap("rl_select_date");
        // The date field opens no dialog in this flow, so the upload goes with today's date.
        assertNull(d.dialog());
        d.tap("tv_upload_log").run(2000);
        assertEquals("Logs uploaded", AppDriver.toast());
        // The server keeps the upload under a name of phone, today's date and Android joined by
        // underscores, as a zip.
        byte[] zip = AppDriver.server().uploadedLog(phone + "_" + today + "_Android.zip");
        assertNotNull(zip);
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // Collects every entry name, but only asks that the archive holds at least one.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertFalse(names.isEmpty());
    }

    @Test
    public void agreementAndPrivacyPagesOpen() {
        // Without startOnMe the app stops at the first-run dialog, whose tv_message carries the
        // clickable spans.
        d.launch(500).waitFor("Agree", 10000);
        Spanned message = (Spanned) ((TextView) d.find("tv_message")).getText();
        ClickableSpan[] links = message.getSpans(0, message.length(), ClickableSpan.class);
        // The first span opens the agreement and the last one the privacy page. Calling onClick
        // directly skips touch handling, and the English system yields the _en URLs.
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
        // Language choice 2 is set before login; the zh-CN check below shows it is Chinese. The
        // pages then load the URLs without the _en suffix.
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
        // The brand is set before the app starts so the permission guide reads it. Confirming must
        // open that brand's own settings package.
        ShadowBuild.setBrand("HUAWEI");
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_permission_set");
        d.tap("tv_run_permission_setting").tap("tv_confirm");
        assertEquals("com.huawei.systemmanager", lastOutside().getComponent().getPackageName());
        d.tap("tv_battery_not_open");
        // The battery entry asks to ignore battery optimizations for the app.
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, lastOutside().getAction());
        d.tap("tv_setting_method").run(300);
        assertEquals("WebViewActivity", d.screen());
        // The guide page is a web view whose URL ends with the brand in lower case as a query
        // value.
        assertTrue(loadedUrl(), loadedUrl().endsWith("guide?phone=huawei"));
    }

    @Test
    public void aBrandWithoutItsOwnScreenGetsTheAppDetails() {
        // A brand and manufacturer with no screen of their own fall back to the app-details
        // settings for this package, addressed by a package: URI.
        ShadowBuild.setBrand("nokia");
        ShadowBuild.setManufacturer("HMD");
        startOnMe();
        d.tap("iv_setting").run(500).tap("ll_permission_set");
        d.tap("tv_run_permission_setting").tap("tv_confirm");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, lastOutside().getAction());
        assertEquals("package:" + d.app.getPackageName(), lastOutside().getDataString());
    }
}

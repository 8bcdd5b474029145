/*
 * Covers the message centre, the notice settings, push and local notices, the report PDF and
 * sharing, each reached by logging in through the app's own SMS login. setUp clears the stored
 * account and picks a random phone for every test. The stub server is then told to send messages,
 * pushes or orders to that phone, and the test taps the resulting notices. Checks read the
 * screens, the unread count the server reports, and the intents the app sends outside itself.
 * endedOrder and message are the two ways the tests make the server produce a notice.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.alipush.activity.PopupPushActivity;
import com.nortevex.ecgtoc.bean.dao.LocalNotificationMsg;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.ui.common.PDFViewActivity;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.GetUnreadCountRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The message centre, notice settings, pushes, local notices, the report PDF and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    /**
     * Remade in setUp, so state does not carry from one test to the next.
     */
    private AppDriver d;
    /**
     * A new random "139" number per test, so every test registers and binds a new member.
     */
    private String phone;

    /**
     * The stored account is cleared before anything else, so the app starts logged out and reaches
     * the login screens.
     */
    @Before
    public void setUp() {
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** Logs in with an SMS code on the app's screens (which binds this phone's push channel), to home. */
    private void loginToHome() {
        // Marking the guide as finished skips the intro screens, so launch goes straight to the
        // agreement dialog.
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
        d.launch(500).waitFor("Agree", 10000);
        // The first tap accepts the agreement; the second switches to the SMS login form.
        d.tap("tv_confirm").tap("message_login_button");
        d.type("msg_phone", phone).tap("request_verification_code").run(500);
        // The code is the last one the stub server recorded as sent to this phone, and the
        // checkbox accepts the agreement before login.
        d.type("verification_code", AppDriver.server().lastSmsCode(phone)).tap("read_agreement_checkbox").tap("msglogin_button");
        assertTrue(d.waitFor("Monitoring records", 10000));
    }

    /**
     * Reads the member's unread count from the server, which sends it as a string; a non-numeric
     * reply throws NumberFormatException.
     */
    private int unread() {
        GetUnreadCountRequestBean q = new GetUnreadCountRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        return Integer.parseInt(MobileApi.getUnreadCount(q).blockingFirst().getData().getBussinessData());
    }

    /** A message the server sends the member (and pushes to the bound phone); popup: the vendor channel's screen. */
    private void message(String title, String type, String detail, String popup) {
        // Fields are pasted into the JSON unescaped, so titles and details must hold no quotes;
        // PopupActivity is added only when a popup is given.
        AppDriver.post("stub/message", "{\"PhoneNo\":\"" + phone + "\",\"MessageTypeCode\":\"" + type + "\",\"MessageTitle\":\"" + title
                + "\",\"MessageBody\":\"Body of " + title + "\",\"Detail\":\"" + detail + "\"" + (popup == null ? "" : ",\"PopupActivity\":\"" + popup + "\"") + "}");
    }

    /** The user's choice of all-files access for the app in the system settings, which the report needs. */
    private void allFiles(int mode) {
        // Sets the MANAGE_EXTERNAL_STORAGE app op for this app's uid and package, which the app
        // reads as the all-files access setting.
        d.app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), d.app.getPackageName(), mode);
    }

    private int visibility(String id) {
        return d.find(id).getVisibility();
    }

    @Test
    public void messageCentreListsOpensDeletesAndClearsServerMessages() {
        loginToHome();
        for (String title : new String[]{"Clinic notice", "Second notice", "Third notice"}) {
            message(title, "Notice", "", null);
        }
        d.tap("iv_msg").tap("fl_service_notice");
        // Up to three seconds for the last of the three notices to reach the list.
        assertTrue(d.waitFor("Third notice", 3000));
        assertTrue(d.texts().containsAll(Arrays.asList("Clinic notice", "Second notice", "Body of Clinic notice")));
        // The red dot on the service notice tab shows while any notice is unread.
        assertEquals(View.VISIBLE, visibility("iv_service_notice"));

        // Opening one notice marks it read, so three unread drop to 2.
        d.tapText("Clinic notice").run(1000);
        assertEquals(2, unread());
        // Deleting through the swipe menu removes the notice from the list and takes its unread
        // mark with it, leaving 1.
        d.tapSwipeMenu("Second notice").run(1000);
        assertFalse(d.texts().contains("Second notice"));
        assertEquals(1, unread());
        // Clear all marks the rest read: the count drops to 0, yet the notices remain listed, as
        // checked below.
        d.tap("ll_notification_setting").tap("tv_clear_all_msg").run(1000);
        assertEquals(0, unread());
        assertEquals(View.INVISIBLE, visibility("iv_service_notice"));
        // Switching tabs away and back reloads the list from the server.
        d.tap("fl_system_notice").tap("fl_service_notice").run(1000);
        assertTrue(d.texts().containsAll(Arrays.asList("Clinic notice", "Third notice")));
        d.tap("ll_back").run(1000);
        // Back on home, the message icon's unread dot is hidden.
        assertEquals(View.INVISIBLE, visibility("iv_msg_no_read"));
    }

    @Test
    public void serviceNoticeSwitchReachesTheServer() {
        loginToHome();
        d.tap("iv_msg").tap("ll_notification_setting").tap("tv_notification_setting").run(1000);
        assertEquals("NotificationInfoSettingActivity", d.screen());
        // The service notice switch starts on.
        assertTrue(((CheckBox) d.find("cb_service_notice")).isChecked());
        // Turning it off must send 0 as the member's ServiceMessage setting, read back from the
        // server below.
        d.tap("cb_service_notice").run(1000);
        GetPatientInfoRequestBean q = new GetPatientInfoRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        assertEquals(0, MobileApi.getMemberInfoById(q).blockingFirst().getData().getBussinessData().getServiceMessage());
    }

    @Test
    public void pushTapsOpenHomeReportOrLoginFromReceiverAndPopup() {
        loginToHome();
        d.tap("iv_msg").run(1000);
        // A bare notice opens home.
        AppDriver.post("stub/push", "{\"PhoneNo\":\"" + phone + "\",\"Title\":\"Welcome back\"}");
        d.run(2500).tapNotice("Welcome back").run(1000);
        assertTrue(d.screen().startsWith("HomeActivityNew"));
        // A report through the vendor channel opens the popup screen, which opens the report.
        String popup = PopupPushActivity.class.getName();
        // The order's report message carries the popup screen's class, so its notice goes through
        // that screen.
        endedOrder(popup);
        d.run(2500).tapNotice("Your ECG report is ready").run(2000);
        // The report screen, with its loading dialog while the report comes down.
        assertTrue(d.screen().startsWith("PDFViewActivity"));
        // Opening the report marks its message read on the server.
        assertEquals(0, unread());
        // Logged out, a message's notice opens login.
        message("While logged out", "Notice", "", popup);
        d.run(2500);
        // The account is cleared after the notice arrives and before it is tapped, so the tap
        // happens while logged out.
        AccountManager.clearAllUserAccountInfo();
        d.tapNotice("While logged out").run(1000);
        assertTrue(d.screen().startsWith("LoginActivity"));
    }

    @Test
    public void reportAndShareFailuresShowTheScreensMessages() {
        loginToHome();
        // Without all-files access the report notice leads to the system's setting for it.
        allFiles(AppOpsManager.MODE_IGNORED);
        message("Report pending", "Report", "C1|x|no-such-project", null);
        d.run(2500).tapNotice("Report pending");
        assertTrue(d.screen(), d.screen().startsWith("HomeActivityNew"));
        // The last intent sent outside the app must be the system's all-files access setting,
        // while home stays on top.
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, d.outside.get(d.outside.size() - 1).getAction());
        // A report the server has not made yet.
        allFiles(AppOpsManager.MODE_ALLOWED);
        // The detail string is passed through unchanged; the report it names does not exist, so
        // the download fails.
        message("Report not made", "Report", "C2|x|no-such-project", null);
        d.run(2500).tapNotice("Report not made").run(2000);
        assertEquals("PDFViewActivity", d.screen());
        assertEquals("Download failed, the file is invalid", AppDriver.toast());
        // Sharing to an app the phone lacks.
        int sent = d.outside.size();
        d.tap("toolbar_right_image_btn").tapText("WeChat");
        assertEquals("WeChat is not installed", AppDriver.toast());
        assertEquals(sent, d.outside.size());
    }

    @Test
    public void localNoticeTapMarksItRead() {
        loginToHome();
        // An order already monitoring on this phone's account, so the next launch opens home on a
        // running order.
        AppDriver.post("stub/order", "{\"PhoneNo\":\"" + phone + "\",\"DeviceModelNo\":\"TER012\",\"DeviceNo\":\"A10023\",\"DeviceHostMac\":\"D4:3A:2C:11:22:33\",\"RealName\":\"Li Wei\",\"Monitoring\":true}");
        d.launch(500);
        assertTrue(d.waitFor("End monitoring", 10000));
        // In the background the phone's Bluetooth goes off: the monitoring service posts a notice.
        d.act("background");
        d.act("bluetooth off");
        // Polls up to 50 times at 200 ms, about ten seconds, until an unread local notice is
        // stored.
        for (int i = 0; i < 50 && OrderManager.getInstance().getLocalNoticeNoReadMsgList().isEmpty(); i++) {
            d.run(200);
        }
        LocalNotificationMsg notice = OrderManager.getInstance().getLocalNoticeNoReadMsgList().get(0);
        assertEquals("Bluetooth is off", notice.getNoticeTitle());

        // The service stores the notice, then posts it to the status bar from its own thread.
        d.run(2500).tapNotice("Bluetooth is off");
        // Tapping the notice sets the stored message's status to 1 (read).
        assertEquals(1, OrderManager.getInstance().getLocalNotificationMsgByNoticeId(notice.getNoticeId()).getMessageStatus());
        d.act("foreground");
        d.tap("iv_msg").run(1000);
        // The notice's body is listed in the message centre.
        assertTrue(d.texts().contains("Monitoring needs Bluetooth. Please turn it on."));
        // Both unread markers are hidden, since the only local notice has been read.
        assertEquals(View.INVISIBLE, visibility("iv_system_notice"));
        assertEquals(View.INVISIBLE, visibility("iv_read_status"));
    }

    /** With no order yet (a patch just connected from home, before Start monitoring) the notice comes all the same. */
    @Test
    public void bluetoothOffNoticeComesWithoutAnOrder() {
        // n falls in 1000 to 9999; it gives the serial's tail and the MAC's last two bytes as n /
        // 100 and n % 100. For example, 4217 gives "TER012-A24217" and "D4:3A:2C:20:42:17".
        int n = new Random().nextInt(9000) + 1000;
        EcgPatch patch = new EcgPatch("TER012-A2" + n, String.format("D4:3A:2C:20:%02d:%02d", n / 100, n % 100)).powerOn();
        loginToHome();
        d.tap("btn_ble_state");
        // Up to 15 seconds for the connect prompt after the Bluetooth button is tapped.
        assertTrue(d.waitFor("Press the TER012 button until the light flashes", 15000));
        assertTrue(patch.isConnected());
        // No current order exists, so the notice cannot come from an order's state.
        assertNull(OrderManager.getInstance().getCurOrderData());
        d.act("background");
        d.act("bluetooth off");
        for (int i = 0; i < 50 && OrderManager.getInstance().getLocalNoticeNoReadMsgList().isEmpty(); i++) {
            d.run(200);
        }
        assertEquals("Bluetooth is off", OrderManager.getInstance().getLocalNoticeNoReadMsgList().get(0).getNoticeTitle());
        d.run(2500).tapNotice("Bluetooth is off");
    }

    /** An order the member monitored and ended with its data uploaded (a server setup path): the server makes its report. */
    private JsonObject endedOrder(String popup) {
        // The stub creates the ended order and its report for this phone; PopupActivity is added
        // only when a popup class is given.
        String reply = AppDriver.post("stub/order", "{\"PhoneNo\":\"" + phone + "\",\"DeviceModelNo\":\"TER012\",\"DeviceNo\":\"A10023\""
                + (popup == null ? "" : ",\"PopupActivity\":\"" + popup + "\"") + "}");
        // Returns the reply's Data.BussinessData object, which holds the new order's CustodyNo.
        return JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("Data").getAsJsonObject("BussinessData");
    }

    @Test
    public void reportPushOpensTheDownloadedReportAndSharesIt() throws Exception {
        loginToHome();
        String no = endedOrder(null).get("CustodyNo").getAsString();
        d.run(2500);
        // The report's message is the member's only unread one.
        assertEquals(1, unread());
        d.tapNotice("Your ECG report is ready").run(3000);
        assertEquals("PDFViewActivity", d.screen());
        assertEquals(0, unread());
        // The PDF is saved in the screen's FILE_DIR and named after the custody number.
        File pdf = new File(((PDFViewActivity) d.top()).FILE_DIR, no + ".pdf");
        // ISO-8859-1 maps each byte to one char, so the binary PDF decodes without loss and the
        // title can be searched as text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").contains("ECG monitoring report " + no));

        // QQ's package is installed on the shadow package manager, so the share counts that app as
        // present.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(d.app.getPackageManager()).installPackage(qq);
        d.tap("toolbar_right_image_btn").tapText("QQ");
        // The last outside intent is a chooser wrapping a send of the PDF file.
        Intent chooser = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith(no + ".pdf"));
    }
}

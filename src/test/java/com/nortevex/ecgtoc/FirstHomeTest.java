package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.lib.bean.api.PatientListFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientListFamilyResultBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

/** The first-generation home (MainActivity, where registering lands) and its screens, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class FirstHomeTest {
    private AppDriver d;
    private EcgPatch patch;
    private String phone;

    @Before
    public void setUp() {
        // Clearing stored account data first makes the launch start logged out, so registerToMain
        // finds the agreement screen.
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        // With no releases listed, the about page reports the latest version until a test adds
        // one.
        AppDriver.server().clearReleases();
        Random r = new Random();
        // The name is TER010-A plus five digits and the MAC is D4:3A plus four random bytes, e.g.
        // TER010-A04217 with D4:3A:1F:00:AB:7C, so runs rarely collide.
        patch = new EcgPatch(String.format("TER010-A%05d", r.nextInt(100000)),
                String.format("D4:3A:%02X:%02X:%02X:%02X", r.nextInt(256), r.nextInt(256), r.nextInt(256), r.nextInt(256))).powerOn();
    }

    /** Registers a fresh member on the register screen: the first-generation home, guide closed. */
    private void registerToMain() {
        // 139 plus eight zero-padded digits makes an eleven-digit number such as 13900042517.
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").run(600).tap("register_button");
        assertTrue(d.waitFor("Create your account", 3000));
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        // The server's last SMS code for this number fills the verification field.
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        // The 1.5 s run lets registering finish before the screen check.
        d.tap("read_agreement_checkbox").tap("register_button").run(1500);
        assertEquals("MainActivity", d.screen());
        d.tap("tv_know");
    }

    /** Ten quick taps on the title switch the scanner to the zxing one; its album reads the patch's code. */
    private void bindByQrImage() {
        // substring(7) drops the seven characters of "TER010-", so the code is the MAC followed by
        // the serial, e.g. D4:3A:1F:00:AB:7CA04217.
        bindByQrImage(patch.getMac() + patch.getName().substring(7));
    }

    private void bindByQrImage(String code) {
        // Taps the title at most 20 times, stopping as soon as that toast text shows. If it never
        // shows, the CaptureActivity check below decides the test.
        for (int i = 0; i < 20 && !"手动连接已开启".equals(AppDriver.toast()); i++) {
            d.tap("toolbar_title");
        }
        // The pauses give the toast and the scanner time to open, and allow() runs before the
        // screen check.
        d.run(600).tap("ll_circle_blue").run(500).allow();
        assertEquals("CaptureActivity", d.screen());
        d.tap("toolbar_right_text_btn").pickQr(code);
    }

    /** Starts monitoring for the account holder, named first: back on the first-generation home. */
    private void startMonitoring() {
        assertTrue(d.waitFor("Start monitoring", 30000));
        d.tap("tv_start_monitor");
        assertTrue(d.waitFor("Select family member", 5000));
        // "Me" is tapped first, then a new member is added under the name Ann Lee.
        d.run(500).tapText("Me").tap("ll_patient_add").tap("editLayout").type("et_person_name", "Ann Lee");
        // Tapping OK in both pickers keeps their preset birthday and sex.
        d.tap("ll_person_birthday").tapText("OK").tap("ll_person_sex").tapText("OK").tap("btn_confirm");
        assertTrue(d.waitFor("Ann Lee", 5000));
        // The saved member is chosen and confirmed, which starts the order.
        d.tapText("Ann Lee").tap("ll_patient_add").tap("tv_confirm");
        // "bpm" shows once a live heart rate reaches home, within 15 s.
        assertTrue(d.waitFor("bpm", 15000));
        assertEquals("MainActivity", d.screen());
    }

    /** Runs until the view shows a heart rate from low to high, at most ms. */
    private boolean rateWithin(String id, int low, int high, long ms) {
        // Polls in 200 ms driver steps until ms runs out. Only text made of digits alone is
        // parsed, so placeholders are skipped, and both bounds are inclusive.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            d.run(200);
            String shown = ((TextView) d.find(id)).getText().toString();
            if (shown.matches("[0-9]+") && Integer.parseInt(shown) >= low && Integer.parseInt(shown) <= high) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aQrImageOfThePatchConnectsIt() {
        registerToMain();
        bindByQrImage();
        assertTrue(d.waitFor("Connecting to the device…", 10000));
        assertEquals("OperateDescActivity", d.screen());
        // Up to 50 rounds of 200 ms, about 10 s, for the patch to report a connection.
        for (int i = 0; i < 50 && !patch.isConnected(); i++) {
            d.run(200);
        }
        assertTrue(patch.isConnected());
    }

    /** A code of the bare MAC, no separators and no serial, binds the patch too. */
    @Test
    public void aQrImageOfTheBareMacConnectsThePatch() {
        registerToMain();
        // E.g. D43A1F00AB7C: twelve hex digits and nothing else.
        bindByQrImage(patch.getMac().replace(":", ""));
        assertTrue(d.waitFor("Connecting to the device…", 10000));
        assertEquals("OperateDescActivity", d.screen());
        for (int i = 0; i < 50 && !patch.isConnected(); i++) {
            d.run(200);
        }
        assertTrue(patch.isConnected());
    }

    @Test
    public void afterRegisteringMainShowsTheRunningOrderAndItsHeartRate() {
        // Set before registering; the accepted window 86 to 94 allows ±4 bpm.
        patch.setHeartRate(90);
        registerToMain();
        bindByQrImage();
        startMonitoring();
        assertTrue(d.texts().contains("结束监测"));
        assertTrue(rateWithin("tv_type_num", 86, 94, 20000));
        assertEquals(EcgPatch.STATUS_RUNNING, patch.getStatus());
    }

    @Test
    public void theSingleChannelScreenTakesFramesChangesSpeedAndGainAndEndsIntoTheUpload() {
        registerToMain();
        bindByQrImage();
        startMonitoring();
        d.tap("ll_circle_blue").run(1000);
        assertEquals("SingleChannelECGActivity", d.screen());
        assertTrue(rateWithin("ecg_curhearrate", 68, 76, 20000));
        // substring(11) strips the 11 characters of "Order No.: ", leaving the custody number.
        String custodyNo = d.texts().stream().filter(t -> t.startsWith("Order No.: ")).findFirst().get().substring(11);
        // Speed is set to 25 mm/s and gain to 5 mm/mV from their menus, and both labels must then
        // show.
        d.tap("ecgch1S").tapText("25 mm/s").tap("ecgch1R").tapText("5 mm/mV");
        assertTrue(d.texts().contains("25 mm/s") && d.texts().contains("5 mm/mV"));
        // Ending the project and committing leads into the upload screen.
        d.run(600).tap("tv_end_project").tap("tv_commit");
        assertTrue(d.waitFor("ECG data uploaded", 30000));
        assertEquals("UploadEcgDataActivity", d.screen());
        assertTrue(AppDriver.server().uploaded(custodyNo + ".zip").length > 0);
        // The order's server status must reach 30 or more once the zip is in.
        assertTrue(AppDriver.server().custodyStatus(custodyNo) >= 30);
    }

    @Test
    public void theProfileDialogSavesNameSexAndBirthdayToTheServer() {
        registerToMain();
        d.tap("toolbar_right_image_btn").run(1000).tap("rl_person_info");
        d.type("et_user_name", "Ann Lee").tap("rb_female").tap("ll_user_birthday").tapText("OK").tap("btn_submit");
        assertTrue(d.waitFor("Ann Lee", 5000));
        assertEquals("PersonalSettingsActivity", d.screen());
        PatientListFamilyRequestBean q = new PatientListFamilyRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        q.setPageNum(1);
        q.setPageSize(10);
        // Reads the family list straight from the server; its first entry must carry the saved
        // profile.
        PatientListFamilyResultBean me = MobileApi.PatientListFamily(q).blockingFirst().getData().getBussinessData().get(0);
        assertEquals("Ann Lee", me.getRealName());
        // 0 is the gender value that rb_female saves here.
        assertEquals(0, (int) me.getGender());
        // The birthday picker's OK keeps its preset, which is today's date.
        assertTrue(me.getBirthday().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));
    }

    @Test
    public void theGuardianCentreListsOrdersAndOpensAReport() {
        registerToMain();
        // stub/order adds a TER010 order for this phone on the server. The regex keeps only the
        // C-prefixed digits of its CustodyNo.
        String reply = AppDriver.post("stub/order", "{\"PhoneNo\":\"" + phone + "\",\"DeviceNo\":\"A20001\",\"DeviceModelNo\":\"TER010\",\"DeviceTypeNo\":\"02\"}");
        String custodyNo = reply.replaceAll(".*\"CustodyNo\":\"(C[0-9]+)\".*", "$1");
        d.tap("toolbar_right_image_btn").run(1000).tap("ll_monitor");
        assertTrue(d.waitFor(custodyNo, 8000));
        assertEquals("MonitorActivity", d.screen());
        d.tapText("Order No.: " + custodyNo).run(500);
        // If MonitorActivity still shows after the tap, allow() is called before waiting.
        if (d.screen().startsWith("MonitorActivity")) {
            d.allow();
        }
        // Allows up to 10 s for the report viewer to open.
        for (int i = 0; i < 50 && !d.screen().startsWith("PDFViewActivity"); i++) {
            d.run(200);
        }
        assertTrue(d.screen().startsWith("PDFViewActivity"));
    }

    @Test
    public void homeStoresTheServersRunningOrderAndTheGuardianCentreOpensItsLiveScreen() {
        registerToMain();
        // This order names the patch's serial and MAC and is marked as Monitoring.
        String reply = AppDriver.post("stub/order", "{\"PhoneNo\":\"" + phone + "\",\"RealName\":\"Liu Fang\",\"DeviceModelNo\":\"TER010\",\"DeviceNo\":\""
                + patch.getName().substring(7) + "\",\"DeviceHostMac\":\"" + patch.getMac() + "\",\"Monitoring\":true}");
        String custodyNo = reply.replaceAll(".*\"CustodyNo\":\"(C[0-9]+)\".*", "$1");
        // Opening settings and returning gives home time to fetch the running order and store it
        // as current.
        d.tap("toolbar_right_image_btn").run(600).back().run(1500);
        assertEquals(custodyNo, com.nortevex.ecgtoc.manager.OrderManager.getInstance().getCurOrderData().getCustodyNo());
        d.tap("toolbar_right_image_btn").run(1000).tap("ll_monitor");
        assertTrue(d.waitFor(custodyNo, 8000));
        d.tapText("Patient: Liu Fang").run(1000);
        assertEquals("SingleChannelECGActivity", d.screen());
        assertTrue(d.texts().contains("Order No.: " + custodyNo));
    }

    private static android.media.MediaPlayer player() throws Exception {
        // mPlayer is static, so Field.get takes null; setAccessible lets reflection read it
        // whatever its access.
        java.lang.reflect.Field f = com.nortevex.ecgtoc.manager.MediaHelper.class.getDeclaredField("mPlayer");
        f.setAccessible(true);
        return (android.media.MediaPlayer) f.get(null);
    }

    @Test
    public void theVoiceTestPlaysAtEachSpeed() throws Exception {
        registerToMain();
        d.run(600).tap("tv_play_voice").run(500);
        assertEquals("VoiceSpeedTestActivity", d.screen());
        assertTrue(player().isPlaying());
        // 0.6 is the starting speed. 180 in the first option group gives 1.25, and 140 in the
        // second gives 1.1.
        assertEquals(0.6f, player().getPlaybackParams().getSpeed(), 0.001f);
        d.select("speedOptions", "180").run(300);
        assertEquals(1.25f, player().getPlaybackParams().getSpeed(), 0.001f);
        d.select("speedOptions2", "140").run(300);
        assertEquals(1.1f, player().getPlaybackParams().getSpeed(), 0.001f);
        assertTrue(player().isPlaying());
        d.tap("buttonPlayPause");
        // Tapping play/pause stops playback.
        assertTrue(!player().isPlaying());
    }

    @Test
    public void aboutChecksTheVersionAndTheFactoryPageSwitchesTheVersionType() {
        registerToMain();
        d.tap("toolbar_right_image_btn").run(1000).tap("ll_about");
        assertTrue(d.waitFor("V1.0.23.2504252", 5000));
        d.tap("ll_check_version");
        assertEquals("You are using the latest version", AppDriver.toast());
        // Adds a 2.0.39 release on the server, so reopening the about page finds an update.
        AppDriver.release("103", 39, "2.0.39", 0, new java.io.File("pom.xml"), "Faster sync");
        d.back().tap("ll_about");
        assertTrue(d.waitFor("New version available", 8000));
        d.tap("ll_check_version");
        assertTrue(d.texts().contains("New version: 2.0.39"));
        AppDriver.server().clearReleases();
        d.tap("iv_close").tap("ll_factorysetting");
        // Ten taps on the factory page's title, then the version-type item, which returns to the
        // about page with factory mode on.
        for (int i = 0; i < 10; i++) {
            d.tap("toolbar_title");
        }
        d.tap("ll_version_type_project").run(300);
        assertEquals("AboutActivity", d.screen());
        assertTrue(d.texts().contains("Factory mode: on"));
    }

    @Test
    public void theLogListOpensTheOrdersConnectLog() {
        registerToMain();
        bindByQrImage();
        startMonitoring();
        // The custody number comes from the app's current order, which startMonitoring set.
        String custodyNo = com.nortevex.ecgtoc.manager.OrderManager.getInstance().getCurOrderData().getCustodyNo();
        d.tap("toolbar_right_image_btn").run(1000).tap("ll_log_info");
        assertTrue(d.waitFor(custodyNo, 8000));
        d.tapText("Order No.: " + custodyNo).run(1000);
        assertEquals("LogInfoActivity", d.screen());
        // The connect log must name the patch.
        assertTrue(d.texts().stream().anyMatch(t -> t.contains(patch.getName())));
    }
}

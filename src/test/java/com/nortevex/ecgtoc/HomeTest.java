package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.bean.dao.UserEventRecord;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.ui.fragment.HomeFragment_New;
import com.nortevex.ecgtoc.utils.PreferencesUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PlayerManager;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.CustodyActivationRequestBean;
import com.nortevex.lib.bean.api.CreateCustodyOrderResultBean;
import com.nortevex.lib.bean.api.EndCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.GetPatientInfoRequestBean;
import com.nortevex.lib.bean.api.MemberEventListRequestBean;
import com.nortevex.lib.bean.api.MemberEventListResultBean;
import com.nortevex.lib.bean.api.PatientListFamilyRequestBean;
import com.nortevex.lib.bean.api.PatientSaveRequestBean;
import com.nortevex.lib.bean.api.RegisterRequestBean;
import com.nortevex.lib.bean.api.SendVerificationCodeRequestBean;
import com.nortevex.lib.net.MobileApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;

/** Issue 10: the home screens: live ECG, events, alarms, the records tab, authorisation codes, the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private AppDriver d;
    private String phone;

    /** A fresh member who agreed, logged in and finished the guide earlier opens the app: home. */
    private void loginToHome() {
        member();
        launchHome();
    }

    /** A fresh member, registered and logged in earlier, who agreed and finished the guide. */
    private void member() {
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        // A phone starts each run in a fresh process, where home has not opened a patch's recording yet.
        HomeFragment_New.hasOpenBusiness = false;
        SendVerificationCodeRequestBean send = new SendVerificationCodeRequestBean();
        send.setPhoneNo(phone);
        MobileApi.SysMemberSendVerificationCode(send).blockingFirst();
        RegisterRequestBean reg = new RegisterRequestBean();
        reg.setPhoneNo(phone);
        reg.setPassword("abc12345");
        reg.setVerificationCode(AppDriver.server().lastSmsCode(phone));
        AccountManager.saveAllUserAccountInfo(MobileApi.SysMemberRegisterLogin(reg).blockingFirst().getData().getBussinessData());
        PreferencesUtils.putBoolean(d.app, "hasAgreePrivateAgreement", true);
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
    }

    /** Opens the app from the launcher and waits for home. */
    private void launchHome() {
        d.launch(500);
        for (int i = 0; i < 100 && !d.screen().startsWith("HomeActivityNew"); i++) {
            d.run(100);
        }
        d.run(500);
        assertEquals("HomeActivityNew", d.screen());
    }

    /** A device number no other order holds. */
    private static String freshSn() {
        return String.format("B%05d", new Random().nextInt(100000));
    }

    /** An order of the logged-in member, made on the server as the start-monitoring screen makes it. */
    private static CreateCustodyOrderResultBean order(String name, String model, String sn) {
        CreateCustodyOrderRequestBean q = new CreateCustodyOrderRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        q.setRealName(name);
        q.setDeviceNo(sn);
        q.setDeviceModelNo(model);
        q.setDeviceTypeNo("02");
        return MobileApi.CreateCustodyOrder(q).blockingFirst().getData().getBussinessData();
    }

    /** Ends the order after its ECG file reached the server: the server makes its report. */
    private static void endWithReport(CreateCustodyOrderResultBean o) throws Exception {
        String zip = o.getCustodyNo() + ".zip";
        post("api/upload/uploadfile?Offset=0&EcgFileName=" + zip + "&EcgFile="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(new byte[2048]), "UTF-8"), "");
        EndCustodyOrderRequestBean q = new EndCustodyOrderRequestBean();
        q.setCustodyNo(o.getCustodyNo());
        q.setEcgFileZipName(zip);
        assertTrue(MobileApi.EndCustodyOrder(q).blockingFirst().getData().getBussinessData());
    }

    /** A call to the stand-in server the way its operators set it up. */
    private static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A finger pulling the list down from its top. */
    private void pull(String id) {
        View v = d.find(id);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 30; y <= 900; y += 60) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, 900, 0));
        d.run(1000);
    }

    @Test
    public void recordsTabListsOrdersRefreshesAndOpensAReport() throws Exception {
        loginToHome();
        CreateCustodyOrderResultBean done = order("Li Lei", "EP-3", freshSn());
        endWithReport(done);
        d.tap("rb_monitor_record").run(1000);
        assertTrue(d.texts().toString(), d.texts().contains(done.getCustodyNo()));
        CreateCustodyOrderResultBean next = order("Han Meimei", "TER012", freshSn());
        assertFalse(d.texts().contains(next.getCustodyNo()));
        pull("refresh_monitor");
        assertTrue(d.texts().toString(), d.texts().contains(next.getCustodyNo()));
        d.tap("rb_reported").run(500);
        assertFalse(d.texts().contains(next.getCustodyNo()));
        d.tapText(done.getCustodyNo());
        d.run(3000);
        assertEquals("PDFViewActivity", d.screen());
    }

    @Test
    public void anAuthorisationCodeIsCheckedAndAWrongOneShowsTheFailure() throws Exception {
        loginToHome();
        CreateCustodyOrderResultBean o = order("Li Lei", "TER012", freshSn());
        String code = post("stub/activationcode", "{\"PackageItem\":[{\"PackageCode\":\"01\",\"PackageName\":\"Heart rate warnings\",\"PackageValue\":48}]}")
                .replaceAll(".*\"ActivationCode\":\"([0-9A-Z]+)\".*", "$1");
        d.tap("rb_monitor_record").run(1000);
        assertTrue(d.texts().contains(o.getCustodyNo()));
        d.run(600).tap("ll_empower_code");
        d.type("et_authorize_code", "NOSUCH1").tap("tv_confirm").run(800);
        assertTrue(d.texts().toString(), d.texts().contains("The activation code does not exist"));
        d.tap("tv_confirm").run(600).tap("ll_empower_code");
        d.type("et_authorize_code", code).tap("tv_confirm").run(1500);
        assertTrue(d.texts().toString(), d.texts().contains(code));
        d.run(600).tap("ll_see_service").run(800);
        assertTrue(d.texts().toString(), d.texts().stream().anyMatch(t -> t.contains("Heart rate warnings(48")));
    }

    /** A heart rate warning of the order as the alarm stores it. */
    private static UserEventRecord warning(String custodyNo, int type, int heartRate, String start, String end) {
        UserEventRecord r = new UserEventRecord();
        r.setCustodyNo(custodyNo);
        r.setEventType(type);
        r.setMaxHeartRate(heartRate);
        r.setMinHeartRate(heartRate);
        r.setStartTimeStr(start);
        r.setStartTimeMillions(TimeUtils.string2Milliseconds(start));
        r.setEndTimeStr(end);
        r.setEndTimeMillions(TimeUtils.string2Milliseconds(end));
        r.setCreateTimeStr(end);
        r.setCreateTimeMillions(TimeUtils.string2Milliseconds(end));
        r.setUploadStatus(2);
        return r;
    }

    @Test
    public void warnRecordsOpenFromTheRecordsTabAndListTheOrdersWarnings() {
        loginToHome();
        CreateCustodyOrderResultBean o = order("Li Lei", "TER012", freshSn());
        OrderManager.getInstance().addOrReplaceBatchUserEventRecord(Arrays.asList(
                warning(o.getCustodyNo(), 21, 131, "2026-01-01 08:00:00", "2026-01-01 08:00:12"),
                warning(o.getCustodyNo(), 22, 38, "2026-01-01 09:00:00", "2026-01-01 09:00:15"),
                warning("C-other", 21, 150, "2026-01-01 10:00:00", "2026-01-01 10:00:20")));
        d.tap("rb_monitor_record").run(1000);
        d.run(600).tap("ll_warn_record").run(500);
        assertEquals("WarnRecordActivity", d.screen());
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Fast heart rate alert", "131 bpm", "2026-01-01 08:00:00 to 2026-01-01 08:00:12",
                "Slow heart rate alert", "38 bpm")));
        assertFalse(texts.contains("150 bpm"));
        assertTrue(texts.indexOf("38 bpm") < texts.indexOf("131 bpm"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatarOnTheServerAndOnScreen() throws Exception {
        loginToHome();
        File picture = new File(d.app.getCacheDir(), "me.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(120, 90, java.awt.image.BufferedImage.TYPE_INT_RGB);
        image.setRGB(60, 45, 0xFF0000);
        javax.imageio.ImageIO.write(image, "png", picture);
        d.tap("rb_mine").tap("iv_head").tap("tv_popwindow_select_picture_album");
        assertEquals("ImageGridActivity", d.screen());
        d.pick(picture).run(2000);
        assertEquals("HomeActivityNew", d.screen());
        GetPatientInfoRequestBean q = new GetPatientInfoRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        String url = MobileApi.getMemberInfoById(q).blockingFirst().getData().getBussinessData().getProfilePhotoPath();
        assertTrue(url, url.contains("/files/avatar/"));
        ImageView head = (ImageView) d.find("iv_head");
        // The member's picture, fitted to the view, in place of the 48 px default head.
        int shown = ((android.graphics.drawable.BitmapDrawable) head.getDrawable()).getBitmap().getWidth();
        assertEquals(head.getWidth(), shown);
        assertFalse(shown == d.app.getResources().getDrawable(R.drawable.img_default_head).getIntrinsicWidth());
    }

    @Test
    public void mineTabShowsTheMemberAndOpensEachEntry() {
        loginToHome();
        PatientSaveRequestBean me = new PatientSaveRequestBean();
        me.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        me.setRealName("Li Lei");
        me.setBirthday("1980-05-01");
        MobileApi.PatientSave(me).blockingFirst();
        d.tap("rb_mine").run(800);
        assertTrue(d.texts().contains(phone));
        String[][] entries = {{"ll_update_person_info", "PersonInfoConfirmActivity"}, {"ll_account_manager", "AccountManagerActivity"},
                {"ll_member_manager", "PatientNameListActivity"}, {"ll_device_manager", "DeviceManagerActivity"},
                {"ll_logistics_info", "LogisticsManagerActivity"}, {"ll_mine_address", "DeviceBackAddressListActivity"},
                {"ll_product_instructions", "PDFViewActivity"}, {"ll_contact_us", "ContactUsActivity"}, {"usedTutor", "UsingTutorialsActivity"},
                {"iv_setting", "SettingActivity"}, {"iv_msg", "NotificationInfoActivity"}};
        for (String[] entry : entries) {
            d.tap(entry[0]).run(300);
            assertEquals(entry[0], entry[1], d.screen().replace(" + dialog", ""));
            while (!d.screen().startsWith("HomeActivityNew")) {
                d.back();
            }
        }
        // Back on the tab, it shows the member as the server now has it.
        assertTrue(d.texts().toString(), d.texts().containsAll(Arrays.asList("Li Lei", "46 yrs")));
        assertFalse(d.find("ll_warn_setting_content").isShown());
    }

    private EcgPatch patch;
    private String custodyNo;
    private String sn;

    /**
     * The member's order on the patch (a TER012 at 75 bpm) runs already, with the heart rate
     * warning service of code when it is given; the app opens at home, takes the order up,
     * connects the patch and monitors it.
     */
    private void runningOrder(String code) throws Exception {
        int n = new Random().nextInt(10000);
        sn = String.format("A1%04d", n);
        patch = new EcgPatch("TER012-" + sn, String.format("D4:3A:2C:77:%02X:%02X", n / 100, n % 100)).powerOn();
        patch.setHeartRate(75);
        member();
        CreateCustodyOrderRequestBean q = new CreateCustodyOrderRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        PatientListFamilyRequestBean family = new PatientListFamilyRequestBean();
        family.setMemberId(q.getMemberId());
        family.setPageNum(1);
        family.setPageSize(10);
        q.setWearId(MobileApi.PatientListFamily(family).blockingFirst().getData().getBussinessData().get(0).getId());
        q.setRealName("Li Lei");
        q.setDeviceNo(sn);
        q.setDeviceHostMac(patch.getMac());
        q.setDeviceModelNo("TER012");
        q.setDeviceName("TER012");
        q.setDeviceTypeNo("02");
        custodyNo = MobileApi.CreateCustodyOrder(q).blockingFirst().getData().getBussinessData().getCustodyNo();
        if (code != null) {
            CustodyActivationRequestBean a = new CustodyActivationRequestBean();
            a.setCustodyNo(custodyNo);
            a.setActivationCode(code);
            assertTrue(MobileApi.CustodyActivation(a).blockingFirst().getData().getBussinessData());
        }
        launchHome();
        // The patch records and streams once home has opened its recording; the strip fills.
        for (long end = System.currentTimeMillis() + 45000; drawnHeights().length < (int) trace("currTotalPointNumber"); ) {
            assertTrue(System.currentTimeMillis() < end);
            d.run(200);
        }
        assertTrue(heartRateWithin(72, 78, 20000));
    }

    /** An activation code of the heart rate warning service (package 01) for 48 hours. */
    private static String warningServiceCode() throws Exception {
        return post("stub/activationcode", "{\"PackageItem\":[{\"PackageCode\":\"01\",\"PackageName\":\"Heart rate warnings\",\"PackageValue\":48}]}")
                .replaceAll(".*\"ActivationCode\":\"([0-9A-Z]+)\".*", "$1");
    }

    /** Runs until home shows a heart rate from low to high, at most ms. */
    private boolean heartRateWithin(int low, int high, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            d.run(200);
            String shown = ((TextView) d.find("tv_heart_rate")).getText().toString();
            if (shown.matches("[0-9]+") && Integer.parseInt(shown) >= low && Integer.parseInt(shown) <= high) {
                return true;
            }
        }
        return false;
    }

    /** What the live view hands its renderer: a field of the GL ECG view. */
    private Object trace(String field) throws Exception {
        java.lang.reflect.Field f = com.nortevex.ecgtoc.widget.ecgview.FetalGLSurfaceView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(d.find("ecgGLSurfaceViewChannelMII"));
    }

    /** The heights of the points the renderer would draw now, oldest first. */
    private float[] drawnHeights() throws Exception {
        float[] vertices = (float[]) trace("vertexArray");
        int shown = (int) trace("pointNumber");
        int total = (int) trace("currTotalPointNumber");
        float[] y = new float[shown];
        for (int i = 0; i < shown; i++) {
            y[i] = vertices[(total - shown + i) * 3 + 1];
        }
        return y;
    }

    private static float spread(float[] y) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : y) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return max - min;
    }

    @Test
    public void homeShowsTheRunningOrderLiveEcgAndHeartRate() throws Exception {
        runningOrder(null);
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Order No.: " + custodyNo, "Device No.: " + sn, "End monitoring")));
        assertTrue(patch.isConnected());
        assertEquals(R.drawable.img_home_monitor_device_ble_point_normal,
                shadowOf(((ImageView) d.find("iv_normal_point")).getDrawable()).getCreatedFromResId());
        // The strip is full of the patch's beats: a baseline with R waves rising well above it.
        d.run(1500);
        float[] y = drawnHeights();
        assertEquals((int) trace("currTotalPointNumber"), y.length);
        assertTrue(spread(y) > 5);
        // The heart rate follows the patch.
        patch.setHeartRate(100);
        assertTrue(heartRateWithin(96, 104, 20000));
        patch.setInRange(false);
        d.run(3000);
        assertEquals(R.drawable.img_monitor_device_ble_point_fall_off,
                shadowOf(((ImageView) d.find("iv_normal_point")).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void speedAndGainChangeWhatTheLiveViewDraws() throws Exception {
        runningOrder(null);
        assertTrue(d.texts().containsAll(Arrays.asList("50 mm/s", "10 mm/mV")));
        int points = (int) trace("currTotalPointNumber");
        float dx = (float) trace("deltaX");
        float factor = (float) trace("factorV");
        d.tap("ecgch1S").tapText("25 mm/s");
        assertTrue(d.texts().contains("25 mm/s"));
        // Half the paper speed: twice the samples across the strip, half as far apart.
        assertEquals(2 * points, (int) trace("currTotalPointNumber"));
        assertEquals(dx / 2, (float) trace("deltaX"), 1e-4);
        d.tap("ll_change_speed_and_chr_content");
        android.widget.NumberPicker gain = picker(d.dialog().getWindow().getDecorView());
        gain.setValue(4);
        d.tapText("OK");
        assertTrue(d.texts().contains("20 mm/mV"));
        assertEquals(factor * 0.4f, (float) trace("factorV"), 1e-6);
        d.run(2500);
        float[] y = drawnHeights();
        assertEquals(2 * points, y.length);
        assertTrue(spread(y) > 2 && spread(y) < 0.4f * 25);
    }

    private static android.widget.NumberPicker picker(View v) {
        if (v instanceof android.widget.NumberPicker) {
            return (android.widget.NumberPicker) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.NumberPicker found = picker(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aUserEventIsMarkedAndReachesTheServer() throws Exception {
        runningOrder(null);
        d.tap("iv_user_event_recording").run(1000);
        MemberEventListRequestBean q = new MemberEventListRequestBean();
        q.setCustodyNo(custodyNo);
        List<MemberEventListResultBean> events = MobileApi.MemberEventList(q).blockingFirst().getData().getBussinessData();
        assertEquals(1, events.size());
        assertEquals(11, (int) events.get(0).getEventType());
    }

    private static int alarmPlaying() throws Exception {
        java.lang.reflect.Field f = PlayerManager.class.getDeclaredField("playStatus");
        f.setAccessible(true);
        return (int) f.get(PlayerManager.getInstance());
    }

    @Test
    public void aHeartRatePastTheLimitSoundsTheAlarmAndLeavesAWarnRecord() throws Exception {
        runningOrder(warningServiceCode());
        assertEquals(0, alarmPlaying());
        patch.setHeartRate(145);
        assertTrue(heartRateWithin(125, 160, 25000));
        d.run(2500);
        assertEquals(1, alarmPlaying());
        // The rate stays past the 120 bpm limit for more than the 10 s a warning needs, then eases.
        d.run(11000);
        patch.setHeartRate(75);
        assertTrue(heartRateWithin(60, 119, 25000));
        d.run(3000);
        assertEquals(0, alarmPlaying());
        MemberEventListRequestBean q = new MemberEventListRequestBean();
        q.setCustodyNo(custodyNo);
        List<MemberEventListResultBean> events = MobileApi.MemberEventList(q).blockingFirst().getData().getBussinessData();
        assertEquals(1, events.size());
        assertEquals(21, events.get(0).getEventType());
        assertTrue(events.get(0).getMinmaxHeartRate() > 120);
        d.tap("rb_monitor_record").run(1000);
        d.run(600).tap("ll_warn_record").run(500);
        assertEquals("WarnRecordActivity", d.screen());
        assertTrue(d.texts().toString(), d.texts().contains("Fast heart rate alert"));
    }
}

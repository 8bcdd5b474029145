package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The home screens from the app's start: a member at home, and a member whose order runs on a stand-in patch. */
abstract class HomeRun {
    protected AppDriver d;
    protected String phone;

    /** A fresh member who agreed, logged in and finished the guide earlier opens the app: home. */
    protected void loginToHome() {
        member();
        launchHome();
    }

    /** A fresh member, registered and logged in earlier, who agreed and finished the guide. */
    protected void member() {
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        // A phone starts each run in a fresh process, where home has not opened a patch's recording yet.
        HomeFragment_New.hasOpenBusiness = false;
        AccountManager.saveAllUserAccountInfo(AppDriver.register(phone));
        PreferencesUtils.putBoolean(d.app, "hasAgreePrivateAgreement", true);
        PreferencesUtils.putBoolean(d.app, "IS_FINISH_GUIDE", true);
    }

    /** Opens the app from the launcher and waits for home. */
    protected void launchHome() {
        d.launch(500);
        for (int i = 0; i < 100 && !d.screen().startsWith("HomeActivityNew"); i++) {
            d.run(100);
        }
        d.run(500);
        // The first home shows where the device tutorial is.
        if (d.dialog() != null && d.texts().contains("How to use")) {
            d.tapText("OK");
        }
        assertEquals(d.texts().toString(), "HomeActivityNew", d.screen());
    }

    /** A device number no other order holds. */
    protected static String freshSn() {
        return String.format("B%05d", new Random().nextInt(100000));
    }

    /** An order of the logged-in member, made on the server as the start-monitoring screen makes it. */
    protected static CreateCustodyOrderResultBean order(String name, String model, String sn) {
        CreateCustodyOrderRequestBean q = new CreateCustodyOrderRequestBean();
        q.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        q.setRealName(name);
        q.setDeviceNo(sn);
        q.setDeviceModelNo(model);
        q.setDeviceTypeNo("02");
        return MobileApi.CreateCustodyOrder(q).blockingFirst().getData().getBussinessData();
    }

    /** Ends the order after its ECG file reached the server: the server makes its report. */
    protected static void endWithReport(CreateCustodyOrderResultBean o) throws Exception {
        String zip = o.getCustodyNo() + ".zip";
        post("api/upload/uploadfile?Offset=0&EcgFileName=" + zip + "&EcgFile="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(new byte[2048]), "UTF-8"), "");
        EndCustodyOrderRequestBean q = new EndCustodyOrderRequestBean();
        q.setCustodyNo(o.getCustodyNo());
        q.setEcgFileZipName(zip);
        assertTrue(MobileApi.EndCustodyOrder(q).blockingFirst().getData().getBussinessData());
    }

    /** A call to the stand-in server the way its operators set it up. */
    protected static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + AppDriver.server().getPort() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }


    /** A heart rate warning of the order as the alarm stores it. */
    protected static UserEventRecord warning(String custodyNo, int type, int heartRate, String start, String end) {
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


    protected EcgPatch patch;
    protected String custodyNo;
    protected String sn;

    /**
     * The member's order on the patch (a TER012 at 75 bpm) runs already, with the heart rate
     * warning service of code when it is given; the app opens at home, takes the order up,
     * connects the patch and monitors it.
     */
    protected void runningOrder(String code) throws Exception {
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
    protected static String warningServiceCode() throws Exception {
        return post("stub/activationcode", "{\"PackageItem\":[{\"PackageCode\":\"01\",\"PackageName\":\"Heart rate warnings\",\"PackageValue\":48}]}")
                .replaceAll(".*\"ActivationCode\":\"([0-9A-Z]+)\".*", "$1");
    }

    /** Runs until home shows a heart rate from low to high, at most ms. */
    protected boolean heartRateWithin(int low, int high, long ms) {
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
    protected Object trace(String field) throws Exception {
        java.lang.reflect.Field f = com.nortevex.ecgtoc.widget.ecgview.FetalGLSurfaceView.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(d.find("ecgGLSurfaceViewChannelMII"));
    }

    /** The heights of the points the renderer would draw now, oldest first. */
    protected float[] drawnHeights() throws Exception {
        float[] vertices = (float[]) trace("vertexArray");
        int shown = (int) trace("pointNumber");
        int total = (int) trace("currTotalPointNumber");
        float[] y = new float[shown];
        for (int i = 0; i < shown; i++) {
            y[i] = vertices[(total - shown + i) * 3 + 1];
        }
        return y;
    }

    protected static float spread(float[] y) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : y) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        return max - min;
    }


    protected static int alarmPlaying() throws Exception {
        java.lang.reflect.Field f = PlayerManager.class.getDeclaredField("playStatus");
        f.setAccessible(true);
        return (int) f.get(PlayerManager.getInstance());
    }
}

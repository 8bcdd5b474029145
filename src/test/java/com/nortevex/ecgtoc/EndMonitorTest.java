package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.lib.bean.api.CreateCustodyOrderRequestBean;
import com.nortevex.lib.bean.api.PatientSaveFamilyRequestBean;
import com.nortevex.lib.net.MobileApi;
import com.nortevex.stub.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** Issue 11: ending monitoring: backfill, zip and resumable upload, finishing the order, logs. */
@RunWith(RobolectricTestRunner.class)
public class EndMonitorTest {
    private AppDriver d;
    private EcgPatch patch;
    private String custodyNo;
    private final StubServer server = AppDriver.server();

    /**
     * Registers a member and skips the device guide; the server then holds a running order for a
     * family member on a recording patch (as the start of an order leaves it), and home, shown
     * again, takes the order up and connects the patch.
     */
    private void homeWithRunningOrder() throws Exception {
        int n = new Random().nextInt(9000) + 1000;
        String serial = "A1" + n;
        patch = new EcgPatch("TER012-" + serial, String.format("D4:3A:2C:10:%02d:%02d", n / 100, n % 100)).powerOn();
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        d.type("verification_code", server.lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(2000);
        d.launch(500);
        assertTrue(d.waitFor("Which device do you have?", 20000));
        d.tap("jumpBtn").tap("tv_cancel");
        PatientSaveFamilyRequestBean member = new PatientSaveFamilyRequestBean();
        member.setRealName("Li Lei");
        member.setBirthday("1980-05-01");
        member.setGender(1);
        String wearId = MobileApi.PatientSaveFamily(member).blockingFirst().getData().getBussinessData().getId();
        CreateCustodyOrderRequestBean req = new CreateCustodyOrderRequestBean();
        req.setMemberId(AccountManager.getAccountUserBean().getMemberId());
        req.setWearId(wearId);
        req.setDeviceHostMac(patch.getMac());
        req.setDeviceNo(serial);
        req.setDeviceModelNo("TER012");
        req.setDeviceTypeNo("02");
        req.setMonitorHour(24);
        custodyNo = MobileApi.CreateCustodyOrder(req).blockingFirst().getData().getBussinessData().getCustodyNo();
        patch.startRecording();
        d.tap("iv_msg").back();
        assertTrue(d.waitFor("Order No.: " + custodyNo, 8000));
        assertTrue(d.waitFor("High", 8000));
    }

    /** The user taps End monitoring on home and confirms. */
    private void endMonitoring() {
        d.tap("btn_ble_state");
        assertTrue(d.waitFor("End anyway?", 3000));
        d.tap("tv_confirm");
    }

    private byte[] localZip() throws Exception {
        return Files.readAllBytes(new File(SDCardUtil.getExternalZipDir(), custodyNo + ".zip").toPath());
    }

    private File localDat() {
        return new File(SDCardUtil.getExternalEcgLogDir(), custodyNo + ".dat");
    }

    @After
    public void blockLengthAsShipped() {
        Constants.BLOCK_LENGTH = SHIPPED_BLOCK_LENGTH;
    }

    private static final int SHIPPED_BLOCK_LENGTH = Constants.BLOCK_LENGTH;

    /** Jobs: backfill with progress, the zip in blocks, the order finished and the day's logs sent. */
    @Test
    public void endingMonitoringBackfillsUploadsTheZipAndFinishesTheOrder() throws Exception {
        homeWithRunningOrder();
        // Blocks of 256 bytes, so a recording of seconds goes up in several.
        Constants.BLOCK_LENGTH = 256;
        int logs = server.logUploads();
        long before = localDat().length();
        endMonitoring();
        assertTrue(d.waitFor("Reading the remaining data from the device", 5000));
        assertTrue(d.texts().contains("%"));
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded. Please return the device.", 30000));
        // What the patch recorded is now in the order's file (the older queue format leaves out
        // the last 10 samples; the block file adds a CRC to each block).
        assertTrue(localDat().length() > before);
        assertTrue(localDat().length() >= 2L * (patch.getStoredSamples() - 10));
        byte[] zip = localZip();
        assertTrue(zip.length > 2 * 256);
        assertArrayEquals(zip, server.uploaded(custodyNo + ".zip"));
        assertEquals(99, server.custodyStatus(custodyNo));
        assertTrue(server.logUploads() > logs);
        // Home shows no order any more; the dialog leads on to returning the patch.
        assertTrue(d.texts().contains("The device is not connected"));
        assertFalse(d.texts().contains("Order No.: " + custodyNo));
        d.tap("tv_cancel");
        assertTrue(d.waitFor("Return the device", 10000));
    }

    @Test
    public void aCutOffUploadResumesFromTheServersOffset() throws Exception {
        homeWithRunningOrder();
        Constants.BLOCK_LENGTH = 128;
        server.cutUploadsAt(256);
        endMonitoring();
        // The third block's connection drops until the app has given up on it.
        long end = System.currentTimeMillis() + 20000;
        while (!"Network error, please try again later".equals(AppDriver.toast()) && System.currentTimeMillis() < end) {
            d.run(100);
        }
        assertEquals(256, server.uploaded(custodyNo + ".zip").length);
        server.cutUploadsAt(-1);
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded", 30000));
        assertArrayEquals(localZip(), server.uploaded(custodyNo + ".zip"));
    }

    @Test
    public void aFailedEndShowsWhyAndCanBeTriedAgain() throws Exception {
        homeWithRunningOrder();
        patch.setInRange(false);
        d.run(1000);
        endMonitoring();
        // The patch stays silent through three automatic retries of 10 s each.
        assertTrue(d.waitFor("Failed to end the monitoring. Please try again.", 60000));
        d.tap("tv_message");
        assertTrue(d.waitFor("Why did the upload fail?", 5000));
        assertTrue(d.texts().toString(), d.texts().contains("Bluetooth was off during the upload(0)"));
        d.tap("tv_try_again");
        assertTrue(d.waitFor("Order No.: " + custodyNo, 5000));
        // Home refreshed behind its spinner; the failure dialog still shows under it.
        Dialog failure = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.isShowing() && shown.findViewById(R.id.tv_message) instanceof TextView
                    && ((TextView) shown.findViewById(R.id.tv_message)).getText().toString().startsWith("Failed to end the monitoring")) {
                failure = shown;
            }
        }
        patch.setInRange(true);
        failure.findViewById(R.id.tv_cancel).performClick();
        assertTrue(d.waitFor("Monitoring ended and the data was uploaded", 30000));
        assertEquals(99, server.custodyStatus(custodyNo));
    }
}

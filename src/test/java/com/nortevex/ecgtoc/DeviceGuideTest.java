/*
 * Walks a new member from login through the TER012 device guide to a running monitoring order,
 * using EcgPatch devices and a server that keeps its data between tests. loginToGuide() registers
 * a fresh phone number and logs in with it. guideConnects() taps through the guide to the scan
 * sheet and picks a patch by name, and guideToInstructions() continues to the operating
 * instructions. Each test powers on its own patch with a random serial and address. row() and its
 * two recursive helpers find a list row by its text, so the delete button inside that row can be
 * clicked. The last test calls the QR and host-request helpers directly, without the screens.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.net.NetReqHelper;
import com.nortevex.ecgtoc.transfer.QRCodeTransfer;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.lib.bean.api.GetDeviceHostRequestBean;
import com.nortevex.lib.bean.api.LoginResultBean;

import no.nordicsemi.android.dfu.FreqControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Random;

/** From login to a running order: device guide, QR connect, family members, start monitoring. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGuideTest {
    /**
     * Serial A10024 after %SP01 and address D4:3A:2C:11:22:34, written without colons, after %M,
     * as the last test's assertions read them.
     */
    private static final String TER012_QR = "TER012%MD43A2C112234%SP01A10024";
    private AppDriver d;
    /**
     * Set by loginToGuide; tests wait for it in the member list, where the account holder's entry
     * shows it.
     */
    private String phone;

    /**
     * A TER012 patch switched on, of its own serial and address: the stand-in server outlives a
     * test, and a patch in a running order is refused to every other account.
     */
    private static EcgPatch patch() {
        Random r = new Random();
        // Zero-padded to five digits, so 42 becomes A00042 and every name is TER012- plus six
        // characters, which substring(7) relies on elsewhere.
        String serial = String.format("A%05d", r.nextInt(100000));
        // The first two bytes are fixed at D4:3A and the other four are random.
        String mac = String.format("D4:3A:%02X:%02X:%02X:%02X", r.nextInt(256), r.nextInt(256), r.nextInt(256), r.nextInt(256));
        return new EcgPatch("TER012-" + serial, mac).powerOn();
    }

    /** The code printed on the patch: its address after M, its serial after SP and two more signs. */
    private static String qrCode(EcgPatch patch) {
        // For example, address D4:3A:2C:11:22:34 and name TER012-A10024 give
        // TER012%MD43A2C112234%SP01A10024, the same as TER012_QR.
        return "TER012%M" + patch.getMac().replace(":", "") + "%SP01" + patch.getName().substring(7);
    }

    /** A member registered on the server, who logs in on the login screen: the device guide. */
    private void loginToGuide() {
        phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        // Cleared before the driver exists, so the launch does not find the previous test's login.
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        // The account exists only on the server; the app learns of it by logging in below.
        AppDriver.register(phone);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").run(300);
        d.type("account_edit", phone).type("password_edit", "abc12345");
        // The box may already be checked; a tap would then toggle it off and block the login.
        if (!((CheckBox) d.find("read_agreement_checkbox")).isChecked()) {
            d.tap("read_agreement_checkbox");
        }
        d.tap("actlogin_button");
        assertTrue(d.waitFor("Which device do you have?", 10000));
    }

    /** The guide for TER012 up to its scan sheet, then the patch named name connected. */
    private void guideConnects(String name) {
        d.tap("firstDevice");
        for (int i = 0; i < 5; i++) {
            d.tap("nextBtn");
        }
        assertTrue(d.waitFor(name, 8000));
        // When the scan finds one patch the sheet shows it alone and no tap is needed; with
        // several it lists them and the named row is tapped.
        View single = d.dialog().findViewById(R.id.deviceName);
        if (single == null || !single.isShown()) {
            d.tapText(name);
        }
        d.tap("deviceBtn");
    }

    /** The whole guide with the patch named name, to the operating instructions' second step. */
    private void guideToInstructions(String name) {
        guideConnects(name);
        assertTrue(d.waitFor("Connected", 15000));
        // The three nextBtn taps page through the guide after connecting; the text checked next is
        // on its last page.
        d.tap("tv_confirm").tap("nextBtn").tap("nextBtn").tap("nextBtn");
        assertTrue(d.texts().contains("Before your first monitoring, please read the device tutorial under Me > How to use."));
        d.tap("tv_confirm");
        assertTrue(d.waitFor("Press the TER012 button until the light flashes", 15000));
        assertEquals("OperateDescActivity", d.top().getClass().getSimpleName());
    }

    /** The row of a list that shows text. */
    private View row(String text) {
        return findRow(d.top().getWindow().getDecorView(), text);
    }

    private static View findRow(View v, String text) {
        // Depth-first: a child that is itself a row holding the text is returned before its
        // subtree is searched, so the outermost matching row wins; null when none matches.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getId() == R.id.ll_content_view && c instanceof ViewGroup && hasText(c, text)) {
                    return c;
                }
                View found = findRow(c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean hasText(View v, String text) {
        // Matches the whole text exactly, so "Me" does not match a row that only contains those
        // letters.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theGuideConnectsAPatchThenOpensHomeAndTheInstructions() {
        EcgPatch patch = patch();
        // A second patch powers on, so the scan sheet lists more than one device and guideConnects
        // must tap the name.
        patch();
        loginToGuide();
        guideToInstructions(patch.getName());
        assertTrue(d.texts().contains("Start monitoring"));
        assertTrue(patch.isConnected());

        // Home lies under the instructions, and the guide counts as done.
        d.back();
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
        // A fresh launch skips the guide and opens home, so the guide was stored as finished.
        d.launch(300);
        assertTrue(d.waitFor("Monitoring records", 10000));
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
    }

    @Test
    public void leavingTheInstructionsBeforeAHeldBackScanDropsTheScan() {
        EcgPatch patch = patch();
        loginToGuide();
        guideConnects(patch.getName());
        assertTrue(d.waitFor("Connected", 15000));
        d.tap("tv_confirm").tap("nextBtn").tap("nextBtn").tap("nextBtn");
        // The patch out of range and five scans just now: the instructions' scan waits about 32 s.
        patch.setInRange(false);
        long now = System.currentTimeMillis();
        // Writes the scan history as a JSON array of five entries, each {"scanTime":now}, so the
        // next scan is held back.
        PreferencesUtils.putString(d.app, FreqControl.SP_FREQ_CONTROL, "[" + String.join(",", Collections.nCopies(5, "{\"scanTime\":" + now + "}")) + "]");
        d.tap("tv_confirm").run(1000);
        assertEquals("OperateDescActivity", d.top().getClass().getSimpleName());
        // Leaving at once, then running past the hold: the delayed scan must not bring the
        // instructions back.
        d.tap("toolbar_left_image_btn").run(35000);
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
    }

    @Test
    public void skippingTheGuideAsksFirstAndIsRemembered() {
        loginToGuide();
        // Confirming this prompt keeps the guide open; its cancel is what skips, as the next step
        // shows.
        d.tap("jumpBtn");
        assertTrue(d.texts().contains("Skip the device guide? You can connect a device later from the home page."));
        d.tap("tv_confirm");
        assertEquals("DeviceGuideActivity", d.top().getClass().getSimpleName());

        d.tap("jumpBtn").tap("tv_cancel").run(1000);
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
        // A relaunch lands on home, so the skip is stored.
        d.launch(300);
        assertTrue(d.waitFor("Monitoring records", 10000));
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
    }

    @Test
    public void aQrImageOfAPatchConnectsItAndAPictureWithNoCodeSaysSo() {
        EcgPatch patch = patch();
        EcgPatch other = patch();
        loginToGuide();
        // Skips the guide as in the previous test.
        d.tap("jumpBtn").tap("tv_cancel").run(1000);
        // Two patches nearby: home opens the scanner.
        d.tap("btn_ble_state");
        assertTrue(d.waitFor("Where is the QR code?", 8000));
        d.tap("tv_qr_code_source");
        assertEquals("WhereQrCodeActivity", d.top().getClass().getSimpleName());
        d.tap("toolbar_left_image_btn");
        assertEquals("DefinedActivity", d.top().getClass().getSimpleName());
        d.grant("CAMERA");
        d.tap("toolbar_right_image_btn");

        // An empty code brings the invalid-code dialog, which is closed with its confirm.
        d.tap("img_btn").pickQr("");
        assertTrue(d.texts().contains("Invalid device QR code"));
        d.tap("tv_confirm");

        d.tap("img_btn").pickQr(qrCode(patch));
        assertTrue(d.waitFor("Press the TER012 button until the light flashes", 15000));
        assertEquals("OperateDescActivity", d.top().getClass().getSimpleName());
        assertTrue(patch.isConnected());
        // Only the patch named in the code connects, although the other one is also on.
        assertFalse(other.isConnected());
    }

    @Test
    public void familyMembersAreAddedEditedAndDeleted() {
        loginToGuide();
        d.tap("jumpBtn").tap("tv_cancel").run(1000);
        d.tap("rb_mine").tap("ll_member_manager");
        assertTrue(d.waitFor(phone, 5000));

        d.tap("ll_patient_add");
        d.tap("ll_person_birthday").tapText("OK").tap("ll_person_sex").tapText("OK");
        // With the name left empty the save is refused with a toast and the form stays open.
        d.type("et_person_phone", "13812345678").tap("btn_confirm");
        assertEquals("Please enter a name", AppDriver.toast());
        assertEquals("SaveOrUpdatePatientConfirmActivity", d.top().getClass().getSimpleName());
        d.type("et_person_name", "Bob Lee").tap("btn_confirm");
        assertTrue(d.waitFor("Bob Lee", 5000));
        assertEquals("PatientNameListActivity", d.top().getClass().getSimpleName());

        d.tapText("Bob Lee");
        assertTrue(d.texts().contains("13812345678"));
        // Tapping the row opens the same form, filled in; the new name replaces the old one in the
        // list.
        d.type("et_person_name", "Rob Lee").tap("btn_confirm");
        assertTrue(d.waitFor("Rob Lee", 5000));
        assertFalse(d.texts().contains("Bob Lee"));

        // The delete button is clicked inside the row found by its text, because every row carries
        // one with the same id; deleting the account holder's own row is refused.
        row("Me").findViewById(R.id.tv_patient_delete).performClick();
        d.run(500);
        assertEquals("You cannot delete yourself", AppDriver.toast());
        row("Rob Lee").findViewById(R.id.tv_patient_delete).performClick();
        d.run(1500);
        assertFalse(d.texts().contains("Rob Lee"));
        assertTrue(d.texts().contains("Me"));
        // Reopening the list reloads it, so the delete has held.
        d.back().tap("ll_member_manager").run(1500);
        assertFalse(d.texts().contains("Rob Lee"));
    }

    @Test
    public void pickingAMemberStartsMonitoringAndHomeShowsTheOrderRunning() {
        EcgPatch patch = patch();
        loginToGuide();
        guideToInstructions(patch.getName());
        d.tap("tv_start_monitor");
        assertTrue(d.waitFor("Select family member", 5000));
        assertTrue(d.waitFor(phone, 5000));

        // Me has no name yet: it must be completed before monitoring.
        d.tapText("Me").tap("ll_patient_add");
        assertEquals("Please complete the member's name", AppDriver.toast());
        d.tap("editLayout").type("et_person_name", "Ann Lee");
        d.tap("ll_person_birthday").tapText("OK").tap("ll_person_sex").tapText("OK").tap("btn_confirm");
        assertTrue(d.waitFor("Ann Lee", 5000));
        d.tapText("Ann Lee").tap("ll_patient_add");
        assertTrue(d.texts().contains("Start monitoring for the selected family member?"));
        // A local order left over from an earlier run gives way to the one the server creates.
        OrderData stale = new OrderData();
        stale.setCustodyOrderId("stale-" + phone);
        stale.setCustodyNo("OLD" + phone);
        stale.setCustodyProjectId("1");
        stale.setPatientId("1");
        stale.setPatientName("Ann Lee");
        stale.setStartTime(TimeUtils.getCurTimeString());
        stale.setStatus(1);
        OrderManager.getInstance().addOrderData(stale);
        LoginResultBean user = AccountManager.getAccountUserBean();
        user.setCustodyOrderId(stale.getCustodyOrderId());
        AccountManager.saveAllUserAccountInfo(user);
        d.tap("tv_confirm");
        assertFalse(String.valueOf(AppDriver.toast()).startsWith("Failed to create the monitoring order"));

        // The new order's number starts with C, unlike the OLD number of the stale order, so this
        // text shows that the new order replaced it.
        assertTrue(d.waitFor("Order No.: C", 15000));
        assertEquals("HomeActivityNew", d.top().getClass().getSimpleName());
        assertTrue(d.waitFor("bpm", 1000));
        // The device number is the serial without its seven-character TER012- prefix.
        assertTrue(d.waitFor("Device No.: " + patch.getName().substring(7), 15000));
        assertEquals(EcgPatch.STATUS_RUNNING, patch.getStatus());
    }

    @Test
    public void aLowPatchBatteryStopsTheGuideBeforeMonitoring() {
        EcgPatch patch = patch();
        // A battery at 12 makes the guide refuse the patch after it connects.
        patch.setBattery(12, false);
        loginToGuide();
        guideConnects(patch.getName());
        assertTrue(d.waitFor("The device battery is too low for monitoring. Please charge it first.", 15000));
        assertFalse(d.texts().contains("Connected"));
        d.tap("tv_cancel").run(1000);
        // Cancelling the low-battery prompt drops the link and returns to the connect step.
        assertFalse(patch.isConnected());
        assertTrue(d.texts().contains("Keep the phone close to the recorder, then tap Connect."));
    }

    @Test
    public void theHostCheckRefusesAPatchInAnotherAccountsRunningOrder() {
        EcgPatch patch = patch();
        loginToGuide();
        String other = "138" + String.format("%08d", new Random().nextInt(100000000));
        AppDriver.register(other);
        // Posts a monitoring order for the other account that holds this patch's serial and
        // address, so the host check made while connecting finds the patch in use.
        AppDriver.post("stub/order", "{\"PhoneNo\":\"" + other + "\",\"DeviceModelNo\":\"TER012\",\"DeviceNo\":\""
                + patch.getName().substring(7) + "\",\"DeviceHostMac\":\"" + patch.getMac() + "\",\"Monitoring\":true}");
        guideConnects(patch.getName());
        assertTrue(d.waitFor("This device is being used by another account", 8000));
        // A moment later the link has been dropped.
        d.run(1000);
        assertFalse(patch.isConnected());
        d.tap("tv_confirm");
        assertTrue(d.texts().contains("Keep the phone close to the recorder, then tap Connect."));
    }

    @Test
    public void qrCodesAndHostChecksReadTheDeviceAsTheServerNamesIt() {
        // The 12 hex digits after %M come back in colon-separated pairs.
        assertEquals("D4:3A:2C:11:22:34", QRCodeTransfer.getResultMacByRegex(TER012_QR, "%"));
        assertEquals("D4:3A:2C:11:22:34", QRCodeTransfer.ter012Mac(TER012_QR));
        assertEquals("TER012-A10024", QRCodeTransfer.ter012SN(TER012_QR));
        assertEquals("TER012-12567", QRCodeTransfer.getValid012SN("X%S12P34567"));
        // Without an M part there is no address, and the result is null.
        assertNull(QRCodeTransfer.getResultMacByRegex("TER012%S1%P2", "%"));

        // The serial is split from the TER012- name, and the address passes through unchanged.
        GetDeviceHostRequestBean host = NetReqHelper.getDeviceHost("D4:3A:2C:11:22:34", "TER012-A10024");
        assertArrayEquals(new String[]{"TER012", "A10024", "D4:3A:2C:11:22:34"},
                new String[]{host.getDeviceModelNo(), host.getDeviceNo(), host.getDeviceHostMac()});
        // A patch in its firmware-update mode is checked as its model, at its normal address.
        GetDeviceHostRequestBean dfu = NetReqHelper.getDeviceHost("D4:3A:2C:11:22:35", "DFU012-A10024");
        // The last byte of the DFU address drops from 35 to 34, and that address fills both the
        // host address and the address field.
        assertArrayEquals(new String[]{"TER012", "D4:3A:2C:11:22:34", "D4:3A:2C:11:22:34"},
                new String[]{dfu.getDeviceModelNo(), dfu.getDeviceHostMac(), dfu.getMac()});
    }
}

/*
 * Robolectric UI tests for scanning, connecting and managing patches, driven through AppDriver
 * against simulated EcgPatch devices. Each test powers its patches on before it navigates, so they
 * are already present when the scan runs. All navigation starts in loginToGuide, which registers a
 * new member and ends on the device guide. guideScan and toDeviceManager continue from there, and
 * addDevice needs the device manager screen to be open already.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Random;

/** Scanning for patches, connecting one, the device manager and the device detail. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * Assigned only in loginToGuide, so every test must call one of the navigation helpers before
     * it uses the driver.
     */
    private AppDriver d;

    /** Registers a fresh member on the app's own screens, then opens the app again: the device guide. */
    private void loginToGuide() {
        // Eight zero-padded random digits make an 11-digit number, e.g. nextInt returning 42 gives
        // "13900000042", so each run most likely registers a number not used before.
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        // Clears any stored account, so the launch below waits for the agreement dialog rather
        // than a signed-in screen.
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        // The code comes back from the stub server for this phone, so the request tap and its
        // run(500) above must happen first.
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(2000);
        // A second launch after registering is what should land on the device guide question.
        d.launch(500);
        assertTrue(d.waitFor("Which device do you have?", 10000));
    }

    /** The guide's scan sheet for TER012: Next up to step 5, then Connect. */
    private void guideScan() {
        loginToGuide();
        // Five Next taps step through the guide pages to its scan sheet.
        for (int i = 0; i < 5; i++) {
            d.tap("nextBtn");
        }
        assertTrue(d.waitFor("Select a device", 3000));
    }

    /** From the guide: skip it, then Me, then My devices. */
    private void toDeviceManager() {
        loginToGuide();
        // jumpBtn skips the guide, tv_cancel closes the dialog that follows, and the one-second
        // run lets home settle before Me is tapped.
        d.tap("jumpBtn").tap("tv_cancel").run(1000);
        d.tap("rb_mine").tap("ll_device_manager");
        assertTrue(d.waitFor("Add device", 5000));
    }

    /** Adds the patch named name through the manager's scan dialog. */
    private void addDevice(String name) {
        d.tap("tv_bind_device_add");
        assertTrue(d.waitFor(name, 8000));
        // The name is tapped only when the longer result list is shown; otherwise the dialog goes
        // straight to confirm.
        if (d.find("ll_search_result_more").isShown()) {
            d.tapText(name);
        }
        d.tap("btn_confirm_connect");
        // The list shows the part after the first hyphen, e.g. "TER012-A10023" has its hyphen at
        // index 6, so the wait is for "A10023"; a name without a hyphen gives index -1 and the
        // whole name.
        assertTrue(d.waitFor(name.substring(name.indexOf('-') + 1), 5000));
    }

    @Test
    public void scanListsTwoPatches() {
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        new EcgPatch("TER012-A10024", "D4:3A:2C:11:22:34").powerOn();
        guideScan();
        assertTrue(d.waitFor("TER012-A10024", 8000));
        List<String> texts = d.texts();
        // Passing the screen texts as the message shows what was on screen if the check fails.
        assertTrue(texts.toString(), texts.contains("TER012-A10023") && texts.contains("TER012-A10024"));
    }

    @Test
    public void connectingAPatchReachesReady() {
        EcgPatch other = new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        EcgPatch patch = new EcgPatch("TER012-A10024", "D4:3A:2C:11:22:34").powerOn();
        guideScan();
        assertTrue(d.waitFor("TER012-A10024", 8000));
        d.tapText("TER012-A10024");
        d.tap("deviceBtn");
        assertTrue(d.waitFor("Connected", 15000));
        assertTrue(d.texts().contains("Peel off the protective film of the electrode patch."));
        // Only the tapped patch is connected; the other one stays advertised but unconnected.
        assertTrue(patch.isConnected());
        assertFalse(other.isConnected());
    }

    @Test
    public void deviceManagerAddsListsAndRemovesAPatch() {
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        new EcgPatch("TER012-A10024", "D4:3A:2C:11:22:34").powerOn();
        toDeviceManager();
        addDevice("TER012-A10023");
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.contains("TER012") && texts.contains("A10023"));
        assertFalse(texts.contains("No data yet"));

        // A long click on the list row opens the delete option that the next taps confirm.
        d.find("ll_content_view").performLongClick();
        d.tap("tv_delete").tap("tv_confirm");
        assertTrue(d.waitFor("No data yet", 5000));
        assertFalse(d.texts().contains("A10023"));
    }

    @Test
    public void deviceDetailReadsThePatchAndMakesItBeep() {
        EcgPatch patch = new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        // 64 percent and not charging, so the detail screen should show "64%" once it has read the
        // patch.
        patch.setBattery(64, false);
        toDeviceManager();
        addDevice("TER012-A10023");
        d.tapText("A10023");
        assertTrue(d.waitFor("64%", 15000));
        List<String> texts = d.texts();
        assertTrue(texts.toString(), texts.contains("D4:3A:2C:11:22:33") && texts.contains("A10023") && texts.contains("TER012"));

        d.tap("tv_device_find");
        assertTrue(d.waitFor("Finding the device", 3000));
        // The count confirms that exactly one find request reached the patch.
        assertEquals(1, patch.getFindCount());
    }

    @Test
    public void aPatchOfAnUnsupportedNameIsNotListed() {
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        // An HRM name and a TER010 name sit beside a supported TER012 patch, and both scans must
        // leave them out.
        new EcgPatch("HRM-C30001", "D4:3A:2C:11:22:35").powerOn();
        new EcgPatch("TER010-B20001", "D4:3A:2C:11:22:36").powerOn();
        guideScan();
        assertTrue(d.waitFor("TER012-A10023", 8000));
        assertFalse(d.texts().contains("HRM-C30001") || d.texts().contains("TER010-B20001"));

        // Cancel closes the guide's scan sheet, then the path leads into the manager's own scan so
        // the filter is checked there too.
        d.tap("cancelBtn").tap("jumpBtn").tap("tv_cancel").run(1000);
        d.tap("rb_mine").tap("ll_device_manager").tap("tv_bind_device_add");
        assertTrue(d.waitFor("TER012-A10023", 8000));
        assertFalse(d.texts().contains("HRM-C30001") || d.texts().contains("TER010-B20001"));
    }

    @Test
    public void aScanThatFindsNothingCanSearchAgain() {
        guideScan();
        // No patch is powered on yet, so the first scan comes back empty; deviceBtn then searches
        // again and finds the one added.
        assertTrue(d.waitFor("No device found.", 8000));
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        d.tap("deviceBtn");
        assertTrue(d.waitFor("TER012-A10023", 8000));
    }

    @Test
    public void theDetailFollowsThePatchInAndOutOfRange() {
        EcgPatch patch = new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        toDeviceManager();
        addDevice("TER012-A10023");
        // Taking the patch out of range, then going back and reopening the manager, makes the list
        // refresh to Offline.
        patch.setInRange(false);
        d.back().tap("ll_device_manager");
        assertTrue(d.waitFor("Offline", 8000));
        d.tapText("A10023");
        assertTrue(d.waitFor("Not connected", 3000));
        d.tap("tv_device_find");
        // Offline, the find tap only shows this toast and sends nothing, so the find count stays
        // 0.
        assertEquals("The device is not connected. Please connect it first.", AppDriver.toast());
        assertEquals(0, patch.getFindCount());

        // Battery and charging state are set before the patch comes back, so the first reading
        // after reconnecting shows Charging and 30%.
        patch.setBattery(30, true);
        patch.setInRange(true);
        assertTrue(d.waitFor("Charging", 15000));
        assertTrue(d.texts().contains("30%"));

        // Deleting from the detail screen returns to DeviceManagerActivity; reopening it from Me
        // shows the empty list.
        d.tap("tv_device_delete").tap("tv_confirm").run(1000);
        assertEquals("DeviceManagerActivity", d.screen());
        d.back().tap("ll_device_manager");
        assertTrue(d.waitFor("No data yet", 5000));
    }
}

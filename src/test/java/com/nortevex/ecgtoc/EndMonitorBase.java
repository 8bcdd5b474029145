/*
 * Shared setup for end-of-monitoring tests: homeWithRunningOrder walks from first launch to home
 * with a running order and fills d, patch and custodyNo. Tests call it first, then endMonitoring,
 * then use localZip and localDat to find files named after the order number.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.stub.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

/** A running order on home, started from the app's start, and what its end leaves behind. */
abstract class EndMonitorBase {
    /**
     * The driver, patch and order number are null until homeWithRunningOrder assigns them.
     */
    AppDriver d;
    EcgPatch patch;
    String custodyNo;
    /**
     * The same stub server AppDriver uses; here it supplies the SMS code for registration.
     */
    final StubServer server = AppDriver.server();

    /**
     * From the app's start: registers, connects a patch of its own in the device guide, opens the
     * instructions' Start monitoring, names the member and starts the order; home shows it.
     */
    void homeWithRunningOrder() {
        // n runs from 1000 to 9999, e.g. 4207 gives "TER012-A14207" with a MAC ending "42:07"
        // (4207/100 = 42, 4207%100 = 7). Names of the form A1 plus four digits never equal
        // TER012-A10023 or A10024.
        int n = new Random().nextInt(9000) + 1000;
        patch = new EcgPatch("TER012-A1" + n, String.format("D4:3A:2C:10:%02d:%02d", n / 100, n % 100)).powerOn();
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
        // Chooses the first device type before stepping through the guide to its scan.
        d.tap("firstDevice");
        for (int i = 0; i < 5; i++) {
            d.tap("nextBtn");
        }
        assertTrue(d.waitFor(patch.getName(), 8000));
        View single = d.dialog().findViewById(R.id.deviceName);
        // The patch is tapped only when the single-result view is absent or hidden; otherwise it
        // is already the one shown.
        if (single == null || !single.isShown()) {
            d.tapText(patch.getName());
        }
        d.tap("deviceBtn");
        assertTrue(d.waitFor("Connected", 15000));
        // Closes the Connected dialog, then passes three guide pages to the instructions.
        d.tap("tv_confirm").tap("nextBtn").tap("nextBtn").tap("nextBtn").tap("tv_confirm");
        assertTrue(d.waitFor("Press the TER012 button until the light flashes", 15000));
        d.tap("tv_start_monitor");
        // The person screen lists the registering phone number, which marks that the member screen
        // is open.
        assertTrue(d.waitFor(phone, 5000));
        d.tap("editLayout").type("et_person_name", "Li Lei");
        // The birthday and sex pickers are accepted with their defaults through OK.
        d.tap("ll_person_birthday").tapText("OK").tap("ll_person_sex").tapText("OK").tap("btn_confirm");
        assertTrue(d.waitFor("Li Lei", 5000));
        d.tapText("Li Lei").tap("ll_patient_add").tap("tv_confirm");
        // substring(7) drops "TER012-", so home is expected to show e.g. "Device No.: A14207".
        assertTrue(d.waitFor("Device No.: " + patch.getName().substring(7), 20000));
        for (String t : d.texts()) {
            if (t.startsWith("Order No.: ")) {
                // "Order No.: " has 11 characters, so the rest is the order number. If no such
                // text is on screen, custodyNo stays null.
                custodyNo = t.substring(11);
            }
        }
        // Three more seconds let the order run on home before a test ends it.
        d.run(3000);
    }

    /** The user taps End monitoring on home and confirms. */
    void endMonitoring() {
        // btn_ble_state is the End monitoring button; confirming the "End anyway?" prompt ends the
        // order.
        d.tap("btn_ble_state");
        assertTrue(d.waitFor("End anyway?", 3000));
        d.tap("tv_confirm");
    }

    byte[] localZip() throws Exception {
        // Reads the order's zip by its order number in the external zip directory. It fails if
        // that file was not written.
        return Files.readAllBytes(new File(SDCardUtil.getExternalZipDir(), custodyNo + ".zip").toPath());
    }

    File localDat() {
        // Only builds the path of the order's .dat file, so a test can check whether the file
        // exists.
        return new File(SDCardUtil.getExternalEcgLogDir(), custodyNo + ".dat");
    }
}

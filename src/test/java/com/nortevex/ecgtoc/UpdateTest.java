/*
 * Publishes app and firmware releases on the test server and drives a freshly registered member to
 * where the app checks for them. It then checks the update dialogs, the downloaded bytes, the
 * install intent and the firmware transfer to a simulated patch. register and toHome walk the
 * registration screens, while file and firmwarePackage build the release files. waitForToast and
 * dialogText read results out of toasts and shown dialogs. withdrawReleases clears the server
 * after each test, and the UpdateManager and HostUpdateManager singletons are also called directly
 * to repeat a check on the current screen.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.HostUpdateManager;
import com.nortevex.ecgtoc.manager.UpdateManager;
import com.nortevex.ecgtoc.utils.SDCardUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/** The app update and the patch firmware update, against the releases the server holds. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * The toast the first test expects once a downloaded package is not installed.
     */
    private static final String REFUSED = "Download failed, please try again";
    private AppDriver d;

    @After
    public void withdrawReleases() {
        // Releases stay on the shared server between tests, so each test's release is removed here
        // and is not offered to the next.
        AppDriver.server().clearReleases();
    }

    /** Registers a fresh member on the app's own screens, then opens the app again: the device guide. */
    private void register() {
        // %08d pads the random number to eight digits, so 42 becomes 00000042 and the phone always
        // has eleven digits.
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        // The SMS code is read back from the server, which recorded what it sent to this phone.
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(2000);
        // Launching again after registering must land on the device guide rather than the home
        // page.
        d.launch(500);
        assertTrue(d.waitFor("Which device do you have?", 10000));
    }

    private void toHome() {
        register();
        // jumpBtn skips the guide and tv_cancel closes the dialog that follows, which leaves the
        // home page with its records.
        d.tap("jumpBtn").tap("tv_cancel");
        assertTrue(d.waitFor("Monitoring records", 5000));
    }

    private static File file(String name, byte[] bytes) throws IOException {
        // Each file gets its own temporary directory, so the same name can be used twice without a
        // clash.
        File f = new File(Files.createTempDirectory("release").toFile(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** A firmware package as Nordic's tools lay it out: manifest, image and init packet (the patch's: version and length). */
    private static byte[] firmwarePackage(byte[] image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            // The manifest names app.bin as the image and app.dat as the init packet.
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}".getBytes("US-ASCII"));
            zip.putNextEntry(new ZipEntry("app.bin"));
            zip.write(image);
            zip.putNextEntry(new ZipEntry("app.dat"));
            zip.write(("V1.0.3.30 " + image.length).getBytes("US-ASCII"));
        }
        return out.toByteArray();
    }

    private boolean waitForToast(String text, long ms) {
        long end = System.currentTimeMillis() + ms;
        // Polls in 100 ms steps until the toast matches or the deadline passes. The last line
        // checks again, because the deadline alone also ends the loop.
        while (!text.equals(AppDriver.toast()) && System.currentTimeMillis() < end) {
            d.run(100);
        }
        return text.equals(AppDriver.toast());
    }

    /** The text of view id in the last shown dialog that holds it. */
    private String dialogText(String id) {
        // Turns the id name into its resource id at run time, as the test has no R field for it.
        int res = d.app.getResources().getIdentifier(id, "id", d.app.getPackageName());
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        // Searches from the newest dialog backwards, so a later dialog with the same view wins.
        // Returns null when no shown dialog holds it.
        for (int i = shown.size() - 1; i >= 0; i--) {
            TextView v = shown.get(i).findViewById(res);
            if (v != null) {
                return v.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aNewerAppIsOfferedDownloadedAndRefusedWhenSignedOtherwise() throws Exception {
        // 200000 random bytes stand as the package; the downloaded file must match them byte for
        // byte.
        byte[] apk = new byte[200000];
        new Random().nextBytes(apk);
        AppDriver.release("103", 39, "2.0.39", 0, file("ecgtoc.apk", apk), "Faster sync");
        toHome();
        assertTrue(d.waitFor("Update now", 10000));
        assertTrue(d.texts().contains("Faster sync"));
        // With the flag 0 the release is optional, so its dialog keeps the close button.
        assertEquals(View.VISIBLE, d.find("iv_close").getVisibility());
        // Both permissions are granted up front, so the download starts without a permission
        // prompt.
        d.grant("MANAGE_EXTERNAL_STORAGE");
        d.grant("REQUEST_INSTALL_PACKAGES");

        d.tap("tv_confirm");
        // The bytes carry no matching signature, so after a full download (100%) the install is
        // refused with the toast.
        assertTrue(waitForToast(REFUSED, 10000));
        assertEquals("已下载100%", dialogText("tv_desc"));
        assertArrayEquals(apk, Files.readAllBytes(new File(SDCardUtil.getExternalDownloadDir(), "xiaotiexin.apk").toPath()));
        // The downloading text must be gone once the download has ended.
        assertFalse(d.texts().contains("Downloading the update…"));
    }

    @Test
    public void thePatchFirmwareIsUpdatedBeforeMonitoring() throws Exception {
        byte[] image = new byte[12000];
        new Random().nextBytes(image);
        AppDriver.release("106", 130, "V1.0.3.30", 0, file("TER012_system.zip", firmwarePackage(image)), "Firmware 1.0.3.30");
        // Two patches are powered on, so the guide has to pick the second one by its name.
        new EcgPatch("TER012-A10023", "D4:3A:2C:11:22:33").powerOn();
        EcgPatch patch = new EcgPatch("TER012-A10024", "D4:3A:2C:11:22:34").powerOn();
        register();
        // Five taps on nextBtn move through the guide pages to the device scan.
        for (int i = 0; i < 5; i++) {
            d.tap("nextBtn");
        }
        assertTrue(d.waitFor("TER012-A10024", 8000));
        d.tapText("TER012-A10024");
        d.tap("deviceBtn");
        assertTrue(d.waitFor("Connected", 15000));
        d.tap("tv_confirm").tap("nextBtn").tap("nextBtn").tap("nextBtn").tap("tv_confirm");
        assertTrue(d.waitFor("A new version of the device firmware is available. Update it now?", 15000));

        // The patch is out of reach when the update starts: no DFU target turns up, and the dialog says so.
        patch.setInRange(false);
        d.tap("tv_confirm");
        assertTrue(d.waitFor("The device firmware is being installed.", 5000));
        assertTrue(d.waitFor("Installation failed", 20000));
        // With no target found, the progress stays at 20% when the install fails.
        assertEquals("20%", dialogText("tv_update_progress"));

        // Back in reach, Retry runs the DFU to its end: the patch jumps to its bootloader, takes the image and restarts.
        patch.setInRange(true);
        d.tap("btn_confirm");
        assertTrue(d.waitFor("Installing", 3000));
        assertTrue(d.waitFor("The device firmware was updated successfully.", 60000));
        assertEquals("100%", dialogText("tv_update_progress"));
        // The patch must hold exactly the image that was packed into the release.
        assertArrayEquals(image, patch.getFirmwareImage());

        // The app connects again, reads the new version, finds it up to date and goes on to monitoring.
        d.tap("btn_confirm");
        // Polls until the app stores the new firmware version, then runs 1500 ms more so the app
        // finishes its checks.
        long end = System.currentTimeMillis() + 15000;
        while (!"1.0.3.30".equals(PreferencesUtils.getString(d.app, SPConstants.HOST_SYSTEM_VERSION, "")) && System.currentTimeMillis() < end) {
            d.run(200);
        }
        d.run(1500);
        // The version is stored without the leading V of the release name.
        assertEquals("1.0.3.30", PreferencesUtils.getString(d.app, SPConstants.HOST_SYSTEM_VERSION, ""));
        assertFalse(d.texts().contains("Update now"));
        d.tap("tv_start_monitor");
        assertTrue(d.waitFor("Select family member", 10000));
    }

    /** No newer release; an optional one closed for this run; a forced one; no install permission. */
    @Test
    public void appUpdateRules() throws Exception {
        toHome();
        d.run(2000);
        // With no newer release, the check shows no dialog.
        assertFalse(d.texts().contains("Update now"));

        AppDriver.release("103", 40, "2.0.40", 0, file("ecgtoc.apk", new byte[]{1}), "Optional");
        UpdateManager.getInstance().checkUpdate(d.top());
        assertTrue(d.waitFor("Update now", 5000));
        // Closing the optional release keeps it from being offered again in this run, so the next
        // check shows nothing.
        d.tap("iv_close");
        UpdateManager.getInstance().checkUpdate(d.top());
        d.run(1500);
        assertFalse(d.texts().contains("Update now"));

        // Flag 1 forces the update: the close button is hidden and back leaves the dialog in
        // place.
        AppDriver.release("103", 41, "2.0.41", 1, file("ecgtoc.apk", new byte[]{1}), "Forced");
        UpdateManager.getInstance().checkUpdate(d.top());
        assertTrue(d.waitFor("Forced", 5000));
        assertEquals(View.INVISIBLE, d.find("iv_close").getVisibility());
        d.back();
        assertTrue(d.texts().contains("Forced"));

        d.grant("MANAGE_EXTERNAL_STORAGE");
        // Without the install permission, confirming asks for that permission instead of
        // downloading.
        d.tap("tv_confirm");
        assertTrue(d.waitFor("Permission to install apps is needed", 3000));

        // A package signed like the app goes to the installer.
        d.grant("REQUEST_INSTALL_PACKAGES");
        // The installed app and the downloaded archive are given the same signature, so the
        // package is sent to the installer through the file provider's content URI.
        Signature ours = new Signature(new byte[]{1, 2, 3});
        shadowOf(d.app.getPackageManager()).getInternalMutablePackageInfo(d.app.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.packageName = d.app.getPackageName();
        archive.signatures = new Signature[]{ours};
        shadowOf(d.app.getPackageManager()).setPackageArchiveInfo(new File(SDCardUtil.getExternalDownloadDir(), "xiaotiexin.apk").getAbsolutePath(), archive);
        UpdateManager.getInstance().checkUpdate(d.top());
        assertTrue(d.waitFor("Forced", 5000));
        d.tap("tv_confirm").run(3000);
        Intent install = d.outside.get(d.outside.size() - 1);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content://com.nortevex.ecgtoc.fileprovider/external/ECGTOC/downLoad/xiaotiexin.apk", install.getDataString());
    }

    /** Below the oldest updatable system, up to date, a malformed version (which forces one), a lost package. */
    @Test
    public void patchFirmwareRules() throws Exception {
        toHome();
        // A forced firmware release; the calls below pass the patch address and two version
        // strings for each check.
        AppDriver.release("106", 130, "V1.0.3.30", 1, file("TER012_system.zip", firmwarePackage(new byte[]{1})), "Firmware");
        List<Boolean> answers = new ArrayList<>();
        HostUpdateManager host = HostUpdateManager.getInstance().setOnNeedUpdateResultListener(answers::add);
        // The listener records each answer in call order. These two calls answer false and show no
        // dialog.
        host.checkNeedUpdate(d.top(), "D4:3A:2C:11:22:34", "1.0.1.0", "1.0.1.13", false);
        host.checkNeedUpdate(d.top(), "D4:3A:2C:11:22:34", "1.0.1.0", "1.0.3.30", false);
        d.run(1500);
        assertEquals(List.of(false, false), answers);
        assertFalse(d.texts().contains("Update now"));

        // The malformed "1.0.1" makes the answer true and opens the forced dialog with its close
        // button hidden.
        host.checkNeedUpdate(d.top(), "D4:3A:2C:11:22:34", "1.0.1", "1.0.3.20", false);
        assertTrue(d.waitFor("Update it now?", 5000));
        assertEquals(List.of(false, false, true), answers);
        assertEquals(View.INVISIBLE, d.find("iv_close").getVisibility());

        // The package is gone from the server when the download starts: the dialog says so.
        host.checkNeedUpdate(d.top(), "D4:3A:2C:11:22:34", "1.0.1.0", "1.0.3.20", false);
        // The releases are withdrawn only after the dialog is up, so the download that confirm
        // starts finds no package.
        d.run(1500);
        AppDriver.server().clearReleases();
        d.tap("tv_confirm");
        assertTrue(d.waitFor("Installation failed", 5000));
    }
}

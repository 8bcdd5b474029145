/*
 * Starts every activity the manifest declares, as the OS would, with a logged-in member and the
 * extras each screen's callers put in its intent. It collects each screen's failure instead of
 * stopping at the first, so one run lists them all. Between screens it tears the last one down and
 * drains the main looper, so one screen's leftover work does not land in the next. Two further
 * tests check the power save receiver's toast, and that the host boot download service stores the
 * newer system and boot packages with their versions.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.ViewGroup;

import com.nortevex.ecgtoc.bean.entity.ConnectEcgDeviceParamBean;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ble.utils.SDCardUtil;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.service.HostBootDownloadService;
import com.nortevex.ecgtoc.ui.activity.user.DeviceInfoDetailActivity;
import com.nortevex.ecgtoc.ui.activity.user.RegisterOrSettingPasswordActivity;
import com.nortevex.ecgtoc.ui.common.WebViewActivity;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.lib.bean.api.DeviceManagerListResultBean;
import com.nortevex.lib.bean.api.LoginResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** Every screen the manifest declares opens as the OS would start it. */
@RunWith(RobolectricTestRunner.class)
public class ManifestWalkTest {
    @Test
    public void everyDeclaredActivityOpensWithItsLayout() throws Exception {
        // A freshly registered member is saved as the account, so that screens needing a login
        // open as they would for a signed-in user.
        AccountManager.clearAllUserAccountInfo();
        AppDriver d = new AppDriver(false);
        // The phone is "139" plus eight zero-padded random digits; a draw of 42 gives
        // "13900000042".
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        LoginResultBean member = AppDriver.register(phone);
        AccountManager.saveAllUserAccountInfo(member);
        // GET_ACTIVITIES fills activities with every activity the app's manifest declares.
        ActivityInfo[] declared = d.app.getPackageManager().getPackageInfo(d.app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A patch description that the screens taking a device read from their extras.
        ConnectEcgDeviceParamBean patch = new ConnectEcgDeviceParamBean();
        patch.setSn("TER0110001");
        patch.setMac("AA:BB:CC:DD:EE:01");
        patch.setType(9001);
        HashMap<String, String> notice = new HashMap<>();
        // The popup push screen reads NoticeContent from its extra map; here it is empty.
        notice.put("NoticeContent", "");
        // The extras each screen's callers put in its intent.
        Map<String, Object[]> extras = new HashMap<>();
        // Keys drop the "com.nortevex.ecgtoc." prefix, as in the lookup below, and values
        // alternate extra name and extra value.
        extras.put("alipush.activity.PopupPushActivity", new Object[]{"title", "Report", "extraMap", notice});
        extras.put("ui.common.OperateDescActivity", new Object[]{"EXTRA_OBJECT", patch});
        extras.put("ui.activity.user.RegisterActivity", new Object[]{"EXTRA_OBJECT", RegisterOrSettingPasswordActivity.UiFlag.FLAG_REGISTER});
        extras.put("ui.activity.other.PatientMonitorConfirmActivity", new Object[]{"id", "1", "sex", 1, "birthday", "1980-05-20", "patientName", "Li Lei", "phone", phone});
        extras.put("ui.activity.other.DisclaimerActivity", new Object[]{"SHOW_BACK", true});
        extras.put("ui.activity.user.UsingTutorialsDetailActivity", new Object[]{"type", 2});
        extras.put("ui.common.PdfViewJSActivity", new Object[]{"mCustodyProjectId", "1", "fileName", "report.pdf"});
        extras.put("ui.common.PDFViewActivity", new Object[]{"pdfUrl", CommonUtil.getProGuideContent(), "fileName", "guide.pdf", "showType", 2, "canShare", true});
        extras.put("ui.common.WebViewActivity", new Object[]{WebViewActivity.URL_KEY, CommonUtil.getPrivacyContent(), WebViewActivity.HAS_SHARE_KEY, false, WebViewActivity.TITLE_KEY, "Privacy"});
        extras.put("ui.common.LogInfoActivity", new Object[]{"custodyOrderId", "1", "custodyNo", "C1"});
        // The device detail screen takes a whole device record, filled from the patch's number and
        // MAC.
        DeviceManagerListResultBean device = new DeviceManagerListResultBean();
        device.setDeviceNo(patch.getSn());
        device.setDeviceModelNo("TER011");
        device.setDeviceHostMac(patch.getMac());
        extras.put("ui.activity.user.DeviceInfoDetailActivity", new Object[]{DeviceInfoDetailActivity.EXTRA_DEVICE_INFO, device});
        extras.put("ui.activity.other.DeviceBackActivity", new Object[]{"DEVICE_NO_KEY", patch.getSn(), "CUSTODY_NO_KEY", "C1"});
        extras.put("ui.activity.other.PatientNameNewListActivity", new Object[]{"INTENT_TYPE_KEY", 1});
        extras.put("ui.activity.other.SaveOrUpdatePatientConfirmActivity", new Object[]{"INTENT_TYPE_KEY", 1});
        extras.put("ui.common.AppointmentDetailActivity", new Object[]{"INTENT_TYPE_KEY", 1, "ORDER_ID_KEY", "O1", "CN_ACCOUNT_ID", "A1"});
        extras.put("ui.common.LogisticsDetailActivity", new Object[]{"ORDER_ID_KEY", "O1", "CN_ACCOUNT_ID", "A1"});
        extras.put("ui.common.UploadEcgFailReasonActivity", new Object[]{"progressValue", 40, "batteryValue", 3.1f, "bluetoothStatus", true});
        List<String> failed = new ArrayList<>();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The voice test's looping sound plays on after its screen closes (it releases no player): it goes last.
        java.util.Arrays.sort(declared, java.util.Comparator.comparing(info -> info.name.endsWith("VoiceSpeedTestActivity")));
        for (ActivityInfo info : declared) {
            Intent intent = new Intent().setComponent(new ComponentName(d.app, info.name));
            // A screen with no entry gets an empty array and is started with no extras.
            Object[] e = extras.getOrDefault(info.name.replace("com.nortevex.ecgtoc.", ""), new Object[0]);
            // Each step takes one name and value pair.
            for (int i = 0; i < e.length; i += 2) {
                Bundle b = new Bundle();
                // The extra is put by the value's type: String, int and boolean go in as such, and
                // any other value must be Serializable.
                if (e[i + 1] instanceof String) b.putString((String) e[i], (String) e[i + 1]);
                else if (e[i + 1] instanceof Integer) b.putInt((String) e[i], (Integer) e[i + 1]);
                else if (e[i + 1] instanceof Boolean) b.putBoolean((String) e[i], (Boolean) e[i + 1]);
                else b.putSerializable((String) e[i], (java.io.Serializable) e[i + 1]);
                // Each pair's bundle is merged into the intent, so all the pairs end up in it.
                intent.putExtras(b);
            }
            long t = System.currentTimeMillis();
            ActivityController<? extends Activity> c = null;
            try {
                // setup runs create, start and resume; a class that fails to load or to start
                // lands in the catch below.
                c = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent).setup();
                // Its first replies from the stand-in server come in.
                while (System.currentTimeMillis() < t + 600) {
                    Thread.sleep(20);
                    main.idleFor(Duration.ofMillis(20));
                }
                Activity a = c.get();
                ViewGroup content = a.findViewById(android.R.id.content);
                // An empty content view is a failure only for a screen that neither finishes nor
                // starts another activity, since such screens hand off without a layout of their
                // own.
                if (content.getChildCount() == 0 && !a.isFinishing() && shadowOf(a).peekNextStartedActivity() == null) {
                    failed.add(info.name + ": no layout");
                }
            } catch (Throwable x) {
                failed.add(info.name + ": " + x);
                x.printStackTrace(System.out);
            }
            try {
                // The screen is paused, stopped and destroyed before the next one starts.
                if (c != null) c.pause().stop().destroy();
                // Up to 100 pending main-looper tasks are run, so the leftovers run now; the cap
                // keeps a task that posts itself again from looping forever.
                for (int i = 0; i < 100 && !main.isIdle(); i++) {
                    main.runOneTask();
                }
            } catch (Throwable afterLeaving) {
                System.out.println("WALK after leaving " + info.name + ": " + afterLeaving);
            }
            System.out.println("WALK " + info.name + " " + (System.currentTimeMillis() - t) + " ms");
        }
        System.out.println("WALK FAILED " + failed.size() + "\n" + String.join("\n", failed));
        // All failures are joined into the assertion message, one per line.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }

    @Test
    public void powerSaveModeReceiverWarnsWhenPowerSavingTurnsOn() {
        AppDriver d = new AppDriver(false);
        PowerManager power = (PowerManager) d.app.getSystemService(Context.POWER_SERVICE);
        // The receiver is expected to read the power manager's state when the broadcast comes:
        // turned off, it must show no toast.
        shadowOf(power).setIsPowerSaveMode(false);
        d.app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        d.run(100);
        assertNull(AppDriver.toast());
        shadowOf(power).setIsPowerSaveMode(true);
        d.app.sendBroadcast(new Intent(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED));
        d.run(100);
        // Once power saving is on, the same broadcast must toast the text of tip_12.
        assertEquals(d.app.getString(R.string.tip_12), AppDriver.toast());
    }

    @Test
    public void hostBootDownloadServiceFetchesTheNewerSystemAndBootPackages() throws Exception {
        AppDriver d = new AppDriver(false);
        // Two small files in a temp directory stand in for the system and boot zips that the stub
        // server offers.
        File dir = Files.createTempDirectory("ter030").toFile();
        File system = new File(dir, "TER030_SYS.zip");
        File boot = new File(dir, "TER030_BOOT.zip");
        Files.write(system.toPath(), "system image".getBytes());
        Files.write(boot.toPath(), "boot image".getBytes());
        // The system and boot packages are released under their own update types, with version
        // names 1.3.9 and 2.0.1.
        AppDriver.release(Constants.CHECK_UPDATE_SYSTEM_PACKAGE_TYPE_TER030, 39, "1.3.9", 0, system, "system");
        AppDriver.release(Constants.CHECK_UPDATE_BOOT_PACKAGE_TYPE_TER030, 39, "2.0.1", 0, boot, "boot");
        HostBootDownloadService.startMe(d.app);
        // The saved copies are named by the package's base name, an underscore and the version
        // name, so "TER030_SYS" and "1.3.9" give "TER030_SYS_1.3.9.zip".
        File systemCopy = new File(SDCardUtil.getExternalDownloadDir(), "TER030_SYS_1.3.9.zip");
        File bootCopy = new File(SDCardUtil.getExternalDownloadDir(), "TER030_BOOT_2.0.1.zip");
        // Polls for up to eight seconds until both the boot and the system version names are
        // stored; the checks below then show whether the downloads completed.
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end && (PreferencesUtils.getString(d.app,
                SPConstants.BOOT_VERSION_NAME) == null || PreferencesUtils.getString(d.app, SPConstants.SYSTEM_VERSION_NAME) == null); ) {
            d.run(100);
        }
        // The copies must match the released bytes exactly.
        assertEquals("system image", new String(Files.readAllBytes(systemCopy.toPath())));
        assertEquals("boot image", new String(Files.readAllBytes(bootCopy.toPath())));
        assertEquals("1.3.9", PreferencesUtils.getString(d.app, SPConstants.SYSTEM_VERSION_NAME));
        assertEquals("TER030_BOOT", PreferencesUtils.getString(d.app, SPConstants.BOOT_APP_NAME));
    }
}

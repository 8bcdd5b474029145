package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.device.EcgPatch;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.event.EndMonitorEvent;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.keeplive.KeepAliveJobService;
import com.nortevex.ecgtoc.keeplive.LocalForegroundService;
import com.nortevex.ecgtoc.keeplive.ServiceUtils;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.service.MyJobService;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.HandleTPDataUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** The Bluetooth service's monitoring flows against the stand-in patch. */
@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    private AppDriver d;
    private EcgPatch patch;
    private String name;
    private final Events events = new Events();

    /** The app's events as the screens get them, by code. */
    public static class Events {
        final List<CustomEvent<?>> seen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void on(CustomEvent<?> e) {
            seen.add(e);
        }

        int count(int code) {
            synchronized (seen) {
                int n = 0;
                for (CustomEvent<?> e : seen) {
                    n += e.getCode() == code ? 1 : 0;
                }
                return n;
            }
        }
    }

    @After
    public void stopListening() {
        if (EventBus.getDefault().isRegistered(events)) {
            EventBus.getDefault().unregister(events);
        }
    }

    /** Registers a fresh member and connects the patch in the device guide (the service starts). */
    private void connectInGuide(String firmware) {
        // The server remembers each patch's orders, so every run wears a patch of its own.
        int serial = 10000 + new Random().nextInt(90000);
        name = "TER012-A" + serial;
        new EcgPatch("TER012-B" + serial, String.format("D4:3A:2C:%02X:%02X:01", serial >> 8 & 0xFF, serial & 0xFF)).powerOn();
        patch = new EcgPatch(name, String.format("D4:3A:2C:%02X:%02X:02", serial >> 8 & 0xFF, serial & 0xFF)).powerOn();
        if (firmware != null) {
            patch.setFirmware(firmware, "1.0.1");
        }
        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        AccountManager.clearAllUserAccountInfo();
        d = new AppDriver(false);
        EventBus.getDefault().register(events);
        d.launch(500).waitFor("Agree", 10000);
        d.tap("tv_confirm").tap("register_button");
        d.type("phone_number", phone).tap("request_verification_code").run(500);
        d.type("verification_code", AppDriver.server().lastSmsCode(phone));
        d.type("password_edit", "abc12345").type("password_confirm_edit", "abc12345");
        d.tap("read_agreement_checkbox").tap("register_button").run(2000);
        d.launch(500);
        assertTrue(d.waitFor("Which device do you have?", 10000));
        for (int i = 0; i < 5; i++) {
            d.tap("nextBtn");
        }
        assertTrue(d.waitFor(name, 8000));
        d.tapText(name);
        d.tap("deviceBtn");
    }

    /**
     * Connects, finishes the guide, taps Start monitoring in the operating instructions, names the
     * account holder in the member list and asks to start monitoring.
     */
    private void openStartDialog(String firmware) {
        connectInGuide(firmware);
        assertTrue(d.waitFor("Connected", 15000));
        d.tap("tv_confirm").tap("nextBtn").tap("nextBtn").tap("nextBtn").tap("tv_confirm");
        d.tap("tv_start_monitor");
        assertTrue(d.waitFor("Edit", 5000));
        d.tap("editLayout").type("et_person_name", "Li Ming");
        d.tap("ll_person_birthday").tapText("OK").tap("ll_person_sex").tapText("OK");
        d.tap("btn_confirm");
        assertTrue(d.waitFor("Li Ming", 5000));
        d.tap("ll_patient_add");
    }

    /** Starts monitoring: the pre-monitor checks complete and home shows the running order. */
    private void startOrder(String firmware) {
        openStartDialog(firmware);
        d.tap("tv_confirm");
        assertTrue(d.waitFor("End monitoring", 10000));
        assertEquals(1, events.count(C.EventCode.BLE_CHECK_PARAM_COMPLETE));
    }

    private OrderData order() {
        return OrderManager.getInstance().getCurOrderData();
    }

    private byte[] dat() throws Exception {
        return Files.readAllBytes(new File(OrderManager.getInstance().getEcgFilePath(order())).toPath());
    }

    /**
     * Runs until home's heart rate reads bpm (the order number may hold the same digits), at most ms
     * of both the wall clock and the app's clock, which falls behind on a busy machine; gives what
     * it last read.
     */
    private String heartRateShown(int bpm, long ms) {
        String shown;
        long end = System.currentTimeMillis() + ms, appEnd = SystemClock.uptimeMillis() + ms;
        do {
            d.run(200);
            shown = ((TextView) d.find("tv_heart_rate")).getText().toString();
        } while (!shown.equals(String.valueOf(bpm))
                && (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < appEnd));
        return shown;
    }

    /** The phone locks (overnight monitoring): the service pulls what it misses from the patch then. */
    private void lockPhone() {
        shadowOf((KeyguardManager) d.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    @Test
    public void startingAnOrderStreamsFramesIntoTheDatFileAndTheFilterGivesTheHeartRate() throws Exception {
        startOrder("1.0.3.10");
        assertTrue(patch.isLongMode());
        // The filter gives the mean of the last eight beats, which home reads every two seconds.
        assertEquals("72", heartRateShown(72, 20000));
        patch.setHeartRate(110);
        assertEquals("110", heartRateShown(110, 20000));
        assertTrue(events.count(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE) > 0);
        // The patch records 250 bytes a second; the readings may come before eight seconds of it.
        for (int i = 0; i < 40 && dat().length <= 2000; i++) {
            d.run(500);
        }
        byte[] dat = dat();
        byte[] recorded = patch.readSamples(0, dat.length / 2);
        assertTrue(dat.length > 2000);
        assertArrayEquals(recorded, dat);
    }

    @Test
    public void aGapInTheBackfillIsRecordedAndFilledFromThePatch() throws Exception {
        startOrder(null);
        lockPhone();
        patch.elapse(100);
        for (int i = 0; i < 40 && dat().length < 8192; i++) {
            d.run(500);
        }
        // The next answer loses its first frames: the .dat gets a hole after its first 8192 bytes.
        patch.loseBackfillFrames(10);
        d.run(19000);
        byte[] dat = dat();
        assertTrue(dat.length > 16000);
        assertArrayEquals(patch.readFile(0, dat.length), dat);
    }

    @Test
    public void aBatchDataRequestWithoutALengthCarriesTheWholeStartIndex() {
        byte[] request = NortevexBleCommandUtil.getDeviceBatchDataWriteReq((byte) 1, 0x01020304, 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Arrays.copyOfRange(request, 4, request.length));
        request = BleCommandUtil.getDeviceBatchDataWriteReq((byte) 1, 0x01020304, 0);
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Arrays.copyOfRange(request, 4, request.length));
    }

    @Test
    public void closingAllActionsSendsTheBusinessStopTheHomesSend() {
        assertArrayEquals(NortevexBleCommandUtil.getStatusWriteReq((byte) 0x12, (byte) 2), HandleTPDataUtil.closeBusinessData("12"));
    }

    @Test
    public void theServiceRunsInTheForegroundWithAHiddenNotification() {
        connectInGuide(null);
        assertTrue(d.waitFor("Connected", 15000));
        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10);
        assertEquals("ECGTOC", shadowOf(n).getContentTitle().toString());
        assertEquals(NotificationManager.IMPORTANCE_NONE, nm.getNotificationChannel(n.getChannelId()).getImportance());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void aWriteThePatchLeavesUnansweredIsRetriedThenTheLinkIsDropped() {
        openStartDialog(null);
        // It no longer answers "open business" (status 1).
        patch.leaveWritesUnanswered(0x30, EcgPatch.STATUS_RUNNING);
        d.tap("tv_confirm");
        for (int i = 0; i < 20 && patch.isConnected(); i++) {
            d.run(500);
        }
        assertEquals(2, patch.getUnansweredCount());
        assertFalse(patch.isConnected());
        assertEquals(0, events.count(C.EventCode.BLE_CHECK_PARAM_COMPLETE));
    }

    @Test
    public void aPatchOutOfRangeIsReconnected() {
        startOrder(null);
        patch.setInRange(false);
        // The service's own check may follow with its toast at once.
        List<String> toasts = toastsWithin(3000, "Device " + name + " is not connected");
        assertTrue(toasts.toString(), toasts.contains("Device " + name + " is not connected"));
        patch.setInRange(true);
        for (int i = 0; i < 50 && !patch.isConnected(); i++) {
            d.run(500);
        }
        assertTrue(patch.isConnected());
        int chunks = events.count(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE);
        d.run(3000);
        assertTrue(events.count(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE) > chunks);
    }

    @Test
    public void turningThePhonesBluetoothOffAndOnIsReportedAndThePatchReconnected() {
        startOrder(null);
        assertTrue(d.waitFor("86%", 10000));
        int before = events.count(C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA);
        d.act("bluetooth off");
        List<String> toasts = toastsWithin(1000, null);
        assertTrue(toasts.toString(), toasts.contains(d.app.getString(R.string.open_blue_tooth_tip)));
        assertEquals(1, events.count(C.EventCode.BLE_ACTION_DEVICE_BLE_IS_OPEN));
        assertEquals(before + 1, events.count(C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA));
        assertFalse(patch.isConnected());
        assertEquals("---", ((TextView) d.find("tv_device_power")).getText().toString());
        d.act("bluetooth on");
        // The app's own reconnect: its service scans for the patch and connects it again.
        String connected = "Device " + name + " connected";
        toasts = toastsWithin(30000, connected);
        assertTrue(toasts.toString(), toasts.contains(d.app.getString(R.string.blue_tooth_opened_tip)) && toasts.contains(connected));
        assertEquals(before + 2, events.count(C.EventCode.BLE_ACTION_CLEAR_DRAW_ECG_DATA));
        assertTrue(patch.isConnected());
        int chunks = events.count(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE);
        d.run(3000);
        assertTrue(events.count(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE) > chunks);
        assertEquals("86%", ((TextView) d.find("tv_device_power")).getText().toString());
    }

    /** The toasts shown while the app runs ms, or until one reads last. */
    private List<String> toastsWithin(long ms, String last) {
        List<String> shown = new ArrayList<>();
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !shown.contains(last); d.run(100)) {
            String toast = AppDriver.toast();
            if (toast != null && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(toast))) {
                shown.add(toast);
            }
        }
        return shown;
    }

    @Test
    public void reachingTheMaximumMonitoringTimeEndsMonitoring() {
        startOrder(null);
        // The order began as long ago as its monitoring hours allow.
        OrderData o = order();
        o.setStartTime(TimeUtils.date2String(new java.util.Date(System.currentTimeMillis() - Constants.AUTO_END_MONITOR_TIME_MILLIONS - 60000)));
        OrderManager.getInstance().updateOrderData(o);
        LocalApplication.getInstance().setCurrentOrderData(o);
        // The service looks every other second of its own, which a busy machine slows.
        for (long end = SystemClock.uptimeMillis() + 15000; events.count(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE) == 0 && SystemClock.uptimeMillis() < end; ) {
            d.run(500);
        }
        assertEquals(1, events.count(C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE));
        for (CustomEvent<?> e : new ArrayList<>(events.seen)) {
            assertTrue(e.getCode() != C.EventCode.CHECK_END_MONITOR_PROCESS_OPERATE || ((EndMonitorEvent) e.getData()).isAuto());
        }
        // Home takes the order to its end: it reads the rest of the patch's data under its prompt.
        assertTrue(d.texts().toString(), d.waitFor(d.app.getString(R.string.tip_297), 20000));
        assertTrue(d.screen(), d.screen().startsWith("HomeActivityNew + dialog"));
    }

    @Test
    public void lowBatteryShowsTheDialogThenALocalNoticeInTheMessageList() {
        startOrder(null);
        patch.setBattery(25, false);
        // Out of range and back: home reads the battery of the reconnected patch.
        patch.setInRange(false);
        d.run(1000);
        patch.setInRange(true);
        assertTrue(d.waitFor(d.app.getString(R.string.tip_520), 25000));
        d.tap("tv_cancel");

        // Another app over this one: the service's notice, not a dialog.
        d.act("background");
        patch.setBattery(8, false);
        patch.setInRange(false);
        d.run(1000);
        patch.setInRange(true);
        Notification notice = null;
        for (int i = 0; i < 60 && notice == null; i++) {
            d.run(500);
            for (Notification n : shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                notice = d.app.getString(R.string.tip_524).equals(String.valueOf(shadowOf(n).getContentText())) ? n : notice;
            }
        }
        assertEquals(d.app.getString(R.string.tip_521), shadowOf(notice).getContentTitle().toString());
        d.act("foreground");
        d.tap("iv_msg");
        assertTrue(d.waitFor(d.app.getString(R.string.tip_521), 5000));
        assertEquals("NotificationInfoActivity", d.screen());
        assertTrue(d.texts().contains(d.app.getString(R.string.tip_524)));
    }

    @Test
    public void keepAliveJobsRestartTheServiceWhileMonitoring() {
        startOrder(null);
        d.app.stopService(new Intent(d.app, NortevexBleService.class));
        d.run(500);
        assertFalse(ServiceUtils.getInstance().isServiceRunning(d.app, NortevexBleService.class.getName()));
        // The job scheduler runs the declared job service.
        KeepAliveJobService job = Robolectric.buildService(KeepAliveJobService.class).create().get();
        job.onStartJob(null);
        d.run(1000);
        assertTrue(ServiceUtils.getInstance().isServiceRunning(d.app, NortevexBleService.class.getName()));
        assertTrue(ServiceUtils.getInstance().isServiceRunning(d.app, LocalForegroundService.class.getName()));
        d.app.stopService(new Intent(d.app, NortevexBleService.class));
        d.run(500);
        MyJobService myJob = Robolectric.buildService(MyJobService.class).create().get();
        myJob.onStartJob(null);
        d.run(1000);
        assertTrue(ServiceUtils.getInstance().isServiceRunning(d.app, NortevexBleService.class.getName()));
        d.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(d.app.getPackageName()));
        d.run(300);
    }
}

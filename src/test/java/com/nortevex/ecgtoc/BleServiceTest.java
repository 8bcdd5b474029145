package com.nortevex.ecgtoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;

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
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.manager.OrderManager;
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
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Issue 8: the Bluetooth service's monitoring flows against the stand-in patch. */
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
        assertEquals(1, events.count(31));
    }

    private OrderData order() {
        return OrderManager.getInstance().getCurOrderData();
    }

    private byte[] dat() throws Exception {
        return Files.readAllBytes(new File(OrderManager.getInstance().getEcgFilePath(order())).toPath());
    }

    /** Runs until home's heart rate reads bpm (the order number may hold the same digits), at most ms. */
    private boolean heartRateShown(int bpm, long ms) {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; d.run(200)) {
            if (String.valueOf(bpm).equals(((TextView) d.find("tv_heart_rate")).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The phone locks (overnight monitoring): the service pulls what it misses from the patch then. */
    private void lockPhone() {
        shadowOf((KeyguardManager) d.app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
    }

    @Test
    public void startingAnOrderStreamsFramesIntoTheDatFileAndTheFilterGivesTheHeartRate() throws Exception {
        startOrder("1.0.3.10");
        assertTrue(heartRateShown(72, 10000));
        patch.setHeartRate(110);
        assertTrue(heartRateShown(110, 15000));
        assertTrue(events.count(17) > 0);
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
        assertEquals(0, events.count(31));
    }

    @Test
    public void aPatchOutOfRangeIsReconnected() {
        startOrder(null);
        patch.setInRange(false);
        d.run(1000);
        assertEquals("Device " + name + " is not connected", AppDriver.toast());
        patch.setInRange(true);
        for (int i = 0; i < 50 && !patch.isConnected(); i++) {
            d.run(500);
        }
        assertTrue(patch.isConnected());
        int chunks = events.count(17);
        d.run(3000);
        assertTrue(events.count(17) > chunks);
    }

    @Test
    public void turningThePhonesBluetoothOffAndOnIsReported() {
        connectInGuide(null);
        assertTrue(d.waitFor("Connected", 15000));
        int before = events.count(40);
        d.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        d.run(500);
        assertEquals(1, events.count(39));
        assertEquals(before + 1, events.count(40));
        d.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        d.run(500);
        assertEquals(before + 2, events.count(40));
    }

    @Test
    public void reachingTheMaximumMonitoringTimeEndsMonitoring() {
        startOrder(null);
        // The order began as long ago as its monitoring hours allow.
        OrderData o = order();
        o.setStartTime(TimeUtils.date2String(new java.util.Date(System.currentTimeMillis() - Constants.AUTO_END_MONITOR_TIME_MILLIONS - 60000)));
        OrderManager.getInstance().updateOrderData(o);
        LocalApplication.getInstance().setCurrentOrderData(o);
        d.run(4000);
        assertEquals(1, events.count(54));
        for (CustomEvent<?> e : new ArrayList<>(events.seen)) {
            assertTrue(e.getCode() != 54 || ((EndMonitorEvent) e.getData()).isAuto());
        }
        // Home takes the order to its end: its progress or result prompt comes up (15 s of the app's clock).
        for (long end = SystemClock.uptimeMillis() + 15000; d.dialog() == null && SystemClock.uptimeMillis() < end; ) {
            d.run(500);
        }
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

        inForeground(false);
        patch.setBattery(8, false);
        patch.setInRange(false);
        d.run(1000);
        patch.setInRange(true);
        for (int i = 0; i < 50 && shadowOf((NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE)).size() < 2; i++) {
            d.run(500);
        }
        inForeground(true);
        d.tap("iv_msg");
        assertTrue(d.waitFor(d.app.getString(R.string.tip_524), 5000));
    }

    /** The phone shows the app, or another app over it. */
    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(d.app.getPackageName(), 1, null);
        p.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) d.app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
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

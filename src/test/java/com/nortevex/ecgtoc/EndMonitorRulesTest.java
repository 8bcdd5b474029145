/*
 * Checks three parts of ending monitoring against files written straight to each order's ECG path:
 * the CRC task's per-block check, the ECG-validity task's count of recorded hours, and the
 * backfill's progress over the order's own stored ranges. Each test builds an order with order(),
 * fills its file with write() or its stored ranges with stored(), and starts the task. It then
 * pumps the main looper with runUntil() until the result lands or five seconds pass.
 */
package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.CRCErrorRecord;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.task.CheckDatCRCTask;
import com.nortevex.ecgtoc.task.CheckEcgValidTask;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.CRC32;

/** The checks the end of monitoring rests on, on the order's own ECG file. */
@RunWith(RobolectricTestRunner.class)
public class EndMonitorRulesTest {
    /** The phone's shared storage and the stand-in server, as at the app's start. */
    private final AppDriver phone = new AppDriver(false);

    /**
     * Each call gets a new custody number from the nanosecond clock, so two orders in one run keep
     * separate records. The start lies one minute before the whole hours: order(2) began 2 h 1 min
     * ago, with a 24-hour auto end.
     */
    private static OrderData order(long startedHoursAgo) {
        OrderData order = new OrderData();
        order.setCustodyNo("R" + System.nanoTime());
        order.setDeviceHostMac("D4:3A:2C:00:00:01");
        order.setAutoEndMonitorTime(24);
        order.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - startedHoursAgo * 3600_000L - 60_000)));
        return order;
    }

    private static void write(OrderData order, byte[]... parts) throws Exception {
        // Creates or overwrites the order's ECG file and writes the parts back to back;
        // try-with-resources closes it before any task reads it.
        try (FileOutputStream out = new FileOutputStream(OrderManager.getInstance().getEcgFilePath(order))) {
            for (byte[] part : parts) {
                out.write(part);
            }
        }
    }

    /** A 2048-byte block: 2044 bytes of data and their CRC32, little-endian, or a wrong one. */
    private static byte[] block(boolean goodCrc) {
        byte[] b = new byte[2048];
        new Random().nextBytes(b);
        CRC32 crc = new CRC32();
        crc.update(b, 0, 2044);
        // XOR with 1 flips only the lowest bit, so a bad block's stored CRC differs from the true
        // one in a single bit.
        long v = crc.getValue() ^ (goodCrc ? 0 : 1);
        for (int i = 0; i < 4; i++) {
            // Byte i takes bits 8i to 8i+7, lowest first, into bytes 2044 to 2047.
            b[2044 + i] = (byte) (v >>> (8 * i));
        }
        return b;
    }

    /** The ECG range [start, end) the app stored as received while order was the current one. */
    private static void stored(OrderData order, long start, long end) {
        LocalApplication.getInstance().setCurrentOrderData(order);
        DBEcgOffset range = new DBEcgOffset();
        range.setCustodyNo(order.getCustodyNo());
        range.setStart(start);
        range.setEnd(end);
        range.setStatus(1);
        OBRepo.instance.putEcgRecord(range);
    }

    /** The backfill progress the end-monitoring dialog shows. */
    private volatile Float progress;

    /**
     * Runs only after EventBusUtil.register(this). Only the fill-progress code is kept, with its
     * data cast to Float; other events are ignored. The field it sets is volatile, so a write from
     * the delivering thread is seen by runUntil's loop.
     */
    @Subscribe
    public void onEvent(CustomEvent<?> event) {
        if (event.getCode() == C.EventCode.ACTION_FILL_DATA_PROGRESS) {
            progress = (Float) event.getData();
        }
    }

    /**
     * Polls every 20 ms for at most 5 s, idling the main looper each round so posted callbacks
     * run. On timeout it returns quietly and the assertions that follow report the failure.
     */
    private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCrcCheckFlagsOnlyTheBlocksWhoseCrcIsWrong() throws Exception {
        OrderData order = order(1);
        // Blocks start at 0, 2048 and 4096, and the trailing 100 bytes are shorter than a block.
        // Only the middle block carries a wrong CRC, so the single record expected is [2048,
        // 4096).
        write(order, block(true), block(false), block(true), new byte[100]);
        CheckDatCRCTask.getInstance().setOnResultListener(null);
        CheckDatCRCTask.getInstance().execute(order);
        // Waits for the first stored record, not for the task to finish.
        runUntil(() -> !OBRepo.instance.queryAllCRCRecords(order).isEmpty());
        List<CRCErrorRecord> bad = OBRepo.instance.queryAllCRCRecords(order);
        assertEquals(1, bad.size());
        assertEquals(2048, bad.get(0).getStart());
        assertEquals(4096, bad.get(0).getEnd());
    }

    @Test
    public void theEcgCheckCountsOnlyRecordedSamplesAndTellsHowLongToGoOn() throws Exception {
        // One hour recorded and one hour lost, two hours into a 24-hour order: 22 valid hours are
        // needed, so 21 more.
        OrderData order = order(2);
        // 125 × 3600 two-byte samples, 900,000 bytes, as one hour of recording.
        byte[] hour = new byte[125 * 3600 * 2];
        byte[] lost = new byte[hour.length];
        // Only even bytes are set. Each sample of hour starts with a nonzero byte, and each sample
        // of lost starts with the high byte of the lost-frame marker, so the second hour counts as
        // lost.
        for (int i = 0; i < lost.length; i += 2) {
            hour[i] = 0x01;
            lost[i] = (byte) (BleDataUtil.LOST_COMMON_FRAME >> 8);
        }
        write(order, hour, lost);
        // A set-up activity for the task to take as its first argument.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] result = new Object[2];
        CheckEcgValidTask.getInstance().setOnResultListener(new CheckEcgValidTask.OnCheckResultListener() {
            @Override
            public void onCheckResult(boolean valid, int needTime) {
                result[0] = valid;
                result[1] = needTime;
            }

            @Override
            public void onError() {
            }
        }).execute(activity, order);
        runUntil(() -> result[0] != null);
        assertFalse((Boolean) result[0]);
        // One valid hour against the 22 needed leaves 22 − 1 = 21, and valid is false.
        assertEquals(21, result[1]);
    }

    @Test
    public void theBackfillGoesOnUntilThisOrdersOwnDataCoversTheRange() throws Exception {
        // An earlier order on this phone stored all of 0..1000. This one stored the live stream's
        // 100..500, then a backfill answer of 0..600 over it: 600..1000 is still missing.
        OrderData order = order(2);
        order.setDeviceModelNo("TER012");
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, "1.0.3.16");
        // The earlier order's full 0..1000 is stored under its own custody number and must not
        // count here. This order's two ranges overlap into 0..600.
        stored(order(30), 0, 1000);
        stored(order, 100, 500);
        stored(order, 0, 600);
        EventBusUtil.register(this);
        // The patch reports 1000 bytes recorded.
        RequestFinishOrderTask.getInstance().directSetOffsetFromLocal(0, 1000);
        // Stops on the first progress event, or on status 2, which the assertion below treats as a
        // backfill that ended with a hole.
        runUntil(() -> progress != null || LocalApplication.getInstance().getToFillEcgProcessStatus() == 2);
        // Stops the singleton task once the first report is in, before the assertions.
        RequestFinishOrderTask.getInstance().cancelTask();
        assertNotEquals("the backfill ended with a hole, at " + progress + " %", 2, LocalApplication.getInstance().getToFillEcgProcessStatus());
        // 600 covered bytes of the 1000 recorded give 60 %.
        assertEquals(60f, progress, 0.01f);
    }
}

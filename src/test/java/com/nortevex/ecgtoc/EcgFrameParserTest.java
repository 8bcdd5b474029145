package com.nortevex.ecgtoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.DBEcgOffset;
import com.nortevex.ecgtoc.db.OBRepo;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.manager.AccountManager;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgCacheDataShortLong;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.EcgDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.utils.PreferencesUtils;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.lib.bean.api.LoginResultBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Live ECG frames built by hand go through the parsers the BLE service feeds; the samples
 * and their sequence numbers are checked where the app takes them: the order's .dat file with its
 * offset records, and the draw chunks (event 17) the home screen plots.
 */
@RunWith(RobolectricTestRunner.class)
public class EcgFrameParserTest {
    private static final String NAME = "TER012-A10023";
    private static final String MAC = "D4:3A:2C:11:22:33";
    private static final int LOST = 32768;

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    private final List<int[]> drawn = Collections.synchronizedList(new ArrayList<>());
    private OrderData order;

    @Subscribe
    public void onEvent(CustomEvent<?> event) {
        if (event.getCode() == C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE) {
            drawn.add((int[]) event.getData());
        }
    }

    /**
     * Monitoring as the app leaves it once an order starts: the member's order in the account, the
     * patch's name and firmware (before 3.1.6, so live frames go to the file), the order in state 1,
     * the draw task running, and the unfiltered view (the ECG screens' filter switch off). The host
     * reports the app's process as in the foreground, as while a screen shows.
     */
    @Before
    public void startMonitoring() {
        String no = "T" + System.nanoTime();
        LoginResultBean user = new LoginResultBean();
        user.setAccessToken("token-" + no);
        user.setCustodyNo(no);
        user.setCustodyOrderId(no);
        AccountManager.saveAllUserAccountInfo(user);
        LocalDataManager.saveCurrMacName(MAC, NAME);
        PreferencesUtils.putString(app, SPConstants.HOST_SYSTEM_VERSION, "1.0.3.10");
        PreferencesManager.getInstance().putBoolean("IS_OPEN_FILTER", false);
        EcgDataParser.getInstance().reset();
        LongBleDataParser.getInstance().resetData();
        EcgCacheDataShortLong.getInstance().resetData();

        order = new OrderData();
        order.setPatientId("P" + no);
        order.setPatientName("Wearer");
        order.setCustodyProjectId("1");
        order.setCustodyStatus(1);
        order.setCustodyNo(no);
        order.setCustodyOrderId(no);
        order.setStartTime(TimeUtils.getCurTimeString());
        order.setStatus(1);
        order.setDeviceHostMac(MAC);
        order.setDeviceModelNo("TER012");
        order.setLastWriteEcgFileLength(0L);
        assertTrue(OrderManager.getInstance().addOrderData(order));
        LocalApplication.getInstance().setCurrentOrderData(order);
        LongBleDataParser.getInstance().startSendBleDataTask();
        EventBus.getDefault().register(this);
    }

    @After
    public void stopMonitoring() {
        EventBus.getDefault().unregister(this);
        LongBleDataParser.getInstance().cancelSendBleFuture();
        LocalApplication.getInstance().resetCurrentOrderData();
        AccountManager.clearAllUserAccountInfo();
    }

    /** A recognisable signed sample for sequence number n. */
    private static int sample(int n) {
        return (n * 37) % 2000 - 1000;
    }

    /** 55 00 len 08, flags | 28-bit sequence, then the samples of seq.. big-endian. */
    private static byte[] frame(int flags, int seq, int count) {
        byte[] f = new byte[8 + count * 2];
        f[0] = 0x55;
        f[2] = (byte) (f.length - 4);
        f[3] = 0x08;
        f[4] = (byte) (flags | (seq >>> 24));
        f[5] = (byte) (seq >>> 16);
        f[6] = (byte) (seq >>> 8);
        f[7] = (byte) seq;
        for (int i = 0; i < count; i++) {
            f[8 + i * 2] = (byte) (sample(seq + i) >> 8);
            f[9 + i * 2] = (byte) sample(seq + i);
        }
        return f;
    }

    /** What the service does with each notified frame: both parsers take it; the file task drains. */
    private void receive(byte[]... frames) {
        for (byte[] f : frames) {
            EcgDataParser.getInstance().receiveEcgData(device, f);
            LongBleDataParser.getInstance().receiveData(f);
        }
        EcgDataParser.getInstance().handleNormalEcgQueueData();
    }

    /** The draw chunks as the screen gets them; unfiltered, each sample comes twice. */
    private List<Integer> drawnSamples(int chunks, long waitMs) throws InterruptedException {
        long end = System.currentTimeMillis() + waitMs;
        while (drawn.size() < chunks && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<Integer> out = new ArrayList<>();
        synchronized (drawn) {
            for (int[] chunk : drawn) {
                assertEquals(16, chunk.length);
                for (int i = 0; i < chunk.length; i += 2) {
                    assertEquals(chunk[i], chunk[i + 1]);
                    out.add(chunk[i]);
                }
            }
        }
        return out;
    }

    private static List<Integer> expected(int from, int to, int lostFrom, int lostTo) {
        List<Integer> out = new ArrayList<>();
        for (int n = from; n < to; n++) {
            out.add(n >= lostFrom && n < lostTo ? LOST : sample(n));
        }
        return out;
    }

    private byte[] datFile() throws Exception {
        return Files.readAllBytes(new File(OrderManager.getInstance().getEcgFilePath(order)).toPath());
    }

    private List<String> offsetRecords() {
        List<String> out = new ArrayList<>();
        for (DBEcgOffset r : OBRepo.instance.queryAllRecords()) {
            out.add(r.getStart() + "-" + r.getEnd());
        }
        return out;
    }

    /** Four 25-sample frames with the third (sequence 50..74) lost on the way. */
    @Test
    public void framesGiveSamplesAtTheirSequenceNumbersAndMarkTheGap() throws Exception {
        receive(frame(0, 0, 25), frame(0, 25, 25), frame(0, 75, 25));

        byte[] dat = datFile();
        assertEquals(200, dat.length);
        for (int n = 0; n < 100; n++) {
            short want = (short) (n >= 50 && n < 75 ? 0 : sample(n));
            assertEquals("sample " + n, want, (short) (((dat[n * 2] & 0xFF) << 8) | (dat[n * 2 + 1] & 0xFF)));
        }
        // Written ranges by sequence number: the gap stays open for the fill requests.
        assertEquals(Arrays.asList("0-50", "75-100"), offsetRecords());

        // Drawn in chunks of 8: the gap is padded with lost markers; 96..99 wait for the next frame.
        assertEquals(expected(0, 96, 50, 75), drawnSamples(12, 5000));
    }

    /**
     * A draw chunk goes out only once all its samples are in; a lead-off frame keeps its sequence
     * numbers but is drawn as lost points; a sequence going back starts the lead over.
     */
    @Test
    public void drawChunksTakeOnlyWholeRunsOfSamples() throws Exception {
        receive(frame(0, 0, 15));
        assertEquals(expected(0, 8, 0, 0), drawnSamples(2, 2500));
        receive(frame(0, 15, 1), frame(0x10, 16, 8));
        assertEquals(expected(0, 24, 16, 24), drawnSamples(3, 5000));

        receive(frame(0, 10, 8), frame(0, 18, 8));
        List<Integer> want = expected(0, 24, 16, 24);
        want.addAll(expected(18, 26, 0, 0));
        assertEquals(want, drawnSamples(4, 5000));
    }

    /**
     * Frames count only while the order is running: in the background they are still written but not
     * drawn; once the order has ended they are neither.
     */
    @Test
    public void framesAreTakenOnlyWhileMonitoring() throws Exception {
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        receive(frame(0, 0, 8));
        assertEquals(16, datFile().length);
        assertEquals(Collections.emptyList(), drawnSamples(1, 2500));

        order.setStatus(2);
        receive(frame(0, 8, 8));
        assertEquals(16, datFile().length);
        assertEquals(Collections.singletonList("0-8"), offsetRecords());
    }
}

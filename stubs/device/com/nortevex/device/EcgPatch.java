// Stand-in of the ECG patch: its firmware (identity, clock, battery, recording and command protocol); PatchRadio is its radio, PatchBootloader its bootloader.
package com.nortevex.device;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * One ECG patch. new EcgPatch(name, mac).powerOn() makes it show up in scans and accept the GATT
 * connection; from then on the app drives it with its commands. It records at its data rate while
 * its business is open (status 1, or 3 for recording without sending) and sends the samples live
 * to a connected phone; what was recorded can be fetched again as fill frames (older firmware) or
 * as the block file with CRCs (firmware 1.0.3.16 and later, and EP-3). All state is its own and
 * changes only by the commands it gets, the wall clock, and the setters a test calls.
 */
public class EcgPatch {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_STOPPED = 2;
    public static final int STATUS_RECORD_ONLY = 3;

    /** Sample units per millivolt. */
    public static final int UNITS_PER_MV = 1000;
    private static final int LIVE_FRAME_SAMPLES = 25;
    private static final int FILL_FRAME_SAMPLES = 118;
    private static final int FILE_FRAME_BYTES = 232;
    private static final int BLOCK_DATA = 2044;
    private static final int BLOCK = 2048;
    private static final int FLASH_BYTES = 64 << 20;
    private static final long LIVE_PERIOD_MS = 200;
    private static final long RESET_MS = 300;

    private static final byte PREFIX = 0x5A;
    private static final byte OK = 0x00;
    private static final byte FAIL = 0x01;

    private final String name;
    private final String mac;
    private String serialNumber;
    private String fwVersion;
    private String btVersion;

    private int battery = 86;
    private boolean charging;
    private int heartRate = 72;
    private boolean leadOff;
    /** The patch's clock is the wall clock plus this; it starts at 2000-01-01 00:00 until set. */
    private long clockOffsetMs;

    private int status = STATUS_IDLE;
    private boolean longMode;
    private int qbd;
    private int dataRate = 125;
    private int maxMonitorSeconds = 48 * 3600;
    private String busId = "";
    private int findCount;
    private int lostBackfillFrames;
    private int unansweredWrite = -1;
    private int unansweredValue;
    private int unanswered;

    /** Recorded samples, two bytes each, big-endian; sample n has sequence number n. */
    private byte[] store = new byte[1 << 16];
    private int storedSamples;
    private long recordSinceMs;
    private int recordSinceSample;
    private int sentSamples;
    /** Taps on the patch: device time in ms, in the order they happened (sequence = index + 1). */
    private final List<Long> taps = new ArrayList<>();

    final Handler handler = new Handler(Looper.getMainLooper());
    private PatchRadio radio;
    /** Set while the patch runs its bootloader, which takes a new firmware over DFU. */
    private PatchBootloader bootloader;
    private byte[] firmwareImage;
    private final Runnable liveTick = new Runnable() {
        @Override
        public void run() {
            sendLive();
            if (radio != null && radio.isLinked()) {
                handler.postDelayed(this, LIVE_PERIOD_MS);
            }
        }
    };

    /**
     * name is what it advertises (e.g. "TER012-A10023"); the serial number defaults to the part
     * after the last '-', the firmware to what the model ships with.
     */
    public EcgPatch(String name, String mac) {
        this.name = name;
        this.mac = mac.toUpperCase();
        int dash = name.lastIndexOf('-');
        serialNumber = dash >= 0 ? name.substring(dash + 1) : name;
        String upper = name.toUpperCase();
        fwVersion = upper.contains("TER012") ? "1.0.3.20" : upper.contains("EP-3") ? "2.1.0.5" : "1.0.2.8";
        btVersion = "1.0.1.6";
        Calendar powerOn = Calendar.getInstance();
        powerOn.clear();
        powerOn.set(2000, Calendar.JANUARY, 1);
        clockOffsetMs = powerOn.getTimeInMillis() - System.currentTimeMillis();
    }

    /**
     * Turns the phone's Bluetooth and location on and grants the app the Bluetooth and location
     * permissions, as a user would before scanning.
     */
    public static void enablePhoneBluetooth(Context context) {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        Shadows.shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf((Application) context.getApplicationContext()).grantPermissions(
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * The phone's Bluetooth switch, as a phone's stack turns it: the adapter's state broadcasts
     * (turning, then on or off), and turning off drops every patch's link. Turned on, it connects
     * nothing by itself.
     */
    public static void switchPhoneBluetooth(Context context, boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int from = adapter.getState();
        for (int state : on ? new int[]{BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON}
                : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF}) {
            Shadows.shadowOf(adapter).setState(state);
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, state).putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from));
            from = state;
            if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                for (EcgPatch patch : nearby().values()) {
                    (patch.bootloader != null ? patch.bootloader.radio : patch.radio).dropLink();
                }
            }
        }
    }

    /** The powered-on patches of this run (its Bluetooth adapter), by name. */
    private static final Map<String, EcgPatch> nearby = new LinkedHashMap<>();
    private static BluetoothAdapter nearbyAdapter;

    private static Map<String, EcgPatch> nearby() {
        if (nearbyAdapter != BluetoothAdapter.getDefaultAdapter()) {
            nearby.clear();
            nearbyAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return nearby;
    }

    /** The powered-on patch of this name or serial number (the part after its name's last '-'), or null. */
    public static EcgPatch find(String nameOrSerial) {
        for (EcgPatch patch : nearby().values()) {
            if (patch.name.equals(nameOrSerial) || patch.name.endsWith("-" + nameOrSerial)) {
                return patch;
            }
        }
        return null;
    }

    /** Starts advertising; the phone's Bluetooth must be on. */
    public EcgPatch powerOn() {
        if (radio == null) {
            radio = new PatchRadio(this, mac, name, null);
        }
        nearby().put(name, this);
        radio.setInRange(true);
        return this;
    }

    /** Out of range: the link drops and scans no longer see it; it keeps recording. */
    public void setInRange(boolean inRange) {
        (bootloader != null ? bootloader.radio : radio).setInRange(inRange);
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setFirmware(String fwVersion, String btVersion) {
        this.fwVersion = fwVersion;
        this.btVersion = btVersion;
    }

    public void setBattery(int percent, boolean charging) {
        this.battery = percent;
        this.charging = charging;
    }

    public void setHeartRate(int bpm) {
        catchUp();
        heartRate = bpm;
    }

    public void setLeadOff(boolean leadOff) {
        catchUp();
        this.leadOff = leadOff;
    }

    /** Time passes for the patch alone: it records seconds more of samples at once. */
    public void elapse(int seconds) {
        catchUp();
        recordSinceMs -= seconds * 1000L;
    }

    /** A sequence gap: the next frames of its backfill answers are lost on the air (they stay recorded). */
    public void loseBackfillFrames(int frames) {
        lostBackfillFrames = frames;
    }

    /** Its firmware takes writes of this command id and first value but answers none of them. */
    public void leaveWritesUnanswered(int commandId, int value) {
        unansweredWrite = commandId;
        unansweredValue = value;
    }

    /** How many writes it left unanswered. */
    public int getUnansweredCount() {
        return unanswered;
    }

    /** The wearer presses the patch: the event is stored and, while streaming, sent at once. */
    public void tap() {
        taps.add(System.currentTimeMillis() + clockOffsetMs);
        if (status == STATUS_RUNNING && radio != null && radio.isNotifying()) {
            int seq = taps.size();
            radio.send(new byte[]{(byte) 0xE1, 0x00, 0x06, 0x00, 0x00, 0x03,
                    (byte) (seq >>> 24), (byte) (seq >>> 16), (byte) (seq >>> 8), (byte) seq});
        }
    }

    /** What the app's "open business" command does. */
    public void startRecording() {
        setStatus(STATUS_RUNNING);
    }

    /** What the app's "close business" command does. */
    public void stopRecording() {
        setStatus(STATUS_STOPPED);
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getStatus() {
        catchUp();
        return status;
    }

    /** Whether the last mode command (function 0x03, then 1 on or 0 off) turned long frames on. */
    public boolean isLongMode() {
        return longMode;
    }

    public int getStoredSamples() {
        catchUp();
        return storedSamples;
    }

    /** The recorded samples from sequence number from on, two bytes each as the patch stores them. */
    public byte[] readSamples(int from, int count) {
        catchUp();
        return Arrays.copyOfRange(store, from * 2, Math.min(from + count, storedSamples) * 2);
    }

    /** Bytes of its block file (samples and each block's CRC) from offset on. */
    public byte[] readFile(long offset, int length) {
        catchUp();
        byte[] out = new byte[(int) Math.max(0, Math.min(length, fileLength() - offset))];
        for (int i = 0; i < out.length; i++) {
            out[i] = fileByte(offset + i);
        }
        return out;
    }

    /** The last firmware image installed over DFU, or null. */
    public byte[] getFirmwareImage() {
        return firmwareImage;
    }

    public int getFindCount() {
        return findCount;
    }

    public long getDeviceTimeMillis() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    public boolean isConnected() {
        return radio != null && radio.isLinked();
    }

    // ---------------------------------------------------------------- radio events

    void onLinkUp() {
        handler.removeCallbacks(liveTick);
        handler.postDelayed(liveTick, LIVE_PERIOD_MS);
    }

    void onLinkDown() {
        handler.removeCallbacks(liveTick);
    }

    /** Notifications were switched on: live data starts from what is recorded now. */
    void onNotifyEnabled() {
        catchUp();
        sentSamples = storedSamples;
    }

    /**
     * A write on the buttonless DFU characteristic: 01 (enter bootloader) is answered 20 01 01,
     * then the patch resets into its bootloader, which advertises at the next address.
     */
    void onButtonless(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        boolean enter = value[0] == 0x01;
        radio.indicate(PatchRadio.BUTTONLESS, new byte[]{0x20, value[0], (byte) (enter ? 0x01 : 0x02)});
        if (enter) {
            handler.postDelayed(() -> {
                radio.setInRange(false);
                String next = mac.substring(0, 15) + String.format("%02X", (Integer.parseInt(mac.substring(15), 16) + 1) & 0xFF);
                bootloader = new PatchBootloader(this, next, name.replace("TER", "DFU"));
                bootloader.radio.setInRange(true);
            }, RESET_MS);
        }
    }

    /** The bootloader has the whole image: the patch starts it and reports its version from now on. */
    void onFirmwareInstalled(byte[] image, String version) {
        firmwareImage = image;
        fwVersion = version;
        bootloader = null;
        radio.setInRange(true);
    }

    // ---------------------------------------------------------------- recording

    private void setStatus(int newStatus) {
        catchUp();
        boolean wasRecording = isRecording();
        status = newStatus;
        if (isRecording() && !wasRecording) {
            recordSinceMs = System.currentTimeMillis();
            recordSinceSample = storedSamples;
            sentSamples = storedSamples;
        }
    }

    private boolean isRecording() {
        return status == STATUS_RUNNING || status == STATUS_RECORD_ONLY;
    }

    /** Records the samples due by the wall clock, up to the maximum monitor time. */
    private void catchUp() {
        if (!isRecording()) {
            return;
        }
        long due = recordSinceSample + (System.currentTimeMillis() - recordSinceMs) * dataRate / 1000;
        long max = (long) maxMonitorSeconds * dataRate;
        if (due >= max) {
            due = max;
            status = STATUS_STOPPED;
        }
        while (storedSamples < due) {
            if (storedSamples * 2 + 2 > store.length) {
                store = Arrays.copyOf(store, store.length * 2);
            }
            short v = sampleAt(storedSamples);
            store[storedSamples * 2] = (byte) (v >> 8);
            store[storedSamples * 2 + 1] = (byte) v;
            storedSamples++;
        }
    }

    /** A lead-I like beat (P, QRS, T) at the set heart rate; flat while the lead is off. */
    private short sampleAt(int n) {
        if (leadOff) {
            return 0;
        }
        double t = ((double) n / dataRate) % (60.0 / heartRate);
        double mv = wave(t, 0.16, 0.025, 0.12) + wave(t, 0.26, 0.010, -0.10) + wave(t, 0.29, 0.012, 1.2)
                + wave(t, 0.32, 0.012, -0.25) + wave(t, 0.55, 0.040, 0.30);
        return (short) Math.round(mv * UNITS_PER_MV);
    }

    private static double wave(double t, double center, double width, double mv) {
        double d = (t - center) / width;
        return mv * Math.exp(-d * d / 2);
    }

    private void sendLive() {
        catchUp();
        if (status != STATUS_RUNNING || !radio.isNotifying()) {
            return;
        }
        sentSamples = Math.max(sentSamples, storedSamples - 10 * LIVE_FRAME_SAMPLES);
        while (storedSamples - sentSamples >= LIVE_FRAME_SAMPLES) {
            radio.send(ecgFrame(leadOff ? 0x10 : 0x00, sentSamples, LIVE_FRAME_SAMPLES));
            sentSamples += LIVE_FRAME_SAMPLES;
        }
    }

    /** 55 00 len 08, flags|seq (4 bytes, 28-bit sequence), then the samples. */
    private byte[] ecgFrame(int flags, int seq, int count) {
        byte[] f = new byte[8 + count * 2];
        f[0] = 0x55;
        f[2] = (byte) (f.length - 4);
        f[3] = 0x08;
        f[4] = (byte) (flags | ((seq >>> 24) & 0x0F));
        f[5] = (byte) (seq >>> 16);
        f[6] = (byte) (seq >>> 8);
        f[7] = (byte) seq;
        System.arraycopy(store, seq * 2, f, 8, count * 2);
        return f;
    }

    // ---------------------------------------------------------------- the block file

    /** Each 2048-byte block holds 2044 sample bytes and their CRC32, little-endian. */
    private long fileLength() {
        int bytes = storedSamples * 2;
        return (long) (bytes / BLOCK_DATA) * BLOCK + bytes % BLOCK_DATA;
    }

    private byte fileByte(long offset) {
        int block = (int) (offset / BLOCK);
        int within = (int) (offset % BLOCK);
        if (within < BLOCK_DATA) {
            return store[block * BLOCK_DATA + within];
        }
        CRC32 crc = new CRC32();
        crc.update(store, block * BLOCK_DATA, BLOCK_DATA);
        return (byte) (crc.getValue() >>> (8 * (within - BLOCK_DATA)));
    }

    // ---------------------------------------------------------------- commands

    /** A write on the command characteristic: 5A, type (00 read, 02 write), id, seq, body. */
    void onCommand(byte[] cmd) {
        if (cmd == null || cmd.length < 4 || cmd[0] != PREFIX) {
            return;
        }
        catchUp();
        byte id = cmd[2];
        byte seq = cmd[3];
        byte[] body = Arrays.copyOfRange(cmd, 4, cmd.length);
        if (cmd[1] == 0x00) {
            byte[] answer = read(id, body);
            reply(0x01, id, seq, answer != null ? answer : new byte[]{FAIL});
        } else if (cmd[1] == 0x02) {
            write(id, seq, body);
        }
    }

    private byte[] read(byte id, byte[] body) {
        switch (id) {
            case 0x02:
                return ascii(serialNumber);
            case 0x05:
                return ascii(fwVersion);
            case 0x06:
                return ascii(btVersion);
            case 0x0A:
                return concat(int4(FLASH_BYTES), int4((int) fileLength()));
            case 0x0B:
                return new byte[]{(byte) battery, (byte) (charging ? 1 : 0)};
            case 0x0C: {
                byte[] m = new byte[6];
                String[] parts = mac.split(":");
                for (int i = 0; i < 6; i++) {
                    m[i] = (byte) Integer.parseInt(parts[i], 16);
                }
                return m;
            }
            case 0x21:
                return ascii(busId);
            case 0x30:
                return new byte[]{(byte) status};
            case 0x33:
                return new byte[]{(byte) qbd};
            case 0x34:
                return new byte[]{(byte) (dataRate >> 8), (byte) dataRate};
            case 0x38:
                return timeBytes(System.currentTimeMillis() + clockOffsetMs);
            case 0x50: {
                // start and count of the stored samples, five bytes each
                byte[] r = new byte[11];
                System.arraycopy(int4(storedSamples), 0, r, 7, 4);
                return r;
            }
            case 0x53:
                return concat(new byte[]{OK}, int4(taps.size()));
            case 0x54:
                return concat(new byte[]{OK}, int4((int) fileLength()));
            default:
                return null;
        }
    }

    private void write(byte id, byte seq, byte[] body) {
        if (id == unansweredWrite && body.length > 0 && body[0] == unansweredValue) {
            unanswered++;
            return;
        }
        byte result = OK;
        Runnable after = null;
        switch (id) {
            case 0x20:
                busId = "";
                break;
            case 0x21:
                busId = new String(body, StandardCharsets.US_ASCII);
                break;
            case 0x30:
                if (body.length < 1 || body[0] < STATUS_IDLE || body[0] > STATUS_RECORD_ONLY) {
                    result = FAIL;
                } else {
                    setStatus(body[0]);
                }
                break;
            case 0x33:
                if (body.length >= 2 && body[0] == 0x01) {
                    qbd = body[1];
                } else if (body.length >= 2) {
                    longMode = body[1] != 0;
                }
                break;
            case 0x34: {
                int rate = body.length >= 2 ? ((body[0] & 0xFF) << 8) | (body[1] & 0xFF) : 0;
                if (rate <= 0) {
                    result = FAIL;
                } else {
                    dataRate = rate;
                    recordSinceMs = System.currentTimeMillis();
                    recordSinceSample = storedSamples;
                }
                break;
            }
            case 0x35:
                if (body.length < 3) {
                    result = FAIL;
                } else {
                    maxMonitorSeconds = ((body[0] & 0xFF) << 16) | ((body[1] & 0xFF) << 8) | (body[2] & 0xFF);
                }
                break;
            case 0x38:
                if (body.length < 9) {
                    result = FAIL;
                } else {
                    clockOffsetMs = timeFrom(body) - System.currentTimeMillis();
                }
                break;
            case 0x50:
                if (body.length < 8) {
                    result = FAIL;
                } else {
                    final int start = uint(body, 0);
                    final int count = uint(body, 4);
                    after = () -> sendFill(start, count);
                }
                break;
            case 0x51:
                storedSamples = 0;
                sentSamples = 0;
                taps.clear();
                status = STATUS_IDLE;
                break;
            case 0x53:
                if (body.length < 10) {
                    result = FAIL;
                } else {
                    final int from = uint(body, 2);
                    final int to = uint(body, 6);
                    after = () -> sendTaps(from, to);
                }
                break;
            case 0x54:
                if (body.length < 10) {
                    result = FAIL;
                } else {
                    final long offset = uint(body, 2) & 0xFFFFFFFFL;
                    final long length = uint(body, 6) & 0xFFFFFFFFL;
                    after = () -> sendFile(offset, length);
                }
                break;
            case 0x60:
                break;
            case 0x61:
                findCount++;
                break;
            default:
                result = FAIL;
        }
        reply(0x03, id, seq, new byte[]{result});
        if (after != null) {
            after.run();
        }
    }

    /** Recorded samples as fill frames; a range not recorded is reported invalid. */
    private void sendFill(int start, int count) {
        int end = start + count;
        int seq = Math.max(start, 0);
        int have = Math.min(end, storedSamples);
        while (seq < have) {
            int n = Math.min(FILL_FRAME_SAMPLES, have - seq);
            if (lostBackfillFrames > 0) {
                lostBackfillFrames--;
            } else {
                radio.send(ecgFrame(0x40, seq, n));
            }
            seq += n;
        }
        if (end > storedSamples) {
            int from = Math.max(start, storedSamples);
            radio.send(concat(new byte[]{0x55, 0x00, 0x0A, 0x08, (byte) 0x80, 0x00}, int4(from), int4(end - from)));
        }
        radio.send(new byte[]{0x55, 0x00, 0x02, 0x08, (byte) 0x80, 0x01});
    }

    /** 55 00 len E2 00, offset (4), length (2), 00, then the file bytes. */
    private void sendFile(long offset, long length) {
        long end = Math.min(offset + length, fileLength());
        for (long at = offset; at < end; at += FILE_FRAME_BYTES) {
            int n = (int) Math.min(FILE_FRAME_BYTES, end - at);
            byte[] f = new byte[12 + n];
            f[0] = 0x55;
            f[2] = (byte) (f.length - 4);
            f[3] = (byte) 0xE2;
            System.arraycopy(int4((int) at), 0, f, 5, 4);
            f[9] = (byte) (n >> 8);
            f[10] = (byte) n;
            for (int i = 0; i < n; i++) {
                f[12 + i] = fileByte(at + i);
            }
            if (lostBackfillFrames > 0) {
                lostBackfillFrames--;
                continue;
            }
            radio.send(f);
        }
        radio.send(new byte[]{0x55, 0x00, 0x02, 0x08, (byte) 0x80, 0x01});
    }

    /** Taps with sequence from+1..to, six bytes each: device time in seconds (4) and ms (2). */
    private void sendTaps(int from, int to) {
        int last = Math.min(to, taps.size());
        for (int seq = Math.max(from, 0); seq < last; ) {
            int n = Math.min(39, last - seq);
            byte[] f = new byte[10 + n * 6];
            f[0] = 0x55;
            f[2] = (byte) (f.length - 4);
            f[3] = (byte) 0xE1;
            f[7] = (byte) n;
            f[9] = 0x03;
            for (int i = 0; i < n; i++) {
                long time = taps.get(seq + i);
                System.arraycopy(int4((int) (time / 1000)), 0, f, 10 + i * 6, 4);
                f[14 + i * 6] = (byte) ((time % 1000) >> 8);
                f[15 + i * 6] = (byte) (time % 1000);
            }
            radio.send(f);
            seq += n;
        }
        radio.send(new byte[]{0x55, 0x00, 0x02, (byte) 0xE1, (byte) 0x80, 0x01});
    }

    private void reply(int type, byte id, byte seq, byte[] payload) {
        radio.send(concat(new byte[]{PREFIX, (byte) type, id, seq}, payload));
    }

    // ---------------------------------------------------------------- bytes

    /** year (2), month, day, hour, minute, second, millisecond (2), local time. */
    private static byte[] timeBytes(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        int year = c.get(Calendar.YEAR);
        int ms = c.get(Calendar.MILLISECOND);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND), (byte) (ms >> 8), (byte) ms};
    }

    private static long timeFrom(byte[] b) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(((b[0] & 0xFF) << 8) | (b[1] & 0xFF), b[2] - 1, b[3], b[4], b[5], b[6]);
        c.set(Calendar.MILLISECOND, ((b[7] & 0xFF) << 8) | (b[8] & 0xFF));
        return c.getTimeInMillis();
    }

    private static int uint(byte[] b, int at) {
        return ((b[at] & 0xFF) << 24) | ((b[at + 1] & 0xFF) << 16) | ((b[at + 2] & 0xFF) << 8) | (b[at + 3] & 0xFF);
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) {
            len += p.length;
        }
        byte[] out = new byte[len];
        int at = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, at, p.length);
            at += p.length;
        }
        return out;
    }
}

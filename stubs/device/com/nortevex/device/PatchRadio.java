// Stand-in of the ECG patch: its radio on Robolectric's Bluetooth shadows (advertising, GATT server side, notifications).
package com.nortevex.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Advertises the patch under its name, serves the UART-style data service (write 6e400002,
 * notify 6e400003 under 6e400001) to the phone that connects, hands every write to the firmware
 * and sends the firmware's frames as notifications, in order, on the main looper. Beside it the
 * firmware offers the buttonless DFU service (8e400001), whose write sends it to its bootloader;
 * the bootloader's radio advertises at the next address and serves Secure DFU (fe59: control
 * point 8ec90001, packet 8ec90002) instead.
 */
class PatchRadio {
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID BUTTONLESS = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");
    private static final UUID DFU_SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    /**
     * The signal strength is fixed here, so each scan result and RSSI read gives -58 whatever the
     * simulated distance, whereas a real radio's signal strength varies from packet to packet.
     */
    private static final int RSSI = -58;
    private static final int FRAMES_PER_TURN = 64;

    private final EcgPatch patch;
    private final String address;
    private final String name;
    /** Null for the patch's own firmware, else the bootloader that serves Secure DFU. */
    private final PatchBootloader bootloader;
    private final BluetoothDevice device;
    private ScanResult advertisement;
    private boolean inRange;

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic tx;
    private boolean linked;
    private boolean notifying;
    /** The connected phone's characteristics and those of them it subscribed to (other than tx). */
    private final Map<UUID, BluetoothGattCharacteristic> offered = new HashMap<>();
    private final Set<UUID> subscribed = new HashSet<>();
    private final ArrayDeque<byte[]> outbox = new ArrayDeque<>();
    private boolean draining;
    private final Runnable drain = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < FRAMES_PER_TURN && !outbox.isEmpty(); i++) {
                byte[] frame = outbox.poll();
                if (isNotifying()) {
                    tx.setValue(frame);
                    phone.onCharacteristicChanged(gatt, tx, frame);
                }
            }
            draining = !outbox.isEmpty();
            if (draining) {
                patch.handler.postDelayed(this, 5);
            }
        }
    };

    PatchRadio(EcgPatch patch, String address, String name, PatchBootloader bootloader) {
        this.patch = patch;
        this.address = address;
        this.name = name;
        this.bootloader = bootloader;
        // The adapter hands out one BluetoothDevice per address, so the app sees this one.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onNewGattConnection);
    }

    boolean isLinked() {
        return linked && !((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed();
    }

    boolean isNotifying() {
        return isLinked() && notifying;
    }

    void setInRange(boolean inRange) {
        this.inRange = inRange;
        ShadowBluetoothLeScanner scanner = Shadow.extract(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        Set<ScanResult> results = ReflectionHelpers.getField(scanner, "scanResults");
        if (advertisement != null) {
            results.remove(advertisement);
            advertisement = null;
        }
        if (!inRange) {
            dropLink();
            return;
        }
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), RSSI,
                SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(advertisement);
        // Scans already running see it now; later scans get it when they start.
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan, advertisement)) {
                // Each running scan hears this advertisement once, at the moment the patch comes
                // in range, whereas a real device advertises again and again, so an all-matches
                // scan keeps reporting it.
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
            }
        }
    }

    /** The link to the phone drops (out of range, or the phone's Bluetooth turned off). */
    void dropLink() {
        if (isLinked()) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(address);
        }
    }

    private static boolean matches(ShadowBluetoothLeScanner.ScanParams scan, ScanResult result) {
        if (scan.scanFilters().isEmpty()) {
            return true;
        }
        for (ScanFilter filter : scan.scanFilters()) {
            if (filter.matches(result)) {
                return true;
            }
        }
        return false;
    }

    /** Flags, then the complete local name. */
    private byte[] advertisingData() {
        byte[] name = this.name.getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[3 + 2 + name.length];
        data[0] = 0x02;
        data[1] = 0x01;
        data[2] = 0x06;
        data[3] = (byte) (name.length + 1);
        data[4] = 0x09;
        System.arraycopy(name, 0, data, 5, name.length);
        return data;
    }

    /** The phone called connectGatt: offer the services and accept once the call has returned. */
    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!inRange || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        Map<UUID, BluetoothGattCharacteristic> chars = new HashMap<>();
        BluetoothGattCharacteristic notify = null;
        if (bootloader == null) {
            notify = characteristic(shadow, chars, TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
            offer(shadow, SERVICE, characteristic(shadow, chars, RX,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE), notify);
            offer(shadow, BUTTONLESS, characteristic(shadow, chars, BUTTONLESS,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_INDICATE));
        } else {
            offer(shadow, DFU_SERVICE,
                    characteristic(shadow, chars, CONTROL_POINT, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY),
                    characteristic(shadow, chars, PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE));
        }
        shadow.setRssi(RSSI);
        shadow.setGattCallback(new Relay(newGatt, notify, chars, shadow.getGattCallback()));
        patch.handler.post(() -> {
            if (inRange && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                shadow.notifyConnection(address);
            }
        });
    }

    /** A characteristic, with a CCCD when it notifies or indicates, noted in chars by its uuid. */
    private static BluetoothGattCharacteristic characteristic(ShadowBluetoothGatt shadow, Map<UUID, BluetoothGattCharacteristic> chars,
            UUID uuid, int properties) {
        boolean read = (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                read ? BluetoothGattCharacteristic.PERMISSION_READ : BluetoothGattCharacteristic.PERMISSION_WRITE);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            shadow.allowCharacteristicNotification(c);
        }
        chars.put(uuid, c);
        return c;
    }

    private static void offer(ShadowBluetoothGatt shadow, UUID uuid, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
        }
        shadow.addDiscoverableService(service);
    }

    /** Notifies or indicates value on a characteristic the phone subscribed to; called on the main looper. */
    void indicate(UUID uuid, byte[] value) {
        BluetoothGattCharacteristic c = offered.get(uuid);
        if (isLinked() && subscribed.contains(uuid) && c != null) {
            c.setValue(value);
            phone.onCharacteristicChanged(gatt, c, value);
        }
    }

    /** Queues a frame for the connected phone; nothing is sent while notifications are off. */
    void send(byte[] frame) {
        if (!isNotifying()) {
            return;
        }
        outbox.add(frame);
        if (!draining) {
            draining = true;
            patch.handler.post(drain);
        }
    }

    /** Sits between the shadow GATT and the phone's callback to see what the phone does. */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGatt relayGatt;
        private final BluetoothGattCharacteristic relayTx;
        private final Map<UUID, BluetoothGattCharacteristic> relayChars;
        private final BluetoothGattCallback app;

        Relay(BluetoothGatt gatt, BluetoothGattCharacteristic tx, Map<UUID, BluetoothGattCharacteristic> chars, BluetoothGattCallback app) {
            this.relayGatt = gatt;
            this.relayTx = tx;
            this.relayChars = chars;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt = relayGatt;
                phone = app;
                tx = relayTx;
                offered.clear();
                offered.putAll(relayChars);
                subscribed.clear();
                linked = true;
                notifying = false;
                if (bootloader == null) {
                    patch.onLinkUp();
                }
            } else if (gatt == relayGatt) {
                linked = false;
                notifying = false;
                outbox.clear();
                if (bootloader == null) {
                    patch.onLinkDown();
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            final byte[] value = c.getValue() == null ? null : c.getValue().clone();
            // Taken in before the phone hears of it, since the phone may write again from its callback.
            if (RX.equals(c.getUuid())) {
                patch.handler.post(() -> patch.onCommand(value));
            } else if (BUTTONLESS.equals(c.getUuid())) {
                patch.handler.post(() -> patch.onButtonless(value));
            } else if (bootloader != null && g == gatt) {
                patch.handler.post(() -> bootloader.onWrite(c.getUuid(), value));
            }
            app.onCharacteristicWrite(g, c, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid()) && d.getCharacteristic() == relayTx && g == gatt) {
                byte[] v = d.getValue();
                notifying = v != null && v.length > 0 && (v[0] & 0x01) != 0;
                if (notifying) {
                    patch.onNotifyEnabled();
                }
            } else if (CCCD.equals(d.getUuid()) && g == gatt) {
                byte[] v = d.getValue();
                if (v != null && v.length > 0 && (v[0] & 0x03) != 0) {
                    subscribed.add(d.getCharacteristic().getUuid());
                } else {
                    subscribed.remove(d.getCharacteristic().getUuid());
                }
            }
            // A phone's stack answers on another thread, later: a caller that writes off the main
            // thread and then waits (Nordic's DFU) gets the answer on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                app.onDescriptorWrite(g, d, status);
            } else {
                patch.handler.post(() -> app.onDescriptorWrite(g, d, status));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            app.onCharacteristicChanged(g, c);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
            app.onCharacteristicChanged(g, c, value);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            app.onDescriptorRead(g, d, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt g, BluetoothGattDescriptor d, int status, byte[] value) {
            app.onDescriptorRead(g, d, status, value);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt g, int status) {
            app.onReliableWriteCompleted(g, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyUpdate(g, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt g, int txPhy, int rxPhy, int status) {
            app.onPhyRead(g, txPhy, rxPhy, status);
        }

        @Override
        public void onServiceChanged(BluetoothGatt g) {
            app.onServiceChanged(g);
        }
    }
}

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
import android.os.SystemClock;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Set;
import java.util.UUID;

/**
 * Advertises the patch under its name, serves the UART-style data service (write 6e400002,
 * notify 6e400003 under 6e400001) to the phone that connects, hands every write to the firmware
 * and sends the firmware's frames as notifications, in order, on the main looper.
 */
class PatchRadio {
    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int RSSI = -58;
    private static final int FRAMES_PER_TURN = 64;

    private final EcgPatch patch;
    private final BluetoothDevice device;
    private ScanResult advertisement;
    private boolean inRange;

    private BluetoothGatt gatt;
    private BluetoothGattCallback phone;
    private BluetoothGattCharacteristic tx;
    private boolean linked;
    private boolean notifying;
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

    PatchRadio(EcgPatch patch) {
        this.patch = patch;
        // The adapter hands out one BluetoothDevice per address, so the app sees this one.
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(patch.getMac());
        ShadowBluetoothDevice shadow = Shadow.extract(device);
        shadow.setName(patch.getName());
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
            if (isLinked()) {
                ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(patch.getMac());
            }
            return;
        }
        advertisement = new ScanResult(device, ScanRecord.parseFromBytes(advertisingData()), RSSI,
                SystemClock.elapsedRealtimeNanos());
        scanner.addScanResult(advertisement);
        // Scans already running see it now; later scans get it when they start.
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            ScanCallback callback = scan.scanCallback();
            if (callback != null && matches(scan, advertisement)) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, advertisement);
            }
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
        byte[] name = patch.getName().getBytes(StandardCharsets.US_ASCII);
        byte[] data = new byte[3 + 2 + name.length];
        data[0] = 0x02;
        data[1] = 0x01;
        data[2] = 0x06;
        data[3] = (byte) (name.length + 1);
        data[4] = 0x09;
        System.arraycopy(name, 0, data, 5, name.length);
        return data;
    }

    /** The phone called connectGatt: offer the service and accept once the call has returned. */
    private void onNewGattConnection(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(TX,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setRssi(RSSI);
        shadow.setGattCallback(new Relay(newGatt, notify, shadow.getGattCallback()));
        patch.handler.post(() -> {
            if (inRange) {
                shadow.notifyConnection(patch.getMac());
            }
        });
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
        private final BluetoothGattCallback app;

        Relay(BluetoothGatt gatt, BluetoothGattCharacteristic tx, BluetoothGattCallback app) {
            this.relayGatt = gatt;
            this.relayTx = tx;
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                gatt = relayGatt;
                phone = app;
                tx = relayTx;
                linked = true;
                notifying = false;
                patch.onLinkUp();
            } else if (gatt == relayGatt) {
                linked = false;
                notifying = false;
                outbox.clear();
                patch.onLinkDown();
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
            app.onCharacteristicWrite(g, c, status);
            if (RX.equals(c.getUuid())) {
                patch.handler.post(() -> patch.onCommand(value));
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid()) && d.getCharacteristic() == relayTx && g == gatt) {
                byte[] v = d.getValue();
                notifying = v != null && v.length > 0 && (v[0] & 0x01) != 0;
                if (notifying) {
                    patch.onNotifyEnabled();
                }
            }
            app.onDescriptorWrite(g, d, status);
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

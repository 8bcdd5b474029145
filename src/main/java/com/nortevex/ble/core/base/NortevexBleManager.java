/*
 * Connects to one BLE device through the Nordic BleManager base class and finds its service and
 * characteristics from UUIDs a subclass supplies, with a fixed-UUID fallback for devices whose
 * name contains TER010. It then enables notifications, may set a preferred PHY and writes the
 * subclass's start-up commands, all in one atomic queue. Connection events, notifications and RSSI
 * results go out through the single nortevexConnectAndDataCallBack field.
 * sendCmdByBeforeReceiveData runs the start-up commands again on a background thread as
 * write-and-reply exchanges, using the shared exeStatus flag to decide when to move on.
 */
package com.nortevex.ble.core.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import no.nordicsemi.android.ble.callback.BeforeCallback;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.PhyCallback;
import no.nordicsemi.android.ble.callback.RssiCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.PhyRequest;
import no.nordicsemi.android.ble.ReadRssiRequest;
import no.nordicsemi.android.ble.RequestQueue;
import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.NortevexConnectAndDataCallBack;
import no.nordicsemi.android.ble.WriteRequest;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.data.DataFilter;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import com.nortevex.ble.utils.DebugLog;
import com.nortevex.ble.utils.SDCardUtil;

import java.nio.charset.Charset;
import java.util.List;
import java.util.UUID;

/**
 * Base manager for the device family: subclasses supply the service and characteristic UUIDs and
 * the start-up commands, and connection events, notifications and RSSI reads are forwarded to
 * nortevexConnectAndDataCallBack whenever it is set. With no callback set, those events are dropped.
 */
public abstract class NortevexBleManager extends BleManager {
    private static final String TAG="NortevexBleManager";
    /**
     * Created on the first getGattCallback call and reused after that, so every caller gets the
     * same instance; onDeviceReady logs it.
     */
    private NortevexBleManagerGattCallback nortevexBleManagerGattCallback;
    /**
     * These characteristic fields are set in isRequiredServiceSupported from whichever service was
     * found, and are set back to null in onServicesInvalidated. Writes and waits use whatever the
     * fields hold when they are called.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic serviceCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic descriptorCharacteristic;

    private BluetoothGattCharacteristic ep3DataCharacteristic;
    private BluetoothGattCharacteristic ep3CtrlCharacteristic;
    private BluetoothGattCharacteristic ep3VerCharacteristic;


    /**
     * Every forward below checks this for null first, so it can be set after construction or
     * cleared to silence events.
     */
    public NortevexConnectAndDataCallBack nortevexConnectAndDataCallBack;
    protected Context mContext;

    /**
     * Static, so every manager instance shares it. It is set true only when the TER010 fallback
     * service is found, and false when that fallback is missing or the configured service is
     * found. It keeps its last value when neither service exists and the name lacks TER010.
     */
    public static boolean isTer010New;
    public NortevexConnectAndDataCallBack getNortevexConnectAndDataCallBack() {
        return nortevexConnectAndDataCallBack;
    }
    public void setNortevexConnectAndDataCallBack(NortevexConnectAndDataCallBack nortevexConnectAndDataCallBack) {
        this.nortevexConnectAndDataCallBack = nortevexConnectAndDataCallBack;
    }
    public NortevexBleManager(final Context context) {
        super(context);
        this.mContext =context;
        // The observer must be registered here, because it is what forwards connection state to
        // nortevexConnectAndDataCallBack.
        setConnectionObserver(connectionObserver);
    }
    @Override
    protected BleManagerGattCallback getGattCallback() {
        // The base class may ask for the callback more than once; creating it only on the first
        // call keeps every caller on one instance.
        if(nortevexBleManagerGattCallback==null) {
            nortevexBleManagerGattCallback = new NortevexBleManagerGattCallback();
        }
        return nortevexBleManagerGattCallback;
    }
    /**
     * Commands written after notifications are enabled, in list order; null or an empty list means
     * none are sent. initialize calls this up to three times in a row, so a subclass that builds a
     * new list on each call builds it repeatedly.
     */
    protected abstract List<byte[]> getCmdByBeforeReceiveData() ;
    /**
     * These strings are parsed with UUID.fromString during service discovery, so a malformed value
     * throws IllegalArgumentException there. The service UUID is also looked up as a
     * characteristic inside that same service.
     */
    protected abstract String getBleServiceUUID();
    protected abstract String getBleReadUUID();
    protected abstract String getBleWriteUUID();
    protected abstract String getBleNotifyUUID();
    protected abstract String getBleDescriptorUUID();
    private class NortevexBleManagerGattCallback extends BleManagerGattCallback {
        /**
         * Finds the characteristics and reports whether the device is usable. It returns true only
         * when both the notify and write characteristics exist, notify has PROPERTY_NOTIFY and
         * write has PROPERTY_WRITE. For example, a write characteristic that offers only
         * write-without-response fails the check, and the base class then treats the device as
         * unsupported.
         */
        public boolean isRequiredServiceSupported(final @NonNull BluetoothGatt gatt) {
            final BluetoothGattService dataService = gatt.getService(UUID.fromString(getBleServiceUUID()));
            DebugLog.e(TAG,"isRequiredServiceSupported===入口====");
            // A null device name becomes an empty string, so the TER010 check below simply fails
            // instead of throwing.
            String devName = gatt.getDevice().getName() == null ? "" : gatt.getDevice().getName().trim();
            // When the configured service is absent, only a device whose upper-cased name contains
            // TER010 gets a second lookup. Any other name leaves the fields as they are, and the
            // property checks below decide the result.
            if(dataService == null) {
                // TER010 devices may expose a fixed service instead of the configured one
                if (devName.toUpperCase().contains("TER010")) {
                    DebugLog.e(TAG,"isRequiredServiceSupported===主机名称包含ter010====");
                    // The fallback uses fixed UUIDs, and the read and notify fields resolve to the
                    // same characteristic here.
                    BluetoothGattService ter010Service = gatt.getService(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
                    if(ter010Service!=null) {
                        serviceCharacteristic = ter010Service.getCharacteristic(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"));
                        readCharacteristic = ter010Service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                        writeCharacteristic = ter010Service.getCharacteristic(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"));
                        notifyCharacteristic= ter010Service.getCharacteristic(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"));
                        descriptorCharacteristic= ter010Service.getCharacteristic(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                        isTer010New = true;
                    }else{
                        isTer010New = false;
                    }
                }

            } else {
                DebugLog.e(TAG,"isRequiredServiceSupported===服务特征值不为空====");

                serviceCharacteristic = dataService.getCharacteristic(UUID.fromString(getBleServiceUUID()));
                readCharacteristic = dataService.getCharacteristic(UUID.fromString(getBleReadUUID()));
                writeCharacteristic = dataService.getCharacteristic(UUID.fromString(getBleWriteUUID()));
                notifyCharacteristic= dataService.getCharacteristic(UUID.fromString(getBleNotifyUUID()));
                descriptorCharacteristic= dataService.getCharacteristic(UUID.fromString(getBleDescriptorUUID()));
                // Finding the configured service clears the flag, so a TER010 device that also
                // exposes that service is handled like any other device.
                isTer010New = false;
            }

            boolean notify = false;
            if (notifyCharacteristic != null) {
                DebugLog.e(TAG,"isRequiredServiceSupported===通知特征值不为空====");
                final int rxProperties = notifyCharacteristic.getProperties();
                notify = (rxProperties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
            }
            boolean write =false;
            if (writeCharacteristic!= null) {
                DebugLog.e(TAG,"isRequiredServiceSupported===写特征值不为空====");
                final int rxProperties = writeCharacteristic.getProperties();
                write = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
                // The default write type asks the device for a response, so each queued write
                // completes only after the device acknowledges it.
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }

            return notifyCharacteristic != null && writeCharacteristic != null
                    && notify && write;
        }

        @Override
        protected boolean isOptionalServiceSupported(@NonNull  BluetoothGatt gatt){
            return super.isOptionalServiceSupported(gatt);
        }
        /**
         * Runs after the required-service check succeeds. It builds one atomic queue: enable
         * notifications, an optional PHY request, then every start-up command. Other requests are
         * not interleaved with these.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        @Override
        protected void initialize() {
            // The callback hears initialize before any queued request runs.
            if(nortevexConnectAndDataCallBack!=null) {
                nortevexConnectAndDataCallBack.initialize();
            }
            final RequestQueue requestQueue = NortevexBleManager.this.beginAtomicRequestQueue();
            requestQueue.add(enableNotifications(notifyCharacteristic));

            final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Coded PHY support gates the PHY request. With it, 2M is preferred when supported
                // and 1M otherwise; without it, no PHY request is queued. A failed PHY request is
                // logged as a warning through log(int, String).
                if (adapter.isLeCodedPhySupported()) {
                    DebugLog.e(TAG,"Requested PHY support====");
                    if (adapter.isLe2MPhySupported()) {
                        DebugLog.e(TAG,"Requested PHY support 2M LE====");
                        requestQueue.add(setPreferredPhy(PhyRequest.PHY_LE_2M_MASK, PhyRequest.PHY_LE_2M_MASK, PhyRequest.PHY_OPTION_NO_PREFERRED).fail((device, status) -> log(Log.WARN, "Requested PHY not supported: " + status)));
                    } else {
                        DebugLog.e(TAG,"Requested PHY support 1M LE====");
                        requestQueue.add(setPreferredPhy(PhyRequest.PHY_LE_1M_MASK, PhyRequest.PHY_LE_1M_MASK, PhyRequest.PHY_OPTION_NO_PREFERRED).fail((device, status) -> log(Log.WARN, "Requested PHY not supported: " + status)));
                    }
                } else {
                    DebugLog.e(TAG,"Requested PHY not support====");
                }
            }

            // Each command becomes a write to the write characteristic, queued after the
            // notification enable so that replies can be received.
            if(getCmdByBeforeReceiveData()!=null && getCmdByBeforeReceiveData().size()>0) {
                for (byte[]  bytes : getCmdByBeforeReceiveData()) {
                    requestQueue.add(NortevexBleManager.this.writeCharacteristic(writeCharacteristic, bytes));
                }
            }
            // done runs once every request in the queue has completed.
            requestQueue.done(device -> log(Log.INFO, "Target initialized"));
            requestQueue.enqueue();

            // Every incoming notification goes to nortevexConnectAndDataCallBack, including replies
            // that sendCmdByBeforeReceiveData also inspects.
            setNotificationCallback(notifyCharacteristic).with(notifyDataReceivedCallback);
        }

        @Override
        protected void onServicesInvalidated() {
            // Clears the discovered characteristics so that writes or waits do not reuse handles
            // from an old connection; isTer010New keeps its last value.
            log("NortevexBleManager","nortevexBleManager onDeviceDisconnected===");
            notifyCharacteristic = null;
            writeCharacteristic = null;

            serviceCharacteristic = null;
            readCharacteristic = null;
            descriptorCharacteristic = null;
        }

        @Override
        protected void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicRead(gatt, characteristic);
        }
    }
    /**
     * Overload with a tag chosen by the caller. Both overloads write through DebugLog.e whatever
     * the level.
     */
    public void log(String tag,final String msg) {
        DebugLog.e(tag,msg);
    }
    @Override
    public void log(final int priority, final String message) {
        DebugLog.e(TAG,message);
    }
    /**
     * Starts a new thread on each call because await blocks until a reply arrives or the wait
     * times out. Each step writes one command and waits up to 5 seconds for a notification. A
     * matching reply sets exeStatus and moves on to the next command; a miss repeats the same
     * command.
     */
    public void sendCmdByBeforeReceiveData(){
        Thread cmdSendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(getCmdByBeforeReceiveData()!=null && getCmdByBeforeReceiveData().size()>0) {
                    List<byte[]> cmdByBeforeReceiveData = getCmdByBeforeReceiveData();
                    int loopCn=0;
                    // The step budget is shared by all commands, ten per command in total. For
                    // example, 3 commands allow 30 steps. One command that never gets a reply can
                    // use up the whole budget.
                    int loopCount=cmdByBeforeReceiveData.size()*10;
                    // a command is repeated until its response arrives, then the next one is sent
                    for (int step = 0; step < loopCount; step++) {
                        // Reset before each attempt, so only a reply received during this attempt
                        // counts.
                        exeStatus=false;
                        // loopCn counts successes, so the index stays the same after a failure and
                        // wraps with the modulo after the last command. With 2 commands that are
                        // always answered, the order is 0,1,0,1 and so on for 20 steps, so the
                        // list is sent ten times over.
                        final int index = loopCn % cmdByBeforeReceiveData.size();
                        byte[] writeByteData =  cmdByBeforeReceiveData.get(index);
                        try {
                            log(Log.INFO, "##################################waitForNotification " + getBluetoothDevice().getName() + " start test " + step);
                            // The filter accepts every packet, so the first notification after the
                            // write ends the wait. Whether it is the right reply is decided in
                            // onDataReceived.
                            NortevexBleManager.this.waitForNotification(notifyCharacteristic).timeout(5000).filter(new DataFilter() {
                                        @Override
                                        public boolean filter(@Nullable byte[] lastPacket) {
                                            return true;
                                        }
                                    }).trigger(NortevexBleManager.this.writeCharacteristic(writeCharacteristic, writeByteData)
                                            .done(device -> log(Log.INFO, "waitForNotification triggerWrite status command sent")))
                                    .with(new DataReceivedCallback() {
                                        @Override
                                        public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                                            log(Log.INFO, "waitForNotification with Read status command sent"+data.toString());
                                            // Reads byte positions of the sent command. Index 1
                                            // picks read matching (0x00) or write matching (0x02),
                                            // and indexes 2 and 3 go to the matcher. Any other
                                            // value at index 1 never sets exeStatus, and a command
                                            // shorter than four bytes throws here.
                                            byte operationType = writeByteData[2];
                                            byte dataType = writeByteData[3];
                                            byte directionType = writeByteData[1];
                                            if(directionType == 0x00) {
                                                if(NortevexBleCommandUtil.isReadReqRes(operationType,dataType,data.getValue())) {
                                                    NortevexBleManager.this.parseBleCommand(data.getValue());
                                                    exeStatus=true;
                                                }
                                            }else if(directionType == 0x02){
                                                if(NortevexBleCommandUtil.isWriteReqRes(operationType,dataType,data.getValue())) {
                                                    NortevexBleManager.this.parseBleCommand(data.getValue());
                                                    exeStatus=true;
                                                }
                                            }

                                        }
                                    }).await();
                            log(Log.INFO, "waitForNotification end test " + step);
                        } catch (final Exception e) {
                            e.printStackTrace();
                        }

                        if(exeStatus){
                            log(Log.WARN,"waitForNotification  "+new Data(writeByteData).toString());
                            loopCn++;
                        }else{
                            log(Log.ERROR,"waitForNotification  "+new Data(writeByteData).toString());
                            // A failure while the device is still ready leads to a retry; a
                            // failure after the link is no longer ready ends the thread.
                            if (!isReady() ) {
                                break;
                            }
                        }
                    }

                }
            }
        });
        cmdSendThread.start();



    }

    /**
     * Written by the reply callback and read by the sender thread after await returns. Every
     * sendCmdByBeforeReceiveData thread of this manager shares it.
     */
    boolean exeStatus = false;
    /**
     * Registered in initialize; it passes each notification on unchanged.
     */
    private DataReceivedCallback notifyDataReceivedCallback = new DataReceivedCallback() {
        @Override
        public void onDataReceived(@NonNull final BluetoothDevice device, final @NonNull Data data) {
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDataReceived(device,data);
            }
        }
    };
    /**
     * Queues one write of cmdData to the write characteristic and returns without waiting. The
     * callbacks attached here have empty bodies, so nothing reports success or failure back to the
     * caller.
     */
    public void writeCmdData(final byte[] cmdData){
        try {
            WriteRequest writeRequest =  writeCharacteristic(writeCharacteristic, cmdData);
            writeRequest.enqueue();
            writeRequest.before(new BeforeCallback() {
                @Override
                public void onRequestStarted(@NonNull BluetoothDevice device) {
                }
            });
            writeRequest.done(new SuccessCallback() {
                @Override
                public void onRequestCompleted(@NonNull BluetoothDevice device) {
                }
            });
            writeRequest.fail(new FailCallback() {
                @Override
                public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Appends logContent to the log kept by SDCardUtil, under a fixed category and
     * SDCardUtil.currentMonitorNo.
     */
    private void writeCmdLog(String logContent){

        SDCardUtil.writeBleLog(logContent, "蓝牙命令", SDCardUtil.currentMonitorNo);
    }
    /**
     * Each event is logged and then forwarded to nortevexConnectAndDataCallBack if it is set. The
     * constructor attaches this observer once.
     */
    private ConnectionObserver connectionObserver = new ConnectionObserver() {
        @Override
        public void onDeviceConnecting(@NonNull final BluetoothDevice device) {
            log(TAG,"ConnectionObserver onDeviceConnecting " +device.getName()+" "+device.getAddress());
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceConnecting(device);
            }
        }
        @Override
        public void onDeviceConnected(@NonNull final BluetoothDevice device) {
            log(TAG,"ConnectionObserver onDeviceConnected " +device.getName()+" "+device.getAddress());
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceConnected(device);
            }
        }
        @Override
        public void onDeviceFailedToConnect(@NonNull final BluetoothDevice device, final int reason) {
            log(TAG,"ConnectionObserver onDeviceFailedToConnect " +device.getName()+" "+device.getAddress());
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceFailedToConnect(device,reason);
            }
        }
        @Override
        public void onDeviceReady(@NonNull final BluetoothDevice device) {
            // Also logs the gatt callback field, which shows whether getGattCallback has created
            // it yet.
            DebugLog.e("ConnectionObserver onDeviceReady " +device.getName()+" "+device.getAddress()+String.valueOf(NortevexBleManager.this.nortevexBleManagerGattCallback));
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceReady(device);
            }
        }
        @Override
        public void onDeviceDisconnecting(@NonNull final BluetoothDevice device) {
            log(TAG,"ConnectionObserver onDeviceDisconnecting " +device.getName()+" "+device.getAddress());
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceDisconnecting(device);
            }
        }
        @Override
        public void onDeviceDisconnected(@NonNull final BluetoothDevice device, final int reason) {
            log(TAG,"ConnectionObserver onDeviceDisconnected " +device.getName()+" "+device.getAddress());
            if(nortevexConnectAndDataCallBack!=null){
                nortevexConnectAndDataCallBack.onDeviceDisconnected(device,reason);
            }
        }
    };
    /**
     * Used only by readPhyParam; the PHY result is logged and not forwarded.
     */
    private PhyCallback phyCallback = new PhyCallback() {
        @Override
        public void onPhyChanged(@NonNull final BluetoothDevice device, final int txPhy, final int rxPhy) {
            log(TAG,NortevexBleManager.this + " NortevexBleManager phyCallback " +device.getName()+" "+device.getAddress()+" "+txPhy+" "+rxPhy);
        }
    };
    /**
     * Parses a reply that sendCmdByBeforeReceiveData has already matched. Index 2 picks the type,
     * index 1 the direction, and the payload starts at index 4. Results are only logged. For
     * example, a 10-byte SN_ID reply gives a 6-character ASCII string built from bytes 4 to 9.
     */
    private void parseBleCommand(byte[] data){
        byte operationType = data[2];
        switch (operationType) {
            case NortevexBleCommandUtil.SN_ID: {// serial number
                if (data.length > 4) {
                    String sn = new String(data,4,data.length-4, Charset.forName("US-ASCII"));
                    log(TAG,"111111snNo " + sn);
                }
                break;
            }
            case NortevexBleCommandUtil.POWER_ID: {// battery level
                if (data.length > 4) {
                    try {
                        int dianliang = (int) NortevexBleCommandUtil.bytes2Short(new byte[]{0x00, data[4]});
                        log(TAG,"111111电量:" + dianliang);
                    } catch (Exception e) {

                    }
                }
                break;
            }
            case NortevexBleCommandUtil.BUSSTATUS_ID: {// business state
                // This case and clear data read data[4] without a length check, so such replies
                // need at least five bytes.
                if (data[1] == 0x03) {
                    if (data[4] == 0x00) {
                        Log.d(TAG,"111111业务状态写入成功");
                    }
                } else if (data[1] == 0x01 && data[4] == 0x01) {
                    Log.d(TAG,"111111业务状态已开启");
                }
                break;
            }
            case NortevexBleCommandUtil.CLEARDATA_ID: {// clear data
                if (data[1] == 0x03 && data[4] == 0x00) {
                    log(TAG,"111111Clear Data Ok");
                }
                break;
            }
            // Firmware and Bluetooth version replies are parsed the same way and differ only in
            // the log label.
            case NortevexBleCommandUtil.FW_ID:
            case NortevexBleCommandUtil.BT_ID: {// firmware / bluetooth version
                if (data.length > 4) {
                    String versionNo = new String(data,4,data.length-4, Charset.forName("US-ASCII"));
                    if (operationType == NortevexBleCommandUtil.FW_ID) {
                        log(TAG,"111111fwVersionNo " + versionNo);
                    } else {
                        log(TAG,"111111btVersionNo " + versionNo);
                    }
                }
                break;
            }
        }

    }
    /**
     * The MTU of the current connection, for callers outside the manager.
     */
    @Override
    public int getMtu() {
        return super.getMtu();
    }

    /**
     * The result is delivered only through rssiCallback to nortevexConnectAndDataCallBack.
     */
    public void readRssiInfo(){
        ReadRssiRequest readRssiRequest = readRssi();
        readRssiRequest.with(rssiCallback);
        readRssiRequest.enqueue();
    }
    private RssiCallback rssiCallback = new RssiCallback() {
        @Override
        public void onRssiRead(@NonNull final BluetoothDevice device, final int rssi) {
            if(nortevexConnectAndDataCallBack!=null) {
                nortevexConnectAndDataCallBack.onRssiRead(device, rssi);
            }
        }
    };
    /**
     * Queues a preferred-PHY request with the given masks and option, outside the start-up queue.
     * A failure is only logged, and success is not reported.
     */
    public void setPhyParam(int txPhy,int rxPhy,int phyOpt){
        setPreferredPhy(txPhy, rxPhy, phyOpt).fail((device, status) -> log(Log.WARN, "Requested PHY not supported: " + status)).enqueue();
    }
    /**
     * The result arrives in phyCallback, which only logs it.
     */
    public void readPhyParam(){
        PhyRequest readPhyRequest = readPhy();
        readPhyRequest.with(phyCallback);
        readPhyRequest.enqueue();
    }
}

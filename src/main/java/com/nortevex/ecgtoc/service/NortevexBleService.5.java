package com.nortevex.ecgtoc.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.Formatter;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.CMDRetry;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.HostMachineManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.LongBleDataParser;
import com.nortevex.ecgtoc.manager.ecg.common.longframe.MyLongFrameDataMachine;
import com.nortevex.ecgtoc.task.DBManageTask;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.transfer.QRCodeTransfer;
import com.nortevex.ecgtoc.ui.HomeActivityNew;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.LogUtils;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;
import java.nio.charset.Charset;
import java.util.HashMap;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NortevexBleService extends Service {
    private static final String TAG = NortevexBleService.class.getSimpleName();

    private MediaPlayer mMediaPlayer;

    private String fwVersion = "";

    private String btVersion = "";

    private BluetoothDevice currentConnectDevice;

    private boolean islocalBlueToothClose = false;
    private boolean isLastlocalBlueToothClose = false;

    private final HashMap<Integer, CMDRetry> timeOutCMD = new HashMap<>();

    /**
     * Retries one command keyed by seq. The first call stores cmd and logStr, and later calls
     * resend the stored bytes, ignoring their own arguments. Timeline while the result stays
     * unset: write at t=0, a tagged retry at t=1s, then disconnect at t=2s. That makes at most two
     * writes per seq.
     */
    private void sendTimeOutRetryCMD(NortevexBleManager manager, int seq, byte[] cmd, String logStr) {
        CMDRetry cmdRetry = null;
        // An entry marked successful stays in the map, so a later call with the same seq returns
        // without writing anything.
        if (timeOutCMD.containsKey(seq)) {
            cmdRetry = timeOutCMD.get(seq);
        } else {
            cmdRetry = new CMDRetry();
            cmdRetry.setCmd(cmd);
            cmdRetry.setLogStr(logStr);
            timeOutCMD.put(seq, cmdRetry);
        }
        if (cmdRetry == null) return;
        if (cmdRetry.getResult() == 1) {
            // 指令发送成功，不需要重试
            return;
        }
        // Removing the entry before disconnecting lets the same seq start a fresh two-try cycle
        // after reconnecting.
        if (cmdRetry.getCount() >= 2) {
            // 已发送两次仍未成功，断开蓝牙
            writeSendCmdLog(logStr + "失败" + cmdRetry.getCount() + "次，断开蓝牙");
            timeOutCMD.remove(seq);
            manager.disconnect();
            return;
        }
        if (cmdRetry.getCount() == 0) {
            // 记录第一次发送的时间
            cmdRetry.setTimestamp(System.currentTimeMillis());
        }
        String writeLog = cmdRetry.getLogStr();
        if (cmdRetry.getCount() == 1) {
            writeLog = "[重试]" + writeLog;
        }
        writeSendCmdLog(writeLog);
        // 发送的次数+1
        cmdRetry.setCount(cmdRetry.getCount() + 1);
        timeOutCMD.put(seq, cmdRetry);
        // 发送指令
        manager.writeCmdData(cmdRetry.getCmd());
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // looper thread. The rerun checks the result flag set by updateRetryCMDResult.
        new Handler().postDelayed(() -> {
            //一秒后重新发送
            sendTimeOutRetryCMD(manager, seq, cmd, logStr);
        }, 1000);
    }

    /**
     * Marks a pending seq as answered so its next timer tick stops retrying. Codes with no entry
     * are ignored.
     */
    private void updateRetryCMDResult(int code) {
        if (!timeOutCMD.containsKey(code)) return;
        CMDRetry cmdRetry = timeOutCMD.get(code);
        if (cmdRetry == null) return;
        cmdRetry.setResult(1);
        timeOutCMD.put(code, cmdRetry);
    }

    /**
     * cmdData[4] is the status byte, so the reply must be at least 5 bytes. EP-3 continues only on
     * status 0 and reports any other value through event 68. Other devices continue only on status
     * 2 (logged as the stopped state in writeHostStatusLog). Otherwise they send a close request
     * and return here.
     */
    private void startMonitorReadBusStatus(NortevexBleManager manager, byte[] cmdData, int seq) {
        if (DeviceTransfer.isEP3()) {
            // 判断状态包内容
            if (cmdData[4] == 0) {
                // 延时读取电量
                new Handler().postDelayed(() -> {
                    startMonitorReadPower(manager);
                }, 100);
            } else {
                EventBusUtil.sendEvent(new CustomEvent<Byte>(68, cmdData[4]));
            }
            return;
        }
        // 判断状态包内容
        if (cmdData[4] != 2) {
            // 非关闭状态，关闭业务
            byte[] endBusEPCmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS, (byte) 2);
            writeSendCmdLog("开始监测前获取业务状态，非关闭状态，关闭业务单：" + CommonUtil.bytes2HexStr(endBusEPCmd));
            manager.writeCmdData(endBusEPCmd);
            return;
        }

        startMonitorReadPower(manager);
    }

    /**
     * Same status check as startMonitorReadBusStatus, but it ends in openLongMode instead of the
     * power read. Its close request carries a different seq.
     */
    private void startMonitorReadBusStatusConfirm(NortevexBleManager manager, byte[] cmdData, int seq) {
        if (manager == null) return;
        if (DeviceTransfer.isEP3()) {
            // 判断状态包内容
            if (cmdData[4] == 0) {
                // 延时开启长帧
                new Handler().postDelayed(this::openLongMode, 100);
            } else {
                EventBusUtil.sendEvent(new CustomEvent<Byte>(68, cmdData[4]));
            }
            return;
        }
        // 判断状态包内容
        if (cmdData[4] != 2) {
            // 非关闭状态，关闭业务
            byte[] endBusEPCmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM, (byte) 2);
            writeSendCmdLog("开始监测前选择完佩戴人之后获取业务状态，非关闭状态，关闭业务单：" + CommonUtil.bytes2HexStr(endBusEPCmd));
            manager.writeCmdData(endBusEPCmd);
            return;
        }

        openLongMode();
    }

    /**
     * The device name comes from preferences with an empty default. Only 012 and EP-3 devices read
     * power first; all others go straight to the FW version read.
     */
    private void startMonitorReadPower(NortevexBleManager manager) {
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        boolean is012Device = DeviceTransfer.is012Device(currentDeviceName);
        boolean isEP3Device = DeviceTransfer.isEP3Device(currentDeviceName);

        if (is012Device || isEP3Device) {
            // 读取电量
            byte[] batteryCmd = NortevexBleCommandUtil.getPowerReadReq(SeqDefinedUtils.START_MONITOR_READ_POWER_CHARGE_CONFIRM);
            manager.writeCmdData(batteryCmd);
            writeSendCmdLog("开单前读取主机电量：" + CommonUtil.bytes2HexStr(batteryCmd));
        } else {
            // 读取FW版本
            startMonitorReadFWVersion();
        }
    }

    public void startMonitorReadFWVersion() {
        byte[] fwReadCmd = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.START_MONITOR_READ_FW_VERSION);
        writeSendCmdLog("开始监测前获取业务状态为初始状态，开始读取FW版本：" + CommonUtil.bytes2HexStr(fwReadCmd));
        String mac = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_MAC", "");
        NortevexBleManager nortevexBleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(mac);
        nortevexBleManager.writeCmdData(fwReadCmd);
    }

    private void fixTimeSucc() {
        setDataRate();
    }

    /**
     * cmdData[3] echoes the request seq and cmdData[4] is the result code; EP-3 replies skip the
     * result check. A failed non-EP-3 read on FILE_TRANSFER_ID_SEQ is reissued with no retry
     * limit.
     */
    private void readFileLenSucc(NortevexBleManager manager, byte[] cmdData) {
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        if (cmdData[3] == SeqDefinedUtils.FILE_TRANSFER_ID_SEQ) {
            if (DeviceTransfer.isEP3(currentDeviceName) || cmdData[4] == 0) {
                // 读取文件长度成功
                readDataLengthComplete(cmdData);
            } else {
                byte[] reReadLenCmd = BleCommandUtil.getFileTransferReadReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ, 0);
                writeSendCmdLog("读取文件长度失败，重新读取：" + CommonUtil.bytes2HexStr(reReadLenCmd));
                manager.writeCmdData(reReadLenCmd);
            }
        } else if (cmdData[3] == SeqDefinedUtils.FILE_TRANSFER_ID_SEQ_TIMER) {
            if (!DeviceTransfer.isEP3(currentDeviceName) && cmdData[4] != 0) {
                return;
            }
            // 定时任务
            if (cmdData.length < 9) {
                writeReceiveCmdLog("定时任务读取到文件长度错误，无法解析：" + CommonUtil.bytes2HexStr(cmdData));
                return;
            }
            // The four bytes are read unsigned into a long, so values up to 4294967295 stay
            // positive.
            long fileLength = CommonUtil.uIntBytestoLong(new byte[]{cmdData[5],
                    cmdData[6], cmdData[7], cmdData[8]});
            writeReceiveCmdLog("定时任务读取到文件长度：" + fileLength);
            // A zero length leaves the previously set lengths in DBManageTask and
            // RequestFinishOrderTask unchanged.
            if (fileLength > 0) {
                // 赋值给结束任务
                DBManageTask.getInstance().setDatFileLength(fileLength);
                RequestFinishOrderTask.getInstance().setEndOffset(fileLength);
            }
        }
    }

    private void openLongMode() {
        writeSendCmdLog("开始监测前，选择完佩戴人之后获取业务状态为已关闭，选择完佩戴人之后，开启长帧："
                + CommonUtil.bytes2HexStr(BleCommandUtil.getFuncWriteReq(
                SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE, new byte[]{0x03, 0x01})));
        openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
    }

    /**
     * When the upload dialog is showing, the request starts only from its progress callback, after
     * the dialog has moved to 10.
     */
    private void readDataLengthComplete(byte[] cmdData) {
        writeReceiveCmdLog("接收到文件长度：" + CommonUtil.bytes2HexStr(cmdData));

        try {
            if (HomeActivityNew.fillUploadDialog != null) {
                HomeActivityNew.fillUploadDialog.setToFillProgress(10, () -> {
                    startRequest(cmdData);
                });
            } else {
                startRequest(cmdData);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeErrorLog("开始结束监测单任务异常：" + e.getMessage());
        }
    }

    private void startRequest(byte[] data) {
        RequestFinishOrderTask.getInstance().alreadyReadStartEndSeq(data);
    }

    private void readMacSucc(byte[] cmdData) {
        String hexStr = CommonUtil.bytes2HexStr(cmdData);
        // At least 20 hex chars means 10 bytes. Dropping the first 8 chars skips a 4-byte header,
        // so a 10-byte reply leaves 12 hex chars, which is 6 MAC bytes.
        if (!TextUtils.isEmpty(hexStr) && hexStr.length() >= 20) {
            hexStr = hexStr.substring(8);
            String mac = QRCodeTransfer.strToMac(hexStr);
            if (CommonUtil.isMAC(mac)) {
                sendData(74, mac);
                writeReceiveCmdLog("主机MAC地址：" + mac);
            }
        }
    }

    /**
     * The version text starts at byte 4, so cmdData needs at least 4 bytes. cmdData[3] selects
     * which flow continues.
     */
    private void readFWVersionSucc(NortevexBleManager manager, byte[] cmdData) {
        // 获取FW的版本
        String encode = Formatter.guessEncoding(cmdData);
        fwVersion = new String(cmdData, 4, cmdData.length - 4, Charset.forName(encode)).trim();
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, fwVersion);
        String currentDeviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        // EP-3设备不读取BootLoader版本
        String productModelNo = BleCommandUtil.getDeviceModelNo(currentDeviceName);
        if (cmdData[3] == SeqDefinedUtils.START_MONITOR_READ_FW_VERSION) {
            // 开始监测单
            sendData(3, fwVersion);
            writeReceiveCmdLog("开始监测单，读取到FW版本=>" + fwVersion);
            if (productModelNo.equals("EP-3")) {
                // EP-3 skips the BootLoader read, so btVersion is whatever the last
                // readBootLoaderVersion stored, or "" if there was none.
                readHostFWBootSuccess(fwVersion, btVersion);
            } else {
                byte[] bootVersionReadCmd = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.START_MONITOR_READ_BT_VERSION);
                manager.writeCmdData(bootVersionReadCmd);
                writeSendCmdLog("读取BootLoader版本命令：" + CommonUtil.bytes2HexStr(bootVersionReadCmd));
            }
        } else if (cmdData[3] == SeqDefinedUtils.MONITORING_READ_FW_VERSION) {
            writeReceiveCmdLog("监测中读取到FW版本=>" + fwVersion);// 只记录日志
        } else if (cmdData[3] == SeqDefinedUtils.END_MONITOR_READ_FW_VERSION) {
            // 结束监测单
            writeReceiveCmdLog("结束监测单，读取到FW版本=>" + fwVersion);
            // 最后读取BootLoader
            if (productModelNo.equals("EP-3")) {
                endMonitorReadOffset(manager);
            } else {
                byte[] bootVersionReadCmd = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.END_MONITOR_READ_BT_VERSION);
                manager.writeCmdData(bootVersionReadCmd);
                writeSendCmdLog("读取BootLoader版本命令：" + CommonUtil.bytes2HexStr(bootVersionReadCmd));
            }
        }
    }

    private void readBootLoaderVersion(byte[] cmdData) {
        // 获取BootLoader的版本
        String encode = Formatter.guessEncoding(cmdData);
        btVersion = new String(cmdData, 4, cmdData.length - 4, Charset.forName(encode)).trim();
        writeReceiveCmdLog("读取到BootLoader版本：" + btVersion);
        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, btVersion);
    }

    /**
     * A comparison result of -1 ends the flow with nothing sent. Offsets stored on the order are
     * used only when both differ from -1, whatever the FW version. Otherwise a result of 1 reads
     * the file length, and any other result reads the start/end sequence.
     */
    private void endMonitorReadOffset(NortevexBleManager manager) {
        // 本地订单中存有偏移量信息时直接使用，否则从主机读取

        // 比较FW版本与3.16，-1表示出错
        int fwCompareResult = HostMachineManager.getInstance().greater316();
        if (fwCompareResult == -1) return;

        OrderData orderData = getCurrentOrder();
        if (orderData != null) {
            // 起止偏移量都有效时直接使用
            if (orderData.getStartOffset() != -1 && orderData.getEndOffset() != -1) {
                long startOffset = orderData.getStartOffset();
                long endOffset = orderData.getEndOffset();
                writeOtherLog("结束监测单，直接从本地获取起始点：startOffset：" + startOffset + "，endOffset：" + endOffset);
                if (HomeActivityNew.fillUploadDialog != null) {
                    HomeActivityNew.fillUploadDialog.setToFillProgress(10, () -> {
                        directStartRequest(startOffset, endOffset);
                    });
                } else {
                    directStartRequest(startOffset, endOffset);
                }
                return;
            }
        }

        if (fwCompareResult == 1) {
            // 读取文件长度
            byte[] fileLengthReadCmd = BleCommandUtil.getFileTransferReadReq(SeqDefinedUtils.FILE_TRANSFER_ID_SEQ, 0);
            manager.writeCmdData(fileLengthReadCmd);
            writeSendCmdLog("结束监测单，读取文件长度命令：" + CommonUtil.bytes2HexStr(fileLengthReadCmd));
        } else {
            // 获取起始序号
            byte[] readbatchCmd = NortevexBleCommandUtil.getBatchDataReadReq(SeqDefinedUtils.READ_DEVICE_START_END_SEQ);
            manager.writeCmdData(readbatchCmd);
            writeSendCmdLog("结束监测单，读取起始序号命令：" + CommonUtil.bytes2HexStr(readbatchCmd));
        }
    }

    private void directStartRequest(long startOffset, long endOffset) {
        RequestFinishOrderTask.getInstance().directSetOffsetFromLocal(startOffset, endOffset);
    }

    private void writeSendCmdLog(String log) {
        LogUtils.writeSendCmdLog(log);
    }

    private void writeReceiveCmdLog(String log) {
        LogUtils.writeReceiveCmdLog(log);
    }

    private void writeOtherLog(String log) {
        LogUtils.writeOtherLog(log);
    }

    /**
     * Replies shorter than 5 bytes are not logged. Values other than 0 to 3 are logged as hex
     * only.
     */
    private void writeHostStatusLog(byte[] cmdData) {
        if (cmdData.length < 5) return;
        int statusValue = CommonUtil.byteToInt(cmdData[4]);
        String writeLogStr = "主机状态：" + CommonUtil.bytes2HexStr(cmdData);
        if (statusValue == 0) {
            // 空闲状态
            writeLogStr += "，空闲状态";
        } else if (statusValue == 1) {
            writeLogStr += "，运行状态";
        } else if (statusValue == 2) {
            writeLogStr += "，停止状态";
        } else if (statusValue == 3) {
            writeLogStr += "，仅采样，不发送";
        }

        writeReceiveCmdLog(writeLogStr);
    }

    // 温度值为81时按0处理
    Float filterTemp(float v) {
        if (v == 0x51) {
            return (float) 0;
        } else {
            try {
                return v;
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
        return null;
    }

    private void sendData(int code, Object data) {
        EventBusUtil.sendEvent(new CustomEvent<>(code, data));
    }

    /**
     * Runs on the main thread, so the no-argument Handlers created in the methods it calls post
     * back to the main Looper. Any exception from a case is printed and swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void customEvent(CustomEvent customEvent) {
        if (customEvent == null) return;
        try {
            switch (customEvent.getCode()) {
                case 32:// 开始检测数据包定时任务
                    LongBleDataParser.getInstance().resetData();
                    checkProcessEcgDataTask();
                    //开启掉帧检测定时任务
                    MyLongFrameDataMachine.getInstance().startFallDataTask();
                    break;
                case 39:// 处理手机蓝牙开关
                    // Event 39 must carry a Boolean; any other type throws here and is swallowed
                    // below.
                    boolean isBlueToothOpen = (boolean) customEvent.getData();
                    islocalBlueToothClose = !isBlueToothOpen;
                    // The connected device is dropped when phone Bluetooth turns off. Event 40 is
                    // sent in both cases.
                    if (!isBlueToothOpen) {
                        currentConnectDevice = null;
                    } else {
                        isLastlocalBlueToothClose = false;
                    }
                    sendData(40,
                            true);
                    break;
                case 44:
                    // Pre-monitor checks run only when no order is currently loaded.
                    if (OrderManager.getInstance().getCurOrderData() == null) {
                        writeOtherLog("开始进行监测之前处理操作");
                        startCheckControlCmdTask2(44);
                    }
                    break;
                case 35:
                    writeOtherLog("结束监测单，断开蓝牙连接");
                    String mac = PreferencesUtils.getString(this, "CURRENT_CONNECT_DEVICE_MAC");
                    NortevexProductManager.getInstance(this).disConnectNortevexBle(mac);
                    break;
                case 69:
                    // 开始读取FW版本
                    startMonitorReadFWVersion();
                    break;
                case 75:
                    startCheckControlCmdTask2(75);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMediaPlayer() {
        DebugLog.e(TAG, TAG + "---->onCreate,启动服务");
        // Looping playback of this resource keeps running until stopPlayMusic.
        mMediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.no_notice);//设置要播放的音频
        mMediaPlayer.setLooping(true);
    }

    private void startPlayMusic() {
        if (mMediaPlayer != null) {
            DebugLog.e(TAG, "启动后台播放音乐");
            mMediaPlayer.start();
        }
    }

    /**
     * After stop(), the MediaPlayer has to be prepared again before start() can play.
     */
    private void stopPlayMusic() {
        if (mMediaPlayer != null) {
            DebugLog.e(TAG, "关闭后台播放音乐");
            mMediaPlayer.stop();
        }
    }
}

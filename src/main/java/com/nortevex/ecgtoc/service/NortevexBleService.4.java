package com.nortevex.ecgtoc.service;
import android.app.Service;
import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.core.base.NortevexProductManager;
import com.nortevex.ble.utils.CommonBleUtils;
import com.nortevex.ble.utils.DateTimeUtil;
import com.nortevex.ble.utils.Formatter;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.R;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.BleCheckParamCompleteBean;
import com.nortevex.ecgtoc.event.UpdateQBDStatusSuccess;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.global.SPConstants;
import com.nortevex.ecgtoc.global.SeqDefinedUtils;
import com.nortevex.ecgtoc.manager.LocalDataManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.manager.PreferencesManager;
import com.nortevex.ecgtoc.task.RequestFinishOrderTask;
import com.nortevex.ecgtoc.transfer.DeviceTransfer;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DateUtils;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Date;

/**
 * Service that drives the host through its command chains. Each success response sends the next
 * command and each failure resends the same one at once. No retry count is kept, so a host that
 * keeps failing is asked again on every reply.
 */
public class NortevexBleService extends Service {

    /**
     * Charge and low-power flags are static and written only by the power branch for model TER012.
     * They keep their last value across service instances and devices.
     */
    public static boolean isDeviceCharging ;

    public static boolean isDevicePowerLower30;

    public static boolean isDevicePowerLower10;

    private static final String TAG = NortevexBleService.class.getSimpleName();

    /** 是否已经清除数据终止 */
    private boolean hasClearDataFinish = false;
    /** 是否已经获取了业务单 */
    private boolean hasGetBusiness = false;
    /** 是否已经获取了sn */
    private boolean hasGetSn = false;
    /** 是否已经获得了起搏釘的状态 */
    private boolean hasGetQBDStatus = false;
    /** 第一次发了校时写入，第二次发送的是校时读取 */
    private boolean hasWriteFixTime = false;
    /**
     * Set only when a read-back is within 300 s of phone time, or when the device time text cannot
     * be parsed.
     */
    private boolean hasReadFixTime = false;

    /** Firmware版本 */
    private String fwVersion = "";
    /** BootLoader版本 */
    private String btVersion = "";

    private boolean isDevicePowerLower = false;

    /**
     * Reset to 0 together with isOpenLongMode before each long-mode request from this class.
     */
    private long lastSendShortLongTime = 0;

    private boolean isOpenLongMode = false;

    /** 是否采样率写入完成 */
    private boolean isTempWriteDateRate = false;
    /** 是否设置最大监测时长完成 */
    private boolean isSetMaxMonitorTime = false;

    /**
     * True only after a start-flow close-business write succeeds. It drops back to false when that
     * close is retried.
     */
    private boolean hasCloseBusinesStatus = false;

    /**
     * Handles one response frame from the BLE host. Byte 0 must be 0x5A, byte 1 is the operation
     * (0x01 answers a read, 0x03 answers a write, going by the log texts), byte 2 selects the
     * command, byte 3 echoes the sequence tag that tells which flow sent the request, and byte 4
     * carries the result code (0x00 is success) or the first payload byte. Any exception,
     * including indexing a short frame, is caught at the bottom and only printed.
     */
    private void parseBleCommand(byte[] data, boolean isRefreshPowerUI) {
        try {
            String commandType = CommonUtil.bytes2HexStrArray(data);
            if (commandType.startsWith("[E0")) {

            } else if (commandType.startsWith("[F")) {

            }

            // The manager is looked up for every frame by the current MAC, so replies go to
            // whichever device is current now. It can be null when nothing matches.
            String currDeviceConnectMac = LocalDataManager.getCurrConnectMac();
            NortevexBleManager bleManager = NortevexProductManager.getInstance(LocalApplication.getInstance()).getNortevexBleManagerByMac(currDeviceConnectMac);

            // Compares the first byte as two upper-case hex characters.
            String bleHeadStart = NortevexBleCommandUtil.bytes2HexStr(data).toUpperCase().trim().substring(0, 2);
            if (!bleHeadStart.startsWith("5A")) {
                return;
            }
            // A frame shorter than three bytes throws here or on the substring above. The outer
            // catch absorbs it, so short frames are dropped silently.
            switch (data[2]) {
                case 2://主机序列号
                    // An answer of four bytes or fewer still sets hasGetSn and reports an empty
                    // serial.
                    if (bleHeadStart.startsWith("5A") && data[1] == 0x01) {
                        String sn = "";
                        if (data.length > 4) {
                            // Bytes from index 4 on are decoded with a guessed charset, then
                            // trimmed and filtered.
                            String encoding = Formatter.guessEncoding(data);
                            sn = new String(data, 4, data.length - 4, Charset.forName(encoding));
                            sn = sn.trim();
                            sn = CommonBleUtils.filterSN(sn);
                            writeReceiveCmdLog("主机序列号：" + sn);
                        }
                        hasGetSn = true;
                        sendData(5, sn);
                    }
                    break;

                case 48://业务单状态
                    if (data[1] == 0x03) {
                        writeReceiveCmdLog("写入监测单状态成功");
                        boolean success;
                        // Start chain: close business, then read power. After the wearer is
                        // picked, confirm the close, then open long mode, then fix the time. End
                        // chain: close business, then open long mode, then read FW, then read BT,
                        // then read offsets.
                        if (data[3] == SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS) {
                            if (data[4] == 0x00) {
                                /** 将长帧状态改为false */
                                isOpenLongMode = false;
                                /** 开启长帧状态置为0 */
                                lastSendShortLongTime = 0;

                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);

                                OrderData currentOrder = getCurrentOrder();
                                // Both offsets set (neither −1) selects the first-end log text.
                                // The success result sent is the same either way.
                                if (currentOrder != null && currentOrder.getStartOffset() != -1
                                        && currentOrder.getEndOffset() != -1) {
                                    writeReceiveCmdLog("首次结束监测单，关闭业务成功，时间：" + DateUtils.getTimeyyyyMMddHHmmss(new Date()));
                                }else {
                                    writeReceiveCmdLog("结束监测单，关闭业务成功");
                                }
                                success = true;
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 0x02);
                                writeSendCmdLog("结束监测单，关闭业务失败，继续关闭业务单："+CommonUtil.bytes2HexStr( cmd));

                                bleManager.writeCmdData(cmd);
                                success = false;
                            }
                            sendData(29, success);
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("开始监测前关闭业务状态成功");
                                hasCloseBusinesStatus = true;

                                if (bleManager != null) {
                                    startMonitorReadPower(bleManager);
                                }
                            } else {
                                hasCloseBusinesStatus = false;
                                /** 重新关闭业务开关 */
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS,
                                        (byte) 0x02);
                                writeSendCmdLog("开始监测前关闭业务状态失败，继续关闭业务单："+CommonUtil.bytes2HexStr( cmd));

                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM) {
                            if (data[4] == 0x00) {
                                hasCloseBusinesStatus = true;
                                if (bleManager != null) {
                                    byte[] openLongByte = BleCommandUtil.getFuncWriteReq(SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE, new byte[]{0x03, 0x01});

                                    writeSendCmdLog("开始监测前选择完佩戴人之后，开启长帧："+CommonUtil.bytes2HexStr( openLongByte));

                                    openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
                                }
                            } else {
                                hasCloseBusinesStatus = false;
                                /** 重新关闭业务开关 */
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_CLOSE_BUSINESS_CONFIRM, (byte) 0x02);
                                writeSendCmdLog("开始监测前选择完佩戴人之后关闭业务状态失败，继续关闭业务单："+CommonUtil.bytes2HexStr(cmd));

                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("开始监测前开启业务状态成功");
                                sendData(31, new BleCheckParamCompleteBean());
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, (byte) 0x01);

                                writeSendCmdLog("开始监测前开启业务状态失败，继续开启业务单："+CommonUtil.bytes2HexStrArray(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.SEND_DEVICE_COLLECT_NOT_SEND_DATA) {
                            if (data[4] == 0x00) {
                                writeSendCmdLog("通知主机继续采集数据但不发送蓝牙数据命令成功，开始切换长帧");

                                isOpenLongMode = false;
                                lastSendShortLongTime = 0;

                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.END_MONITOR_CLOSE_BUSINESS, (byte) 0x02);
                                writeSendCmdLog("通知主机继续采集数据但不发送蓝牙数据命令失败，继续通知："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[3] == SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("通知主机开启业务单成功");
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.NOT_GET_VALID_TIME_SEND_DEVICE_OPEN_BUSINESS,
                                        (byte) 0x01);
                                writeSendCmdLog("通知主机开启业务单命令失败，继续通知："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else {
                            // Any other tag counts as a plain write. Success triggers a
                            // READ_BUS_STATUS read, and both outcomes report result 29.
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                if (bleManager != null) {
                                    byte[] status = NortevexBleCommandUtil.getStatusReadReq(SeqDefinedUtils.READ_BUS_STATUS);
                                    bleManager.writeCmdData(status);
                                }
                                success = true;
                            } else {
                                success = false;
                            }
                            sendData(29, success);
                        }
                    } else if (data[1] == 0x01) {
                        writeHostStatusLog(data);

                        // Read responses to status are routed by sequence tag. Only an untagged
                        // read counts as the business-status answer and sets hasGetBusiness.
                        if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BUSINESS) {
                            if (bleManager != null) {
                                startMonitorReadBusStatus(bleManager, data, SeqDefinedUtils.START_MONITOR_READ_BUSINESS);
                            }
                        } else if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BUSINESS_CONFIRM) {
                            startMonitorReadBusStatusConfirm(bleManager, data, SeqDefinedUtils.START_MONITOR_READ_BUSINESS_CONFIRM);
                        } else {
                            hasGetBusiness = true;
                            // 0x01 always reports true. For EP3 devices any non-zero code also
                            // reports true, while other devices report false for every code except
                            // 0x01.
                            if (data[4] == 0x01) {
                                sendData(28, true);
                            } else {
                                if (DeviceTransfer.isEP3()) {
                                    if (data[4] == 0x00) {
                                        sendData(28, false);
                                    } else {
                                        sendData(28, true);
                                    }
                                } else {
                                    sendData(28, false);
                                }
                            }
                        }
                    }
                    break;

                case 56://校时
                    if (data[1] == 0x03) {
                        DebugLog.d("fix time => " + CommonUtil.bytes2HexStr(data));
                        if (data[4] == 0x00) {//0x00表示服务数据可返回
                            if (data[3] == SeqDefinedUtils.START_MONITOR_FIX_TIME) {
                                writeReceiveCmdLog("校时成功");
                                fixTimeSucc();
                            } else {
                                // Any write tag other than START_MONITOR_FIX_TIME is followed by a
                                // read with tag 0x02. The read branch below then checks the drift.
                                hasWriteFixTime = true;
                                sendData(23, "主机校时完成");

                                if (bleManager != null) {

                                    byte[] timeReadByte = BleCommandUtil.getFixTimeReadReq((byte) 0x02);
                                    writeSendCmdLog("校时成功，读取校时后主机时间："+CommonUtil.bytes2HexStr( timeReadByte));

                                    bleManager.writeCmdData(timeReadByte);
                                }
                            }
                        } else {
                            // On failure, only START_MONITOR_FIX_TIME is resent. A failed write
                            // with any other tag gets no retry.
                            if (bleManager != null) {
                                if (data[3] == SeqDefinedUtils.START_MONITOR_FIX_TIME) {
                                    /** 失败了，发送校时写入命令 */
                                    byte[] timeCmd = NortevexBleCommandUtil.getFixTimeWriteReq(SeqDefinedUtils.START_MONITOR_FIX_TIME);
                                    writeSendCmdLog("校时失败，继续校时："+CommonUtil.bytes2HexStr(timeCmd));

                                    bleManager.writeCmdData(timeCmd);
                                }
                            }
                        }
                    } else if (data[1] == 0x01) {
                        if (data.length >= 13) {

                            short years = 0;
                            try {
                                // Year is big-endian in bytes 4–5, and month to second are single
                                // bytes 6–10. If the conversion throws, years stays 0 and the
                                // string is still built.
                                byte[] yearBytes = new byte[]{data[4], data[5]};
                                years = CommonUtil.bytes2Short(yearBytes);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            byte muonths = data[6];
                            byte days = data[7];
                            byte hours = data[8];
                            byte mins = data[9];
                            byte seconds = data[10];

                            DebugLog.e(TAG, CommonUtil.bytes2HexStr(data) + "\n读取到设备时间====" + years + "-" + muonths + "-" + days + " " + hours + ":" + mins + ":" + seconds + ":0");

                            /**
                             * 读取到的设备时间
                             */
                            String deviceTimeStr = years + "-" + muonths + "-" + days + " " + hours + ":" + mins + ":" + seconds + ":0";
                            Date deviceTime = DateUtils.stringToDate(deviceTimeStr, "yyyy-MM-dd HH:mm:ss");
                            Date currentTime = new Date();
                            if (deviceTime != null) {
                                /**
                                 * 判断当前时间和设备时间是否相差5分钟以上，
                                 * 如果大于5分钟，则再发一条写入时间
                                 */
                                long diffTime = (currentTime.getTime() - deviceTime.getTime()) / 1000;
                                // The difference is phone time minus device time, in seconds. Only
                                // a device clock behind by 300 s (5 × 60) or more triggers a
                                // rewrite. A device clock that is ahead gives a negative value and
                                // is accepted.
                                if (diffTime >= 5 * 60) {
                                    if (bleManager != null) {
                                        byte[] writeCmd = BleCommandUtil.getFixTimeWriteReq((byte) 0x02);
                                        writeSendCmdLog("主机时间与当前设备时间差大于5分钟，校时："+CommonUtil.bytes2HexStr(writeCmd));

                                        bleManager.writeCmdData(writeCmd);
                                    }
                                    // Returns before hasReadFixTime is set, so the read that
                                    // follows the rewrite decides whether the time is finally
                                    // accepted.
                                    return;
                                }
                            }

                            hasReadFixTime = true;
                            sendData(24, DateTimeUtil.getFormatTime(years, muonths, days, hours, mins, seconds));
                        } else {
                            DebugLog.e(TAG, "读取设备时间格式不对");
                        }
                    }
                    break;

                //读取FW版本
                case 5:
                    try {
                        if (data[1] == 0x01 && bleHeadStart.startsWith("5A") && data.length > 4) {
                            readFWVersionSucc(bleManager, data);
                        }
                    } catch (Exception e) {
                        // Even when FW parsing throws, the empty version is stored and sent, and
                        // the BT version read still goes out so the start chain continues.
                        fwVersion = "";
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_SYSTEM_VERSION, fwVersion);
                        sendData(3, fwVersion);

                        byte[] btReadReq = NortevexBleCommandUtil.getBTReadReq(SeqDefinedUtils.START_MONITOR_READ_BT_VERSION);
                        writeSendCmdLog("开始监测前读取bt版本号："+CommonUtil.bytes2HexStr(btReadReq));
                        bleManager.writeCmdData(btReadReq);
                    }
                    break;

                //读取BootLoader版本
                case 6:
                    try {
                        if (data[1] == 0x01) {
                            // The tag decides the next step: the start flow reports both versions
                            // together, and the end flow moves on to reading offsets.
                            if (data[3] == SeqDefinedUtils.START_MONITOR_READ_BT_VERSION) {//监测前
                                if (bleHeadStart.startsWith("5A") && data.length > 4) {
                                    readBootLoaderVersion(data);
                                    sendData(4, btVersion);

                                    readHostFWBootSuccess(fwVersion, btVersion);

                                }
                            } else if (data[3] == SeqDefinedUtils.END_MONITOR_READ_BT_VERSION) {
                                if (bleHeadStart.startsWith("5A") && data.length > 4) {
                                    readBootLoaderVersion(data);
                                    endMonitorReadOffset(bleManager);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failed BT parse stores and sends an empty version, then runs the
                        // update check with the empty value.
                        btVersion = "";
                        PreferencesUtils.putString(LocalApplication.getInstance(), SPConstants.HOST_BOOT_VERSION, btVersion);
                        sendData(4, btVersion);
                        sendCheckDeviceNeedUpdateEvent(fwVersion, btVersion);
                    }
                    break;

                case 32://清除业务单信息
                    if (bleHeadStart.startsWith("5A")) {
                        if (data[1] == 0x03) {
                            if (data[4] == 0x00) {
                                // After a clear succeeds, the fixed ASCII ID below is written. The
                                // read in case 33 compares against the same literal, so both must
                                // change together.
                                DebugLog.e(TAG, "清除业务单信息成功，开始写入新的业务单ID命令，业务单ID" + "agdnidinnvsldvld");
                                if (bleManager != null) {
                                    byte[] busIdCmd = BleCommandUtil.getBusIDWriteReq((byte) 0x02,
                                            "agdnidinnvsldvld".getBytes(Charset.forName("US-ASCII")));
                                    writeSendCmdLog("清除业务单信息成功，开始写入新的业务单ID命令，业务单ID=agdnidinnvsldvld，写入命令："
                                            + CommonUtil.bytes2HexStr(busIdCmd));
                                    bleManager.writeCmdData(busIdCmd);
                                }
                            } else {
                                DebugLog.e(TAG, "清除业务单信息失败，尝试重新写入清除业务信息命令");
                                if (bleManager != null) {
                                    DebugLog.e(TAG, "写入清除业务信息命令");
                                }
                            }
                        } else {
                            DebugLog.e(TAG, "非法清除业务信息请求响应");
                        }
                    }
                    break;

                case 33://业务单ID
                    if (data[1] == 0x01) {
                        // The ID is every byte from index 4 to the end, decoded as US-ASCII. A
                        // mismatch is only logged, and the running status is read in both cases.
                        String busId = new String(data, 4, data.length - 4, Charset.forName("US-ASCII"));
                        byte[] statusReadCmd = NortevexBleCommandUtil.getStatusReadReq((byte) 0x02);
                        if ("agdnidinnvsldvld".equals(busId)) {
                            writeSendCmdLog("业务单ID匹配" + busId + "，读取当前运行状态："
                                    + CommonUtil.bytes2HexStr(statusReadCmd));
                        } else {
                            writeSendCmdLog("业务ID不匹配，暂时不做操作，业务单ID" + busId + "，读取当前运行状态："
                                    + CommonUtil.bytes2HexStr(statusReadCmd));
                        }
                        if (bleManager != null) {
                            bleManager.writeCmdData(statusReadCmd);
                        }
                    } else if (data[1] == 0x03) {
                        if (data[4] == 0x00) {
                            if (bleManager != null) {
                                // A successful ID write is checked by reading the ID back, and
                                // that read leads to the case above.
                                byte[] busIdReadCmd = BleCommandUtil.getBusIDReadReq((byte) 0x02);
                                writeSendCmdLog("写入业务单ID成功，再次读取业务单ID：" + CommonUtil.bytes2HexStr(busIdReadCmd));
                                bleManager.writeCmdData(busIdReadCmd);
                            }
                        } else if (bleManager != null) {
                            byte[] busIdCmd = BleCommandUtil.getBusIDWriteReq((byte) 0x02,
                                    "agdnidinnvsldvld".getBytes(Charset.forName("US-ASCII")));
                            writeSendCmdLog("写入业务单ID失败，尝试再次写入业务单ID命令,业务单IDagdnidinnvsldvld，写入："
                                    + CommonUtil.bytes2HexStr(busIdCmd));
                            bleManager.writeCmdData(busIdCmd);
                        }
                    }
                    break;

                case 96://拍一拍
                    if (data[1] == 0x03 && data[3] == SeqDefinedUtils.USER_CHANGE_EVENT_SEQ) {
                        if (data[4] == 0x00) {
                            writeOtherLog("拍一拍主机返回成功");
                        } else {
                            writeOtherLog("拍一拍主机返回失败");
                        }
                    }
                    break;

                case 97://查找主机
                    if (data[1] == 0x03 && data[3] == SeqDefinedUtils.DEVICE_INFO_FIND_DEVICE_SEQ) {
                        if (data[4] == 0x00) {
                            writeOtherLog("查找主机返回成功");
                            sendData(58, true);
                        } else {
                            writeOtherLog("查找主机返回失败");
                            sendData(58, false);
                        }
                    }
                    break;

                //读取设备总存储、已使用空间
                case 10:
                    try {

                        String capacityTmp = NortevexBleCommandUtil.bytes2HexStr(data);
                        // These are characters 8–16 and 16–24 of the hex string, which are bytes
                        // 4–7 and 8–11 when each byte is two hex characters. Eight hex digits
                        // above 7FFFFFFF overflow Integer.valueOf, and the exception lands in the
                        // catch below.
                        String total = capacityTmp.substring(8, 16);
                        String remaining = capacityTmp.substring(16, 24);

                        int capacityTotal = Integer.valueOf(total, 16);
                        int capacityRemaining = Integer.valueOf(remaining, 16);

                        if (data[3] == SeqDefinedUtils.END_MONITOR_READ_DEVICE_CAPACITY) {
                            writeReceiveCmdLog("收到查询存储成功回应total：" + capacityTotal + "，used：" + capacityRemaining);
                        } else {
                            writeReceiveCmdLog("收到查询存储成功回应total：" + capacityTotal + "，used：" + capacityRemaining);

                            // The value sent is (total − second field) / total, rounded half-up to
                            // two places. For example, total 4096 and second field 1024 give 3072
                            // / 4096 = 0.75. A total of 0 gives NaN or Infinity, and new
                            // BigDecimal then throws into the catch.
                            float remainingFree = capacityTotal - capacityRemaining;
                            remainingFree = remainingFree / capacityTotal;

                            BigDecimal bigDecimal = new BigDecimal(remainingFree);
                            double usedSpace = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                            sendData(6, usedSpace);
                        }

                    } catch (Exception e) {
                        try {
                            writeReceiveCmdLog("收到查询存储成功回应出现异常：" + e.getMessage());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    break;

                case 11: {//电量
                    try {
                        // A charge-query response is forwarded raw and stops here, before the
                        // device-name check and the type check.
                        if (data[3] == SeqDefinedUtils.DEVICE_MANAGER_READ_POWER_CHARGE) {
                            sendData(57, data);
                            return;
                        }

                        String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(),
                                "CURRENT_CONNECT_DEVICE_NAME", "");
                        if (TextUtils.isEmpty(macAddress)) {
                            return;
                        }
                        int deviceType = BleCommandUtil.getCurrentDeviceType(macAddress);

                        // Type 2 devices and frames of four bytes or fewer produce no power
                        // update. Bytes 0–2 are zero, so only byte 4 feeds the value.
                        if (data.length > 4 && deviceType != 2) {
                            byte[] powerbyte = new byte[]{0x00, 0x00, 0x00, data[4]};
                            Float power = NortevexBleCommandUtil.byte2Float(powerbyte);

                            // The power is stored on the finish-order task before the
                            // charge-confirm early return, so that path also records it.
                            RequestFinishOrderTask.getInstance().setPower(power);

                            if (data[3] == SeqDefinedUtils.START_MONITOR_READ_POWER_CHARGE_CONFIRM) {//充电确认
                                sendData(56, data);

                                return;
                            }

                            sendData(1, power);

                            String degree = CommonUtil.getCommonPowerStr(power);

                            if (deviceType == 3) {
                                String.format(getText(R.string.device_power).toString(), degree);
                            }

                            if (deviceType == 4) {
                                String.format(getText(R.string.device_power).toString(), degree);
                            }

                            // The log line always uses one decimal, e.g. a power of 57 is written
                            // as "57.0%".
                            String powerStr = String.format(getText(R.string.device_power).toString(), String.format("%.1f", power) + "%");
                            if (!TextUtils.isEmpty(powerStr)) {
                                SDCardUtil.writeBleLog(powerStr, Constants.BLE_POWER_LOG);
                            }

                            if (BleCommandUtil.getDeviceModelNo(macAddress).equals("TER012")) {
                                // Byte 5 equal to 1 means charging for this model, and any other
                                // value means not charging.
                                isDeviceCharging = data[5] == 1;
                                // Bands are exclusive: above 30 clears both flags, 11–30 sets only
                                // Lower30, and 10 or below sets only Lower10. For example, 30
                                // gives Lower30 and 10 gives Lower10.
                                if (power <= 30) {
                                    if (power > 10) {
                                        isDevicePowerLower30 = true;
                                        isDevicePowerLower10 = false;
                                    } else {
                                        isDevicePowerLower30 = false;
                                        isDevicePowerLower10 = true;
                                    }
                                } else {
                                    isDevicePowerLower30 = false;
                                    isDevicePowerLower10 = false;
                                }
                            } else {
                                // Low power is judged by comparing the level text with string
                                // resources. Only tip_174 sets it; any text matching none of the
                                // three leaves the previous value.
                                if (degree.equals(getString(R.string.tip_172))) {
                                    isDevicePowerLower = false;
                                } else if (degree.equals(getString(R.string.tip_173))) {
                                    isDevicePowerLower = false;
                                } else if (degree.equals(getString(R.string.tip_174))) {
                                    isDevicePowerLower = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                case 12://主机MAC
                    try {
                        if (bleHeadStart.startsWith("5A") && data[1] == 0x01 && data[3] == SeqDefinedUtils.READ_HOST_MAC) {
                            readMacSucc(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 51://长帧、起搏钉状态
                    if (data[1] == 0x03) {
                        // Long-mode results are told apart by tag. Only the start flow chains on
                        // to fixTime, and only the end flow chains on to the FW read.
                        if (data[3] == SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                fixTime();

                            } else {
                                writeSendCmdLog("开始监测前，开启长帧失败，继续开启长帧请求："+CommonUtil.bytes2HexStrArray(data));

                                openShortLongMode(true, SeqDefinedUtils.START_MONITOR_MONITORING_OPEN_LONG_MODE);
                            }
                        } else if (data[3] == SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                isOpenLongMode = true;
                                /** 结束监测单，开长帧成功，则请求FW */
                                byte[] cmd = NortevexBleCommandUtil.getFWReadReq(SeqDefinedUtils.END_MONITOR_READ_FW_VERSION);
                                writeSendCmdLog("结束监测单，读取FW版本命令："+CommonUtil.bytes2HexStrArray(cmd));

                                bleManager.writeCmdData(cmd);

                            } else {
                                isOpenLongMode = false;
                                lastSendShortLongTime = 0 ;

                                writeSendCmdLog("结束监测单，开启长帧失败，继续开启长帧"+CommonUtil.bytes2HexStrArray(data));
                                openShortLongMode(true,SeqDefinedUtils.END_MONITOR_OPEN_LONG_MODE);
                            }
                        } else if (data[3] == SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE) {
                            if (data[4] == 0x00) {
                                isOpenLongMode = true;
                                writeReceiveCmdLog("蓝牙连接成功，开启长帧成功，"+CommonUtil.bytes2HexStrArray(data));
                            } else {
                                isOpenLongMode = false;
                                lastSendShortLongTime = 0 ;

                                writeSendCmdLog("蓝牙连接成功，开启长帧失败，继续开启长帧命令："+CommonUtil.bytes2HexStrArray(data));
                                openShortLongMode(true,SeqDefinedUtils.BLE_CONNECT_SUCCESS_OPEN_LONG_MODE);
                            }
                        } else if (data[4] == 0x00) {
                            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_NAME", "");
                            if (!TextUtils.isEmpty(deviceName) && BleCommandUtil.getDeviceTypeByName(deviceName) == 9003) {
                                DebugLog.e(TAG, "起搏钉写状态成功");
                                if (bleManager != null) {
                                    bleManager.writeCmdData(BleCommandUtil.getQbdReadReq((byte) 0x02));
                                }
                            }
                        }
                    } else if (data[1] == 0x01) {
                        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(),
                                "CURRENT_CONNECT_DEVICE_NAME", "");
                        if (!TextUtils.isEmpty(deviceName) && BleCommandUtil.getDeviceTypeByName(deviceName) == 9003) {
                            hasGetQBDStatus = true;
                            DebugLog.e(TAG, "获取起搏钉状态成功");
                            // The first status read after the default is cleared becomes the
                            // default ("1" on, "2" off). Later reads update only qbd_on and the
                            // event.
                            String defaultQbdStatus = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "");
                            // Codes other than 0x01 and 0x00 set hasGetQBDStatus but change no
                            // status.
                            if (data[4] == 0x01) {
                                DebugLog.e(TAG, "读取到起搏钉状态【开启】");
                                if (TextUtils.isEmpty(defaultQbdStatus)) {
                                    DebugLog.e(TAG, "默认起搏钉状态===开启===");
                                    PreferencesUtils.putString(LocalApplication.getInstance(),
                                            "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "1");
                                }
                                PreferencesManager.getInstance().putBoolean("qbd_on", true);
                                sendData(21, new UpdateQBDStatusSuccess(1));
                            } else if (data[4] == 0x00) {
                                DebugLog.e(TAG, "读取到起搏钉状态【关闭】");
                                if (TextUtils.isEmpty(defaultQbdStatus)) {
                                    DebugLog.e(TAG, "默认起搏钉状态===关闭===");
                                    PreferencesUtils.putString(LocalApplication.getInstance(),
                                            "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "2");
                                }
                                PreferencesManager.getInstance().putBoolean("qbd_on", false);
                                sendData(21, new UpdateQBDStatusSuccess(2));
                            }
                        }
                    }
                    break;

                case 52://采样率
                    try {
                        if (data[1] == 0x03) {
                            if (data[3] == SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ) {
                                if (data[4] == 0x00) {
                                    // Setting the sample rate chains to the maximum monitor time,
                                    // which chains to opening the business.
                                    isTempWriteDateRate = true;
                                    byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ,
                                            CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                    writeSendCmdLog("开单前设置采样率请求成功, 设置主机最大监测时长："
                                            + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                    if (bleManager != null) {
                                        bleManager.writeCmdData(maxMonitorCmd);
                                    }
                                } else {
                                    isTempWriteDateRate = false;
                                    byte[] dataRateCmd = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
                                    writeSendCmdLog("设置采样率请求失败，继续设置：" + CommonUtil.bytes2HexStr(dataRateCmd));
                                    bleManager.writeCmdData(dataRateCmd);
                                }
                            } else if (data[4] == 0x00) {
                                isTempWriteDateRate = true;
                                writeReceiveCmdLog("设置采样率成功");
                                bleManager.writeCmdData(BleCommandUtil.getDataRateReadReq((byte) 0x02));
                            } else {
                                isTempWriteDateRate = false;
                            }
                        } else if (data[1] == 0x01) {
                            // A read answer must be exactly six bytes with the rate in bytes 4–5.
                            // Any value other than 125 is written again.
                            if (data.length == 6) {
                                try {
                                    if (CommonUtil.bytes2Short(new byte[]{data[4], data[5]}) != 125) {
                                        byte[] dataRateCmd = BleCommandUtil.getDataRateWriteReq(SeqDefinedUtils.SET_DEVICE_DATA_RATE_SEQ, 125);
                                        writeSendCmdLog("采样率值和标准值不同，重新写入采样率：" + CommonUtil.bytes2HexStr(dataRateCmd));
                                        bleManager.writeCmdData(dataRateCmd);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                DebugLog.e(TAG, "采样率读取失败");
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 53://主机最大监测时长
                    if (data[1] == 0x03) {
                        if (data[3] == SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ) {
                            if (data[4] == 0x00) {
                                isSetMaxMonitorTime = true;
                                // With no current device name, the chain stops here, although
                                // isSetMaxMonitorTime is already true.
                                if (TextUtils.isEmpty(PreferencesUtils.getString(LocalApplication.getInstance(),
                                        "CURRENT_CONNECT_DEVICE_NAME", ""))) {
                                    return;
                                }
                                if (bleManager != null) {
                                    byte[] cmd = NortevexBleCommandUtil.getStatusWriteReq(SeqDefinedUtils.START_MONITOR_OPEN_BUSINESS, (byte) 0x01);
                                    writeSendCmdLog("开启业务单：" + CommonUtil.bytes2HexStr(cmd));
                                    bleManager.writeCmdData(cmd);
                                }
                            } else {
                                isSetMaxMonitorTime = false;
                                byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.SET_DEVICE_MONITOR_MAX_TIME_SEQ,
                                        CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                writeSendCmdLog("开单前写入主机最大时长失败，重新设置：" + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                if (bleManager != null) {
                                    bleManager.writeCmdData(maxMonitorCmd);
                                }
                            }
                        } else if (data[3] == SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ) {
                            if (data[4] == 0x00) {
                                writeReceiveCmdLog("监测过程中修改主机最大时长成功");
                                sendData(60, true);
                            } else {
                                byte[] maxMonitorCmd = BleCommandUtil.getMaxMonitorWriteReq(SeqDefinedUtils.UPDATE_DEVICE_MONITOR_MAX_TIME_SEQ,
                                        CommonUtil.int2ByteArray3Byte(Constants.SET_MAX_MONITOR_TIME));
                                writeSendCmdLog("监测过程中修改主机最大时长失败，再次请求：" + CommonUtil.bytes2HexStr(maxMonitorCmd));
                                if (bleManager != null) {
                                    bleManager.writeCmdData(maxMonitorCmd);
                                }
                            }
                        }
                    }
                    break;

                case 80://补传数据、主机存储序号
                    if (data[1] == 0x03) {
                        if (data[3] == SeqDefinedUtils.REQUEST_DEVICE_TO_FILL_ECG_SEQ) {
                            if (data[4] == 0x00) {
                                writeOtherLog("补传数据请求批量数据成功");
                            } else {
                                writeOtherLog("补传数据请求批量数据失败");
                            }
                        }
                    } else if (data[1] == 0x01 && data[3] == SeqDefinedUtils.READ_DEVICE_START_END_SEQ) {
                        try {
                            readDataLengthComplete(data);
                        } catch (Exception e) {
                            writeOtherLog("结束监测单，获取主机当前存储的开始序号和数据长度失败，出现异常："+e.getMessage());

                            LocalApplication.getInstance().setEndMonitorCheckDeviceSeqComplete(true);

                            LocalApplication.getInstance().setHasToFillNextFrame(true);
                        }
                    }
                    break;

                case 81://清除数据
                    if (data[1] == 0x03) {
                        if (data[3] == SeqDefinedUtils.START_MONITOR_CLEAR_DATA) {
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                writeReceiveCmdLog("清除数据成功");
                                sendData(73, true);
                            } else {
                                byte[] cmd = NortevexBleCommandUtil.getClearDataWriteReq(SeqDefinedUtils.START_MONITOR_CLEAR_DATA);
                                writeSendCmdLog("清除数据失败，继续清除："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else if (data[4] == 0x00) {//0x00表示服务数据可返回
                            // Any untagged clear success sets hasClearDataFinish and reports
                            // result 7. The tagged start-flow clear reports result 73 instead.
                            hasClearDataFinish = true;
                            sendData(7, true);

                            String macAddress = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_NAME", "");
                            if (TextUtils.isEmpty(macAddress)) {
                                return;
                            }
                            int deviceType = BleCommandUtil.getCurrentDeviceType(macAddress);
                            String qbdStatusStr = PreferencesUtils.getString(LocalApplication.getInstance(),
                                    "CURRENT_CONNECT_DEVICE_DEFAULT_QBD_STATUS", "");
                            // Pacing spike is switched on after a clear only for device type 4
                            // whose stored default is "1".
                            if (deviceType == 4 && !TextUtils.isEmpty(qbdStatusStr)
                                    && qbdStatusStr.equals("1")) {//起搏釘默认开
                                byte[] cmd = BleCommandUtil.getQbdWriteReq((byte) 0x02, (byte) 0x01);
                                writeSendCmdLog("开启起搏钉："+CommonUtil.bytes2HexStr(cmd));
                                bleManager.writeCmdData(cmd);
                            }
                        } else {
                            hasClearDataFinish = false;
                            sendData(7, false);
                        }
                    }
                    break;

                case 82://温度数据
                    try {
                        if (bleHeadStart.startsWith("5A") && data.length >= 10) {
                            // The sequence uses bytes 5–7, while the timestamp uses bytes 4–7 as
                            // seconds and is multiplied by 1000 for Date.
                            byte[] seqBytes = new byte[]{0x00, data[5], data[6], data[7]};
                            int seq = NortevexBleCommandUtil.bytes2Int(seqBytes);

                            long time = NortevexBleCommandUtil.bytestoLong(new byte[]{0x00, 0x00, 0x00, 0x00,
                                    data[4], data[5], data[6], data[7]});

                            byte[] tempBytes = new byte[]{0x00, 0x00, data[8], data[9]};
                            float bodyTemp = NortevexBleCommandUtil.byte2Float(tempBytes);

                            // The raw value is scaled by 0.01, so a raw reading of 3650 gives
                            // 36.50. When filterTemp returns null, the scaled value is kept
                            // unfiltered.
                            bodyTemp = bodyTemp * 0.01f;
                            Float tempV = filterTemp(bodyTemp);
                            if (tempV != null) {
                                bodyTemp = tempV;
                            }

                            sendData(9, String.valueOf(bodyTemp));

                            DebugLog.e(TAG, "体温单次测量:seq:" + seq + ",time:" + DateTimeUtil.DateFormatN.get().format(new Date(time * 1000))
                                    + ",value:" + bodyTemp);
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 83://拍一拍事件
                    if (data[1] == 0x03) {
                        if (data[3] == SeqDefinedUtils.GET_BATCH_SEQUENCE_EVENT_SEQ && data[4] == 0x00) {
                            writeOtherLog("批量获取拍一拍事件成功");
                        }
                    } else if (data[1] == 0x01 && data[3] == SeqDefinedUtils.GET_MAX_SEQUENCE_SEQ) {
                        try {
                            if (data[4] == 0x00) {//0x00表示服务数据可返回
                                if (data.length < 8) {
                                    return;
                                }
                                byte[] eventByte = new byte[4];
                                eventByte[0] = data[5];
                                eventByte[1] = data[6];
                                eventByte[2] = data[7];
                                eventByte[3] = data[8];
                                int maxEventSeq = CommonUtil.bytes2Int(eventByte);
                                writeReceiveCmdLog("读取到拍一拍最大序号=" + maxEventSeq);
                                // A positive maximum marks user events as pending and stores the
                                // bound on the current order even when no request can be sent. A
                                // maximum of 0 or below, a failure code, or an exception all post
                                // event 64 with true.
                                if (maxEventSeq > 0) {
                                    LocalApplication.getInstance().setToFillUserEvent(true);
                                    OrderData orderData = OrderManager.getInstance().getCurOrderData();
                                    if (orderData != null) {
                                        orderData.setMaxToFillDeviceEventSeq(maxEventSeq);
                                    }
                                    if (null == bleManager || !bleManager.isConnected()) {

                                    } else {
                                        /** 起始序号为0，结束序号为最大序号 */
                                        byte[] parameters = new byte[10];
                                        // The 10-byte request holds bytes 0–1 = 00 03, bytes 2–5 =
                                        // start sequence 0, and bytes 6–9 = the four
                                        // maximum-sequence bytes copied unchanged from the
                                        // response.
                                        parameters[0] = 0x00;
                                        parameters[1] = 0x03;
                                        parameters[2] = 0x00;
                                        parameters[3] = 0x00;
                                        parameters[4] = 0x00;
                                        parameters[5] = 0x00;

                                        parameters[6] = data[5];
                                        parameters[7] = data[6];
                                        parameters[8] = data[7];
                                        parameters[9] = data[8];

                                        byte[] cmd = NortevexBleCommandUtil.sendGetEventBatchDataReq(SeqDefinedUtils.GET_BATCH_SEQUENCE_EVENT_SEQ, parameters);
                                        bleManager.writeCmdData(cmd);
                                    }
                                } else {
                                    EventBusUtil.sendEvent(new CustomEvent<>(64, Boolean.valueOf(true)));
                                }
                            } else {
                                writeReceiveCmdLog("读取到拍一拍最大序号失败");
                                EventBusUtil.sendEvent(new CustomEvent<>(64, Boolean.valueOf(true)));
                            }
                        } catch (Exception e) {
                            writeReceiveCmdLog("读取拍一拍最大序号错误，error=>" + e.getMessage());
                            EventBusUtil.sendEvent(new CustomEvent<>(64, Boolean.valueOf(true)));
                        }
                    }
                    break;

                case 84://文件长度
                    if (data[1] == 0x01) {
                        readFileLenSucc(bleManager, data);
                    }
                    break;

                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}

/*
 * Turns incoming ECG frames into filtered points for drawing, and tracks whether each lead has
 * come off. processDrawFrameData routes each frame by the first hex digit of its header byte (8, 9
 * or A for channels 1 to 3). It compares the frame's sequence number with the previous frame on
 * that channel and inserts placeholder frames marked lost for any gap. It then restamps the
 * frame's time and queues it, and processFileFrameData drains the queues, filters the points and
 * delivers them. Separately, checkFallOffData reads the second hex digit of the header; frames
 * that are not normal are queued as fall-off beans, which a task started by startFallDataTask
 * drains every 3 seconds to mark the screen lost. resetFrameData and cancelFallOffDataFuture clear
 * this shared per-session state.
 */
package com.nortevex.ecgtoc.manager.ecg.common.mine;

import android.app.Activity;
import android.text.TextUtils;

import com.nortevex.ble.core.NortevexBleCommandUtil;
import com.nortevex.ble.core.base.NortevexBleManager;
import com.nortevex.ble.utils.PreferencesUtils;
import com.nortevex.ecgtoc.bean.dao.OrderData;
import com.nortevex.ecgtoc.bean.entity.FallOffDataBean;
import com.nortevex.ecgtoc.global.Constants;
import com.nortevex.ecgtoc.global.LocalApplication;
import com.nortevex.ecgtoc.manager.FilterManager;
import com.nortevex.ecgtoc.manager.OrderManager;
import com.nortevex.ecgtoc.service.NortevexBleService;
import com.nortevex.ecgtoc.ui.activity.singleecg.SingleChannelECGActivity;
import com.nortevex.ecgtoc.ui.activity.threeecg.ThreeChannelECGActivity;
import com.nortevex.ecgtoc.utils.BleCommandUtil;
import com.nortevex.ecgtoc.utils.BleDataUtil;
import com.nortevex.ecgtoc.utils.CommonUtil;
import com.nortevex.ecgtoc.utils.DebugLog;
import com.nortevex.ecgtoc.utils.SDCardUtil;
import com.nortevex.ecgtoc.utils.TimeUtils;
import com.nortevex.ecgtoc.utils.eventbus.C;
import com.nortevex.ecgtoc.utils.eventbus.CustomEvent;
import com.nortevex.ecgtoc.utils.eventbus.EventBusUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps per-channel state that must persist across frames, so the constructor is private and
 * callers share the one instance from getInstance.
 */
public class MyFrameDataMachine {


    private static final String TAG = "MyFrameDataMachine";
    private static MyFrameDataMachine Instance;

    public static final float FRAME_DOTS_FREQUENCY_FILTER = 250.0f;     // 过滤处理时，帧点频率为125Hz，乘2
    private static final float FRAME_FREQUENCY = 125.0f;    // 帧频率
    private static final int FRAME_PERFRAME_ECGDOTS = 8;    // 每帧包含的采样点数
    /**
     * Largest 24-bit value; for device types other than 2 and 3 it bounds the synthesized sequence
     * numbers that buildFrameData writes into header bytes 1 to 3.
     */
    private static final int FRAME_SEQMAXLENGTH = 16777215; // 最大帧数
    /**
     * Modulus for synthesized sequence numbers on device types 2 and 3, whose frames are
     * gap-checked by a single sequence byte or by a rising-only comparison.
     */
    private static final int FRAME_SEQMAXLENGTH_SINGLE = 255; // 最大帧数
    /**
     * Multiplied by FRAME_PERFRAME_ECGDOTS, this gives ONEFRAME_TIME: 8 dots × 8 ms = 64 ms.
     */
    private static final short ONEFRAMEPOINT_TIME = 8; // 每个点的间隔时间
    /**
     * Step between consecutive frame timestamps for device type 4 and other types outside 2 and 3,
     * and for type 3 when isTer010New is set.
     */
    public static final short ONEFRAME_TIME = 64; // 单帧数据的时间

    /**
     * Timestamp step per frame for device type 2; also scaled by 128 to detect gaps longer than
     * its sequence counter can show.
     */
    public static final short ONEFRAME_TIME_TER_010 = 80; // 单帧数据的时间 TER010
    public static final short ONEFRAME_TIME_TER_010_NEW = 64; // 单帧数据的时间 TER010 新版
    /**
     * Timestamp step per frame for device type 3 when isTer010New is clear.
     */
    public static final short ONEFRAME_TIME_TER_011 = 32; // 单帧数据的时间 TER011


    //掉线数据
    public LinkedBlockingQueue<FallOffDataBean> fallOffDataQueue = new LinkedBlockingQueue<>();
    /**
     * Created eagerly; cancelFallOffDataFuture shuts it down and sets it to null, and
     * startFallDataTask creates a new one when it finds null.
     */
    private ScheduledExecutorService fallOffDataExecutorService = Executors.newScheduledThreadPool(1);
    /**
     * Latches per lead, so the "off" and "recovered" log lines are written once per change rather
     * than once per frame; only a normal frame on that lead clears them.
     */
    private boolean isMiiFallOff = false;
    private boolean isV1FallOff = false;
    private boolean isV5FallOff = false;

    /**
     * Previous frame received on each channel, used as the baseline for gap detection. While
     * lastMIIFrameData is null, frames from channels 2 and 3 are dropped.
     */
    private EcgDataBean lastMIIFrameData = null;
    private EcgDataBean lastMV1FrameData = null;
    private EcgDataBean lastMV5FrameData = null;


    /**
     * Creates the instance on first call; later calls return the same object.
     */
    public static MyFrameDataMachine getInstance()
    {
        if (null == Instance)
        {
            Instance = new MyFrameDataMachine();
        }
        return Instance;
    }

    private MyFrameDataMachine()
    {

    }

    /**
     * Builds a 20-byte placeholder frame. Byte 0 is the header for the channel (its first hex
     * digit matches the 8/9/A routing), bytes 1 to 3 are copied from seqBytes[1..3], and the rest
     * stay zero. seqBytes needs at least 4 elements. A channel outside 1 to 3 leaves the header at
     * 0.
     */
    private byte[] buildFrameData(int channel, byte[] seqBytes)
    {
        byte[] frameData = new byte[20];
        if (channel == 1)
        {
            frameData[0] = (byte) 0x83;
        } else if (channel == 2)
        {
            frameData[0] = (byte) 0x93;
        } else if (channel == 3)
        {
            frameData[0] = (byte) 0xA3;
        }
        frameData[1] = seqBytes[1];
        frameData[2] = seqBytes[2];
        frameData[3] = seqBytes[3];

        return frameData;
    }


    /**
     * FIFO queues per channel, filled by processDrawFrameData in sequence order, placeholders
     * included, and emptied by processFileFrameData. For device types 2 and 3, only the channel-1
     * queue is read.
     */
    LinkedBlockingQueue<EcgDataBean> miiFrameDatas = new LinkedBlockingQueue<>();
    LinkedBlockingQueue<EcgDataBean> mv1FrameDatas = new LinkedBlockingQueue<>();
    LinkedBlockingQueue<EcgDataBean> mv5FrameDatas = new LinkedBlockingQueue<>();

    /**
     * Returns -1 when no device name is saved; otherwise returns whatever BleCommandUtil maps the
     * saved name to.
     */
    private int getDeviceType()
    {
        int deviceType = -1;
        String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
        if (!TextUtils.isEmpty(deviceName))
        {
            deviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
        }
        return deviceType;
    }



    /**
     * Drains the channel queues into filtered points. Each pass takes one frame per needed
     * channel, parses it or substitutes lost-frame points, filters it, and delivers it if the app
     * is in the foreground. It returns once the queues lack data or the filter handle is invalid;
     * an exception is logged and the inner loop starts again, so the method leaves only through a
     * return.
     */
    private void processFileFrameData()
    {
        int type = getDeviceType();
        if (type == -1)
        {
            return;
        }

        while (true)
        {
            try
            {
                while (true)
                {
                    boolean isRead = false;
                    // 2: TER010，3: TER011，4: TER030
                    if (type == 2 || type == 3)
                    {
                        if (miiFrameDatas.size() > 0)
                        {
                            isRead = true;
                        }
                    } else
                    {
                        // Type 4 draws the three channels together, so it waits until every queue
                        // holds at least one frame. Each queue is kept gap-free by placeholder
                        // insertion, so the heads of the three queues line up by position.
                        if (miiFrameDatas.size() > 0 && mv1FrameDatas.size() > 0 && mv5FrameDatas.size() > 0)
                        {
                            isRead = true;
                        }
                    }


                    // Unread frames stay queued and are picked up on the next call, which happens
                    // after the next incoming frame is enqueued.
                    if (!isRead)
                    {
                        return;
                    }

                    int[] miiEcgPoints = null;
                    int[] mv1EcgPoints = null;
                    int[] mv5EcgPoints = null;

                    EcgDataBean miiFrameData = null;
                    EcgDataBean mv1FrameData = null;
                    EcgDataBean mv5FrameData = null;

                    if (type == 2 || type == 3)
                    {
                        miiFrameData = miiFrameDatas.poll();
                    } else
                    {
                        miiFrameData = miiFrameDatas.poll();
                        mv1FrameData = mv1FrameDatas.poll();
                        mv5FrameData = mv5FrameDatas.poll();
                    }

                    //解析
                    switch (type)
                    {
                        // Types 2 and 3 pass different mode strings ("1" and "3") to BleDataUtil.
                        // Placeholder frames are never parsed; getLostFramePoints supplies their
                        // points instead.
                        case 2:
                            if (!miiFrameData.isLostData())
                            {
                                miiEcgPoints = BleDataUtil.getNormalFramePoints("1", miiFrameData.getFrameData());
                            } else
                            {
                                miiEcgPoints = BleDataUtil.getLostFramePoints("1");
                            }
                            break;
                        case 3:
                            if (!miiFrameData.isLostData())
                            {
                                miiEcgPoints = BleDataUtil.getNormalFramePoints("3", miiFrameData.getFrameData());
                            } else
                            {
                                miiEcgPoints = BleDataUtil.getLostFramePoints("3");
                            }
                            break;
                        // Type 4 parses all three channels with the same "3" mode used for type 3.
                        case 4:
                            if (!miiFrameData.isLostData())
                            {
                                miiEcgPoints = BleDataUtil.getNormalFramePoints("3", miiFrameData.getFrameData());
                            } else
                            {
                                miiEcgPoints = BleDataUtil.getLostFramePoints("3");
                            }
                            if (!mv1FrameData.isLostData())
                            {
                                mv1EcgPoints = BleDataUtil.getNormalFramePoints("3", mv1FrameData.getFrameData());
                            } else
                            {
                                mv1EcgPoints = BleDataUtil.getLostFramePoints("3");
                            }
                            if (!mv5FrameData.isLostData())
                            {
                                mv5EcgPoints = BleDataUtil.getNormalFramePoints("3", mv5FrameData.getFrameData());
                            } else
                            {
                                mv5EcgPoints = BleDataUtil.getLostFramePoints("3");
                            }
                            break;
                        default:
                            break;
                    }

                    //滤波及绘制
                    int filterHandler = NortevexBleService.getFilterHandler();

                    // Frames already polled in this pass are discarded when the handle is
                    // negative, because the method returns before drawing them.
                    if (filterHandler < 0)
                    {
                        // 句柄无效时退出
                        DebugLog.e("filterHandler is not valid");
                        return;
                    }

                    // Each device type uses its own FilterManager routine. Type 4 filters channels
                    // 1, 2 and 3 with getEcgData1, 2 and 3 on the same handle.
                    if (type == 2)
                    {
                        miiEcgPoints = FilterManager.getInstance().getEcgData2(miiEcgPoints, filterHandler);
                        // Filtering runs whatever the app state; only delivery of the points is
                        // skipped when the app is not in the foreground.
                        if (CommonUtil.isRunForeground(LocalApplication.getInstance()))
                        {
                            sendData(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE, miiEcgPoints);
                        }

                    }
                    if (type == 3)
                    {
                        miiEcgPoints = FilterManager.getInstance().getEcgData2TER011(miiEcgPoints, filterHandler);
                        if (CommonUtil.isRunForeground(LocalApplication.getInstance()))
                        {
                            sendData(C.EventCode.BLE_ACTION_ECGMII_DATA_AVAILABLE, miiEcgPoints);
                        }
                    }

                    if (type == 4)
                    {
                        int[] points1 = FilterManager.getInstance().getEcgData1(miiEcgPoints, filterHandler);
                        int[] points2 = FilterManager.getInstance().getEcgData2(mv1EcgPoints, filterHandler);
                        int[] points3 = FilterManager.getInstance().getEcgData3(mv5EcgPoints, filterHandler);
                        if (CommonUtil.isRunForeground(LocalApplication.getInstance()))
                        {
                            // Three-channel points go straight to a static method on the screen
                            // class, not through the event bus used for the single channel.
                            ThreeChannelECGActivity.receiveData(points1, points2, points3);
                        }
                    }
                }

            } catch (Exception e)
            {
                DebugLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Wraps the payload in a CustomEvent with the given code and posts it through EventBusUtil.
     */
    private void sendData(int type, Object data)
    {
        CustomEvent customEvent = new CustomEvent(type, data);
        EventBusUtil.sendEvent(customEvent);
    }

    /**
     * Clears the baselines and queues, so the next frame on each channel is treated as a first
     * frame. Frames from channels 2 and 3 are then dropped until channel 1 sends one. startTime,
     * currentOrderData and lastHexString are kept.
     */
    public void resetFrameData()
    {
        lastFrameData = null;
        lastMIIFrameData = null;
        lastMV1FrameData = null;
        lastMV5FrameData = null;
        miiFrameDatas.clear();
        mv1FrameDatas.clear();
        mv5FrameDatas.clear();
    }


    /**
     * Scratch reference to the previous frame of the channel being handled; processDrawFrameData
     * sets it from the per-channel fields each call.
     */
    private EcgDataBean lastFrameData = null;
    /**
     * Cached after the first successful lookup, so later frames skip the application and
     * OrderManager lookups.
     */
    private OrderData currentOrderData;

    /**
     * -1 means not yet read. It is set once, from the order's start time, the first time an order
     * is available.
     */
    long startTime = -1;
    /**
     * Hex of the previous type-2 frame, kept only so gap logs can show both raw frames.
     */
    String lastHexString = null;

    /**
     * 波形数据预处理
     *
     * @param currentFrameData
     */
    public void processDrawFrameData(EcgDataBean currentFrameData)
    {
        try
        {
            // With no saved device name, the frame is ignored entirely: it is not checked for lead
            // status and not queued.
            String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
            if (TextUtils.isEmpty(deviceName))
            {
                return;
            }
            int deviceType = BleCommandUtil.getCurrentDeviceType(deviceName);
            LinkedBlockingQueue<EcgDataBean> queue = null;


            byte[] frameData = currentFrameData.getFrameData();
            // The first two hex characters are the header byte. The first character picks the
            // channel and the second carries lead status for checkFallOffData. Example: header
            // 0x80 gives "80", channel 1, normal; 0x85 gives "85", channel 1, lead off.
            String currentDataType = NortevexBleCommandUtil.bytes2HexStr(frameData).toUpperCase().trim();
            String realType = currentDataType.substring(0, 2);
            // Becomes the channel number (1 to 3) written into placeholder headers. An unknown
            // prefix leaves queue null and type at 1.
            int type = 1;
            if (realType.startsWith("8"))
            {
                queue = miiFrameDatas;
                lastFrameData = lastMIIFrameData;
                type = 1;
            } else if (realType.startsWith("9"))
            {
                queue = mv1FrameDatas;
                lastFrameData = lastMV1FrameData;
                type = 2;

            } else if (realType.startsWith("A"))
            {
                queue = mv5FrameDatas;
                lastFrameData = lastMV5FrameData;
                type = 3;
            }

            // Forces channel 1 to start each session, so the other channels never run ahead of it.
            if (lastMIIFrameData == null && !realType.startsWith("8"))
            {
                DebugLog.e(TAG, "第一帧不是第一通道");
                return;
            }

            // Frames whose header starts with another digit are not processed further.
            if (realType.startsWith("8") || realType.startsWith("9") || realType.startsWith("A"))
            {
                // Looks up the order from the application first, then OrderManager; a result found
                // by OrderManager is stored back into the application.
                if (currentOrderData == null)
                {
                    currentOrderData = LocalApplication.getInstance().getCurrentOrderData();
                }

                if (currentOrderData == null)
                {
                    currentOrderData = OrderManager.getInstance().getCurOrderData();
                    LocalApplication.getInstance().setCurrentOrderData(currentOrderData);
                }

                if (currentOrderData != null && startTime == -1)
                {
                    startTime = TimeUtils.string2Milliseconds(currentOrderData.getStartTime());
                }


                // Lead status is checked for every routed frame, including a channel's first
                // frame, before gap handling.
                checkFallOffData(realType);
                //掉帧时插值处理
                if (lastFrameData != null)
                {
                    // This is the previous frame's already restamped time, not its arrival time,
                    // so restamping builds on itself along the channel.
                    long currentDataTime = lastFrameData.getDataTime(); // 安卓时间戳
                    int currentFrameSeq = -1; // 序号
                    int lastFrameSeq = -1; // 序号
                    String tag = "";

                    // Types 3 and 4 read a 24-bit sequence from header bytes 1 to 3, with a zero
                    // high byte prepended; for example, bytes 00 01 2C give 300.
                    if (deviceType == 3 || deviceType == 4)
                    {
                        //获取当前
                        currentFrameSeq = BleDataUtil.bytes2Int(new byte[]{0x00, frameData[1], frameData[2], frameData[3]});//实际是3个字节
                        //获取上一个
                        byte[] lastFrameData = this.lastFrameData.getFrameData();
                        lastFrameSeq = BleDataUtil.bytes2Int(new byte[]{0x00, lastFrameData[1], lastFrameData[2], lastFrameData[3]});
                        // The tag only labels log lines.
                        tag = deviceType == 3 ? "TER011" : "TER030";
                        if (deviceType == 3)
                        {
                            tag = "TER011";
                            if (NortevexBleManager.isTer010New)
                            {
                                tag = "TER010";
                            }
                        }
                        DebugLog.e(TAG, "lastSeq:seq===" + lastFrameSeq + "," + currentFrameSeq);
                    }

                    // Type 2 carries its sequence in header byte 1 alone.
                    if (deviceType == 2)
                    {
                        //获取当前
                        currentFrameSeq = BleDataUtil.byteToInt(frameData[1]);
                        //获取上一个
                        byte[] lastFrameData = this.lastFrameData.getFrameData();

                        lastFrameSeq = BleDataUtil.byteToInt(lastFrameData[1]);
                        tag = "TER010";
                        DebugLog.e(TAG, "lastSeq:seq" + lastFrameSeq + "," + currentFrameSeq);
                    }


                    // Type 4, and any type other than 2 or 3, fills gaps by sequence, with a check
                    // against elapsed time.
                    if (deviceType != 2 && deviceType != 3)
                    {
                        // Number of missing frames: last 100, current 103 gives 2. If the sequence
                        // goes backwards, for example after a wrap, the result is zero or negative
                        // and nothing is filled.
                        int diffValue = currentFrameSeq - lastFrameSeq - 1;
                        long diff = currentFrameData.getDataTime() - currentDataTime;
                        long diff2 = diffValue * ONEFRAME_TIME;
                        // Elapsed time minus the time the missing frames should take. A large
                        // positive value means far more time passed than the sequence gap accounts
                        // for.
                        long diff3 = diff - diff2;

                        // These lines only log; the one-minute threshold also gates the choice of
                        // fill count below.
                        if (diff3 > 1000 * 60)
                        {
                            SDCardUtil.writeBleLog(tag + "时间戳差值和序号差值换算的时间差之间的差值：" + diff3 + "ms", Constants.FRAME_LOST_SHORT_DRAW);
                            DebugLog.e(tag + " 通道" + type + " lastFrameTime,currentFrameTime,lastSeq,currentSeq===" + currentDataTime + "," + currentFrameData.getDataTime() + "," + lastFrameSeq + "," + currentFrameSeq);
                            DebugLog.e(TAG, tag + " 通道" + type + " 时间戳差值:序号差值:之间的差值：" + diff + "," + diff2 + "," + diff3 + "ms");
                        }


                        // When time and sequence disagree by over a minute, the fill count comes
                        // from elapsed time instead: a 180000 ms gap gives 180000 / 64 = 2812
                        // frames.
                        if (diff3 > 1000 * 60 && diff > ONEFRAME_TIME * 2 && diffValue > 0)
                        {
                            diffValue = (int) (diff / ONEFRAME_TIME);
                            SDCardUtil.writeBleLog(tag + "采用时间戳补帧，补帧数：" + diffValue, Constants.FRAME_LOST_SHORT_DRAW);
                            DebugLog.e(TAG, tag + "采用时间戳补帧，补帧数：" + diffValue);

                        } else if (diffValue > 0)
                        {
                            SDCardUtil.writeBleLog(tag + "采用序号补帧，补帧数：" + diffValue, Constants.FRAME_LOST_SHORT_DRAW);
                            DebugLog.e(TAG, tag + "采用序号补帧，补帧数：" + diffValue);
                        }

                        //补帧
                        long tempTime = currentDataTime;
                        // Placeholders are stamped 64 ms apart, starting one step after the
                        // baseline, and are marked lost so processFileFrameData draws lost-frame
                        // points for them.
                        if (diffValue > 0)
                        {
                            String key = tag + " 通道" + type + " 发生丢帧补帧";
                            String value = "上一帧:当前帧:数据类型开头位标志" + lastFrameSeq + ":" + currentFrameSeq + "," + realType;
                            DebugLog.e(TAG, key + " " + value);
                            SDCardUtil.writeBleLog(key + " " + value, Constants.FRAME_LOST_SHORT_DRAW);

                            int index = 1;
                            for (int i = 0; i < diffValue; i++)
                            {
                                // The modulus wraps the synthesized number within 24 bits before
                                // buildFrameData copies it into the header.
                                int currentFrameSeq1 = (lastFrameSeq + 1) % FRAME_SEQMAXLENGTH;
                                byte[] seqBytes = BleDataUtil.intToByteArray(currentFrameSeq1);
                                byte[] dataFrame = buildFrameData(type, seqBytes);
                                tempTime += ONEFRAME_TIME;
                                EcgDataBean ecgDataBean = new EcgDataBean(dataFrame, tempTime, true);
                                queue.offer(ecgDataBean);
                                index++;
                            }

                            String key4 = "补帧" + "\t " + (currentFrameData.getDataTime() - tempTime) + "ms内补了(应补:实补) " + diffValue + ":" + (index - 1) + " 帧";


                            DebugLog.e(TAG, key4);
                            SDCardUtil.writeBleLog(key4, Constants.FRAME_LOST_SHORT_DRAW);
                        }

                        // Places the current frame one step after the last placeholder, or after
                        // the baseline when nothing was filled. The channel then advances in exact
                        // 64 ms steps whatever the arrival time. Example: baseline 1000 with 2
                        // missing gives 1064, 1128, then 1192.
                        currentFrameData.setDataTime(tempTime + ONEFRAME_TIME);

                    } else
                    {
                        // Device types 2 and 3 fill by sequence, and each has its own step size.
                        String lastHexString2 = BleDataUtil.bytesToHexString(currentFrameData.getFrameData());
                        long diff = currentFrameData.getDataTime() - currentDataTime;

                        // The type-2 sequence byte is treated as advancing by 2 per frame. Last
                        // 10, current 16 gives 6/2 − 1 = 2 missing. Across a wrap, last 250,
                        // current 4 gives (4 + 256 − 250)/2 − 1 = 4. Equal numbers leave diffValue
                        // at 1.
                        if (deviceType == 2)
                        {
                            int diffValue = 1;
                            if (currentFrameSeq > lastFrameSeq)
                            {
                                diffValue = ((currentFrameSeq - lastFrameSeq) / 2 - 1);
                            } else if (currentFrameSeq < lastFrameSeq)
                            {
                                diffValue = ((currentFrameSeq + 256 - lastFrameSeq) / 2 - 1);
                            }


                            int time = 0;
                            // An 8-bit counter cannot show whole cycles of 128 frames. Elapsed
                            // time over 80 × 128 = 10240 ms adds 128 frames per full cycle: 25000
                            // ms gives time = 2, adding 256.
                            if (diff - ONEFRAME_TIME_TER_010 * 128 > 0)
                            {
                                time = (int) (diff / (ONEFRAME_TIME_TER_010 * 128));
                                String key5 = tag + "补帧周期数：" + time;
                                SDCardUtil.writeBleLog(key5, Constants.FRAME_LOST_SHORT_DRAW);
                                DebugLog.e(TAG, key5);
                            }

                            if (time > 0)
                            {
                                diffValue = diffValue + (time * 128);
                            }

                            if (diffValue > 0)
                            {
                                String key = tag + " 发生丢帧补帧 上一帧:当前帧:数据类型开头位标志:" + lastFrameSeq + ":" + currentFrameSeq + "," + realType;
                                String key2 = tag + " 发生丢帧补帧 上一帧:当前帧:数据类型开头位标志2:" + lastHexString + ":" + lastHexString2;
                                DebugLog.e(TAG, key);
                                DebugLog.e(TAG, key2);
                                SDCardUtil.writeBleLog(key, Constants.FRAME_LOST_SHORT_DRAW);


                                int index = 1;
                                for (int i = 0; i < diffValue; i++)
                                {
                                    // Wraps within 255 before the value is copied into the header
                                    // bytes.
                                    int currentFrameSeq1 = (lastFrameSeq + 2) % (FRAME_SEQMAXLENGTH_SINGLE);
                                    byte[] seqBytes = BleDataUtil.intToByteArray(currentFrameSeq1);
                                    byte[] dataFrame = buildFrameData(type, seqBytes);


                                    // Advances the baseline itself by 80 ms per placeholder, so
                                    // the current frame is stamped after the last placeholder
                                    // below.
                                    currentDataTime += ONEFRAME_TIME_TER_010;
                                    EcgDataBean ecgDataBean = new EcgDataBean(dataFrame, currentDataTime, true);

                                    queue.offer(ecgDataBean);

                                    index++;

                                }

                                if (diffValue > 0)
                                {
                                    // lastFrameData here is the field, the previous EcgDataBean,
                                    // so the span logged is the current arrival time minus the
                                    // previous frame's stamp.
                                    String key4 = "补帧" + "\t " + (currentFrameData.getDataTime() - lastFrameData.getDataTime()) + "ms内补了(应补:实补) " + diffValue + ":" + (index - 1) + " 帧";
                                    DebugLog.e(TAG, key4);
                                    SDCardUtil.writeBleLog(key4, Constants.FRAME_LOST_SHORT_DRAW);
                                }
                            }

                            // Saved so the next gap log can print this frame's raw hex as the
                            // previous one.
                            lastHexString = lastHexString2;
                        }

                        // Type 3 counts missing frames only when the sequence rises: last 40,
                        // current 43 gives 2. A wrap or an equal number leaves diffValue at 1, so
                        // one placeholder is inserted.
                        if (deviceType == 3)
                        {
                            int diffValue = 1;

                            if (currentFrameSeq > lastFrameSeq)
                            {
                                diffValue = (currentFrameSeq - lastFrameSeq - 1);
                            }

                            if (diffValue > 0)
                            {
                                String key = tag + " 发生丢帧补帧 上一帧:当前帧:数据类型开头位标志:补帧周期：" + lastFrameSeq + ":" + currentFrameSeq + "," + realType + ",";
                                DebugLog.e(TAG, key);

                                SDCardUtil.writeBleLog(key, Constants.FRAME_LOST_SHORT_DRAW);

                                int index = 1;
                                for (int i = 0; i < diffValue; i++)
                                {
                                    int currentFrameSeq1 = (lastFrameSeq + 2) % (FRAME_SEQMAXLENGTH_SINGLE);
                                    byte[] seqBytes = BleDataUtil.intToByteArray(currentFrameSeq1);
                                    byte[] dataFrame = buildFrameData(type, seqBytes);

                                    // With NortevexBleManager.isTer010New set, device type 3 frames
                                    // are spaced 64 ms apart; otherwise they are spaced 32 ms
                                    // apart. The same choice is made again when the current
                                    // frame's timestamp is set below.
                                    if (NortevexBleManager.isTer010New)
                                    {
                                        currentDataTime += ONEFRAME_TIME;
                                    } else
                                    {
                                        currentDataTime += ONEFRAME_TIME_TER_011;
                                    }
                                    EcgDataBean ecgDataBean = new EcgDataBean(dataFrame, currentDataTime, true);

                                    queue.offer(ecgDataBean);

                                    index++;

                                }

                                if (diffValue > 0)
                                {
                                    String key4 = "补帧" + "\t " + (currentFrameData.getDataTime() - lastFrameData.getDataTime()) + "ms内补了(应补:实补) " + diffValue + ":" + (index - 1) + " 帧";
                                    DebugLog.e(TAG, key4);
                                    SDCardUtil.writeBleLog(key4, Constants.FRAME_LOST_SHORT_DRAW);
                                }
                            }
                        }

                        // Type 2 frames follow the previous frame or the last placeholder by
                        // exactly 80 ms.
                        if (deviceType == 2)
                        {
                            currentDataTime += ONEFRAME_TIME_TER_010; //时间戳
                            currentFrameData.setDataTime(currentDataTime);
                        }

                        if (deviceType == 3)
                        {
                            if (NortevexBleManager.isTer010New)
                            {
                                currentDataTime += ONEFRAME_TIME;
                            } else
                            {
                                currentDataTime += ONEFRAME_TIME_TER_011; //时间戳
                            }
                            currentFrameData.setDataTime(currentDataTime);
                        }

                    }
                } else
                {
                    //首帧
                    long dateTime = currentFrameData.getDataTime();
                    // First frame on a channel: no gap check. For types 2 and 3, the time is
                    // rounded up to the next multiple of 8 ms (1003 becomes 1008, and 1000 also
                    // becomes 1008). Other types truncate to the minute. The rounded value is only
                    // logged; the frame keeps its own time.
                    long formatDateTime = 0;
                    if (deviceType == 2 || deviceType == 3)
                    {
                        formatDateTime = dateTime + (ONEFRAMEPOINT_TIME - (dateTime % ONEFRAMEPOINT_TIME));

                    } else
                    {
                        long minute1 = TimeUnit.MILLISECONDS.toMinutes(dateTime);
                        formatDateTime = TimeUnit.MINUTES.toMillis(minute1);
                    }

                    if (realType.startsWith("8"))
                    {
                        DebugLog.e("first frame time 通道1===" + currentFrameData.getDataTime());
                        DebugLog.e("first frame format time 通道1===" + formatDateTime);
                    } else if (realType.startsWith("9"))
                    {
                        DebugLog.e("first frame time 通道2===" + currentFrameData.getDataTime());
                        DebugLog.e("first frame format time 通道2===" + formatDateTime);
                    } else if (realType.startsWith("A"))
                    {
                        DebugLog.e("first frame time 通道3===" + currentFrameData.getDataTime());
                        DebugLog.e("first frame format time 通道3===" + formatDateTime);
                    }
                }

                // Queued after any placeholders, so each queue stays in sequence order.
                if (queue != null)
                {
                    queue.offer(currentFrameData);
                }

                // The current frame, now restamped, becomes the baseline for the next frame on its
                // channel.
                if (realType.startsWith("8"))
                {
                    lastMIIFrameData = currentFrameData;
                } else if (realType.startsWith("9"))
                {
                    lastMV1FrameData = currentFrameData;
                } else if (realType.startsWith("A"))
                {
                    lastMV5FrameData = currentFrameData;
                }

                // Draining runs on the calling thread after every routed frame, so frames are
                // drawn as soon as every needed queue holds data.
                processFileFrameData();
            }
        } catch (Exception e)
        {
            // Any exception drops the frame, along with whatever of it was not yet queued, and is
            // only logged.
            DebugLog.e(TAG, e.toString());
        }
    }



    /***************************掉线数据************************************************************************/
    public void checkFallOffData(String currentDataType)
    {
        try
        {
            String curType = currentDataType;

            if (curType.endsWith("0"))
            {//正常
                int deviceType = -1;
                if (curType.startsWith("8"))
                {
                    //清除队列中该导联的数据
                    for (FallOffDataBean fallOffDataBean : fallOffDataQueue)
                    {
                        // Removing during this loop is allowed, because LinkedBlockingQueue
                        // iterators are weakly consistent and do not throw
                        // ConcurrentModificationException.
                        if (fallOffDataBean.getType() == 1)
                        {
                            fallOffDataQueue.remove(fallOffDataBean);
                        }
                    }

                    if (isMiiFallOff)
                    {
                        SDCardUtil.writeBleLog("导联1恢复正常", Constants.FRAME_FALL_OFF_SHORT);
                        isMiiFallOff = false;
                    }
                }

                if (curType.startsWith("9"))
                {
                    //清除队列中该导联的数据
                    for (FallOffDataBean fallOffDataBean : fallOffDataQueue)
                    {
                        if (fallOffDataBean.getType() == 2)
                        {
                            fallOffDataQueue.remove(fallOffDataBean);
                        }
                    }


                    if (isV1FallOff)
                    {
                        SDCardUtil.writeBleLog("导联2恢复正常", Constants.FRAME_FALL_OFF_SHORT);
                        isV1FallOff = false;
                    }


                }

                if (curType.startsWith("A"))
                {
                    //清除队列中该导联的数据
                    for (FallOffDataBean fallOffDataBean : fallOffDataQueue)
                    {
                        if (fallOffDataBean.getType() == 3)
                        {
                            fallOffDataQueue.remove(fallOffDataBean);
                        }
                    }


                    if (isV5FallOff)
                    {
                        SDCardUtil.writeBleLog("导联3恢复正常", Constants.FRAME_FALL_OFF_SHORT);
                        isV5FallOff = false;
                    }
                }

                // Recovery is shown only when no fall-off beans remain and no relevant lead is
                // flagged. Types 2 and 3 check channel 1 only, type 4 checks all three, and other
                // types never show recovery here.
                String deviceName = PreferencesUtils.getString(LocalApplication.getInstance(), "CURRENT_CONNECT_DEVICE_NAME", "");
                if (!TextUtils.isEmpty(deviceName))
                {
                    deviceType = BleCommandUtil.getCurrentDeviceType(deviceName);

                    if (deviceType == 2 || deviceType == 3)
                    {
                        if (fallOffDataQueue != null && fallOffDataQueue.size() == 0 && !isMiiFallOff)
                        {
                            changeLostFrameStatus(false);
                        }
                    } else if (deviceType == 4)
                    {
                        if (fallOffDataQueue != null && fallOffDataQueue.size() == 0 && !isMiiFallOff && !isV1FallOff && !isV5FallOff)
                        {
                            changeLostFrameStatus(false);
                        }
                    }
                }

            } else
            {
                // A bean is queued for every abnormal frame, not just the first; the scheduled
                // task in startFallDataTask drains them.
                if (currentDataType.startsWith("8"))
                {
                    fallOffDataQueue.offer(new FallOffDataBean(1, "导联1已脱落!"));
                    if (!isMiiFallOff)
                    {
                        SDCardUtil.writeBleLog("导联1已脱落", Constants.FRAME_FALL_OFF_SHORT);
                        isMiiFallOff = true;
                    }
                }

                if (currentDataType.startsWith("9"))
                {
                    fallOffDataQueue.offer(new FallOffDataBean(2, "导联2已脱落!"));
                    if (!isV1FallOff)
                    {
                        SDCardUtil.writeBleLog("导联2已脱落", Constants.FRAME_FALL_OFF_SHORT);
                        isV1FallOff = true;
                    }
                }

                if (currentDataType.startsWith("A"))
                {
                    fallOffDataQueue.offer(new FallOffDataBean(3, "导联3已脱落!"));
                    if (!isV5FallOff)
                    {
                        SDCardUtil.writeBleLog("导联3已脱落", Constants.FRAME_FALL_OFF_SHORT);
                        isV5FallOff = true;
                    }
                }

            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Updates the service's fall-off flag only when the app is in the background and the maximum
     * monitoring time has not been exceeded. The current activity, if it is one of the two ECG
     * screens, is always told the new state.
     */
    private void changeLostFrameStatus(boolean isLost)
    {

        if (!CommonUtil.isRunForeground(LocalApplication.getInstance()) && !CommonUtil.checkIsMoreThanMaxMonitorHour())
        {
            NortevexBleService.isDeviceFallOff = isLost;
        }

        Activity activity = LocalApplication.getInstance().getCurrentActivity();
        if (activity != null)
        {
            if (activity instanceof SingleChannelECGActivity)
            {
                ((SingleChannelECGActivity) activity).changeFallOffFrameStatus(isLost);
            }
            if (activity instanceof ThreeChannelECGActivity)
            {
                ((ThreeChannelECGActivity) activity).changeFallOffFrameStatus(isLost);
            }
        }

    }

    /**
     * 开启掉线数据处理任务
     */
    public void startFallDataTask()
    {
        try
        {
            OrderData orderData = LocalApplication.getInstance().getCurrentOrderData();
            if (orderData != null)
            {
                if (fallOffDataExecutorService == null)
                {
                    fallOffDataExecutorService = Executors.newScheduledThreadPool(1);
                }
                fallOffDataExecutorService.scheduleWithFixedDelay(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Empties the queue, calling changeLostFrameStatus(true) once per bean
                        // polled. Beans added by new frames during the loop are drained in the
                        // same run.
                        while (fallOffDataQueue != null && fallOffDataQueue.size() > 0)
                        {
                            try
                            {
                                fallOffDataQueue.poll();
                                changeLostFrameStatus(true);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }, 0L, 3, TimeUnit.SECONDS);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * shutdownNow interrupts a running drain and drops future runs; nulling the executor lets
     * startFallDataTask create a fresh one. The per-lead flags are not reset here.
     */
    public void cancelFallOffDataFuture()
    {
        if (fallOffDataExecutorService != null)
        {
            fallOffDataExecutorService.shutdownNow();
            fallOffDataExecutorService = null;
        }
        resetFallOffData();
    }


    /**
     * Discards pending fall-off beans so a later task does not report stale lead-off states.
     */
    private void resetFallOffData()
    {
        if (fallOffDataQueue.size() > 0)
        {
            fallOffDataQueue.clear();
        }
    }

}

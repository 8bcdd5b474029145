/*
 * A plain data holder for one medical-order record and its attached monitoring device; it has no
 * logic of its own. Each accessor reads or writes one field directly, with no checks, conversion
 * or copying. The no-argument constructor keeps the field initializers, such as the lead-contact
 * codes and the -1 markers. The all-argument constructor replaces every field with the values
 * passed, including those defaults. Boxed fields can be null, while primitive fields read 0 or
 * false when nothing else has set them.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * 正在使用中或使用完成(未提交到服务器)的医嘱数据实体类
 */
public class OrderData {
    // 表主键
    private Long Id;

    /* 患者id */
    private String patientId;

    /* 患者姓名 */
    private String patientName;

    /* 患者所属服务商下的项目Id */
    private String custodyProjectId;

    /* 患者所属的某项目的项目号 */
    private String custodyNo;

    /* 患者所属的某项目下某设备的医嘱号 */
    private String custodyOrderId;

    /* 医嘱的实时状态 */
    private int custodyStatus;

    /* 患者医嘱开始监护时间 */
    private String startTime;

    /* 患者医嘱结束监护时间 */
    private String endTime;

    /**
     * Boxed, so the value is null until set, and unboxing getStatus() into an int while it is null
     * throws NullPointerException.
     */
    private Integer status;

    /**
     * 上次连接的主设备Mac(蓝牙Mac或者人工录入的Mac)
     */
    private String deviceHostMac;

    /**
     * 记录最后一次导联状态
     */
    private int chSPos;//不确定为0~3

    /**
     * These three defaults, like the -1 values further down, apply only to objects built with the
     * no-argument constructor. The all-argument constructor overwrites them with whatever the
     * caller passes.
     */
    private int ch1Pos = 1;//默认接触不良

    private int ch2Pos = 2;//默认脱落

    private int ch3Pos = 2;//默认脱落

    /**
     * 提醒时间
     */
    private Long remindTime;

    /**
     * 服务器下发的用于提醒提交监护的时间节点
     */
    private Integer submitRemindTime;

    //设备类型号
    private String DeviceTypeNo;

    //设备类型名称
    private String DeviceTypeName;

    //设备型号号
    private String DeviceModelNo;

    /* 患者医嘱需要使用的具体设备的编号 */
    private String DeviceNo;

    /**
     * 最后一次收到MII有效帧的系统时间
     */
    private Long lastMIIFrameDataTime;

    /**
     * 最后一次获得的MII有效帧的帧序号
     */
    private Integer lastMIIFrameSeq;

    /**
     * 最后收到的有效帧的原始数据
     */
    private byte[] lastMIIFrameData;

    /**
     * The time and sequence number are boxed, so both read null until a frame has been recorded.
     * The byte array is null until set.
     */
    private Long lastMV1FrameDataTime;
    private Integer lastMV1FrameSeq;
    private byte[] lastMV1FrameData;

    /**
     * Same triple of time, sequence number and raw bytes as the two groups above, held
     * independently. Updating one group never touches the others.
     */
    private Long lastMV5FrameDataTime;
    private Integer lastMV5FrameSeq;
    private byte[] lastMV5FrameData;

    //最后一次写到ecg文件的数据完整延迟帧序号
    private Integer lastWriteDataSeq;
    //最后一次写到ecg文件的数据完整延迟帧的系统时间
    private long lastWriteDataTime;
    //最后一次同步到ecg文件的长度
    private long lastWriteEcgFileLength;

    //是否需要同步数据到硬盘
    private boolean isNeedBackDevice;

    /**
     * 相应设备型号(不是设备类型)允许的最大无间隔监护的时间
     */
    private Integer DeviceMaxMonitorTime;

    /**
     * 是否需要同步更新最大监护时间
     */
    private boolean isNeedUpdateMaxMonitorTime;

    /**
     * 自动结束监护时间
     */
    private Integer AutoEndMonitorTime;

    /**
     * 硬件设备的激活码
     */
    private String ActivationCode;

    /**
     * 激活码有效时间
     */
    private Long ActivationCodeValidTime;

    /**
     * 用于标记进入过丢包修复
     */
    private int maxToFillDeviceEventSeq = -1;

    //记录当前写入的偏移量
    private long startOffset = -1;
    /**
     * An object from the no-argument constructor keeps -1 in startOffset, endOffset and
     * maxToFillDeviceEventSeq until a setter changes them. This distinguishes "not yet set" from a
     * real offset or sequence of 0.
     */
    private long endOffset = -1;
    /**
     * Leaves boxed fields null and other primitives at 0 or false, and keeps the initializers
     * above. For example, ch2Pos starts at 2 and startOffset starts at -1.
     */
    public OrderData() {}

    /**
     * The arguments are positional, and their order does not match the field declarations exactly.
     * isNeedUpdateMaxMonitorTime comes right after isNeedBackDevice and before
     * DeviceMaxMonitorTime, even though the field is declared after it. Swapping two adjacent
     * values of the same type, such as the Integer or long arguments, still compiles, so check the
     * order carefully. Passing 0 for ch1Pos to ch3Pos or the offsets drops their defaults.
     */
    public OrderData(Long Id, String patientId, String patientName, String custodyProjectId, String custodyNo, String custodyOrderId, int custodyStatus, String startTime, String endTime, Integer status, String deviceHostMac, int chSPos, int ch1Pos, int ch2Pos, int ch3Pos, Long remindTime, Integer submitRemindTime, String DeviceTypeNo, String DeviceTypeName, String DeviceModelNo, String DeviceNo, Long lastMIIFrameDataTime, Integer lastMIIFrameSeq, byte[] lastMIIFrameData, Long lastMV1FrameDataTime, Integer lastMV1FrameSeq, byte[] lastMV1FrameData, Long lastMV5FrameDataTime, Integer lastMV5FrameSeq, byte[] lastMV5FrameData, Integer lastWriteDataSeq, long lastWriteDataTime, long lastWriteEcgFileLength, boolean isNeedBackDevice, boolean isNeedUpdateMaxMonitorTime, Integer DeviceMaxMonitorTime, Integer AutoEndMonitorTime, String ActivationCode, Long ActivationCodeValidTime, int maxToFillDeviceEventSeq, long startOffset, long endOffset) {
        this.Id = Id;
        this.patientId = patientId;
        this.patientName = patientName;
        this.custodyProjectId = custodyProjectId;
        this.custodyNo = custodyNo;
        this.custodyOrderId = custodyOrderId;
        this.custodyStatus = custodyStatus;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.deviceHostMac = deviceHostMac;
        this.chSPos = chSPos;
        this.ch1Pos = ch1Pos;
        this.ch2Pos = ch2Pos;
        this.ch3Pos = ch3Pos;
        this.remindTime = remindTime;
        this.submitRemindTime = submitRemindTime;
        this.DeviceTypeNo = DeviceTypeNo;
        this.DeviceTypeName = DeviceTypeName;
        this.DeviceModelNo = DeviceModelNo;
        this.DeviceNo = DeviceNo;
        this.lastMIIFrameDataTime = lastMIIFrameDataTime;
        this.lastMIIFrameSeq = lastMIIFrameSeq;
        // The byte arrays are stored by reference, not copied. Later changes the caller makes to a
        // passed array show up in this object.
        this.lastMIIFrameData = lastMIIFrameData;
        this.lastMV1FrameDataTime = lastMV1FrameDataTime;
        this.lastMV1FrameSeq = lastMV1FrameSeq;
        this.lastMV1FrameData = lastMV1FrameData;
        this.lastMV5FrameDataTime = lastMV5FrameDataTime;
        this.lastMV5FrameSeq = lastMV5FrameSeq;
        this.lastMV5FrameData = lastMV5FrameData;
        this.lastWriteDataSeq = lastWriteDataSeq;
        this.lastWriteDataTime = lastWriteDataTime;
        this.lastWriteEcgFileLength = lastWriteEcgFileLength;
        this.isNeedBackDevice = isNeedBackDevice;
        this.isNeedUpdateMaxMonitorTime = isNeedUpdateMaxMonitorTime;
        this.DeviceMaxMonitorTime = DeviceMaxMonitorTime;
        this.AutoEndMonitorTime = AutoEndMonitorTime;
        this.ActivationCode = ActivationCode;
        this.ActivationCodeValidTime = ActivationCodeValidTime;
        this.maxToFillDeviceEventSeq = maxToFillDeviceEventSeq;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    /**
     * Returns null until an Id is assigned, because the field is a boxed Long with no initializer.
     */
    public Long getId() {
        return this.Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getPatientId() {
        return this.patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getPatientName() {
        return this.patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCustodyProjectId() {
        return this.custodyProjectId;
    }

    public void setCustodyProjectId(String custodyProjectId) {
        this.custodyProjectId = custodyProjectId;
    }

    public String getCustodyNo() {
        return this.custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public String getCustodyOrderId() {
        return this.custodyOrderId;
    }

    public void setCustodyOrderId(String custodyOrderId) {
        this.custodyOrderId = custodyOrderId;
    }

    /**
     * Primitive, so a fresh object reports 0 here rather than null.
     */
    public int getCustodyStatus() {
        return this.custodyStatus;
    }

    public void setCustodyStatus(int custodyStatus) {
        this.custodyStatus = custodyStatus;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getDeviceHostMac() {
        return this.deviceHostMac;
    }

    public void setDeviceHostMac(String deviceHostMac) {
        this.deviceHostMac = deviceHostMac;
    }

    public int getChSPos() {
        return this.chSPos;
    }

    public void setChSPos(int chSPos) {
        this.chSPos = chSPos;
    }

    public int getCh1Pos() {
        return this.ch1Pos;
    }

    public void setCh1Pos(int ch1Pos) {
        this.ch1Pos = ch1Pos;
    }

    public int getCh2Pos() {
        return this.ch2Pos;
    }

    public void setCh2Pos(int ch2Pos) {
        this.ch2Pos = ch2Pos;
    }

    public int getCh3Pos() {
        return this.ch3Pos;
    }

    public void setCh3Pos(int ch3Pos) {
        this.ch3Pos = ch3Pos;
    }

    public Long getRemindTime() {
        return this.remindTime;
    }

    public void setRemindTime(Long remindTime) {
        this.remindTime = remindTime;
    }

    public Integer getSubmitRemindTime() {
        return this.submitRemindTime;
    }

    public void setSubmitRemindTime(Integer submitRemindTime) {
        this.submitRemindTime = submitRemindTime;
    }

    public String getDeviceTypeNo() {
        return this.DeviceTypeNo;
    }

    public void setDeviceTypeNo(String DeviceTypeNo) {
        this.DeviceTypeNo = DeviceTypeNo;
    }

    public String getDeviceTypeName() {
        return this.DeviceTypeName;
    }

    public void setDeviceTypeName(String DeviceTypeName) {
        this.DeviceTypeName = DeviceTypeName;
    }

    public String getDeviceModelNo() {
        return this.DeviceModelNo;
    }

    public void setDeviceModelNo(String DeviceModelNo) {
        this.DeviceModelNo = DeviceModelNo;
    }

    public String getDeviceNo() {
        return this.DeviceNo;
    }

    public void setDeviceNo(String DeviceNo) {
        this.DeviceNo = DeviceNo;
    }

    public Long getLastMIIFrameDataTime() {
        return this.lastMIIFrameDataTime;
    }

    public void setLastMIIFrameDataTime(Long lastMIIFrameDataTime) {
        this.lastMIIFrameDataTime = lastMIIFrameDataTime;
    }

    public Integer getLastMIIFrameSeq() {
        return this.lastMIIFrameSeq;
    }

    public void setLastMIIFrameSeq(Integer lastMIIFrameSeq) {
        this.lastMIIFrameSeq = lastMIIFrameSeq;
    }

    /**
     * Returns the held array itself, not a copy. Writing into the returned array changes the frame
     * stored in this object.
     */
    public byte[] getLastMIIFrameData() {
        return this.lastMIIFrameData;
    }

    /**
     * Keeps a reference to the caller's array. If the caller reuses that buffer for the next
     * frame, the value held here changes too.
     */
    public void setLastMIIFrameData(byte[] lastMIIFrameData) {
        this.lastMIIFrameData = lastMIIFrameData;
    }

    public Long getLastMV1FrameDataTime() {
        return this.lastMV1FrameDataTime;
    }

    public void setLastMV1FrameDataTime(Long lastMV1FrameDataTime) {
        this.lastMV1FrameDataTime = lastMV1FrameDataTime;
    }

    public Integer getLastMV1FrameSeq() {
        return this.lastMV1FrameSeq;
    }

    public void setLastMV1FrameSeq(Integer lastMV1FrameSeq) {
        this.lastMV1FrameSeq = lastMV1FrameSeq;
    }

    public byte[] getLastMV1FrameData() {
        return this.lastMV1FrameData;
    }

    public void setLastMV1FrameData(byte[] lastMV1FrameData) {
        this.lastMV1FrameData = lastMV1FrameData;
    }

    public Long getLastMV5FrameDataTime() {
        return this.lastMV5FrameDataTime;
    }

    public void setLastMV5FrameDataTime(Long lastMV5FrameDataTime) {
        this.lastMV5FrameDataTime = lastMV5FrameDataTime;
    }

    public Integer getLastMV5FrameSeq() {
        return this.lastMV5FrameSeq;
    }

    public void setLastMV5FrameSeq(Integer lastMV5FrameSeq) {
        this.lastMV5FrameSeq = lastMV5FrameSeq;
    }

    public byte[] getLastMV5FrameData() {
        return this.lastMV5FrameData;
    }

    public void setLastMV5FrameData(byte[] lastMV5FrameData) {
        this.lastMV5FrameData = lastMV5FrameData;
    }

    /**
     * Boxed, so this returns null until a write is recorded. The two related write fields are
     * primitive and read 0 instead.
     */
    public Integer getLastWriteDataSeq() {
        return this.lastWriteDataSeq;
    }

    public void setLastWriteDataSeq(Integer lastWriteDataSeq) {
        this.lastWriteDataSeq = lastWriteDataSeq;
    }

    public long getLastWriteDataTime() {
        return this.lastWriteDataTime;
    }

    public void setLastWriteDataTime(long lastWriteDataTime) {
        this.lastWriteDataTime = lastWriteDataTime;
    }

    /**
     * Reads 0 before any file length has been recorded, because the field is a primitive long.
     */
    public long getLastWriteEcgFileLength() {
        return this.lastWriteEcgFileLength;
    }

    public void setLastWriteEcgFileLength(long lastWriteEcgFileLength) {
        this.lastWriteEcgFileLength = lastWriteEcgFileLength;
    }

    /**
     * Named getIsNeedBackDevice rather than isNeedBackDevice so that it mirrors the field name.
     * Callers and any reflection-based mapping must use this form.
     */
    public boolean getIsNeedBackDevice() {
        return this.isNeedBackDevice;
    }

    public void setIsNeedBackDevice(boolean isNeedBackDevice) {
        this.isNeedBackDevice = isNeedBackDevice;
    }

    public boolean getIsNeedUpdateMaxMonitorTime() {
        return this.isNeedUpdateMaxMonitorTime;
    }

    public void setIsNeedUpdateMaxMonitorTime(boolean isNeedUpdateMaxMonitorTime) {
        this.isNeedUpdateMaxMonitorTime = isNeedUpdateMaxMonitorTime;
    }

    /**
     * May return null, because the field is boxed and has no initializer. Unboxing it without a
     * check can throw.
     */
    public Integer getDeviceMaxMonitorTime() {
        return this.DeviceMaxMonitorTime;
    }

    public void setDeviceMaxMonitorTime(Integer DeviceMaxMonitorTime) {
        this.DeviceMaxMonitorTime = DeviceMaxMonitorTime;
    }

    public Integer getAutoEndMonitorTime() {
        return this.AutoEndMonitorTime;
    }

    public void setAutoEndMonitorTime(Integer AutoEndMonitorTime) {
        this.AutoEndMonitorTime = AutoEndMonitorTime;
    }

    public String getActivationCode() {
        return this.ActivationCode;
    }

    public void setActivationCode(String ActivationCode) {
        this.ActivationCode = ActivationCode;
    }

    public Long getActivationCodeValidTime() {
        return this.ActivationCodeValidTime;
    }

    public void setActivationCodeValidTime(Long ActivationCodeValidTime) {
        this.ActivationCodeValidTime = ActivationCodeValidTime;
    }

    /**
     * Stays -1 on objects from the no-argument constructor until this setter or the all-argument
     * constructor changes it.
     */
    public int getMaxToFillDeviceEventSeq() {
        return this.maxToFillDeviceEventSeq;
    }

    public void setMaxToFillDeviceEventSeq(int maxToFillDeviceEventSeq) {
        this.maxToFillDeviceEventSeq = maxToFillDeviceEventSeq;
    }

    /**
     * Reports -1 until a setter or the all-argument constructor stores a real offset.
     */
    public long getStartOffset() {
        return this.startOffset;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    /**
     * Like startOffset, this reports -1 until it is set. The two are set independently, so nothing
     * here keeps endOffset at or above startOffset.
     */
    public long getEndOffset() {
        return this.endOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }
}

/*
 * Holds one USER_EVENT_RECORD row. The start, end and creation times are each kept both as a
 * string and as a number, alongside heart-rate summary values, an event type, an upload status and
 * ordering indexes. It does no validation or conversion, so each string and number time pair stays
 * consistent only if callers set both.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of USER_EVENT_RECORD: an event the member marked during monitoring, kept until uploaded.
 * Field order follows UserEventRecordDao, whose readEntity passes the columns to the constructor in
 * order.
 */
public class UserEventRecord {

    /**
     * Named with a capital I, yet reached through getId and setId like the other entities; boxed
     * so it can be null.
     */
    private Long Id;
    private String custodyNo;
    private String startTimeStr;
    /**
     * Times and heart rates use boxed types that can be null, meaning not set. eventType,
     * uploadStatus, sequence and userEventIndex are primitives that default to 0 and cannot be
     * absent.
     */
    private Long startTimeMillions;
    private String endTimeStr;
    private Long endTimeMillions;
    /**
     * A null heart rate and a rate of 0 are different values here; unboxing these getters into int
     * throws NullPointerException when they are null.
     */
    private Integer maxHeartRate;
    private Integer minHeartRate;
    private Integer avgHeartRate;
    private int eventType;
    /**
     * Starts at 0 with the no-argument constructor and changes only through setUploadStatus or the
     * full constructor.
     */
    private int uploadStatus;
    private Long createTimeMillions;
    private String createTimeStr;
    private int sequence;
    /**
     * userEventType is a String while eventType is an int; they are separate fields, and neither
     * is derived from the other.
     */
    private String userEventType;
    private int userEventIndex;

    /**
     * Takes all sixteen fields in declared order. Swapping two neighbours of the same type, such
     * as maxHeartRate and minHeartRate or startTimeStr and endTimeStr, still compiles but stores
     * the values in the wrong fields.
     */
    public UserEventRecord(Long Id, String custodyNo, String startTimeStr, Long startTimeMillions, String endTimeStr, Long endTimeMillions, Integer maxHeartRate, Integer minHeartRate, Integer avgHeartRate, int eventType, int uploadStatus, Long createTimeMillions, String createTimeStr, int sequence, String userEventType, int userEventIndex) {
        this.Id = Id;
        this.custodyNo = custodyNo;
        this.startTimeStr = startTimeStr;
        this.startTimeMillions = startTimeMillions;
        this.endTimeStr = endTimeStr;
        this.endTimeMillions = endTimeMillions;
        this.maxHeartRate = maxHeartRate;
        this.minHeartRate = minHeartRate;
        this.avgHeartRate = avgHeartRate;
        this.eventType = eventType;
        this.uploadStatus = uploadStatus;
        this.createTimeMillions = createTimeMillions;
        this.createTimeStr = createTimeStr;
        this.sequence = sequence;
        this.userEventType = userEventType;
        this.userEventIndex = userEventIndex;
    }

    /**
     * Leaves every boxed field null and every int at 0.
     */
    public UserEventRecord() {
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long Id) {
        this.Id = Id;
    }

    public String getCustodyNo() {
        return custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public String getStartTimeStr() {
        return startTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        this.startTimeStr = startTimeStr;
    }

    public Long getStartTimeMillions() {
        return startTimeMillions;
    }

    public void setStartTimeMillions(Long startTimeMillions) {
        this.startTimeMillions = startTimeMillions;
    }

    public String getEndTimeStr() {
        return endTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        this.endTimeStr = endTimeStr;
    }

    public Long getEndTimeMillions() {
        return endTimeMillions;
    }

    public void setEndTimeMillions(Long endTimeMillions) {
        this.endTimeMillions = endTimeMillions;
    }

    public Integer getMaxHeartRate() {
        return maxHeartRate;
    }

    public void setMaxHeartRate(Integer maxHeartRate) {
        this.maxHeartRate = maxHeartRate;
    }

    public Integer getMinHeartRate() {
        return minHeartRate;
    }

    public void setMinHeartRate(Integer minHeartRate) {
        this.minHeartRate = minHeartRate;
    }

    public Integer getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(Integer avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public Long getCreateTimeMillions() {
        return createTimeMillions;
    }

    public void setCreateTimeMillions(Long createTimeMillions) {
        this.createTimeMillions = createTimeMillions;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getUserEventType() {
        return userEventType;
    }

    public void setUserEventType(String userEventType) {
        this.userEventType = userEventType;
    }

    public int getUserEventIndex() {
        return userEventIndex;
    }

    public void setUserEventIndex(int userEventIndex) {
        this.userEventIndex = userEventIndex;
    }


}

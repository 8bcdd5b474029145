/*
 * Holds one entry of a member event list read from JSON. Each @SerializedName gives the
 * capitalized key that Gson reads into the lower-camel field, so a field can be renamed in Java
 * without changing its key.
 */
package com.nortevex.lib.bean.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MemberEventListResultBean  implements Serializable {

    @SerializedName("Id")
    private String id;
    @SerializedName("CustodyNo")
    private String custodyNo;
    /**
     * Start and end times stay as strings exactly as in the JSON, and nothing here parses them.
     */
    @SerializedName("StartTime")
    private String startTime;
    @SerializedName("EndTime")
    private String endTime;
    /**
     * avgHeartRate and minmaxHeartRate are Integer, so a key that is missing or null leaves them
     * null; unboxing them to int without a check throws NullPointerException.
     */
    @SerializedName("AvgHeartRate")
    private Integer avgHeartRate;
    @SerializedName("MinmaxHeartRate")
    private Integer minmaxHeartRate;
    /**
     * A primitive int, so when the EventType key is missing or null Gson leaves it at 0, and that
     * cannot be told apart from a real type 0.
     */
    @SerializedName("EventType")
    private int eventType;
    @SerializedName("EventContent")
    private String eventContent;
    @SerializedName("CreateTime")
    private String createTime;

    public Integer getAvgHeartRate() {
        return avgHeartRate;
    }

    public void setAvgHeartRate(Integer avgHeartRate) {
        this.avgHeartRate = avgHeartRate;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCustodyNo() {
        return custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEventContent() {
        return eventContent;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getMinmaxHeartRate() {
        return minmaxHeartRate;
    }

    public void setMinmaxHeartRate(Integer minmaxHeartRate) {
        this.minmaxHeartRate = minmaxHeartRate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}

/*
 * Holds one UPLOAD_LOG_DATA row. UploadLogDataDao builds it with the six-argument constructor in
 * column order and binds it back through the getters; nothing here checks the values.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of UPLOAD_LOG_DATA: a log directory or file waiting to be uploaded, keyed by its date string
 * and type (1 is the daily log directory).
 */
public class UploadLogData {

    /**
     * Null until the first insert, after which the DAO sets it to the new row id.
     */
    private Long id;
    /**
     * The three String fields may be null and are then stored as NULL. timeMillions and type are
     * NOT NULL columns and default to 0 with the no-argument constructor.
     */
    private String serverorderid;
    private String dataTime;
    private String filePath;
    private long timeMillions;
    private int type;

    public UploadLogData(Long id, String serverorderid, String dataTime, String filePath, long timeMillions, int type) {
        this.id = id;
        this.serverorderid = serverorderid;
        this.dataTime = dataTime;
        this.filePath = filePath;
        this.timeMillions = timeMillions;
        this.type = type;
    }

    public UploadLogData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerorderid() {
        return serverorderid;
    }

    public void setServerorderid(String serverorderid) {
        this.serverorderid = serverorderid;
    }

    public String getDataTime() {
        return dataTime;
    }

    public void setDataTime(String dataTime) {
        this.dataTime = dataTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTimeMillions() {
        return timeMillions;
    }

    public void setTimeMillions(long timeMillions) {
        this.timeMillions = timeMillions;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


}

/*
 * Holds one cached warning entry (custody number, heart value, time as number and text, type and
 * process status) that WarnCacheRecordDao writes to and reads from the WARN_CACHE_RECORD table.
 */
package com.nortevex.ecgtoc.bean.dao;

public class WarnCacheRecord {
    private Long Id;
    private String custodyNo;

    private int warnHeart;
    private long warnTime;
    private String warnTimeStr;
    private int warnType;
    private int processStatus;

    /**
     * Argument order matches the column ordinals, which WarnCacheRecordDao.readEntity depends on
     * when it builds a record from a cursor.
     */
    public WarnCacheRecord(Long Id, String custodyNo, int warnHeart, long warnTime, String warnTimeStr, int warnType, int processStatus) {
        this.Id = Id;
        this.custodyNo = custodyNo;
        this.warnHeart = warnHeart;
        this.warnTime = warnTime;
        this.warnTimeStr = warnTimeStr;
        this.warnType = warnType;
        this.processStatus = processStatus;
    }

    /**
     * Leaves every field at its default (null, 0) until setters fill it, for example through
     * WarnCacheRecordDao's refill readEntity.
     */
    public WarnCacheRecord() {
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getCustodyNo() {
        return custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public int getWarnHeart() {
        return warnHeart;
    }

    public void setWarnHeart(int warnHeart) {
        this.warnHeart = warnHeart;
    }

    public long getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(long warnTime) {
        this.warnTime = warnTime;
    }

    public String getWarnTimeStr() {
        return warnTimeStr;
    }

    public void setWarnTimeStr(String warnTimeStr) {
        this.warnTimeStr = warnTimeStr;
    }

    public int getWarnType() {
        return warnType;
    }

    public void setWarnType(int warnType) {
        this.warnType = warnType;
    }

    public int getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(int processStatus) {
        this.processStatus = processStatus;
    }
}

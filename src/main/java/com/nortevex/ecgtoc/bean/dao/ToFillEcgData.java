/*
 * Holds one TO_FILL_ECG_DATA row, with a full constructor for ToFillEcgDataDao's cursor reads and
 * getters and setters for binding and refreshing. It does no checking, so the sequence range and
 * the status values are kept only by callers.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of TO_FILL_ECG_DATA: a run of lost ECG frames (startFillSeq to endFillSeq) of one custody
 * order that is requested again from the device. fillStatus 1 is pending, 2 is done or superseded,
 * 3 is a gap padded in the file.
 */
public class ToFillEcgData {

    /**
     * Null until the row is inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    /**
     * The only reference-typed field besides id, so CUSTODY_NO is the only data column that can
     * hold NULL.
     */
    private String custodyNo;
    private int startFillSeq;
    private int endFillSeq;
    private int startStaticsFillSeq;
    /**
     * Starts at 0 after the no-argument constructor, which matches none of the states listed
     * above, so set it before saving.
     */
    private int fillStatus;
    private long timeMillions;

    public ToFillEcgData(Long id, String custodyNo, int startFillSeq, int endFillSeq, int startStaticsFillSeq, int fillStatus, long timeMillions) {
        this.id = id;
        this.custodyNo = custodyNo;
        this.startFillSeq = startFillSeq;
        this.endFillSeq = endFillSeq;
        this.startStaticsFillSeq = startStaticsFillSeq;
        this.fillStatus = fillStatus;
        this.timeMillions = timeMillions;
    }

    public ToFillEcgData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCustodyNo() {
        return custodyNo;
    }

    public void setCustodyNo(String custodyNo) {
        this.custodyNo = custodyNo;
    }

    public int getStartFillSeq() {
        return startFillSeq;
    }

    public void setStartFillSeq(int startFillSeq) {
        this.startFillSeq = startFillSeq;
    }

    public int getEndFillSeq() {
        return endFillSeq;
    }

    public void setEndFillSeq(int endFillSeq) {
        this.endFillSeq = endFillSeq;
    }

    public int getStartStaticsFillSeq() {
        return startStaticsFillSeq;
    }

    public void setStartStaticsFillSeq(int startStaticsFillSeq) {
        this.startStaticsFillSeq = startStaticsFillSeq;
    }

    public int getFillStatus() {
        return fillStatus;
    }

    public void setFillStatus(int fillStatus) {
        this.fillStatus = fillStatus;
    }

    public long getTimeMillions() {
        return timeMillions;
    }

    public void setTimeMillions(long timeMillions) {
        this.timeMillions = timeMillions;
    }


}

/*
 * Plain value object for one reading. It has no session or relations, and every field except the
 * nullable id is primitive, so TempOrderDataDao always writes all non-key columns.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of TEMP_ORDER_DATA: one temperature reading of a temp order, with the device sequence number
 * and its time in epoch seconds.
 */
public class TempOrderData {

    /**
     * Null until inserted; TempOrderDataDao.updateKeyAfterInsert sets it from the SQLite row id.
     */
    private Long id;
    private long orderID;
    private long deviceID;
    private int seq;
    private float value;
    /**
     * Epoch seconds as a primitive long, so it is always stored and is 0 on a default-constructed
     * instance.
     */
    private long time; // epoch seconds

    public TempOrderData(Long id, long orderID, long deviceID, int seq, float value, long time) {
        this.id = id;
        this.orderID = orderID;
        this.deviceID = deviceID;
        this.seq = seq;
        this.value = value;
        this.time = time;
    }

    public TempOrderData() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getOrderID() {
        return orderID;
    }

    public void setOrderID(long orderID) {
        this.orderID = orderID;
    }

    public long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(long deviceID) {
        this.deviceID = deviceID;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }


}

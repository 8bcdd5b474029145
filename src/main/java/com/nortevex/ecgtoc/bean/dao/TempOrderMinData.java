/*
 * Holds one TEMP_ORDER_MIN_DATA row in memory. TempOrderMinDataDao builds it through the
 * four-argument constructor when it reads a cursor, refreshes it through the setters, and reads it
 * back through the getters when it binds a statement.
 */
package com.nortevex.ecgtoc.bean.dao;

/**
 * Row of TEMP_ORDER_MIN_DATA: a per-minute temperature value of a temp order, time in epoch seconds.
 */
public class TempOrderMinData {

    /**
     * Boxed so that it can be null before the first insert. The DAO then binds no id, and
     * afterwards it writes the new row id back here.
     */
    private Long id;
    private long orderID;
    private float value;
    private long time;

    public TempOrderMinData(Long id, long orderID, float value, long time) {
        this.id = id;
        this.orderID = orderID;
        this.value = value;
        this.time = time;
    }

    public TempOrderMinData() {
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

/*
 * greenDAO entity for one ECG sample row received over BLE, stored in the BLE_ECG_DATA table by
 * BleEcgDataDao. The DAO builds instances with the full constructor when it reads rows. When it
 * binds inserts, it reads fields through the getters. The no-argument constructor and the setters
 * serve in-place refresh and callers filling a new record.
 */
package com.nortevex.ecgtoc.bean.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class BleEcgData {

    /**
     * Boxed so it can be null before insert; SQLite then assigns the row id and the DAO writes it
     * back here.
     */
    @Id(autoincrement = true)
    private Long ecgdataid; //心电数据编号
    /**
     * This field and datatime must be non-null when saved, because their columns are NOT NULL and
     * the DAO binds them with bindString.
     */
    private String serverorderid; //服务器端订单ID
    private String datatime; //设备上的时间
    private int value; //心电AD值
    private int frr; //节律有关的諳值
    private int sqi; //信号質量
    private int n; //信号质量1-4
    private int flen; //R波前tag
    private int slen; //R波后tag
    private int type; //类型，AD=0/R=1,L=2
    /**
     * This column carries the table's only index, in ascending order.
     */
    private long timemillions; //绝对时间如1568096473000

    public BleEcgData(Long ecgdataid, String serverorderid, String datatime, int value, int frr, int sqi, int n, int flen, int slen, int type, long timemillions) {
        this.ecgdataid = ecgdataid;
        this.serverorderid = serverorderid;
        this.datatime = datatime;
        this.value = value;
        this.frr = frr;
        this.sqi = sqi;
        this.n = n;
        this.flen = flen;
        this.slen = slen;
        this.type = type;
        this.timemillions = timemillions;
    }

    public BleEcgData() {
    }

    public Long getEcgdataid() {
        return ecgdataid;
    }

    public void setEcgdataid(Long ecgdataid) {
        this.ecgdataid = ecgdataid;
    }

    public String getServerorderid() {
        return serverorderid;
    }

    public void setServerorderid(String serverorderid) {
        this.serverorderid = serverorderid;
    }

    public String getDatatime() {
        return datatime;
    }

    public void setDatatime(String datatime) {
        this.datatime = datatime;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getFrr() {
        return frr;
    }

    public void setFrr(int frr) {
        this.frr = frr;
    }

    public int getSqi() {
        return sqi;
    }

    public void setSqi(int sqi) {
        this.sqi = sqi;
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }

    public int getFlen() {
        return flen;
    }

    public void setFlen(int flen) {
        this.flen = flen;
    }

    public int getSlen() {
        return slen;
    }

    public void setSlen(int slen) {
        this.slen = slen;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimemillions() {
        return timemillions;
    }

    public void setTimemillions(long timemillions) {
        this.timemillions = timemillions;
    }
}

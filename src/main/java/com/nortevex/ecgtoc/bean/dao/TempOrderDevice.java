package com.nortevex.ecgtoc.bean.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Row of TEMP_ORDER_DEVICE: a temperature device bound to a temp order, with its bind and unbind
 * times. lstRecTempOrderDataID points at the newest stored reading and checkLostTempOrderDataID at
 * the checkpoint of the gap scan; both are resolved lazily through the entity's DaoSession.
 */
public class TempOrderDevice {

    private Long id;
    private long orderID;
    private String mac;
    private String bindTime;
    private String unBindTIme;
    private Long lstRecTempOrderDataID;
    private Long checkLostTempOrderDataID;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TempOrderDeviceDao myDao;

    private TempOrderData lstRecTempOrderData;
    private transient Long lstRecTempOrderData__resolvedKey;

    private TempOrderData checkLostTempOrderData;
    private transient Long checkLostTempOrderData__resolvedKey;

    public TempOrderDevice(Long id, long orderID, String mac, String bindTime, String unBindTIme, Long lstRecTempOrderDataID, Long checkLostTempOrderDataID) {
        this.id = id;
        this.orderID = orderID;
        this.mac = mac;
        this.bindTime = bindTime;
        this.unBindTIme = unBindTIme;
        this.lstRecTempOrderDataID = lstRecTempOrderDataID;
        this.checkLostTempOrderDataID = checkLostTempOrderDataID;
    }

    public TempOrderDevice() {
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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getUnBindTIme() {
        return unBindTIme;
    }

    public void setUnBindTIme(String unBindTIme) {
        this.unBindTIme = unBindTIme;
    }

    public Long getLstRecTempOrderDataID() {
        return lstRecTempOrderDataID;
    }

    public void setLstRecTempOrderDataID(Long lstRecTempOrderDataID) {
        this.lstRecTempOrderDataID = lstRecTempOrderDataID;
    }

    public Long getCheckLostTempOrderDataID() {
        return checkLostTempOrderDataID;
    }

    public void setCheckLostTempOrderDataID(Long checkLostTempOrderDataID) {
        this.checkLostTempOrderDataID = checkLostTempOrderDataID;
    }

    /** To-one relationship, resolved on first access (and after id change). */
    public TempOrderData getLstRecTempOrderData() {
        Long __key = this.lstRecTempOrderDataID;
        if (lstRecTempOrderData__resolvedKey == null || !lstRecTempOrderData__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TempOrderDataDao targetDao = daoSession.getTempOrderDataDao();
            TempOrderData lstRecTempOrderDataNew = targetDao.load(__key);
            synchronized (this) {
                lstRecTempOrderData = lstRecTempOrderDataNew;
                lstRecTempOrderData__resolvedKey = __key;
            }
        }
        return lstRecTempOrderData;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setLstRecTempOrderData(TempOrderData lstRecTempOrderData) {
        synchronized (this) {
            this.lstRecTempOrderData = lstRecTempOrderData;
            lstRecTempOrderDataID = lstRecTempOrderData == null ? null : lstRecTempOrderData.getId();
            lstRecTempOrderData__resolvedKey = lstRecTempOrderDataID;
        }
    }

    /** To-one relationship, resolved on first access (and after id change). */
    public TempOrderData getCheckLostTempOrderData() {
        Long __key = this.checkLostTempOrderDataID;
        if (checkLostTempOrderData__resolvedKey == null || !checkLostTempOrderData__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TempOrderDataDao targetDao = daoSession.getTempOrderDataDao();
            TempOrderData checkLostTempOrderDataNew = targetDao.load(__key);
            synchronized (this) {
                checkLostTempOrderData = checkLostTempOrderDataNew;
                checkLostTempOrderData__resolvedKey = __key;
            }
        }
        return checkLostTempOrderData;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setCheckLostTempOrderData(TempOrderData checkLostTempOrderData) {
        synchronized (this) {
            this.checkLostTempOrderData = checkLostTempOrderData;
            checkLostTempOrderDataID = checkLostTempOrderData == null ? null : checkLostTempOrderData.getId();
            checkLostTempOrderData__resolvedKey = checkLostTempOrderDataID;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTempOrderDeviceDao() : null;
    }
}

/*
 * Holds one temperature monitoring order as a greenDAO entity, with plain accessors for its eight
 * columns and two lazily loaded to-one references. TempOrderDao hands the entity its DaoSession
 * through __setDaoSession; until then the relation getters and update throw DaoException. Each
 * relation getter keeps the loaded target together with the key it was loaded for, and reloads
 * only when the foreign key field no longer matches that key.
 */
package com.nortevex.ecgtoc.bean.dao;

import org.greenrobot.greendao.DaoException;

/**
 * Row of TEMP_ORDER: a temperature monitoring order. Status 1 is the running order, 9 an ended
 * one. deviceID points at the bound TempOrderDevice and highestDataID at the highest reading;
 * both are resolved lazily through the DaoSession the entity was loaded or inserted with.
 */
public class TempOrder {

    /**
     * Null until the row is inserted; TempOrderDao.updateKeyAfterInsert writes the SQLite row id
     * back here, and TempOrderDao.hasKey tests this field.
     */
    private Long id;
    private String startTime;
    private String endTime;
    /**
     * Primitive, so it is always written to the NOT NULL STATUS column and is 0 on an instance
     * made with the no-arg constructor.
     */
    private int status;
    private Long deviceID;
    private Long highestDataID;
    /**
     * These nullable boxed columns are left unbound by TempOrderDao when null, so the row stores
     * NULL for them.
     */
    private Long enterFixModeTime;
    private Float reportFixModeValue;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TempOrderDao myDao;

    /**
     * Cached relation target; tempOrderDevice__resolvedKey records which deviceID it was loaded
     * for, and null there means "not resolved yet".
     */
    private TempOrderDevice tempOrderDevice;
    private transient Long tempOrderDevice__resolvedKey;

    /**
     * Cached target for highestDataID; as with the device relation, the paired key decides whether
     * the cache is still valid.
     */
    private TempOrderData highestTempOrderData;
    private transient Long highestTempOrderData__resolvedKey;

    public TempOrder(Long id, String startTime, String endTime, int status, Long deviceID, Long highestDataID, Long enterFixModeTime, Float reportFixModeValue) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        this.deviceID = deviceID;
        this.highestDataID = highestDataID;
        this.enterFixModeTime = enterFixModeTime;
        this.reportFixModeValue = reportFixModeValue;
    }

    public TempOrder() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(Long deviceID) {
        this.deviceID = deviceID;
    }

    public Long getHighestDataID() {
        return highestDataID;
    }

    public void setHighestDataID(Long highestDataID) {
        this.highestDataID = highestDataID;
    }

    public Long getEnterFixModeTime() {
        return enterFixModeTime;
    }

    public void setEnterFixModeTime(Long enterFixModeTime) {
        this.enterFixModeTime = enterFixModeTime;
    }

    public Float getReportFixModeValue() {
        return reportFixModeValue;
    }

    public void setReportFixModeValue(Float reportFixModeValue) {
        this.reportFixModeValue = reportFixModeValue;
    }

    /** To-one relationship, resolved on first access (and after id change). */
    public TempOrderDevice getTempOrderDevice() {
        // The key is read once into a local, so the comparison, the load and the key stored in the
        // cache all use the same value even if setDeviceID runs meanwhile.
        Long __key = this.deviceID;
        // Example: the cache was resolved for key 5 and deviceID is now 7, so the keys differ and
        // the device is reloaded. If deviceID is null, the resolved key stays null, so every call
        // repeats the lookup.
        if (tempOrderDevice__resolvedKey == null || !tempOrderDevice__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TempOrderDeviceDao targetDao = daoSession.getTempOrderDeviceDao();
            TempOrderDevice tempOrderDeviceNew = targetDao.load(__key);
            // The target and its key are written together under the entity's monitor; the database
            // load above runs outside the lock.
            synchronized (this) {
                tempOrderDevice = tempOrderDeviceNew;
                tempOrderDevice__resolvedKey = __key;
            }
        }
        return tempOrderDevice;
    }

    /** To-one relationship, resolved on first access (and after id change). */
    public TempOrderData getHighestTempOrderData() {
        // Same resolution scheme as getTempOrderDevice, but keyed on highestDataID and loaded from
        // the TempOrderDataDao of the same session.
        Long __key = this.highestDataID;
        if (highestTempOrderData__resolvedKey == null || !highestTempOrderData__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TempOrderDataDao targetDao = daoSession.getTempOrderDataDao();
            TempOrderData highestTempOrderDataNew = targetDao.load(__key);
            synchronized (this) {
                highestTempOrderData = highestTempOrderDataNew;
                highestTempOrderData__resolvedKey = __key;
            }
        }
        return highestTempOrderData;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        // myDao is set only by __setDaoSession, so an order built with new and never inserted or
        // loaded fails here instead of writing.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Called from TempOrderDao.attachEntity. Passing null clears both the session and the DAO,
        // which detaches the entity.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTempOrderDao() : null;
    }
}

/*
 * greenDAO session that owns one DAO per entity table and serves as their shared entry point. The
 * constructor clones each DAO's config from the map and gives each copy an identity scope of the
 * requested type. It then builds each DAO around its copy with this session and registers it under
 * its entity class, so generic session calls can find it. Because the configs are cloned, the
 * identity caches belong to this session rather than to the shared map, and clear() empties all
 * eleven of them.
 */
package com.nortevex.ecgtoc.bean.dao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

        /**
         * Session-specific config copies; each one also holds the identity cache of loaded
         * entities for its table.
         */
        private final DaoConfig bleEcgDataDaoConfig;
        private final DaoConfig localNotificationMsgDaoConfig;
        private final DaoConfig orderDataDaoConfig;
        private final DaoConfig tempOrderDaoConfig;
        private final DaoConfig tempOrderDataDaoConfig;
        private final DaoConfig tempOrderDeviceDaoConfig;
        private final DaoConfig tempOrderMinDataDaoConfig;
        private final DaoConfig toFillEcgDataDaoConfig;
        private final DaoConfig uploadLogDataDaoConfig;
        private final DaoConfig userEventRecordDaoConfig;
        private final DaoConfig warnCacheRecordDaoConfig;

        /**
         * One DAO per entity type, created once in the constructor and returned by the getters
         * below.
         */
        private final BleEcgDataDao bleEcgDataDao;
        private final LocalNotificationMsgDao localNotificationMsgDao;
        private final OrderDataDao orderDataDao;
        private final TempOrderDao tempOrderDao;
        private final TempOrderDataDao tempOrderDataDao;
        private final TempOrderDeviceDao tempOrderDeviceDao;
        private final TempOrderMinDataDao tempOrderMinDataDao;
        private final ToFillEcgDataDao toFillEcgDataDao;
        private final UploadLogDataDao uploadLogDataDao;
        private final UserEventRecordDao userEventRecordDao;
        private final WarnCacheRecordDao warnCacheRecordDao;

    /**
     * daoConfigMap must hold an entry for every DAO class listed below. If one is missing, get
     * returns null and the clone call throws.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                      daoConfigMap){
        super(db);
        // Cloning keeps identity-scope state out of the shared config, so two sessions built from
        // the same map do not share cached entities.
        bleEcgDataDaoConfig=daoConfigMap.get(BleEcgDataDao.class).clone();
        // The scope type decides whether loaded entities are cached by key within this session;
        // greenDAO's IdentityScopeType offers Session and None.
        bleEcgDataDaoConfig.initIdentityScope(type);
        localNotificationMsgDaoConfig=daoConfigMap.get(LocalNotificationMsgDao.class).clone();
        localNotificationMsgDaoConfig.initIdentityScope(type);
        orderDataDaoConfig=daoConfigMap.get(OrderDataDao.class).clone();
        orderDataDaoConfig.initIdentityScope(type);
        tempOrderDaoConfig=daoConfigMap.get(TempOrderDao.class).clone();
        tempOrderDaoConfig.initIdentityScope(type);
        tempOrderDataDaoConfig=daoConfigMap.get(TempOrderDataDao.class).clone();
        tempOrderDataDaoConfig.initIdentityScope(type);
        tempOrderDeviceDaoConfig=daoConfigMap.get(TempOrderDeviceDao.class).clone();
        tempOrderDeviceDaoConfig.initIdentityScope(type);
        tempOrderMinDataDaoConfig=daoConfigMap.get(TempOrderMinDataDao.class).clone();
        tempOrderMinDataDaoConfig.initIdentityScope(type);
        toFillEcgDataDaoConfig=daoConfigMap.get(ToFillEcgDataDao.class).clone();
        toFillEcgDataDaoConfig.initIdentityScope(type);
        uploadLogDataDaoConfig=daoConfigMap.get(UploadLogDataDao.class).clone();
        uploadLogDataDaoConfig.initIdentityScope(type);
        userEventRecordDaoConfig=daoConfigMap.get(UserEventRecordDao.class).clone();
        userEventRecordDaoConfig.initIdentityScope(type);
        warnCacheRecordDaoConfig=daoConfigMap.get(WarnCacheRecordDao.class).clone();
        warnCacheRecordDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is ready, and each keeps a reference to this
        // session.
        bleEcgDataDao=new BleEcgDataDao(bleEcgDataDaoConfig,this);
        localNotificationMsgDao=new LocalNotificationMsgDao(localNotificationMsgDaoConfig,this);
        orderDataDao=new OrderDataDao(orderDataDaoConfig,this);
        tempOrderDao=new TempOrderDao(tempOrderDaoConfig,this);
        tempOrderDataDao=new TempOrderDataDao(tempOrderDataDaoConfig,this);
        tempOrderDeviceDao=new TempOrderDeviceDao(tempOrderDeviceDaoConfig,this);
        tempOrderMinDataDao=new TempOrderMinDataDao(tempOrderMinDataDaoConfig,this);
        toFillEcgDataDao=new ToFillEcgDataDao(toFillEcgDataDaoConfig,this);
        uploadLogDataDao=new UploadLogDataDao(uploadLogDataDaoConfig,this);
        userEventRecordDao=new UserEventRecordDao(userEventRecordDaoConfig,this);
        warnCacheRecordDao=new WarnCacheRecordDao(warnCacheRecordDaoConfig,this);

        // Registration maps an entity class to its DAO, so AbstractDaoSession methods such as
        // insert or load can pick the DAO from the object's class.
        registerDao(BleEcgData.class, bleEcgDataDao);
        registerDao(LocalNotificationMsg.class, localNotificationMsgDao);
        registerDao(OrderData.class, orderDataDao);
        registerDao(TempOrder.class, tempOrderDao);
        registerDao(TempOrderData.class, tempOrderDataDao);
        registerDao(TempOrderDevice.class, tempOrderDeviceDao);
        registerDao(TempOrderMinData.class, tempOrderMinDataDao);
        registerDao(ToFillEcgData.class, toFillEcgDataDao);
        registerDao(UploadLogData.class, uploadLogDataDao);
        registerDao(UserEventRecord.class, userEventRecordDao);
        registerDao(WarnCacheRecord.class, warnCacheRecordDao);

    }

    /**
     * Dropping the cached entities makes later loads read from the database; entity objects that
     * callers already hold are not changed.
     */
    public void clear() {
        bleEcgDataDaoConfig.clearIdentityScope();
        localNotificationMsgDaoConfig.clearIdentityScope();
        orderDataDaoConfig.clearIdentityScope();
        tempOrderDaoConfig.clearIdentityScope();
        tempOrderDataDaoConfig.clearIdentityScope();
        tempOrderDeviceDaoConfig.clearIdentityScope();
        tempOrderMinDataDaoConfig.clearIdentityScope();
        toFillEcgDataDaoConfig.clearIdentityScope();
        uploadLogDataDaoConfig.clearIdentityScope();
        userEventRecordDaoConfig.clearIdentityScope();
        warnCacheRecordDaoConfig.clearIdentityScope();
    }

    /**
     * The getters return the session's single DAO instances, which are set once in the constructor
     * and never reassigned.
     */
    public BleEcgDataDao getBleEcgDataDao() {
        return bleEcgDataDao;
    }

    public LocalNotificationMsgDao getLocalNotificationMsgDao() {
        return localNotificationMsgDao;
    }

    public OrderDataDao getOrderDataDao() {
        return orderDataDao;
    }

    public TempOrderDao getTempOrderDao() {
        return tempOrderDao;
    }

    public TempOrderDataDao getTempOrderDataDao() {
        return tempOrderDataDao;
    }

    public TempOrderDeviceDao getTempOrderDeviceDao() {
        return tempOrderDeviceDao;
    }

    public TempOrderMinDataDao getTempOrderMinDataDao() {
        return tempOrderMinDataDao;
    }

    public ToFillEcgDataDao getToFillEcgDataDao() {
        return toFillEcgDataDao;
    }

    public UploadLogDataDao getUploadLogDataDao() {
        return uploadLogDataDao;
    }

    public UserEventRecordDao getUserEventRecordDao() {
        return userEventRecordDao;
    }

    public WarnCacheRecordDao getWarnCacheRecordDao() {
        return warnCacheRecordDao;
    }
}

/*
 * Maps TempOrderDevice to the TEMP_ORDER_DEVICE table, following the same ordinal-to-column
 * contract as TempOrderDao. Only ORDER_ID is NOT NULL; mac, the two time strings and the two
 * TempOrderData ids are bound only when non-null. attachEntity passes this DAO's session to each
 * entity, which lets it load its newest and checkpoint readings by id and call update().
 */
package com.nortevex.ecgtoc.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TEMP_ORDER_DEVICE".
*/
public class TempOrderDeviceDao extends AbstractDao<TempOrderDevice, Long> {

    public static final String TABLENAME = "TEMP_ORDER_DEVICE";

    /**
     * Properties of entity TempOrderDevice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderID = new Property(1, long.class, "orderID", false, "ORDER_ID");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        public final static Property BindTime = new Property(3, String.class, "bindTime", false, "BIND_TIME");
        /**
         * The field is spelled unBindTIme but the column is UN_BIND_TIME; query builders should go
         * through this Property rather than a hand-written column name.
         */
        public final static Property UnBindTIme = new Property(4, String.class, "unBindTIme", false, "UN_BIND_TIME");
        public final static Property LstRecTempOrderDataID = new Property(5, Long.class, "lstRecTempOrderDataID", false, "LST_REC_TEMP_ORDER_DATA_ID");
        public final static Property CheckLostTempOrderDataID = new Property(6, Long.class, "checkLostTempOrderDataID", false, "CHECK_LOST_TEMP_ORDER_DATA_ID");
    }

    /**
     * Null with the single-argument constructor, in which case attachEntity leaves devices
     * detached.
     */
    private DaoSession daoSession;

    public TempOrderDeviceDao(DaoConfig config) {
        super(config);
    }
    
    public TempOrderDeviceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Example: ifNotExists true produces CREATE TABLE IF NOT EXISTS "TEMP_ORDER_DEVICE" (...),
        // which is harmless when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ORDER_DEVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 1: orderID
                "\"MAC\" TEXT," + // 2: mac
                "\"BIND_TIME\" TEXT," + // 3: bindTime
                "\"UN_BIND_TIME\" TEXT," + // 4: unBindTIme
                "\"LST_REC_TEMP_ORDER_DATA_ID\" INTEGER," + // 5: lstRecTempOrderDataID
                "\"CHECK_LOST_TEMP_ORDER_DATA_ID\" INTEGER);"); // 6: checkLostTempOrderDataID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ORDER_DEVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempOrderDevice entity) {
        // Bindings are cleared first so that any field skipped as null reaches the row as NULL
        // instead of the previous device's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // orderID is primitive and always bound, matching the NOT NULL ORDER_ID column.
        stmt.bindLong(2, entity.getOrderID());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String bindTime = entity.getBindTime();
        if (bindTime != null) {
            stmt.bindString(4, bindTime);
        }
 
        String unBindTIme = entity.getUnBindTIme();
        if (unBindTIme != null) {
            stmt.bindString(5, unBindTIme);
        }
 
        // The two reading ids are bound only when set; a device with no stored reading yet keeps
        // NULL in both columns.
        Long lstRecTempOrderDataID = entity.getLstRecTempOrderDataID();
        if (lstRecTempOrderDataID != null) {
            stmt.bindLong(6, lstRecTempOrderDataID);
        }
 
        Long checkLostTempOrderDataID = entity.getCheckLostTempOrderDataID();
        if (checkLostTempOrderDataID != null) {
            stmt.bindLong(7, checkLostTempOrderDataID);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempOrderDevice entity) {
        // Same seven parameters in the same order as the DatabaseStatement overload; keep both in
        // step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderID());
 
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
 
        String bindTime = entity.getBindTime();
        if (bindTime != null) {
            stmt.bindString(4, bindTime);
        }
 
        String unBindTIme = entity.getUnBindTIme();
        if (unBindTIme != null) {
            stmt.bindString(5, unBindTIme);
        }
 
        Long lstRecTempOrderDataID = entity.getLstRecTempOrderDataID();
        if (lstRecTempOrderDataID != null) {
            stmt.bindLong(6, lstRecTempOrderDataID);
        }
 
        Long checkLostTempOrderDataID = entity.getCheckLostTempOrderDataID();
        if (checkLostTempOrderDataID != null) {
            stmt.bindLong(7, checkLostTempOrderDataID);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the _id column at offset, mapping NULL to a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempOrderDevice readEntity(Cursor cursor, int offset) {
        // Only orderID is read without an isNull check, because ORDER_ID is the only NOT NULL
        // column after the key.
        TempOrderDevice entity = new TempOrderDevice( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // orderID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // bindTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unBindTIme
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // lstRecTempOrderDataID
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // checkLostTempOrderDataID
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempOrderDevice entity, int offset) {
        // Refreshes an existing device in place. It goes through the id setters, so the relation
        // caches detect the changed keys and reload on their next access.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderID(cursor.getLong(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBindTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnBindTIme(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLstRecTempOrderDataID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCheckLostTempOrderDataID(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final void attachEntity(TempOrderDevice entity) {
        // The base attach runs first, then the session is handed over; without the session,
        // getLstRecTempOrderData and getCheckLostTempOrderData throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final Long updateKeyAfterInsert(TempOrderDevice entity, long rowId) {
        // Example: a device inserted with a null id and stored as row 3 ends up with getId()
        // returning 3.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempOrderDevice entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempOrderDevice entity) {
        // Throws for a null entity; callers must pass a non-null device.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base class refresh and update TempOrderDevice instances in place, which
        // TempOrderDevice.update() relies on.
        return true;
    }
    
}

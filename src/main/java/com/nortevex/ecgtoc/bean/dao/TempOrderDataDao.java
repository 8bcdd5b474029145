/*
 * Maps TempOrderData to the TEMP_ORDER_DATA table, following the same ordinal-to-column contract
 * as the other DAOs. It keeps no DaoSession field and does not override attachEntity, because the
 * entity has no relations to resolve. Columns 1 to 5 are NOT NULL and always bound, and only _id
 * can be left unbound so that SQLite assigns it.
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
 * DAO for table "TEMP_ORDER_DATA".
*/
public class TempOrderDataDao extends AbstractDao<TempOrderData, Long> {

    public static final String TABLENAME = "TEMP_ORDER_DATA";

    /**
     * Properties of entity TempOrderData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 fix the column order in createTable, the bind index (ordinal + 1) and
         * the cursor position (offset + ordinal).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderID = new Property(1, long.class, "orderID", false, "ORDER_ID");
        public final static Property DeviceID = new Property(2, long.class, "deviceID", false, "DEVICE_ID");
        public final static Property Seq = new Property(3, int.class, "seq", false, "SEQ");
        public final static Property Value = new Property(4, float.class, "value", false, "VALUE");
        public final static Property Time = new Property(5, long.class, "time", false, "TIME");
    }

    public TempOrderDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; no entity of this type is given a session.
     */
    public TempOrderDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false a second call fails because the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ORDER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 1: orderID
                "\"DEVICE_ID\" INTEGER NOT NULL ," + // 2: deviceID
                "\"SEQ\" INTEGER NOT NULL ," + // 3: seq
                "\"VALUE\" REAL NOT NULL ," + // 4: value
                "\"TIME\" INTEGER NOT NULL );"); // 5: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ORDER_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempOrderData entity) {
        // Clearing matters here mainly for the key: a null id would otherwise leave the previous
        // entity's id bound at parameter 1.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound without null checks, and value is widened from float to
        // double for the REAL column.
        stmt.bindLong(2, entity.getOrderID());
        stmt.bindLong(3, entity.getDeviceID());
        stmt.bindLong(4, entity.getSeq());
        stmt.bindDouble(5, entity.getValue());
        stmt.bindLong(6, entity.getTime());
    }

    /**
     * Mirrors the DatabaseStatement overload above parameter for parameter; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, TempOrderData entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderID());
        stmt.bindLong(3, entity.getDeviceID());
        stmt.bindLong(4, entity.getSeq());
        stmt.bindDouble(5, entity.getValue());
        stmt.bindLong(6, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempOrderData readEntity(Cursor cursor, int offset) {
        // Only id is null-checked; the other five columns are NOT NULL, so they are read directly
        // into primitives.
        TempOrderData entity = new TempOrderData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // orderID
            cursor.getLong(offset + 2), // deviceID
            cursor.getInt(offset + 3), // seq
            cursor.getFloat(offset + 4), // value
            cursor.getLong(offset + 5) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempOrderData entity, int offset) {
        // Overwrites every field of an existing instance from the row at offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderID(cursor.getLong(offset + 1));
        entity.setDeviceID(cursor.getLong(offset + 2));
        entity.setSeq(cursor.getInt(offset + 3));
        entity.setValue(cursor.getFloat(offset + 4));
        entity.setTime(cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempOrderData entity, long rowId) {
        // Writes the row id assigned on insert back into the entity, so later updates and deletes
        // can address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempOrderData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempOrderData entity) {
        // Throws NullPointerException for a null entity, unlike getKey.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to refresh and update TempOrderData instances in place.
        return true;
    }
    
}

/*
 * Maps TempOrderMinData objects to the TEMP_ORDER_MIN_DATA SQLite table for greenDAO. createTable
 * and dropTable manage the schema. bindValues copies an entity into a statement by 1-based
 * parameter index, and readEntity copies a cursor row back by 0-based column offset, so both must
 * follow the column order in Properties and createTable. After an insert, updateKeyAfterInsert
 * stores the new row id in the entity, so hasKey is true for later saves.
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
 * DAO for table "TEMP_ORDER_MIN_DATA".
*/
public class TempOrderMinDataDao extends AbstractDao<TempOrderMinData, Long> {

    public static final String TABLENAME = "TEMP_ORDER_MIN_DATA";

    /**
     * Properties of entity TempOrderMinData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal that readEntity adds to its offset, and the
         * last is the SQL column name; only Id is flagged as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OrderID = new Property(1, long.class, "orderID", false, "ORDER_ID");
        public final static Property Value = new Property(2, float.class, "value", false, "VALUE");
        public final static Property Time = new Property(3, long.class, "time", false, "TIME");
    }

    public TempOrderMinDataDao(DaoConfig config) {
        super(config);
    }
    
    public TempOrderMinDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling createTable on a database that already has the table does
        // nothing instead of failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ORDER_MIN_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ORDER_ID\" INTEGER NOT NULL ," + // 1: orderID
                "\"VALUE\" REAL NOT NULL ," + // 2: value
                "\"TIME\" INTEGER NOT NULL );"); // 3: time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ORDER_MIN_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempOrderMinData entity) {
        // Clearing first matters when a statement is reused. When id is null, nothing is bound to
        // parameter 1, so it stays NULL and AUTOINCREMENT assigns a new key instead of keeping the
        // previous entity's id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderID());
        // The float is widened to double for the REAL column, and getFloat narrows it back on
        // read, so a value such as 36.6f comes back unchanged.
        stmt.bindDouble(3, entity.getValue());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempOrderMinData entity) {
        // Binds exactly as the DatabaseStatement overload above does; keep both in step when
        // columns change.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getOrderID());
        stmt.bindDouble(3, entity.getValue());
        stmt.bindLong(4, entity.getTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read from a cursor where this entity's columns do not start
        // at 0; a NULL id becomes null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempOrderMinData readEntity(Cursor cursor, int offset) {
        TempOrderMinData entity = new TempOrderMinData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // orderID
            cursor.getFloat(offset + 2), // value
            cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempOrderMinData entity, int offset) {
        // Refills an existing object in place, in the same column order as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOrderID(cursor.getLong(offset + 1));
        entity.setValue(cursor.getFloat(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(TempOrderMinData entity, long rowId) {
        // rowId is the key SQLite assigned on insert; writing it back lets later update or delete
        // calls find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempOrderMinData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempOrderMinData entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

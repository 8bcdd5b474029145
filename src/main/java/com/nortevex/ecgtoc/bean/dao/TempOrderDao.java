/*
 * Maps TempOrder to the TEMP_ORDER SQLite table for greenDAO: it creates and drops the table,
 * binds entity fields to statement parameters, reads rows back from a cursor, and manages the long
 * primary key. The Properties ordinals 0 to 7 match the createTable column order, the bind indices
 * (ordinal + 1) and the cursor positions (offset + ordinal), so adding or moving a column means
 * changing all four places together. attachEntity gives each attached entity this DAO's session,
 * which is what lets TempOrder resolve its device and highest reading.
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
 * DAO for table "TEMP_ORDER".
*/
public class TempOrderDao extends AbstractDao<TempOrder, Long> {

    public static final String TABLENAME = "TEMP_ORDER";

    /**
     * Properties of entity TempOrder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property pairs a column ordinal with the entity field name and the SQL column name;
         * Id is the only primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property StartTime = new Property(1, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(2, String.class, "endTime", false, "END_TIME");
        public final static Property Status = new Property(3, int.class, "status", false, "STATUS");
        public final static Property DeviceID = new Property(4, Long.class, "deviceID", false, "DEVICE_ID");
        public final static Property HighestDataID = new Property(5, Long.class, "highestDataID", false, "HIGHEST_DATA_ID");
        public final static Property EnterFixModeTime = new Property(6, Long.class, "enterFixModeTime", false, "ENTER_FIX_MODE_TIME");
        public final static Property ReportFixModeValue = new Property(7, Float.class, "reportFixModeValue", false, "REPORT_FIX_MODE_VALUE");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity then passes null, and
     * entities remain detached.
     */
    private DaoSession daoSession;

    public TempOrderDao(DaoConfig config) {
        super(config);
    }
    
    public TempOrderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "TEMP_ORDER"
        // (...), so running it against an existing schema is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // STATUS is the only NOT NULL column besides the key, matching the primitive int field;
        // every other column accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TEMP_ORDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"START_TIME\" TEXT," + // 1: startTime
                "\"END_TIME\" TEXT," + // 2: endTime
                "\"STATUS\" INTEGER NOT NULL ," + // 3: status
                "\"DEVICE_ID\" INTEGER," + // 4: deviceID
                "\"HIGHEST_DATA_ID\" INTEGER," + // 5: highestDataID
                "\"ENTER_FIX_MODE_TIME\" INTEGER," + // 6: enterFixModeTime
                "\"REPORT_FIX_MODE_VALUE\" REAL);"); // 7: reportFixModeValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false this yields DROP TABLE "TEMP_ORDER", which fails when the table is
        // absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TEMP_ORDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TempOrder entity) {
        // The statement is reused between entities, so bindings are cleared first; without this, a
        // null field would keep the previous entity's value in its slot.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns the next AUTOINCREMENT
        // row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(2, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(3, endTime);
        }
        // Status is bound unconditionally because it can never be null.
        stmt.bindLong(4, entity.getStatus());
 
        Long deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindLong(5, deviceID);
        }
 
        Long highestDataID = entity.getHighestDataID();
        if (highestDataID != null) {
            stmt.bindLong(6, highestDataID);
        }
 
        Long enterFixModeTime = entity.getEnterFixModeTime();
        if (enterFixModeTime != null) {
            stmt.bindLong(7, enterFixModeTime);
        }
 
        Float reportFixModeValue = entity.getReportFixModeValue();
        if (reportFixModeValue != null) {
            // The Float is widened to double for the REAL column; readEntity narrows it back with
            // getFloat.
            stmt.bindDouble(8, reportFixModeValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TempOrder entity) {
        // Binds the same eight parameters in the same order as the DatabaseStatement overload
        // above; keep the two in step when a column changes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(2, startTime);
        }
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(3, endTime);
        }
        stmt.bindLong(4, entity.getStatus());
 
        Long deviceID = entity.getDeviceID();
        if (deviceID != null) {
            stmt.bindLong(5, deviceID);
        }
 
        Long highestDataID = entity.getHighestDataID();
        if (highestDataID != null) {
            stmt.bindLong(6, highestDataID);
        }
 
        Long enterFixModeTime = entity.getEnterFixModeTime();
        if (enterFixModeTime != null) {
            stmt.bindLong(7, enterFixModeTime);
        }
 
        Float reportFixModeValue = entity.getReportFixModeValue();
        if (reportFixModeValue != null) {
            stmt.bindDouble(8, reportFixModeValue);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row, counted from offset; a NULL _id yields a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public TempOrder readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset, so the same reader works when the entity's columns
        // do not start at column 0 of the cursor. Only status is read without an isNull check,
        // because its column is NOT NULL.
        TempOrder entity = new TempOrder( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // startTime
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // endTime
            cursor.getInt(offset + 3), // status
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // deviceID
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // highestDataID
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // enterFixModeTime
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7) // reportFixModeValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, TempOrder entity, int offset) {
        // Refreshes an existing instance in place, reading the columns in the same order as the
        // constructor variant above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStartTime(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEndTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStatus(cursor.getInt(offset + 3));
        entity.setDeviceID(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHighestDataID(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEnterFixModeTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setReportFixModeValue(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
     }
    
    @Override
    protected final void attachEntity(TempOrder entity) {
        // The base class attaches the entity first, and the session is then handed over so the
        // relation getters and update() work on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected final Long updateKeyAfterInsert(TempOrder entity, long rowId) {
        // Copies the row id from the insert into the entity. Example: inserting an order with a
        // null id that SQLite stores as row 12 leaves getId() returning 12, so hasKey becomes
        // true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TempOrder entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TempOrder entity) {
        // Unlike getKey, this dereferences the entity directly and throws on null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that TempOrder instances may be changed in place,
        // for example refreshed through the three-argument readEntity.
        return true;
    }
    
}

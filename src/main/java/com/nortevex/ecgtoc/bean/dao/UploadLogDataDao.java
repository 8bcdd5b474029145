/*
 * Maps UploadLogData objects to the UPLOAD_LOG_DATA table for greenDAO. bindValues writes
 * parameters 1 to 6 and readEntity reads columns offset+0 to offset+5 in the same order, so the
 * column list in Properties, createTable and all four bind and read methods must stay aligned. The
 * three String columns and _id may be NULL, while TIME_MILLIONS and TYPE may not. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity.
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
 * DAO for table "UPLOAD_LOG_DATA".
*/
public class UploadLogDataDao extends AbstractDao<UploadLogData, Long> {

    public static final String TABLENAME = "UPLOAD_LOG_DATA";

    /**
     * Properties of entity UploadLogData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * SERVERORDERID, DATA_TIME and FILE_PATH are created as TEXT without NOT NULL, so each may
         * be absent.
         */
        public final static Property Serverorderid = new Property(1, String.class, "serverorderid", false, "SERVERORDERID");
        public final static Property DataTime = new Property(2, String.class, "dataTime", false, "DATA_TIME");
        public final static Property FilePath = new Property(3, String.class, "filePath", false, "FILE_PATH");
        public final static Property TimeMillions = new Property(4, long.class, "timeMillions", false, "TIME_MILLIONS");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
    }

    public UploadLogDataDao(DaoConfig config) {
        super(config);
    }
    
    public UploadLogDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor offsets used by readEntity and the parameter indexes
        // used by bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_LOG_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SERVERORDERID\" TEXT," + // 1: serverorderid
                "\"DATA_TIME\" TEXT," + // 2: dataTime
                "\"FILE_PATH\" TEXT," + // 3: filePath
                "\"TIME_MILLIONS\" INTEGER NOT NULL ," + // 4: timeMillions
                "\"TYPE\" INTEGER NOT NULL );"); // 5: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_LOG_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadLogData entity) {
        // Clearing is needed because each of the four nullable fields is bound only when non-null.
        // A skipped parameter stays NULL instead of keeping a value from an earlier entity, and a
        // null id lets AUTOINCREMENT assign a new key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverorderid = entity.getServerorderid();
        if (serverorderid != null) {
            stmt.bindString(2, serverorderid);
        }
 
        String dataTime = entity.getDataTime();
        if (dataTime != null) {
            stmt.bindString(3, dataTime);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        // type is an int widened through bindLong; a type of 1 is stored as INTEGER 1 and read
        // back with getInt.
        stmt.bindLong(5, entity.getTimeMillions());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadLogData entity) {
        // Must bind the same six parameters in the same order as the DatabaseStatement overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String serverorderid = entity.getServerorderid();
        if (serverorderid != null) {
            stmt.bindString(2, serverorderid);
        }
 
        String dataTime = entity.getDataTime();
        if (dataTime != null) {
            stmt.bindString(3, dataTime);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(4, filePath);
        }
        stmt.bindLong(5, entity.getTimeMillions());
        stmt.bindLong(6, entity.getType());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, turning NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UploadLogData readEntity(Cursor cursor, int offset) {
        // Arguments follow constructor order: id, serverorderid, dataTime, filePath, timeMillions,
        // type. The first four are null-checked because their columns allow NULL, and the last two
        // are read directly as NOT NULL columns.
        UploadLogData entity = new UploadLogData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // serverorderid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // dataTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // filePath
            cursor.getLong(offset + 4), // timeMillions
            cursor.getInt(offset + 5) // type
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UploadLogData entity, int offset) {
        // Overwrites every field of the given object, setting the String fields to null where the
        // row holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerorderid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDataTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFilePath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTimeMillions(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UploadLogData entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it makes hasKey true, so a later
        // save updates instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UploadLogData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadLogData entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

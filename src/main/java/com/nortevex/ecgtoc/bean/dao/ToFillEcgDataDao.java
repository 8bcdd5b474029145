/*
 * Maps ToFillEcgData objects to the TO_FILL_ECG_DATA table for greenDAO. bindValues writes the
 * seven fields to statement parameters 1 to 7, and readEntity reads cursor columns offset+0 to
 * offset+6 in the same order, so Properties, createTable, both bind overloads and both read
 * methods must change together. Only _id and CUSTODY_NO may be NULL; the four int fields and
 * timeMillions are NOT NULL. After an insert, updateKeyAfterInsert puts the new row id into the
 * entity.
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
 * DAO for table "TO_FILL_ECG_DATA".
*/
public class ToFillEcgDataDao extends AbstractDao<ToFillEcgData, Long> {

    public static final String TABLENAME = "TO_FILL_ECG_DATA";

    /**
     * Properties of entity ToFillEcgData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * CUSTODY_NO is created as TEXT without NOT NULL, so it is the only data column that
         * accepts NULL.
         */
        public final static Property CustodyNo = new Property(1, String.class, "custodyNo", false, "CUSTODY_NO");
        public final static Property StartFillSeq = new Property(2, int.class, "startFillSeq", false, "START_FILL_SEQ");
        public final static Property EndFillSeq = new Property(3, int.class, "endFillSeq", false, "END_FILL_SEQ");
        public final static Property StartStaticsFillSeq = new Property(4, int.class, "startStaticsFillSeq", false, "START_STATICS_FILL_SEQ");
        public final static Property FillStatus = new Property(5, int.class, "fillStatus", false, "FILL_STATUS");
        public final static Property TimeMillions = new Property(6, long.class, "timeMillions", false, "TIME_MILLIONS");
    }

    public ToFillEcgDataDao(DaoConfig config) {
        super(config);
    }
    
    public ToFillEcgDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The trailing comment on each column gives its Properties ordinal, which is also the
        // cursor offset that readEntity uses.
        db.execSQL("CREATE TABLE " + constraint + "\"TO_FILL_ECG_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CUSTODY_NO\" TEXT," + // 1: custodyNo
                "\"START_FILL_SEQ\" INTEGER NOT NULL ," + // 2: startFillSeq
                "\"END_FILL_SEQ\" INTEGER NOT NULL ," + // 3: endFillSeq
                "\"START_STATICS_FILL_SEQ\" INTEGER NOT NULL ," + // 4: startStaticsFillSeq
                "\"FILL_STATUS\" INTEGER NOT NULL ," + // 5: fillStatus
                "\"TIME_MILLIONS\" INTEGER NOT NULL );"); // 6: timeMillions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TO_FILL_ECG_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToFillEcgData entity) {
        // Clearing matters because the null checks below skip binding. A null id or custodyNo
        // leaves its parameter NULL, which gives a new AUTOINCREMENT key or a NULL CUSTODY_NO
        // instead of a value left over from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String custodyNo = entity.getCustodyNo();
        if (custodyNo != null) {
            stmt.bindString(2, custodyNo);
        }
        // The int fields are bound through bindLong and read back with getInt; a startFillSeq of
        // 1200 is stored as INTEGER 1200 and returns as 1200.
        stmt.bindLong(3, entity.getStartFillSeq());
        stmt.bindLong(4, entity.getEndFillSeq());
        stmt.bindLong(5, entity.getStartStaticsFillSeq());
        stmt.bindLong(6, entity.getFillStatus());
        stmt.bindLong(7, entity.getTimeMillions());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToFillEcgData entity) {
        // Must bind the same seven parameters in the same order as the DatabaseStatement overload
        // above.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String custodyNo = entity.getCustodyNo();
        if (custodyNo != null) {
            stmt.bindString(2, custodyNo);
        }
        stmt.bindLong(3, entity.getStartFillSeq());
        stmt.bindLong(4, entity.getEndFillSeq());
        stmt.bindLong(5, entity.getStartStaticsFillSeq());
        stmt.bindLong(6, entity.getFillStatus());
        stmt.bindLong(7, entity.getTimeMillions());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the given offset, turning NULL into null, so the key can be
        // had without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ToFillEcgData readEntity(Cursor cursor, int offset) {
        // Arguments are id, custodyNo, startFillSeq, endFillSeq, startStaticsFillSeq, fillStatus
        // and timeMillions at offsets 0 to 6. Only the two nullable columns are checked with
        // isNull, since the rest are NOT NULL.
        ToFillEcgData entity = new ToFillEcgData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // custodyNo
            cursor.getInt(offset + 2), // startFillSeq
            cursor.getInt(offset + 3), // endFillSeq
            cursor.getInt(offset + 4), // startStaticsFillSeq
            cursor.getInt(offset + 5), // fillStatus
            cursor.getLong(offset + 6) // timeMillions
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ToFillEcgData entity, int offset) {
        // Overwrites every field of the given object from the row, so nothing from its earlier
        // state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustodyNo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartFillSeq(cursor.getInt(offset + 2));
        entity.setEndFillSeq(cursor.getInt(offset + 3));
        entity.setStartStaticsFillSeq(cursor.getInt(offset + 4));
        entity.setFillStatus(cursor.getInt(offset + 5));
        entity.setTimeMillions(cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ToFillEcgData entity, long rowId) {
        // rowId is the key SQLite assigned on insert; storing it makes hasKey true, so a later
        // save updates this row instead of inserting again.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ToFillEcgData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToFillEcgData entity) {
        // Throws NullPointerException for a null entity, unlike getKey, which returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

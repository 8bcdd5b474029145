/*
 * Maps WarnCacheRecord objects to rows of the seven-column WARN_CACHE_RECORD table for greenDAO.
 * Property ordinal n is the nth column in createTable, bind index n+1 in bindValues and cursor
 * column offset+n in the read methods, so these must change together. Every column except _id is
 * NOT NULL and bound without null checks. After an insert, updateKeyAfterInsert stores the
 * generated row id on the entity.
 */
package com.nortevex.ecgtoc.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class WarnCacheRecordDao extends AbstractDao<WarnCacheRecord, Long> {
    public static final String TABLENAME = "WARN_CACHE_RECORD";
    /**
     * Column descriptors for greenDAO queries, in the order ordinal, Java type, field name,
     * primary-key flag, column name.
     */
    public static class Properties{
        public final static Property Id = new Property(0,Long.class,"Id",true,"_id");

        public final static Property CustodyNo = new Property(1,String.class,"custodyNo",false,"CUSTODY_NO");

        public final static Property WarnHeart = new Property(2,int.class,"warnHeart",false,"WARN_HEART");

        public final static Property WarnTime = new Property(3,long.class,"warnTime",false,"WARN_TIME");

        public final static Property WarnTimeStr = new Property(4,String.class,"warnTimeStr",false,"WARN_TIME_STR");

        public final static Property WarnType = new Property(5,int.class,"warnType",false,"WARN_TYPE");

        public final static Property ProcessStatus = new Property(6,int.class,"processStatus",false,"PROCESS_STATUS");
    }

    public WarnCacheRecordDao(DaoConfig config){
        super(config);
    }
    public WarnCacheRecordDao(DaoConfig config, DaoSession daoSession){
        super(config,daoSession);
    }



    /**
     * ifNotExists true adds IF NOT EXISTS, so repeated calls leave an existing table alone; column
     * order must match the ordinals.
     */
    public static void createTable(Database db,boolean ifNotExists){
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";

        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"CUSTODY_NO\" TEXT NOT NULL ," + // 1: custodyNo
                "\"WARN_HEART\" INTEGER NOT NULL ," + // 2: warnHeart
                "\"WARN_TIME\" INTEGER NOT NULL ," + // 3: warnTime
                "\"WARN_TIME_STR\" TEXT NOT NULL ," + // 4: warnTimeStr
                "\"WARN_TYPE\" INTEGER NOT NULL ," + // 5: warnType
                "\"PROCESS_STATUS\" INTEGER NOT NULL );"); // 6: processStatus
    }
    /**
     * Drops the table and every cached warning in it.
     */
    public static void dropTable(Database db,boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }

    @Override
    protected final  void bindValues(DatabaseStatement stmt, WarnCacheRecord entity) {
        // Clears values left from the previous use of the reused statement; an unbound id then
        // becomes NULL and SQLite assigns one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id!= null){
            stmt.bindLong(1,id);
        }

        // custodyNo and warnTimeStr must be non-null, because their columns are NOT NULL and
        // Android's bindString rejects null.
        stmt.bindString(2,entity.getCustodyNo());
        stmt.bindLong(3,entity.getWarnHeart());
        stmt.bindLong(4,entity.getWarnTime());
        stmt.bindString(5,entity.getWarnTimeStr());
        stmt.bindLong(6,entity.getWarnType());
        stmt.bindLong(7,entity.getProcessStatus());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, WarnCacheRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCustodyNo());
        stmt.bindLong(3, entity.getWarnHeart());
        stmt.bindLong(4,entity.getWarnTime());
        stmt.bindString(5,entity.getWarnTimeStr());
        stmt.bindLong(6,entity.getWarnType());
        stmt.bindLong(7,entity.getProcessStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public WarnCacheRecord readEntity(Cursor cursor, int offset) {
        // Each value is read at offset plus its ordinal; with offset 0 warnType comes from column
        // 5.
        WarnCacheRecord warnCacheRecord = new WarnCacheRecord(
                cursor.isNull(offset+0)? null:cursor.getLong(offset+0),//Id
                cursor.getString(offset+1),//custodyNo
                cursor.getInt(offset+2),//warnHeart
                cursor.getLong(offset+3),//warnTime
                cursor.getString(offset+4),//warnTimeStr
                cursor.getInt(offset+5),//warnType
                cursor.getInt(offset+6)
        );
        return warnCacheRecord;

    }

    @Override
    public void readEntity(Cursor cursor, WarnCacheRecord entity, int offset) {
        // Refills an existing record from the same columns as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset+0)? null:cursor.getLong(offset+0));
        entity.setCustodyNo(cursor.getString(offset+1));
        entity.setWarnHeart(cursor.getInt(offset+2));
        entity.setWarnTime(cursor.getLong(offset+3));
        entity.setWarnTimeStr(cursor.getString(offset+4));
        entity.setWarnType(cursor.getInt(offset+5));
        entity.setProcessStatus(cursor.getInt(offset+6));
    }

    @Override
    protected final Long updateKeyAfterInsert(WarnCacheRecord entity, long rowId) {
        // Writes the id SQLite generated back into the entity so it can later be updated or
        // deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WarnCacheRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WarnCacheRecord entity) {
        // A record without an id has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

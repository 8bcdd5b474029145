/*
 * Maps UserEventRecord objects to rows of a sixteen-column SQLite table for greenDAO, which calls
 * these methods when it inserts, updates and loads records. The Properties ordinals hold the
 * methods together: ordinal n is the nth column in createTable, bind index n+1 in both bindValues
 * overloads, and cursor column offset+n in readKey and both readEntity methods. Adding or
 * reordering a column therefore means changing all of these in step. Writes go through bindValues,
 * and after an insert greenDAO calls updateKeyAfterInsert to copy the new row id back into the
 * entity. Reads either build a new entity or refill an existing one from the current cursor row.
 */
package com.nortevex.ecgtoc.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class UserEventRecordDao extends AbstractDao<UserEventRecord, Long> {
    /**
     * Table name shared by createTable, dropTable and the SQL greenDAO builds for this DAO.
     */
    public static final String TABLENAME = "USER_EVENT_RECORD";

    /**
     * Column descriptors for greenDAO query conditions and ordering; each Property takes ordinal,
     * Java type, field name, primary-key flag and column name, in that order.
     */
    public static class Properties {
        /**
         * The only key property, stored in column _id; its field name "Id" must match how the
         * entity is accessed.
         */
        public final static Property Id = new Property(0, Long.class, "Id",true,"_id");

        public final static Property CustodyNo = new Property(1,String.class,"custodyNo",false,"CUSTODY_NO");

        public final static Property StartTimeStr = new Property(2,String.class,"startTimeStr",false,"START_TIME_STR");

        public final static Property StartTimeMillions = new Property(3,Long.class,"startTimeMillions",false,"START_TIME_MILLIONS");

        public final static Property EndTimeStr = new Property(4,String.class,"endTimeStr",false,"END_TIME_STR");

        public final static Property EndTimeMillions = new Property(5,Long.class,"endTimeMillions",false,"END_TIME_MILLIONS");

        public final static Property MaxHeartRate = new Property(6,Integer.class,"maxHeartRate",false,"MAX_HEART_RATE");

        public final static Property MinHeartRate = new Property(7,Integer.class,"minHeartRate",false,"MIN_HEART_RATE");

        public final static Property AvgHeartRate = new Property(8,Integer.class,"avgHeartRate",false,"AVG_HEART_RATE");

        /**
         * The four int.class properties (eventType, uploadStatus, sequence, userEventIndex) all
         * map to NOT NULL columns and are bound and read without null checks.
         */
        public final static Property EventType = new Property(9,int.class,"eventType",false,"EVENT_TYPE");

        public final static Property UploadStatus = new Property(10,int.class,"uploadStatus",false,"UPLOAD_STATUS");

        public final static Property CreateTimeMillions = new Property(11,Long.class,"createTimeMillions",false,"CREATE_TIME_MILLIONS");

        public final static Property CreateTimeStr = new Property(12,String.class,"createTimeStr",false,"CREATE_TIME_STR");

        public final static Property Sequence = new Property(13,int.class,"sequence",false,"SEQUENCE");

        public final static Property UserEventType = new Property(14,String.class,"userEventType",false,"USER_EVENT_TYPE");

        public final static Property UserEventIndex = new Property(15,int.class,"userEventIndex",false,"USER_EVENT_INDEX");

    };

    public UserEventRecordDao(DaoConfig config){
        super(config);
    }
    /**
     * The session-aware constructor links the DAO to a DaoSession.
     */
    public UserEventRecordDao(DaoConfig config,DaoSession daoSession){
        super(config,daoSession);
    }

    /**
     * With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS "USER_EVENT_RECORD",
     * so it can run on every start; with false it fails if the table already exists. The column
     * list must stay in ordinal order, because the bind and cursor indexes assume that position.
     */
    public static void createTable(Database db,boolean ifNotExists){
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                        "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                        "\"CUSTODY_NO\" TEXT NOT NULL ," + // 1: custodyNo
                        "\"START_TIME_STR\" TEXT NOT NULL ," + // 2: startTimeStr
                        "\"START_TIME_MILLIONS\" INTEGER NOT NULL ," + // 3: startTimeMillions
                        "\"END_TIME_STR\" TEXT," + // 4: endTimeStr
                        "\"END_TIME_MILLIONS\" INTEGER," + // 5: endTimeMillions
                        "\"MAX_HEART_RATE\" INTEGER," + // 6: maxHeartRate
                        "\"MIN_HEART_RATE\" INTEGER," +
                        "\"AVG_HEART_RATE\" INTEGER," + // 8: avgHeartRate
                        "\"EVENT_TYPE\" INTEGER NOT NULL ," + // 9: eventType
                        "\"UPLOAD_STATUS\" INTEGER NOT NULL ," + // 10: uploadStatus
                        "\"CREATE_TIME_MILLIONS\" INTEGER NOT NULL ," + // 11: createTimeMillions
                        "\"CREATE_TIME_STR\" TEXT NOT NULL ," + // 12: createTimeStr
                        "\"SEQUENCE\" INTEGER NOT NULL ," + // 13: sequence
                        "\"USER_EVENT_TYPE\" TEXT," + // 14: userEventType
                        "\"USER_EVENT_INDEX\" INTEGER NOT NULL );"); // 15: userEventIndex

    }

    /**
     * Removes the table together with every stored record; ifExists true avoids an error when
     * there is no table.
     */
    public static void dropTable(Database db,boolean ifExists){
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"";
        db.execSQL(sql);
    }
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserEventRecord entity) {
        // greenDAO reuses prepared statements, and a parameter left unbound becomes NULL, so
        // clearing first stops a previous entity's optional values from being written again.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT column gets a new row id from
        // SQLite on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // custodyNo, startTimeStr and createTimeStr fill NOT NULL columns and must be non-null;
        // Android's bindString rejects a null value.
        stmt.bindString(2, entity.getCustodyNo());
        stmt.bindString(3, entity.getStartTimeStr());
        stmt.bindLong(4, entity.getStartTimeMillions());


        // Nullable fields are bound only when present; a skipped field stays NULL because of the
        // clearBindings call above.
        String endTimeStr = entity.getEndTimeStr();
        if(endTimeStr!=null){
            stmt.bindString(5, endTimeStr);
        }

        Long endTimeMillions = entity.getEndTimeMillions();
        if(endTimeMillions!=null){
            stmt.bindLong(6, endTimeMillions);
        }

        Integer maxHeartRate = entity.getMaxHeartRate();
        if(maxHeartRate!=null){
            // The Integer heart rates are unboxed and widened to long, since SQLite binds every
            // integer as a 64-bit value.
            stmt.bindLong(7, maxHeartRate);
        }

        Integer minHeartRate = entity.getMinHeartRate();
        if(minHeartRate!=null){
            stmt.bindLong(8, minHeartRate);
        }

        Integer avgHeartRate = entity.getAvgHeartRate();
        if(avgHeartRate!=null){
            stmt.bindLong(9, avgHeartRate);
        }

        stmt.bindLong(10, entity.getEventType());
        stmt.bindLong(11, entity.getUploadStatus());
        stmt.bindLong(12, entity.getCreateTimeMillions());
        stmt.bindString(13, entity.getCreateTimeStr());
        stmt.bindLong(14,entity.getSequence());

        String userEventType = entity.getUserEventType();
        if(userEventType!=null){
            stmt.bindString(15,userEventType);
        }

        // Index 16 is the last parameter and matches ordinal 15 plus one.
        stmt.bindLong(16,entity.getUserEventIndex());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserEventRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getCustodyNo());
        stmt.bindString(3, entity.getStartTimeStr());
        stmt.bindLong(4, entity.getStartTimeMillions());


        String endTimeStr = entity.getEndTimeStr();
        if(endTimeStr!=null){
            stmt.bindString(5, endTimeStr);
        }

        Long endTimeMillions = entity.getEndTimeMillions();
        if(endTimeMillions!=null){
            stmt.bindLong(6, endTimeMillions);
        }

        Integer maxHeartRate = entity.getMaxHeartRate();
        if(maxHeartRate!=null){
            stmt.bindLong(7, maxHeartRate);
        }

        Integer minHeartRate = entity.getMinHeartRate();
        if(minHeartRate!=null){
            stmt.bindLong(8, minHeartRate);
        }

        Integer avgHeartRate = entity.getAvgHeartRate();
        if(avgHeartRate!=null){
            stmt.bindLong(9, avgHeartRate);
        }

        stmt.bindLong(10, entity.getEventType());
        stmt.bindLong(11, entity.getUploadStatus());
        stmt.bindLong(12, entity.getCreateTimeMillions());
        stmt.bindString(13, entity.getCreateTimeStr());
        stmt.bindLong(14,entity.getSequence());

        String userEventType = entity.getUserEventType();
        if(userEventType!=null){
            stmt.bindString(15,userEventType);
        }

        stmt.bindLong(16,entity.getUserEventIndex());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from the first of this entity's columns, giving null when the column is
        // NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserEventRecord readEntity(Cursor cursor, int offset) {
        // Constructor arguments follow the column ordinals, each read at offset plus ordinal; with
        // offset 0 eventType comes from column 9, while with offset 7 (this table's columns
        // following seven others in a joined query) it comes from column 16. Nullable columns are
        // checked with isNull so they stay null rather than becoming 0.
        UserEventRecord entity = new UserEventRecord(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
                cursor.getString(offset + 1), // custodyNo
                cursor.getString(offset + 2), // startTimeStr
                cursor.getLong(offset + 3), // startTimeMillions
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTimeStr
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // endTimeMillions
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // maxHeartRate
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // minHeartRate
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // avgHeartRate
                cursor.getInt(offset + 9), // eventType
                cursor.getInt(offset + 10), // uploadStatus
                cursor.getLong(offset + 11), // createTimeMillions
                cursor.getString(offset + 12), // createTimeStr
                cursor.getInt(offset + 13),
                cursor.isNull(offset+14)? null:cursor.getString(offset+14), // userEventType
                cursor.getInt(offset+15)// userEventIndex
                        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserEventRecord entity, int offset) {
        // Refills an existing entity in place, using the same offset-plus-ordinal columns as the
        // constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCustodyNo(cursor.getString(offset + 1)); // custodyNo
        entity.setStartTimeStr(cursor.getString(offset + 2)); // startTimeStr
        entity.setStartTimeMillions(cursor.getLong(offset +3)); // startTimeMillions
        entity.setEndTimeStr(cursor.isNull(offset + 4) ? null : cursor.getString(offset +4)); // endTimeStr
        entity.setEndTimeMillions(cursor.isNull(offset + 5) ? null : cursor.getLong(offset +5)); // endTimeMillions
        entity.setMaxHeartRate(cursor.isNull(offset + 6) ? null : cursor.getInt(offset +6));
        entity.setMinHeartRate(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7)); // minHeartRate
        entity.setAvgHeartRate(cursor.isNull(offset + 8) ? null : cursor.getInt(offset +8)); // avgHeartRate
        entity.setEventType(cursor.getInt(offset + 9)); // eventType
        entity.setUploadStatus(cursor.getInt(offset + 10)); // uploadStatus
        entity.setCreateTimeMillions(cursor.getLong(offset + 11)); // createTimeMillions
        entity.setCreateTimeStr(cursor.getString(offset + 12)); // createTimeStr
        entity.setSequence(cursor.getInt(offset + 13)); // sequence
        entity.setUserEventType(cursor.isNull(offset + 14)? null: cursor.getString(offset+14)); // userEventType
        entity.setUserEventIndex(cursor.getInt(offset+15));// userEventIndex

    }

    @Override
    protected final Long updateKeyAfterInsert(UserEventRecord entity, long rowId) {
        // Called after an insert with the row id SQLite assigned; storing it means later updates
        // and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserEventRecord entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserEventRecord entity) {
        // greenDAO uses this to tell stored entities, which have an id, from new ones without one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write changes to existing rows of this type.
        return true;
    }
}

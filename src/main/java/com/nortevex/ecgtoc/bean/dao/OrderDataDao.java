/*
 * Stores and loads OrderData objects as rows of the SQLite table ORDER_DATA through greenDAO's
 * AbstractDao, keyed by a Long id. The nested Properties class lists 42 columns, and their
 * ordinals fix the positions used in every other method. A property with ordinal n is bound to
 * statement parameter n+1 and read from cursor column offset+n. createTable and dropTable manage
 * the schema, and both bindValues methods turn an entity into insert or update parameters.
 * readEntity either builds a new entity or refills an existing one from a cursor row, while
 * updateKeyAfterInsert, getKey and hasKey handle the id. Adding, removing or reordering a column
 * means changing the ordinals, the CREATE TABLE text, both bindValues methods and both readEntity
 * methods together, or values end up in the wrong columns.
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
 * DAO for table "ORDER_DATA".
*/
public class OrderDataDao extends AbstractDao<OrderData, Long> {

    /**
     * greenDAO uses this name for the table. createTable and dropTable repeat it as a quoted
     * literal instead of reading this constant, so a rename has to be made in all three places.
     */
    public static final String TABLENAME = "ORDER_DATA";

    /**
     * Properties of entity OrderData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds an ordinal, a Java type, the entity field name, a primary-key flag
         * and the column name, and only Id is flagged as the key. The ordinal is the cursor offset
         * in readEntity and one less than the bind index: Ch1Pos has ordinal 12, so it is bound at
         * parameter 13 and read from offset+12. Properties with primitive types are always bound.
         * Status is boxed but is also always bound, and its column is NOT NULL.
         */
        public final static Property Id = new Property(0, Long.class, "Id", true, "_id");
        public final static Property PatientId = new Property(1, String.class, "patientId", false, "PATIENT_ID");
        public final static Property PatientName = new Property(2, String.class, "patientName", false, "PATIENT_NAME");
        public final static Property CustodyProjectId = new Property(3, String.class, "custodyProjectId", false, "CUSTODY_PROJECT_ID");
        public final static Property CustodyNo = new Property(4, String.class, "custodyNo", false, "CUSTODY_NO");
        public final static Property CustodyOrderId = new Property(5, String.class, "custodyOrderId", false, "CUSTODY_ORDER_ID");
        public final static Property CustodyStatus = new Property(6, int.class, "custodyStatus", false, "CUSTODY_STATUS");
        public final static Property StartTime = new Property(7, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(8, String.class, "endTime", false, "END_TIME");
        public final static Property Status = new Property(9, Integer.class, "status", false, "STATUS");
        public final static Property DeviceHostMac = new Property(10, String.class, "deviceHostMac", false, "DEVICE_HOST_MAC");
        public final static Property ChSPos = new Property(11, int.class, "chSPos", false, "CH_SPOS");
        public final static Property Ch1Pos = new Property(12, int.class, "ch1Pos", false, "CH1_POS");
        public final static Property Ch2Pos = new Property(13, int.class, "ch2Pos", false, "CH2_POS");
        public final static Property Ch3Pos = new Property(14, int.class, "ch3Pos", false, "CH3_POS");
        public final static Property RemindTime = new Property(15, Long.class, "remindTime", false, "REMIND_TIME");
        public final static Property SubmitRemindTime = new Property(16, Integer.class, "submitRemindTime", false, "SUBMIT_REMIND_TIME");
        public final static Property DeviceTypeNo = new Property(17, String.class, "DeviceTypeNo", false, "DEVICE_TYPE_NO");
        public final static Property DeviceTypeName = new Property(18, String.class, "DeviceTypeName", false, "DEVICE_TYPE_NAME");
        public final static Property DeviceModelNo = new Property(19, String.class, "DeviceModelNo", false, "DEVICE_MODEL_NO");
        public final static Property DeviceNo = new Property(20, String.class, "DeviceNo", false, "DEVICE_NO");
        /**
         * Column names stand exactly as written here, and raw SQL has to use the same spelling.
         * For example, LAST_MIIFRAME_SEQ has no underscore after MII, while the matching column
         * for the MV1 group is LAST_MV1_FRAME_SEQ.
         */
        public final static Property LastMIIFrameDataTime = new Property(21, Long.class, "lastMIIFrameDataTime", false, "LAST_MIIFRAME_DATA_TIME");
        public final static Property LastMIIFrameSeq = new Property(22, Integer.class, "lastMIIFrameSeq", false, "LAST_MIIFRAME_SEQ");
        /**
         * byte[] properties map to BLOB columns. They are written with bindBlob and read back with
         * getBlob.
         */
        public final static Property LastMIIFrameData = new Property(23, byte[].class, "lastMIIFrameData", false, "LAST_MIIFRAME_DATA");
        public final static Property LastMV1FrameDataTime = new Property(24, Long.class, "lastMV1FrameDataTime", false, "LAST_MV1_FRAME_DATA_TIME");
        public final static Property LastMV1FrameSeq = new Property(25, Integer.class, "lastMV1FrameSeq", false, "LAST_MV1_FRAME_SEQ");
        public final static Property LastMV1FrameData = new Property(26, byte[].class, "lastMV1FrameData", false, "LAST_MV1_FRAME_DATA");
        public final static Property LastMV5FrameDataTime = new Property(27, Long.class, "lastMV5FrameDataTime", false, "LAST_MV5_FRAME_DATA_TIME");
        public final static Property LastMV5FrameSeq = new Property(28, Integer.class, "lastMV5FrameSeq", false, "LAST_MV5_FRAME_SEQ");
        public final static Property LastMV5FrameData = new Property(29, byte[].class, "lastMV5FrameData", false, "LAST_MV5_FRAME_DATA");
        public final static Property LastWriteDataSeq = new Property(30, Integer.class, "lastWriteDataSeq", false, "LAST_WRITE_DATA_SEQ");
        public final static Property LastWriteDataTime = new Property(31, long.class, "lastWriteDataTime", false, "LAST_WRITE_DATA_TIME");
        public final static Property LastWriteEcgFileLength = new Property(32, long.class, "lastWriteEcgFileLength", false, "LAST_WRITE_ECG_FILE_LENGTH");
        /**
         * Boolean properties are stored in INTEGER columns as 1 or 0, because SQLite has no
         * separate boolean type.
         */
        public final static Property IsNeedBackDevice = new Property(33, boolean.class, "isNeedBackDevice", false, "IS_NEED_BACK_DEVICE");
        public final static Property IsNeedUpdateMaxMonitorTime = new Property(34, boolean.class, "isNeedUpdateMaxMonitorTime", false, "IS_NEED_UPDATE_MAX_MONITOR_TIME");
        public final static Property DeviceMaxMonitorTime = new Property(35, Integer.class, "DeviceMaxMonitorTime", false, "DEVICE_MAX_MONITOR_TIME");
        public final static Property AutoEndMonitorTime = new Property(36, Integer.class, "AutoEndMonitorTime", false, "AUTO_END_MONITOR_TIME");
        public final static Property ActivationCode = new Property(37, String.class, "ActivationCode", false, "ACTIVATION_CODE");
        public final static Property ActivationCodeValidTime = new Property(38, Long.class, "ActivationCodeValidTime", false, "ACTIVATION_CODE_VALID_TIME");
        public final static Property MaxToFillDeviceEventSeq = new Property(39, int.class, "maxToFillDeviceEventSeq", false, "MAX_TO_FILL_DEVICE_EVENT_SEQ");
        public final static Property StartOffset = new Property(40, long.class, "startOffset", false, "START_OFFSET");
        public final static Property EndOffset = new Property(41, long.class, "endOffset", false, "END_OFFSET");
    }


    /**
     * Builds the DAO from a configuration only, with no owning session.
     */
    public OrderDataDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Forwards both the table configuration and the owning DaoSession to AbstractDao.
     */
    public OrderDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a schema that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear here in Properties ordinal order. Every NOT NULL column matches a field
        // that bindValues writes without a null check. CUSTODY_ORDER_ID is the only UNIQUE column,
        // so a second row with the same non-null order id is rejected. Several rows may still hold
        // NULL there, because SQLite treats NULLs as distinct for UNIQUE. _id is INTEGER PRIMARY
        // KEY AUTOINCREMENT, so SQLite never reuses the id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"ORDER_DATA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: Id
                "\"PATIENT_ID\" TEXT NOT NULL ," + // 1: patientId
                "\"PATIENT_NAME\" TEXT NOT NULL ," + // 2: patientName
                "\"CUSTODY_PROJECT_ID\" TEXT NOT NULL ," + // 3: custodyProjectId
                "\"CUSTODY_NO\" TEXT NOT NULL ," + // 4: custodyNo
                "\"CUSTODY_ORDER_ID\" TEXT UNIQUE ," + // 5: custodyOrderId
                "\"CUSTODY_STATUS\" INTEGER NOT NULL ," + // 6: custodyStatus
                "\"START_TIME\" TEXT NOT NULL ," + // 7: startTime
                "\"END_TIME\" TEXT," + // 8: endTime
                "\"STATUS\" INTEGER NOT NULL ," + // 9: status
                "\"DEVICE_HOST_MAC\" TEXT," + // 10: deviceHostMac
                "\"CH_SPOS\" INTEGER NOT NULL ," + // 11: chSPos
                "\"CH1_POS\" INTEGER NOT NULL ," + // 12: ch1Pos
                "\"CH2_POS\" INTEGER NOT NULL ," + // 13: ch2Pos
                "\"CH3_POS\" INTEGER NOT NULL ," + // 14: ch3Pos
                "\"REMIND_TIME\" INTEGER," + // 15: remindTime
                "\"SUBMIT_REMIND_TIME\" INTEGER," + // 16: submitRemindTime
                "\"DEVICE_TYPE_NO\" TEXT," + // 17: DeviceTypeNo
                "\"DEVICE_TYPE_NAME\" TEXT," + // 18: DeviceTypeName
                "\"DEVICE_MODEL_NO\" TEXT," + // 19: DeviceModelNo
                "\"DEVICE_NO\" TEXT," + // 20: DeviceNo
                "\"LAST_MIIFRAME_DATA_TIME\" INTEGER," + // 21: lastMIIFrameDataTime
                "\"LAST_MIIFRAME_SEQ\" INTEGER," + // 22: lastMIIFrameSeq
                "\"LAST_MIIFRAME_DATA\" BLOB," + // 23: lastMIIFrameData
                "\"LAST_MV1_FRAME_DATA_TIME\" INTEGER," + // 24: lastMV1FrameDataTime
                "\"LAST_MV1_FRAME_SEQ\" INTEGER," + // 25: lastMV1FrameSeq
                "\"LAST_MV1_FRAME_DATA\" BLOB," + // 26: lastMV1FrameData
                "\"LAST_MV5_FRAME_DATA_TIME\" INTEGER," + // 27: lastMV5FrameDataTime
                "\"LAST_MV5_FRAME_SEQ\" INTEGER," + // 28: lastMV5FrameSeq
                "\"LAST_MV5_FRAME_DATA\" BLOB," + // 29: lastMV5FrameData
                "\"LAST_WRITE_DATA_SEQ\" INTEGER," + // 30: lastWriteDataSeq
                "\"LAST_WRITE_DATA_TIME\" INTEGER NOT NULL ," + // 31: lastWriteDataTime
                "\"LAST_WRITE_ECG_FILE_LENGTH\" INTEGER NOT NULL ," + // 32: lastWriteEcgFileLength
                "\"IS_NEED_BACK_DEVICE\" INTEGER NOT NULL ," + // 33: isNeedBackDevice
                "\"IS_NEED_UPDATE_MAX_MONITOR_TIME\" INTEGER NOT NULL ," + // 34: isNeedUpdateMaxMonitorTime
                "\"DEVICE_MAX_MONITOR_TIME\" INTEGER," + // 35: DeviceMaxMonitorTime
                "\"AUTO_END_MONITOR_TIME\" INTEGER," + // 36: AutoEndMonitorTime
                "\"ACTIVATION_CODE\" TEXT," + // 37: ActivationCode
                "\"ACTIVATION_CODE_VALID_TIME\" INTEGER," + // 38: ActivationCodeValidTime
                "\"MAX_TO_FILL_DEVICE_EVENT_SEQ\" INTEGER NOT NULL ," + // 39: maxToFillDeviceEventSeq
                "\"START_OFFSET\" INTEGER NOT NULL ," + // 40: startOffset
                "\"END_OFFSET\" INTEGER NOT NULL );"); // 41: endOffset
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing table is not an error. Dropping the table discards every
        // stored order row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ORDER_DATA\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared insert or update statement from the entity through greenDAO's Database
     * abstraction. The SQLiteStatement overload below performs the same bindings, and the two must
     * stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OrderData entity) {
        // Statements are reused from one entity to the next. Clearing first resets every parameter
        // to NULL, so a field that is null now but was set on the previous entity does not carry
        // over. This reset is what makes skipping a bind store NULL.
        stmt.clearBindings();
 
        // When the id is null, parameter 1 stays NULL and SQLite assigns the next AUTOINCREMENT
        // value on insert. When the id is set, it is written exactly as given.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        // These four strings go into NOT NULL columns without a null check, so callers must set
        // them before saving. The same holds for startTime at parameter 8.
        stmt.bindString(2, entity.getPatientId());
        stmt.bindString(3, entity.getPatientName());
        stmt.bindString(4, entity.getCustodyProjectId());
        stmt.bindString(5, entity.getCustodyNo());
 
        // This is an optional field, so it is bound only when non-null. For example, an order
        // without a custody order id is stored with NULL and does not clash with other such rows
        // under the UNIQUE constraint.
        String custodyOrderId = entity.getCustodyOrderId();
        if (custodyOrderId != null) {
            stmt.bindString(6, custodyOrderId);
        }
        // custodyStatus is a primitive int and is always bound, as are the four channel positions
        // further down.
        stmt.bindLong(7, entity.getCustodyStatus());
        stmt.bindString(8, entity.getStartTime());
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(9, endTime);
        }
        // Status is declared Integer in Properties, yet it is bound here without a null check. It
        // therefore has to hold a value whenever the entity is saved, which matches the NOT NULL
        // STATUS column.
        stmt.bindLong(10, entity.getStatus());
 
        String deviceHostMac = entity.getDeviceHostMac();
        if (deviceHostMac != null) {
            stmt.bindString(11, deviceHostMac);
        }
        // The channel positions go into parameters 12 to 15 (ordinals 11 to 14). Each one is a NOT
        // NULL INTEGER column.
        stmt.bindLong(12, entity.getChSPos());
        stmt.bindLong(13, entity.getCh1Pos());
        stmt.bindLong(14, entity.getCh2Pos());
        stmt.bindLong(15, entity.getCh3Pos());
 
        // From here to lastWriteDataSeq, every field is nullable and is bound only when present.
        // Any field that is left out stays NULL because of clearBindings.
        Long remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(16, remindTime);
        }
 
        Integer submitRemindTime = entity.getSubmitRemindTime();
        if (submitRemindTime != null) {
            stmt.bindLong(17, submitRemindTime);
        }
 
        String DeviceTypeNo = entity.getDeviceTypeNo();
        if (DeviceTypeNo != null) {
            stmt.bindString(18, DeviceTypeNo);
        }
 
        String DeviceTypeName = entity.getDeviceTypeName();
        if (DeviceTypeName != null) {
            stmt.bindString(19, DeviceTypeName);
        }
 
        String DeviceModelNo = entity.getDeviceModelNo();
        if (DeviceModelNo != null) {
            stmt.bindString(20, DeviceModelNo);
        }
 
        String DeviceNo = entity.getDeviceNo();
        if (DeviceNo != null) {
            stmt.bindString(21, DeviceNo);
        }
 
        // Each frame group (MII, MV1 and MV5) keeps a time, a sequence number and raw bytes in
        // three separate optional columns. Each column is checked on its own, so a group can be
        // stored with some of its columns NULL and others filled.
        Long lastMIIFrameDataTime = entity.getLastMIIFrameDataTime();
        if (lastMIIFrameDataTime != null) {
            stmt.bindLong(22, lastMIIFrameDataTime);
        }
 
        Integer lastMIIFrameSeq = entity.getLastMIIFrameSeq();
        if (lastMIIFrameSeq != null) {
            stmt.bindLong(23, lastMIIFrameSeq);
        }
 
        byte[] lastMIIFrameData = entity.getLastMIIFrameData();
        if (lastMIIFrameData != null) {
            stmt.bindBlob(24, lastMIIFrameData);
        }
 
        Long lastMV1FrameDataTime = entity.getLastMV1FrameDataTime();
        if (lastMV1FrameDataTime != null) {
            stmt.bindLong(25, lastMV1FrameDataTime);
        }
 
        Integer lastMV1FrameSeq = entity.getLastMV1FrameSeq();
        if (lastMV1FrameSeq != null) {
            stmt.bindLong(26, lastMV1FrameSeq);
        }
 
        byte[] lastMV1FrameData = entity.getLastMV1FrameData();
        if (lastMV1FrameData != null) {
            stmt.bindBlob(27, lastMV1FrameData);
        }
 
        Long lastMV5FrameDataTime = entity.getLastMV5FrameDataTime();
        if (lastMV5FrameDataTime != null) {
            stmt.bindLong(28, lastMV5FrameDataTime);
        }
 
        Integer lastMV5FrameSeq = entity.getLastMV5FrameSeq();
        if (lastMV5FrameSeq != null) {
            stmt.bindLong(29, lastMV5FrameSeq);
        }
 
        byte[] lastMV5FrameData = entity.getLastMV5FrameData();
        if (lastMV5FrameData != null) {
            stmt.bindBlob(30, lastMV5FrameData);
        }
 
        // lastWriteDataSeq is optional, whereas the write time and ECG file length that follow are
        // primitive longs and are always written.
        Integer lastWriteDataSeq = entity.getLastWriteDataSeq();
        if (lastWriteDataSeq != null) {
            stmt.bindLong(31, lastWriteDataSeq);
        }
        stmt.bindLong(32, entity.getLastWriteDataTime());
        stmt.bindLong(33, entity.getLastWriteEcgFileLength());
        // Booleans are written as 1L or 0L. For example, isNeedBackDevice true is stored as 1.
        // readEntity treats any non-zero value as true when reading it back.
        stmt.bindLong(34, entity.getIsNeedBackDevice() ? 1L: 0L);
        stmt.bindLong(35, entity.getIsNeedUpdateMaxMonitorTime() ? 1L: 0L);
 
        // The monitor-time limits and the activation code fields are optional, and each is written
        // only when present.
        Integer DeviceMaxMonitorTime = entity.getDeviceMaxMonitorTime();
        if (DeviceMaxMonitorTime != null) {
            stmt.bindLong(36, DeviceMaxMonitorTime);
        }
 
        Integer AutoEndMonitorTime = entity.getAutoEndMonitorTime();
        if (AutoEndMonitorTime != null) {
            stmt.bindLong(37, AutoEndMonitorTime);
        }
 
        String ActivationCode = entity.getActivationCode();
        if (ActivationCode != null) {
            stmt.bindString(38, ActivationCode);
        }
 
        Long ActivationCodeValidTime = entity.getActivationCodeValidTime();
        if (ActivationCodeValidTime != null) {
            stmt.bindLong(39, ActivationCodeValidTime);
        }
        // The last three values are primitives and are written unconditionally. Parameter 42 is
        // the final column, END_OFFSET, which has ordinal 41.
        stmt.bindLong(40, entity.getMaxToFillDeviceEventSeq());
        stmt.bindLong(41, entity.getStartOffset());
        stmt.bindLong(42, entity.getEndOffset());
    }

    /**
     * Uses the same mapping as the DatabaseStatement variant, but for Android's SQLiteStatement.
     * Any change to one method must be copied to the other, or the two paths will store rows
     * differently.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OrderData entity) {
        // As above, bindings are cleared first so that the optional parameters skipped below end
        // up NULL.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so SQLite assigns a new AUTOINCREMENT id when the
        // row is inserted.
        Long Id = entity.getId();
        if (Id != null) {
            stmt.bindLong(1, Id);
        }
        stmt.bindString(2, entity.getPatientId());
        stmt.bindString(3, entity.getPatientName());
        stmt.bindString(4, entity.getCustodyProjectId());
        stmt.bindString(5, entity.getCustodyNo());
 
        String custodyOrderId = entity.getCustodyOrderId();
        if (custodyOrderId != null) {
            stmt.bindString(6, custodyOrderId);
        }
        stmt.bindLong(7, entity.getCustodyStatus());
        stmt.bindString(8, entity.getStartTime());
 
        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(9, endTime);
        }
        stmt.bindLong(10, entity.getStatus());
 
        String deviceHostMac = entity.getDeviceHostMac();
        if (deviceHostMac != null) {
            stmt.bindString(11, deviceHostMac);
        }
        stmt.bindLong(12, entity.getChSPos());
        stmt.bindLong(13, entity.getCh1Pos());
        stmt.bindLong(14, entity.getCh2Pos());
        stmt.bindLong(15, entity.getCh3Pos());
 
        Long remindTime = entity.getRemindTime();
        if (remindTime != null) {
            stmt.bindLong(16, remindTime);
        }
 
        Integer submitRemindTime = entity.getSubmitRemindTime();
        if (submitRemindTime != null) {
            stmt.bindLong(17, submitRemindTime);
        }
 
        String DeviceTypeNo = entity.getDeviceTypeNo();
        if (DeviceTypeNo != null) {
            stmt.bindString(18, DeviceTypeNo);
        }
 
        String DeviceTypeName = entity.getDeviceTypeName();
        if (DeviceTypeName != null) {
            stmt.bindString(19, DeviceTypeName);
        }
 
        String DeviceModelNo = entity.getDeviceModelNo();
        if (DeviceModelNo != null) {
            stmt.bindString(20, DeviceModelNo);
        }
 
        String DeviceNo = entity.getDeviceNo();
        if (DeviceNo != null) {
            stmt.bindString(21, DeviceNo);
        }
 
        Long lastMIIFrameDataTime = entity.getLastMIIFrameDataTime();
        if (lastMIIFrameDataTime != null) {
            stmt.bindLong(22, lastMIIFrameDataTime);
        }
 
        Integer lastMIIFrameSeq = entity.getLastMIIFrameSeq();
        if (lastMIIFrameSeq != null) {
            stmt.bindLong(23, lastMIIFrameSeq);
        }
 
        byte[] lastMIIFrameData = entity.getLastMIIFrameData();
        if (lastMIIFrameData != null) {
            stmt.bindBlob(24, lastMIIFrameData);
        }
 
        Long lastMV1FrameDataTime = entity.getLastMV1FrameDataTime();
        if (lastMV1FrameDataTime != null) {
            stmt.bindLong(25, lastMV1FrameDataTime);
        }
 
        Integer lastMV1FrameSeq = entity.getLastMV1FrameSeq();
        if (lastMV1FrameSeq != null) {
            stmt.bindLong(26, lastMV1FrameSeq);
        }
 
        byte[] lastMV1FrameData = entity.getLastMV1FrameData();
        if (lastMV1FrameData != null) {
            stmt.bindBlob(27, lastMV1FrameData);
        }
 
        Long lastMV5FrameDataTime = entity.getLastMV5FrameDataTime();
        if (lastMV5FrameDataTime != null) {
            stmt.bindLong(28, lastMV5FrameDataTime);
        }
 
        Integer lastMV5FrameSeq = entity.getLastMV5FrameSeq();
        if (lastMV5FrameSeq != null) {
            stmt.bindLong(29, lastMV5FrameSeq);
        }
 
        byte[] lastMV5FrameData = entity.getLastMV5FrameData();
        if (lastMV5FrameData != null) {
            stmt.bindBlob(30, lastMV5FrameData);
        }
 
        Integer lastWriteDataSeq = entity.getLastWriteDataSeq();
        if (lastWriteDataSeq != null) {
            stmt.bindLong(31, lastWriteDataSeq);
        }
        stmt.bindLong(32, entity.getLastWriteDataTime());
        stmt.bindLong(33, entity.getLastWriteEcgFileLength());
        // Booleans are encoded as 1 or 0, the same as in the Database variant.
        stmt.bindLong(34, entity.getIsNeedBackDevice() ? 1L: 0L);
        stmt.bindLong(35, entity.getIsNeedUpdateMaxMonitorTime() ? 1L: 0L);
 
        Integer DeviceMaxMonitorTime = entity.getDeviceMaxMonitorTime();
        if (DeviceMaxMonitorTime != null) {
            stmt.bindLong(36, DeviceMaxMonitorTime);
        }
 
        Integer AutoEndMonitorTime = entity.getAutoEndMonitorTime();
        if (AutoEndMonitorTime != null) {
            stmt.bindLong(37, AutoEndMonitorTime);
        }
 
        String ActivationCode = entity.getActivationCode();
        if (ActivationCode != null) {
            stmt.bindString(38, ActivationCode);
        }
 
        Long ActivationCodeValidTime = entity.getActivationCodeValidTime();
        if (ActivationCodeValidTime != null) {
            stmt.bindLong(39, ActivationCodeValidTime);
        }
        // These are the final three primitive columns, written without null checks at parameters
        // 40 to 42.
        stmt.bindLong(40, entity.getMaxToFillDeviceEventSeq());
        stmt.bindLong(41, entity.getStartOffset());
        stmt.bindLong(42, entity.getEndOffset());
    }

    /**
     * Reads only the primary key, from the column at offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // isNull is checked before getLong, so a NULL id gives a null key instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new OrderData from one row by passing every column, in ordinal order, to the
     * all-field constructor. offset lets the entity's columns start anywhere in the cursor. With
     * offset 5, for example, the id comes from column 5 and END_OFFSET from column 46.
     */
    @Override
    public OrderData readEntity(Cursor cursor, int offset) {
        // Nullable columns are guarded with isNull, and NOT NULL columns are read directly. Status
        // is boxed with Integer.valueOf to fit its Integer type. Each boolean compares getShort
        // with zero, so the stored 1 turns back into true.
        OrderData entity = new OrderData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // Id
            cursor.getString(offset + 1), // patientId
            cursor.getString(offset + 2), // patientName
            cursor.getString(offset + 3), // custodyProjectId
            cursor.getString(offset + 4), // custodyNo
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // custodyOrderId
            cursor.getInt(offset + 6), // custodyStatus
            cursor.getString(offset + 7), // startTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // endTime
            Integer.valueOf(cursor.getInt(offset + 9)), // status
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // deviceHostMac
            cursor.getInt(offset + 11), // chSPos
            cursor.getInt(offset + 12), // ch1Pos
            cursor.getInt(offset + 13), // ch2Pos
            cursor.getInt(offset + 14), // ch3Pos
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // remindTime
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // submitRemindTime
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // DeviceTypeNo
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // DeviceTypeName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // DeviceModelNo
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // DeviceNo
            cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21), // lastMIIFrameDataTime
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // lastMIIFrameSeq
            cursor.isNull(offset + 23) ? null : cursor.getBlob(offset + 23), // lastMIIFrameData
            cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24), // lastMV1FrameDataTime
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // lastMV1FrameSeq
            cursor.isNull(offset + 26) ? null : cursor.getBlob(offset + 26), // lastMV1FrameData
            cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27), // lastMV5FrameDataTime
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // lastMV5FrameSeq
            cursor.isNull(offset + 29) ? null : cursor.getBlob(offset + 29), // lastMV5FrameData
            cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30), // lastWriteDataSeq
            cursor.getLong(offset + 31), // lastWriteDataTime
            cursor.getLong(offset + 32), // lastWriteEcgFileLength
            cursor.getShort(offset + 33) != 0, // isNeedBackDevice
            cursor.getShort(offset + 34) != 0, // isNeedUpdateMaxMonitorTime
            cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35), // DeviceMaxMonitorTime
            cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36), // AutoEndMonitorTime
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // ActivationCode
            cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38), // ActivationCodeValidTime
            cursor.getInt(offset + 39), // maxToFillDeviceEventSeq
            cursor.getLong(offset + 40), // startOffset
            cursor.getLong(offset + 41) // endOffset
        );
        // The new entity is returned without any further processing.
        return entity;
    }
     
    /**
     * Refills an existing instance in place, using the same column positions as the
     * constructor-based readEntity. Every field is overwritten, including the id, so no stale
     * values survive when an entity is reloaded from the database.
     */
    @Override
    public void readEntity(Cursor cursor, OrderData entity, int offset) {
        // The id follows the same isNull guard as readKey, so a NULL key column leaves the
        // entity's id null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPatientId(cursor.getString(offset + 1));
        entity.setPatientName(cursor.getString(offset + 2));
        entity.setCustodyProjectId(cursor.getString(offset + 3));
        entity.setCustodyNo(cursor.getString(offset + 4));
        entity.setCustodyOrderId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCustodyStatus(cursor.getInt(offset + 6));
        entity.setStartTime(cursor.getString(offset + 7));
        entity.setEndTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Status comes straight from getInt with no isNull check, because its column is declared
        // NOT NULL.
        entity.setStatus(cursor.getInt(offset + 9));
        entity.setDeviceHostMac(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setChSPos(cursor.getInt(offset + 11));
        entity.setCh1Pos(cursor.getInt(offset + 12));
        entity.setCh2Pos(cursor.getInt(offset + 13));
        entity.setCh3Pos(cursor.getInt(offset + 14));
        entity.setRemindTime(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setSubmitRemindTime(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setDeviceTypeNo(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDeviceTypeName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setDeviceModelNo(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDeviceNo(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLastMIIFrameDataTime(cursor.isNull(offset + 21) ? null : cursor.getLong(offset + 21));
        entity.setLastMIIFrameSeq(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setLastMIIFrameData(cursor.isNull(offset + 23) ? null : cursor.getBlob(offset + 23));
        entity.setLastMV1FrameDataTime(cursor.isNull(offset + 24) ? null : cursor.getLong(offset + 24));
        entity.setLastMV1FrameSeq(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setLastMV1FrameData(cursor.isNull(offset + 26) ? null : cursor.getBlob(offset + 26));
        entity.setLastMV5FrameDataTime(cursor.isNull(offset + 27) ? null : cursor.getLong(offset + 27));
        entity.setLastMV5FrameSeq(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setLastMV5FrameData(cursor.isNull(offset + 29) ? null : cursor.getBlob(offset + 29));
        entity.setLastWriteDataSeq(cursor.isNull(offset + 30) ? null : cursor.getInt(offset + 30));
        entity.setLastWriteDataTime(cursor.getLong(offset + 31));
        entity.setLastWriteEcgFileLength(cursor.getLong(offset + 32));
        // Uses the same non-zero-means-true decoding as the constructor-based readEntity for both
        // flags.
        entity.setIsNeedBackDevice(cursor.getShort(offset + 33) != 0);
        entity.setIsNeedUpdateMaxMonitorTime(cursor.getShort(offset + 34) != 0);
        entity.setDeviceMaxMonitorTime(cursor.isNull(offset + 35) ? null : cursor.getInt(offset + 35));
        entity.setAutoEndMonitorTime(cursor.isNull(offset + 36) ? null : cursor.getInt(offset + 36));
        entity.setActivationCode(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setActivationCodeValidTime(cursor.isNull(offset + 38) ? null : cursor.getLong(offset + 38));
        entity.setMaxToFillDeviceEventSeq(cursor.getInt(offset + 39));
        entity.setStartOffset(cursor.getLong(offset + 40));
        // END_OFFSET is the last column at offset+41, matching the final constructor argument and
        // bind parameter 42.
        entity.setEndOffset(cursor.getLong(offset + 41));
     }
    
    /**
     * Called after an insert to copy SQLite's row id into the entity. Because _id is INTEGER
     * PRIMARY KEY, the row id and the key are the same value. For example, a new row given rowId 7
     * leaves entity.getId() equal to 7, and 7 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(OrderData entity, long rowId) {
        // The entity is changed in place, so the caller's reference holds the new id without a
        // reload.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the entity's id. A null entity gives a null key instead of an exception, and an
     * entity that has not been inserted yet also returns null.
     */
    @Override
    public Long getKey(OrderData entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity directly, so the entity must not be null. It
     * reports true once an id has been set, either by the caller or by updateKeyAfterInsert.
     */
    @Override
    public boolean hasKey(OrderData entity) {
        return entity.getId() != null;
    }

    /**
     * Tells greenDAO that OrderData instances can be changed, which fits the setters that
     * readEntity(cursor, entity, offset) and updateKeyAfterInsert call on them.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

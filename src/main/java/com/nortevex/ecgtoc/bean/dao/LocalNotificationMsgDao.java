/*
 * Maps LocalNotificationMsg objects to and from the SQLite table LOCAL_NOTIFICATION_MSG through
 * greenDAO's AbstractDao, using a nullable Long row ID as the key. createTable fixes the column
 * order. The Properties ordinals, the 1-based bind indexes in both bindValues methods and the
 * cursor offsets in readEntity all follow that same order, so adding or moving a column means
 * changing every one of those places. On insert, bindValues fills the statement and
 * updateKeyAfterInsert writes the new row ID back into the entity. Reads go the other way through
 * readKey and readEntity.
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
 * DAO for table "LOCAL_NOTIFICATION_MSG".
*/
public class LocalNotificationMsgDao extends AbstractDao<LocalNotificationMsg, Long> {

    public static final String TABLENAME = "LOCAL_NOTIFICATION_MSG";

    /**
     * Properties of entity LocalNotificationMsg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position and its last is the SQL column
         * name. Id is the only one marked as primary key, and it maps to _id rather than an
         * upper-case name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, int.class, "noticeId", false, "NOTICE_ID");
        public final static Property OrderId = new Property(2, String.class, "orderId", false, "ORDER_ID");
        public final static Property UserId = new Property(3, String.class, "userId", false, "USER_ID");
        public final static Property OrderNo = new Property(4, String.class, "orderNo", false, "ORDER_NO");
        public final static Property OrderStatus = new Property(5, int.class, "orderStatus", false, "ORDER_STATUS");
        public final static Property NoticeType = new Property(6, int.class, "noticeType", false, "NOTICE_TYPE");
        public final static Property NoticeTitle = new Property(7, String.class, "noticeTitle", false, "NOTICE_TITLE");
        public final static Property NoticeContent = new Property(8, String.class, "noticeContent", false, "NOTICE_CONTENT");
        public final static Property NoticeCreateTime = new Property(9, long.class, "noticeCreateTime", false, "NOTICE_CREATE_TIME");
        public final static Property NoticeCreateTimeStr = new Property(10, String.class, "noticeCreateTimeStr", false, "NOTICE_CREATE_TIME_STR");
        public final static Property MessageStatus = new Property(11, int.class, "messageStatus", false, "MESSAGE_STATUS");
        public final static Property IsDelete = new Property(12, int.class, "isDelete", false, "IS_DELETE");
        public final static Property NoticeValue = new Property(13, int.class, "noticeValue", false, "NOTICE_VALUE");
    }


    public LocalNotificationMsgDao(DaoConfig config) {
        super(config);
    }
    
    public LocalNotificationMsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS. Calling it on
        // a database that already has the table then does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except _id is NOT NULL, so an entity with a null string field cannot be
        // inserted. _id is AUTOINCREMENT, so SQLite assigns it whenever no value is bound.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCAL_NOTIFICATION_MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NOTICE_ID\" INTEGER NOT NULL ," + // 1: noticeId
                "\"ORDER_ID\" TEXT NOT NULL ," + // 2: orderId
                "\"USER_ID\" TEXT NOT NULL ," + // 3: userId
                "\"ORDER_NO\" TEXT NOT NULL ," + // 4: orderNo
                "\"ORDER_STATUS\" INTEGER NOT NULL ," + // 5: orderStatus
                "\"NOTICE_TYPE\" INTEGER NOT NULL ," + // 6: noticeType
                "\"NOTICE_TITLE\" TEXT NOT NULL ," + // 7: noticeTitle
                "\"NOTICE_CONTENT\" TEXT NOT NULL ," + // 8: noticeContent
                "\"NOTICE_CREATE_TIME\" INTEGER NOT NULL ," + // 9: noticeCreateTime
                "\"NOTICE_CREATE_TIME_STR\" TEXT NOT NULL ," + // 10: noticeCreateTimeStr
                "\"MESSAGE_STATUS\" INTEGER NOT NULL ," + // 11: messageStatus
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 12: isDelete
                "\"NOTICE_VALUE\" INTEGER NOT NULL );"); // 13: noticeValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist raises an SQL error instead
        // of being skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCAL_NOTIFICATION_MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalNotificationMsg entity) {
        // Clearing first matters because statements are reused. Without it, an id bound for a
        // previous entity would stay on parameter 1 when this entity's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // When id is null, parameter 1 stays NULL, so the AUTOINCREMENT column picks a fresh row
        // ID.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Each parameter index is the Property ordinal plus one. For example, orderStatus has
        // ordinal 5 and is bound to parameter 6.
        stmt.bindLong(2, entity.getNoticeId());
        stmt.bindString(3, entity.getOrderId());
        stmt.bindString(4, entity.getUserId());
        stmt.bindString(5, entity.getOrderNo());
        stmt.bindLong(6, entity.getOrderStatus());
        stmt.bindLong(7, entity.getNoticeType());
        stmt.bindString(8, entity.getNoticeTitle());
        stmt.bindString(9, entity.getNoticeContent());
        stmt.bindLong(10, entity.getNoticeCreateTime());
        stmt.bindString(11, entity.getNoticeCreateTimeStr());
        stmt.bindLong(12, entity.getMessageStatus());
        stmt.bindLong(13, entity.getIsDelete());
        stmt.bindLong(14, entity.getNoticeValue());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalNotificationMsg entity) {
        // These are the same bindings as the DatabaseStatement variant, here for Android's
        // SQLiteStatement, and the two must be kept in step. Android's bindString rejects null, so
        // every string getter must return a value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoticeId());
        stmt.bindString(3, entity.getOrderId());
        stmt.bindString(4, entity.getUserId());
        stmt.bindString(5, entity.getOrderNo());
        stmt.bindLong(6, entity.getOrderStatus());
        stmt.bindLong(7, entity.getNoticeType());
        stmt.bindString(8, entity.getNoticeTitle());
        stmt.bindString(9, entity.getNoticeContent());
        stmt.bindLong(10, entity.getNoticeCreateTime());
        stmt.bindString(11, entity.getNoticeCreateTimeStr());
        stmt.bindLong(12, entity.getMessageStatus());
        stmt.bindLong(13, entity.getIsDelete());
        stmt.bindLong(14, entity.getNoticeValue());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so rows whose first column is
        // not at 0 can be read with the same code. A NULL _id gives null here rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalNotificationMsg readEntity(Cursor cursor, int offset) {
        // Reads column offset+k for the property with ordinal k, so with offset 0 the orderStatus
        // value comes from column 5. Only id is checked for NULL, because the schema declares all
        // other columns NOT NULL.
        LocalNotificationMsg entity = new LocalNotificationMsg( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // noticeId
            cursor.getString(offset + 2), // orderId
            cursor.getString(offset + 3), // userId
            cursor.getString(offset + 4), // orderNo
            cursor.getInt(offset + 5), // orderStatus
            cursor.getInt(offset + 6), // noticeType
            cursor.getString(offset + 7), // noticeTitle
            cursor.getString(offset + 8), // noticeContent
            cursor.getLong(offset + 9), // noticeCreateTime
            cursor.getString(offset + 10), // noticeCreateTimeStr
            cursor.getInt(offset + 11), // messageStatus
            cursor.getInt(offset + 12), // isDelete
            cursor.getInt(offset + 13) // noticeValue
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalNotificationMsg entity, int offset) {
        // Fills an existing object in place, using the same column mapping as the constructor
        // form, so an entity already held can be reused instead of allocating a new one.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.getInt(offset + 1));
        entity.setOrderId(cursor.getString(offset + 2));
        entity.setUserId(cursor.getString(offset + 3));
        entity.setOrderNo(cursor.getString(offset + 4));
        entity.setOrderStatus(cursor.getInt(offset + 5));
        entity.setNoticeType(cursor.getInt(offset + 6));
        entity.setNoticeTitle(cursor.getString(offset + 7));
        entity.setNoticeContent(cursor.getString(offset + 8));
        entity.setNoticeCreateTime(cursor.getLong(offset + 9));
        entity.setNoticeCreateTimeStr(cursor.getString(offset + 10));
        entity.setMessageStatus(cursor.getInt(offset + 11));
        entity.setIsDelete(cursor.getInt(offset + 12));
        entity.setNoticeValue(cursor.getInt(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocalNotificationMsg entity, long rowId) {
        // Writing the row ID back makes hasKey true for this entity and lets later update or
        // delete calls find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalNotificationMsg entity) {
        // A null entity yields null here instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LocalNotificationMsg entity) {
        // Unlike getKey, this dereferences entity directly, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets update calls be made on entities of this type.
        return true;
    }
    
}

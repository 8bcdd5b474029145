/*
 * ObjectBox cursor that writes DBPYPOffset entities. It caches the ids of custodyNo, start, end
 * and status from DBPYPOffset_, and put sends them in one collect313311 call. It then returns the
 * store's id after setting it on the entity. The nested Factory creates it for each transaction.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBPYPOffsetCursor extends Cursor<DBPYPOffset> {
    private final static DBPYPOffset_.DBPYPOffsetIdGetter ID_GETTER = DBPYPOffset_.__ID_GETTER;

    /**
     * Ids are read once from DBPYPOffset_ at class load, so the cursor always follows that class's
     * property ids.
     */
    private final static int __ID_custodyNo = DBPYPOffset_.custodyNo.id;
    private final static int __ID_start = DBPYPOffset_.start.id;
    private final static int __ID_end = DBPYPOffset_.end.id;
    private final static int __ID_status = DBPYPOffset_.status.id;

    public DBPYPOffsetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPYPOffset_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBPYPOffset entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBPYPOffset entity) {
        String custodyNo = entity.getCustodyNo();
        // custodyNo may be null. Its property id then becomes 0 and the store skips the string.
        int __id1 = custodyNo != null ? __ID_custodyNo : 0;

        // status goes in the third long pair after start and end, widened from int, and all int,
        // float and double pairs are sent with id 0 and ignored.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, custodyNo, 0, null, 0, null, 0, null, __ID_start, entity.getStart(), __ID_end, entity.getEnd(), __ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0,0.0f,0,0.0f);
        // A new entity picks up its assigned id here, so the next put updates it instead of
        // inserting a duplicate.
        entity.setId(__assignedId);
        return __assignedId;
    }
    /**
     * Creates DBPYPOffsetCursor for the store, bound to the given transaction and native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<DBPYPOffset> {
        @Override
        public Cursor<DBPYPOffset> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBPYPOffsetCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * ObjectBox cursor that writes DBEcgOffset entities. It caches the ids of custodyNo, start, end
 * and status from DBEcgOffset_, and put sends them in one collect313311 call. It then stores the
 * returned id back on the entity. The nested Factory is the only place it is created.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBEcgOffsetCursor extends Cursor<DBEcgOffset> {
    private final static DBEcgOffset_.DBEcgOffsetIdGetter ID_GETTER = DBEcgOffset_.__ID_GETTER;

    /**
     * These ids come from DBEcgOffset_ and are not in ordinal order. start and end use ids 6 and 7
     * and status uses 5, so the cached values must be read rather than assumed.
     */
    private final static int __ID_custodyNo = DBEcgOffset_.custodyNo.id;
    private final static int __ID_start = DBEcgOffset_.start.id;
    private final static int __ID_end = DBEcgOffset_.end.id;
    private final static int __ID_status = DBEcgOffset_.status.id;

    public DBEcgOffsetCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBEcgOffset_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBEcgOffset entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBEcgOffset entity) {
        String custodyNo = entity.getCustodyNo();
        // A null custodyNo gets property id 0, so the string slot is skipped instead of writing a
        // null.
        int __id1 = custodyNo != null ? __ID_custodyNo : 0;

        // status is passed in the third long pair after start and end, widened from int. All three
        // int pairs, the float and the double are sent with id 0 and ignored.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, custodyNo, 0, null, 0, null, 0, null, __ID_start, entity.getStart(), __ID_end, entity.getEnd(), __ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0, 0,0.0f,0,0.0f);
        // Gives a newly inserted entity its assigned id, so a second put of the same object
        // updates the row instead of adding another.
        entity.setId(__assignedId);
        return __assignedId;
    }
    static final class Factory implements CursorFactory<DBEcgOffset> {
        @Override
        public Cursor<DBEcgOffset> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBEcgOffsetCursor(tx, cursor, boxStore);
        }
    }
}

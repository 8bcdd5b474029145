/*
 * ObjectBox cursor that writes DBEcgOffset_CRC entities. It caches the ids of custodyNo, start,
 * end, status and crcId from DBEcgOffset_CRC_. put packs them into one collect313311 call and
 * copies the returned id back to the entity. It is built only through the nested Factory.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class DBEcgOffset_CRCCursor extends Cursor<DBEcgOffset_CRC> {
    private final static DBEcgOffset_CRC_.DBEcgOffset_CRCIdGetter ID_GETTER = DBEcgOffset_CRC_.__ID_GETTER;

    private final static int __ID_custodyNo = DBEcgOffset_CRC_.custodyNo.id;
    private final static int __ID_start = DBEcgOffset_CRC_.start.id;
    private final static int __ID_end = DBEcgOffset_CRC_.end.id;
    private final static int __ID_status = DBEcgOffset_CRC_.status.id;
    private final static int __ID_crcId = DBEcgOffset_CRC_.crcId.id;

    public DBEcgOffset_CRCCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBEcgOffset_CRC_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBEcgOffset_CRC entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(DBEcgOffset_CRC entity) {
        String custodyNo = entity.getCustodyNo();
        // Property id 0 for a null custodyNo tells the store to skip that string slot.
        int __id1 = custodyNo != null ? __ID_custodyNo : 0;

        // start, end and crcId fill the three long id/value pairs and status takes the first int
        // pair. The remaining int, float and double pairs go with id 0 and are ignored.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, custodyNo, 0, null, 0, null, 0, null, __ID_start, entity.getStart(), __ID_end, entity.getEnd(), __ID_crcId, entity.getCrcId(), __ID_status, entity.getStatus(), 0, 0, 0, 0, 0, 0.0f,0,0.0f);
        // Writes back the id the store chose, so a new entity leaves this call with a non-zero id.
        entity.setId(__assignedId);
        return __assignedId;
    }
    /**
     * Supplies cursors to the store for a given transaction. DBEcgOffset_CRC_ keeps the single
     * shared instance.
     */
    static final class Factory implements CursorFactory<DBEcgOffset_CRC> {
        @Override
        public Cursor<DBEcgOffset_CRC> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBEcgOffset_CRCCursor(tx, cursor, boxStore);
        }
    }
}

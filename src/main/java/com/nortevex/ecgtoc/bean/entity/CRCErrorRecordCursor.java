/*
 * ObjectBox cursor that writes CRCErrorRecord entities to the native store. It caches each
 * property's numeric id from CRCErrorRecord_, and put flattens the record into one collect313311
 * call. Then it writes the id the store returns back onto the entity. Instances come only from the
 * nested Factory, which CRCErrorRecord_ exposes as its cursor factory.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class CRCErrorRecordCursor extends Cursor<CRCErrorRecord> {
    /**
     * Shared getter from the metadata class, so getId here and in CRCErrorRecord_ read the id the
     * same way.
     */
    private final static CRCErrorRecord_.CRCErrorRecordIdGetter ID_GETTER = CRCErrorRecord_.__ID_GETTER;

    /**
     * Property ids are read once from CRCErrorRecord_ at class load, so put passes plain ints on
     * every call instead of looking up Property objects.
     */
    private final static int __ID_custodyNo = CRCErrorRecord_.custodyNo.id;
    private final static int __ID_start = CRCErrorRecord_.start.id;
    private final static int __ID_end = CRCErrorRecord_.end.id;
    private final static int __ID_status = CRCErrorRecord_.status.id;
    private final static int __ID_count = CRCErrorRecord_.count.id;
    private final static int __ID_fillStartTime = CRCErrorRecord_.fillStartTime.id;

    public CRCErrorRecordCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, CRCErrorRecord_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(CRCErrorRecord entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(CRCErrorRecord entity) {
        String custodyNo = entity.getCustodyNo();
        // A null custodyNo is sent with property id 0, which marks the slot unused so no string is
        // written for that field.
        int __id1 = custodyNo != null ? __ID_custodyNo : 0;

        // One call writes the whole object, as the FIRST and COMPLETE flags set together show.
        // start, end and fillStartTime go in the three long id/value pairs, and status and count
        // go in two int pairs. Every pair with id 0, including the unused string, byte-array,
        // third int, float and double slots, is ignored.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, custodyNo, 0, null, 0, null, 0, null, __ID_start, entity.getStart(), __ID_end, entity.getEnd(), __ID_fillStartTime, entity.getFillStartTime(), __ID_status, entity.getStatus(), __ID_count, entity.getCount(), 0, 0, 0, 0.0f,0,0.0f);
        // Writes the store's id back onto the entity, so an entity put with id 0 now holds its new
        // id, and a later put updates it instead of inserting again.
        entity.setId(__assignedId);
        return __assignedId;
    }
    /**
     * Lets the store build a cursor bound to a given transaction and native cursor handle.
     * CRCErrorRecord_ hands out one shared instance.
     */
    static final class Factory implements CursorFactory<CRCErrorRecord> {
        @Override
        public Cursor<CRCErrorRecord> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new CRCErrorRecordCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * ObjectBox metadata for the CRCErrorRecord entity. It names the entity and its table and defines
 * a Property for each of the seven fields. It also supplies the id getter and the cursor factory
 * that CRCErrorRecordCursor and queries use. The store reads it through the EntityInfo methods,
 * which all return these static constants.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class CRCErrorRecord_ implements EntityInfo<CRCErrorRecord> {
    public static final String __DB_NAME = "CRCErrorRecord";

    /**
     * Entity id 3 in the store model. It must stay stable, because the store matches stored data
     * by this number.
     */
    public static final int __ENTITY_ID = 3;

    public static final String __ENTITY_NAME = "CRCErrorRecord";

    public static final Class<CRCErrorRecord> __ENTITY_CLASS = CRCErrorRecord.class;

    /**
     * Shared factory through which the store builds CRCErrorRecordCursor instances.
     */
    public static final CursorFactory<CRCErrorRecord> __CURSOR_FACTORY = new CRCErrorRecordCursor.Factory();

    @Internal
    static final CRCErrorRecordIdGetter __ID_GETTER = new CRCErrorRecordIdGetter();

    /**
     * Declared before the Property fields because each Property receives __INSTANCE while the
     * class initializes. Moving it below them would pass null.
     */
    public final static CRCErrorRecord_ __INSTANCE = new CRCErrorRecord_();

    /**
     * Arguments are owner, ordinal 0, property id 1, Java type, name, an id flag, and the database
     * name. Only this property sets the id flag.
     */
    public final static Property<CRCErrorRecord> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<CRCErrorRecord> custodyNo = new Property<>(__INSTANCE, 1, 2, String.class, "custodyNo");

    /**
     * Ordinal 2 with property id 3. Here every id is its ordinal plus one, and
     * CRCErrorRecordCursor reads these ids through the .id field.
     */
    public final static Property<CRCErrorRecord> start = new Property<>(__INSTANCE, 2, 3, long.class, "start");

    public final static Property<CRCErrorRecord> end = new Property<>(__INSTANCE, 3, 4, long.class, "end");

    public final static Property<CRCErrorRecord> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");

    public final static Property<CRCErrorRecord> count = new Property<>(__INSTANCE, 5, 6, int.class, "count");

    public final static Property<CRCErrorRecord> fillStartTime = new Property<>(__INSTANCE, 6, 7, long.class, "fillStartTime");

    /**
     * Array order follows the ordinals 0 to 6, so the position of a Property in this array equals
     * its ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<CRCErrorRecord>[] __ALL_PROPERTIES = new Property[]{
            id,
            custodyNo,
            start,
            end,
            status,
            count,
            fillStartTime
    };

    public final static Property<CRCErrorRecord> __ID_PROPERTY = id;

    @Override
    public Class<CRCErrorRecord> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<CRCErrorRecord>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<CRCErrorRecord> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<CRCErrorRecord> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<CRCErrorRecord> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    /**
     * Reads the id through the entity's own getter, and returns 0 while the entity is not yet
     * stored.
     */
    @Internal
    static final class CRCErrorRecordIdGetter implements IdGetter<CRCErrorRecord> {
        @Override
        public long getId(CRCErrorRecord object) {
            return object.getId();
        }
    }
}

/*
 * ObjectBox metadata for DBEcgOffset_CRC. It holds the names, the entity id, six Property
 * definitions with the id getter, and the factory for DBEcgOffset_CRCCursor. The store and the
 * cursor read these static values, and each EntityInfo method returns one of them.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBEcgOffset_CRC_ implements EntityInfo<DBEcgOffset_CRC> {
    public static final String __DB_NAME = "DBEcgOffset_CRC";

    /**
     * Entity id 4 in the store model. Stored data is tied to this number, so it must not change.
     */
    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "DBEcgOffset_CRC";

    public static final Class<DBEcgOffset_CRC> __ENTITY_CLASS = DBEcgOffset_CRC.class;

    public static final CursorFactory<DBEcgOffset_CRC> __CURSOR_FACTORY = new DBEcgOffset_CRCCursor.Factory();

    @Internal
    static final DBEcgOffset_CRCIdGetter __ID_GETTER = new DBEcgOffset_CRCIdGetter();

    /**
     * Declared before the properties, because each Property stores __INSTANCE while static fields
     * initialize in order.
     */
    public final static DBEcgOffset_CRC_ __INSTANCE = new DBEcgOffset_CRC_();

    /**
     * Ordinal 0 and property id 1, and its id flag is set, making it the key the store assigns on
     * insert.
     */
    public final static Property<DBEcgOffset_CRC> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBEcgOffset_CRC> custodyNo = new Property<>(__INSTANCE, 1, 2, String.class, "custodyNo");

    public final static Property<DBEcgOffset_CRC> start = new Property<>(__INSTANCE, 2, 3, long.class, "start");

    public final static Property<DBEcgOffset_CRC> end = new Property<>(__INSTANCE, 3, 4, long.class, "end");

    public final static Property<DBEcgOffset_CRC> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");

    /**
     * crcId is a long property with ordinal 5 and property id 6. The cursor writes it in a long
     * slot.
     */
    public final static Property<DBEcgOffset_CRC> crcId = new Property<>(__INSTANCE, 5, 6, long.class, "crcId");

    /**
     * Listed in ordinal order 0 to 5, matching each property's ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBEcgOffset_CRC>[] __ALL_PROPERTIES = new Property[]{
            id,
            custodyNo,
            start,
            end,
            status,
            crcId
    };

    public final static Property<DBEcgOffset_CRC> __ID_PROPERTY = id;

    @Override
    public Class<DBEcgOffset_CRC> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DBEcgOffset_CRC>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBEcgOffset_CRC> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBEcgOffset_CRC> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBEcgOffset_CRC> getCursorFactory() {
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

    @Internal
    static final class DBEcgOffset_CRCIdGetter implements IdGetter<DBEcgOffset_CRC> {
        @Override
        public long getId(DBEcgOffset_CRC object) {
            return object.getId();
        }
    }
}

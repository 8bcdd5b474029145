/*
 * ObjectBox metadata for DBEcgOffset. It defines the entity name, table name, entity id and five
 * properties, plus the id getter and the cursor factory DBEcgOffsetCursor relies on. Every
 * EntityInfo method just returns one of these static constants.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBEcgOffset_ implements EntityInfo<DBEcgOffset> {
    public static final String __DB_NAME = "DBEcgOffset";

    /**
     * Entity id 1 in the store model. It must stay fixed, because stored data is matched by this
     * number.
     */
    public static final int __ENTITY_ID = 1;

    public static final String __ENTITY_NAME = "DBEcgOffset";

    public static final Class<DBEcgOffset> __ENTITY_CLASS = DBEcgOffset.class;

    public static final CursorFactory<DBEcgOffset> __CURSOR_FACTORY = new DBEcgOffsetCursor.Factory();

    @Internal
    static final DBEcgOffsetIdGetter __ID_GETTER = new DBEcgOffsetIdGetter();

    /**
     * Created before the Property fields, each of which captures __INSTANCE during class
     * initialization. Moving it after them would give them null.
     */
    public final static DBEcgOffset_ __INSTANCE = new DBEcgOffset_();

    public final static Property<DBEcgOffset> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<DBEcgOffset> custodyNo = new Property<>(__INSTANCE, 1, 2, String.class, "custodyNo");

    /**
     * Ordinal 2 but property id 6, and end is ordinal 3 with id 7. Ids need not follow ordinals
     * here, and changing them would break the match with data already stored.
     */
    public final static Property<DBEcgOffset> start = new Property<>(__INSTANCE, 2, 6, long.class, "start");

    public final static Property<DBEcgOffset> end = new Property<>(__INSTANCE, 3, 7, long.class, "end");

    /**
     * status has property id 5, below start and end, even though it comes after them in ordinal
     * order.
     */
    public final static Property<DBEcgOffset> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");

    /**
     * The array follows ordinals 0 to 4, not property ids.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DBEcgOffset>[] __ALL_PROPERTIES = new Property[]{
            id,
            custodyNo,
            start,
            end,
            status
    };

    public final static Property<DBEcgOffset> __ID_PROPERTY = id;

    @Override
    public Class<DBEcgOffset> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DBEcgOffset>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBEcgOffset> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBEcgOffset> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBEcgOffset> getCursorFactory() {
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
     * Returns the id field as is, 0 for an entity that has never been put.
     */
    @Internal
    static final class DBEcgOffsetIdGetter implements IdGetter<DBEcgOffset> {
        @Override
        public long getId(DBEcgOffset object) {
            return object.getId();
        }
    }
}

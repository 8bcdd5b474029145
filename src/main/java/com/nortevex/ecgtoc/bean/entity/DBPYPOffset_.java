/*
 * Describes the DBPYPOffset entity to ObjectBox: its name, numeric id, the typed Property handles
 * that queries filter on, the cursor factory that reads and writes rows, and a getter that takes
 * the id from an object. Static fields are initialised from top to bottom, so __INSTANCE exists
 * before the Property fields receive it. Each interface method returns one of these fields
 * unchanged.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class DBPYPOffset_ implements EntityInfo<DBPYPOffset> {
    public static final String __DB_NAME = "DBPYPOffset";
    /**
     * Must equal the entity id 2 that MyObjectBox gives DBPYPOffset in its model, or the store
     * cannot match this class to its schema entry.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "DBPYPOffset";
    public static final Class<DBPYPOffset> __ENTITY_CLASS = DBPYPOffset.class;
    public static final CursorFactory<DBPYPOffset> __CURSOR_FACTORY = new DBPYPOffsetCursor.Factory();
    static final DBPYPOffsetIdGetter __ID_GETTER = new DBPYPOffsetIdGetter();
    /**
     * Declared above the Property fields because each of them takes this instance; moved below
     * them, those fields would receive null.
     */
    public static final DBPYPOffset_ __INSTANCE = new DBPYPOffset_();
    /**
     * Arguments are the position (0 to 4), the model property id (the same 1 to 5 used in
     * MyObjectBox), the Java type and the name; true marks id as the primary key.
     */
    public static final Property<DBPYPOffset> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public static final Property<DBPYPOffset> custodyNo = new Property<>(__INSTANCE, 1, 2, String.class, "custodyNo");
    public static final Property<DBPYPOffset> start = new Property<>(__INSTANCE, 2, 3, long.class, "start");
    public static final Property<DBPYPOffset> end = new Property<>(__INSTANCE, 3, 4, long.class, "end");
    public static final Property<DBPYPOffset> status = new Property<>(__INSTANCE, 4, 5, int.class, "status");
    /**
     * Order follows the positions given to each Property, from 0 for id to 4 for status.
     */
    public static final Property<DBPYPOffset>[] __ALL_PROPERTIES = new Property[] {
            id,
            custodyNo,
            start,
            end,
            status
    };
    public static final Property<DBPYPOffset> __ID_PROPERTY = id;

    @Override
    public Class<DBPYPOffset> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<DBPYPOffset>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DBPYPOffset> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DBPYPOffset> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DBPYPOffset> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Returns object.getId() without a null check, so object must not be null.
     */
    static final class DBPYPOffsetIdGetter implements IdGetter<DBPYPOffset> {
        @Override
        public long getId(DBPYPOffset object) {
            return object.getId();
        }
    }
}

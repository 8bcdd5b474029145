// Stand-in for ObjectBox on machines without its native library: puts, removes and finds objects of one entity in the in-memory store.
package io.objectbox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.query.QueryBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Box<T> {
    private final BoxStore store;
    private final EntityInfo<T> info;

    Box(BoxStore store, EntityInfo<T> info) {
        this.store = store;
        this.info = info;
    }

    /** Writes the object through its generated cursor, which sets the assigned id on it. */
    public long put(T entity) {
        synchronized (store) {
            Cursor<T> cursor = info.getCursorFactory().createCursor(new Transaction(store, 0, 0), Cursor.newHandle(), store);
            try {
                return cursor.put(entity);
            } finally {
                cursor.close();
            }
        }
    }

    public void put(Collection<T> entities) {
        synchronized (store) {
            for (T entity : entities) {
                put(entity);
            }
        }
    }

    public boolean remove(T entity) {
        synchronized (store) {
            return store.table(info.getEntityId()).remove(info.getIdGetter().getId(entity)) != null;
        }
    }

    public QueryBuilder<T> query() {
        return new QueryBuilder<>(this);
    }

    public BoxStore getStore() {
        return store;
    }

    /** New objects for the stored values (by property id) that pass the filter, in id order. */
    @Internal
    public List<T> internalFind(Predicate<Map<Integer, Object>> filter) {
        List<T> result = new ArrayList<>();
        synchronized (store) {
            for (Map<Integer, Object> values : store.table(info.getEntityId()).values()) {
                if (filter.test(values)) {
                    result.add(read(values));
                }
            }
        }
        return result;
    }

    private T read(Map<Integer, Object> values) {
        try {
            T entity = info.getEntityClass().getDeclaredConstructor().newInstance();
            for (Property<T> property : info.getAllProperties()) {
                Object value = values.get(property.id);
                if (value == null) {
                    continue;
                }
                Field field = info.getEntityClass().getDeclaredField(property.name);
                field.setAccessible(true);
                // Ints may have travelled in a long slot and the other way round.
                if (field.getType() == int.class || field.getType() == Integer.class) {
                    value = ((Number) value).intValue();
                } else if (field.getType() == long.class || field.getType() == Long.class) {
                    value = ((Number) value).longValue();
                }
                field.set(entity, value);
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read " + info.getEntityName(), e);
        }
    }
}

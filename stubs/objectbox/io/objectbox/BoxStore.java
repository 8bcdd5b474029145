// Stand-in for ObjectBox on machines without its native library: an in-memory store of the registered entities.
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BoxStore implements Closeable {
    private final Map<Class<?>, EntityInfo<?>> entities = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    /** Per entity id: the objects in id order, each as its property values by property id. */
    private final Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
    private final Map<Integer, Long> lastIds = new HashMap<>();
    private boolean closed;

    BoxStore(BoxStoreBuilder builder) {
        Map<String, Integer> model = ModelBuilder.read(builder.model);
        for (EntityInfo<?> info : builder.entityInfoList) {
            // The generated entity info must carry the ids of the model.
            String name = info.getDbName();
            boolean same = Integer.valueOf(info.getEntityId()).equals(model.get(name));
            for (Property<?> property : info.getAllProperties()) {
                same &= Integer.valueOf(property.id).equals(model.get(name + "." + property.dbName));
            }
            if (!same) {
                throw new IllegalArgumentException("Entity " + name + " does not match the model");
            }
            entities.put(info.getEntityClass(), info);
            tables.put(info.getEntityId(), new TreeMap<>());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
            if (info == null) {
                throw new IllegalArgumentException(entityClass + " is not a known entity");
            }
            box = new Box<>(this, info);
            boxes.put(entityClass, box);
        }
        return box;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    /** Drops all data; allowed only on a closed store. */
    public synchronized boolean deleteAllFiles() {
        if (!closed) {
            throw new IllegalStateException("Store must be closed");
        }
        tables.clear();
        lastIds.clear();
        return true;
    }

    /** The objects of an entity. Callers hold this store's lock. */
    TreeMap<Long, Map<Integer, Object>> table(int entityId) {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
        return tables.get(entityId);
    }

    /** Stores an object under id, or under a new id when id is 0, and returns the id. */
    synchronized long store(EntityInfo<?> info, long id, Map<Integer, Object> values) {
        int entityId = info.getEntityId();
        long last = lastIds.containsKey(entityId) ? lastIds.get(entityId) : 0;
        if (id == 0) {
            id = last + 1;
            lastIds.put(entityId, id);
        } else if (id > last) {
            throw new IllegalArgumentException("Id " + id + " was never assigned; use 0 to insert a new object");
        }
        values.put(info.getIdProperty().id, id);
        table(entityId).put(id, values);
        return id;
    }
}

// Stand-in for ObjectBox on machines without its native library: reads the id of an entity object.
package io.objectbox.internal;

public interface IdGetter<T> {
    long getId(T object);
}

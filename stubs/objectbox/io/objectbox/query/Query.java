// Stand-in for ObjectBox on machines without its native library: runs a built query against the in-memory store.
package io.objectbox.query;

import io.objectbox.Box;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class Query<T> {
    private final Box<T> box;
    private final Predicate<Map<Integer, Object>> filter;
    private final Comparator<T> comparator;

    Query(Box<T> box, Predicate<Map<Integer, Object>> filter, Comparator<T> comparator) {
        this.box = box;
        this.filter = filter;
        this.comparator = comparator;
    }

    /** Matching objects in id order, or in the comparator's order when one was set. */
    public List<T> find() {
        List<T> result = box.internalFind(filter);
        if (comparator != null) {
            result.sort(comparator);
        }
        return result;
    }

    /** A limit of 0 means no limit. */
    public List<T> find(long offset, long limit) {
        List<T> all = find();
        int from = (int) Math.min(offset, all.size());
        int to = limit == 0 ? all.size() : (int) Math.min(all.size(), offset + limit);
        return new ArrayList<>(all.subList(from, to));
    }

    public T findFirst() {
        List<T> result = find();
        return result.isEmpty() ? null : result.get(0);
    }

    public long count() {
        return box.internalFind(filter).size();
    }
}

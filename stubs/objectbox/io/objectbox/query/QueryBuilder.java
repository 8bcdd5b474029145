// Stand-in for ObjectBox on machines without its native library: collects the conditions of a query on the in-memory store.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;

import java.util.Comparator;
import java.util.Map;
import java.util.function.IntPredicate;
import java.util.function.Predicate;

public class QueryBuilder<T> {

    public enum StringOrder {
        CASE_INSENSITIVE,
        CASE_SENSITIVE
    }

    private final Box<T> box;
    /** Tests the stored values of an object, by property id; all conditions must hold. */
    private Predicate<Map<Integer, Object>> filter = values -> true;
    private Comparator<T> comparator;

    @Internal
    public QueryBuilder(Box<T> box) {
        this.box = box;
    }

    /**
     * The builder stays usable afterwards; ObjectBox's build() closes its builder, so later calls
     * on it throw.
     */
    public Query<T> build() {
        return new Query<>(box, filter, comparator);
    }

    public QueryBuilder<T> sort(Comparator<T> comparator) {
        this.comparator = comparator;
        return this;
    }

    public QueryBuilder<T> equal(Property<T> property, long value) {
        return compare(property, value, c -> c == 0);
    }

    public QueryBuilder<T> less(Property<T> property, long value) {
        return compare(property, value, c -> c < 0);
    }

    public QueryBuilder<T> lessOrEqual(Property<T> property, long value) {
        return compare(property, value, c -> c <= 0);
    }

    public QueryBuilder<T> greater(Property<T> property, long value) {
        return compare(property, value, c -> c > 0);
    }

    public QueryBuilder<T> greaterOrEqual(Property<T> property, long value) {
        return compare(property, value, c -> c >= 0);
    }

    public QueryBuilder<T> equal(Property<T> property, String value, StringOrder order) {
        filter = filter.and(values -> {
            Object stored = values.get(property.id);
            return stored instanceof String && (order == StringOrder.CASE_INSENSITIVE
                    ? ((String) stored).equalsIgnoreCase(value) : stored.equals(value));
        });
        return this;
    }

    /** A null (unset) value matches no comparison. */
    private QueryBuilder<T> compare(Property<T> property, long value, IntPredicate test) {
        filter = filter.and(values -> {
            Object stored = values.get(property.id);
            return stored instanceof Number && test.test(Long.compare(((Number) stored).longValue(), value));
        });
        return this;
    }
}

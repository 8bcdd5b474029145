// Stand-in for ObjectBox on machines without its native library: configures an in-memory BoxStore.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    /** The data lives in memory, so no files directory is taken from the context. */
    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    /** Nothing is written to files, so there is no earlier commit to fall back to. */
    public BoxStoreBuilder usePreviousCommit() {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(this);
    }
}

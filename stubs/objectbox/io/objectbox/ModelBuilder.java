// Stand-in for ObjectBox on machines without its native library: records the entity and property ids of the generated model.
package io.objectbox;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ModelBuilder {
    /** One "name=id" line per entity and "entity.property=id" line per property. */
    private final StringBuilder model = new StringBuilder();

    /**
     * Ignored, as are the uids, flags, index ids, last property id and property type below;
     * ObjectBox's builder records them in its model.
     */
    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    /**
     * Plain text lines here; ObjectBox's build() returns a FlatBuffers model.
     */
    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Ids by entity name and by "entity.property", from the bytes of build(). */
    static Map<String, Integer> read(byte[] bytes) {
        Map<String, Integer> ids = new HashMap<>();
        for (String line : new String(bytes, StandardCharsets.UTF_8).split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                ids.put(line.substring(0, eq), Integer.parseInt(line.substring(eq + 1)));
            }
        }
        return ids;
    }

    public class EntityBuilder {
        private final String name;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            model.append(name).append('=').append(id).append('\n');
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String propertyName, int type) {
            return new PropertyBuilder(name + "." + propertyName);
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final String name;

        PropertyBuilder(String name) {
            this.name = name;
        }

        public PropertyBuilder id(int id, long uid) {
            model.append(name).append('=').append(id).append('\n');
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            return this;
        }
    }
}

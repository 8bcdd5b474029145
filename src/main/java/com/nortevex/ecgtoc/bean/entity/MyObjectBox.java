/*
 * Defines the database schema for four entities and returns a builder for the store. builder first
 * encodes the model through getModel, then registers each entity's info object so the store can
 * map rows to Java objects. getModel records the highest entity, index and relation ids in use,
 * then adds each entity with its id, its properties and their ids. Each property id here must
 * match the one in that entity's info class; DBPYPOffset_ uses ids 1 to 5, as given below.
 */
package com.nortevex.ecgtoc.bean.entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.PropertyType;

public class MyObjectBox {
    public static BoxStoreBuilder builder() {
        // getModel has to run first because BoxStoreBuilder takes the encoded model bytes in its
        // constructor.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(CRCErrorRecord_.__INSTANCE);
        builder.entity(DBEcgOffset_.__INSTANCE);
        builder.entity(DBEcgOffset_CRC_.__INSTANCE);
        builder.entity(DBPYPOffset_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Both values point at DBEcgOffset_CRC, entity id 4 and its custodyNo index 4, the highest
        // of each here; each pair must match the one given in buildEntityDBEcgOffset_CRC.
        modelBuilder.lastEntityId(4, 7395651510807369462L);
        modelBuilder.lastIndexId(4, 1240009777014447276L);
        // Zero, since none of the four entities links to another.
        modelBuilder.lastRelationId(0, 0L);
        buildEntityCRCErrorRecord(modelBuilder);
        buildEntityDBEcgOffset(modelBuilder);
        buildEntityDBEcgOffset_CRC(modelBuilder);
        buildEntityDBPYPOffset(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityCRCErrorRecord(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("CRCErrorRecord");
        // lastPropertyId repeats the highest property id and its paired value, here those of
        // fillStartTime with id 7.
        entityBuilder.id(3, 7900205137044710006L).lastPropertyId(7, 7152460294476493939L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long).id(1, 6241173676805761933L).flags(1);
        // custodyNo is the only indexed property in each entity, which serves the custody-number
        // filters that every query applies.
        entityBuilder.property("custodyNo", PropertyType.String).id(2, 2959343303739768531L).flags(2048).indexId(3, 2782929319059409342L);
        entityBuilder.property("start", PropertyType.Long).id(3, 2572991488133694685L);
        entityBuilder.property("end", PropertyType.Long).id(4, 5052489832098544690L);
        entityBuilder.property("status", PropertyType.Int).id(5, 1485414416940555335L);
        entityBuilder.property("count", PropertyType.Int).id(6, 8911005190382385024L);
        entityBuilder.property("fillStartTime", PropertyType.Long).id(7, 7152460294476493939L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBEcgOffset(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBEcgOffset");
        // Property ids here are 1, 2, 5, 6 and 7, not consecutive, so lastPropertyId is 7, taken
        // from end and not from a count of properties.
        entityBuilder.id(1, 5761031904645985393L).lastPropertyId(7, 1822634275702906668L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long).id(1, 9112602302792184909L).flags(1);
        entityBuilder.property("custodyNo", PropertyType.String).id(2, 5475500982533819799L).flags(2048).indexId(1, 2176371316765997888L);
        entityBuilder.property("start", PropertyType.Long).id(6, 6663183229217917387L);
        entityBuilder.property("end", PropertyType.Long).id(7, 1822634275702906668L);
        entityBuilder.property("status", PropertyType.Int).id(5, 7847317186261915353L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBEcgOffset_CRC(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBEcgOffset_CRC");
        // Same columns as DBPYPOffset plus crcId with id 6, which lastPropertyId names.
        entityBuilder.id(4, 7395651510807369462L).lastPropertyId(6, 8109707522840350079L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long).id(1, 5978322866441718027L).flags(1);
        entityBuilder.property("custodyNo", PropertyType.String).id(2, 9073514572538106696L).flags(2048).indexId(4, 1240009777014447276L);
        entityBuilder.property("start", PropertyType.Long).id(3, 4858744353154767821L);
        entityBuilder.property("end", PropertyType.Long).id(4, 1825846408794952527L);
        entityBuilder.property("status", PropertyType.Int).id(5, 1186042791300657348L);
        entityBuilder.property("crcId", PropertyType.Long).id(6, 8109707522840350079L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPYPOffset(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPYPOffset");
        // Entity id 2 and property ids 1 to 5 are the values DBPYPOffset_ declares, so both must
        // be changed together.
        entityBuilder.id(2, 7206142805105193359L).lastPropertyId(5, 4984650916780107373L);
        entityBuilder.flags(1);
        entityBuilder.property("id", PropertyType.Long).id(1, 5340438214201285562L).flags(1);
        entityBuilder.property("custodyNo", PropertyType.String).id(2, 6861021234466791205L).flags(2048).indexId(2, 541122247460203136L);
        entityBuilder.property("start", PropertyType.Long).id(3, 8618674922766009501L);
        entityBuilder.property("end", PropertyType.Long).id(4, 9101519384485083575L);
        entityBuilder.property("status", PropertyType.Int).id(5, 4984650916780107373L);
        entityBuilder.entityDone();
    }
}

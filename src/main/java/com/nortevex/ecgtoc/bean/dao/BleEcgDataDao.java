/*
 * greenDAO data access object that maps BleEcgData to the BLE_ECG_DATA SQLite table. Properties
 * give each field's column position and name, and createTable and dropTable manage the schema. The
 * bind and read methods move values between entity fields and statement parameters or cursor
 * columns, all in the same order. After an insert, updateKeyAfterInsert writes the generated row
 * id back into the entity, which is how a new record gets its key. DaoSession builds the instance
 * with a session-specific config.
 */
package com.nortevex.ecgtoc.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BleEcgDataDao extends AbstractDao<BleEcgData,Long >{

    public static final String TABLENAME="BLE_ECG_DATA";

    /**
     * Property ordinals 0 to 10 must match the column order in createTable, the 1-based bind
     * indexes and the cursor offsets below. Reordering one without the others puts values into the
     * wrong columns.
     */
    public static class Properties{
        /**
         * The id is the only primary-key property and maps to the "_id" column.
         */
        public static final Property Ecgdataid = new Property(0, Long.class, "ecgdataid", true, "_id");
        public static final Property Serverorderid = new Property(1, String.class, "serverorderid", false, "SERVERORDERID");
        public static final Property Datatime = new Property(2, String.class, "datatime", false, "DATATIME");
        public static final Property Value = new Property(3, int.class, "value", false, "VALUE");
        public static final Property Frr = new Property(4, int.class, "frr", false, "FRR");
        public static final Property Sqi = new Property(5, int.class, "sqi", false, "SQI");
        public static final Property N = new Property(6, int.class, "n", false, "N");
        public static final Property Flen = new Property(7, int.class, "flen", false, "FLEN");
        public static final Property Slen = new Property(8, int.class, "slen", false, "SLEN");
        public static final Property Type = new Property(9, int.class, "type", false, "TYPE");
        public static final Property Timemillions = new Property(10, long.class, "timemillions", false, "TIMEMILLIONS");
    }

    public BleEcgDataDao(DaoConfig config){
        super(config);
    }

    /**
     * Used by DaoSession, so the DAO keeps a reference to the session that owns it.
     */
    public BleEcgDataDao(DaoConfig config,DaoSession dao){
        super(config,dao);
    }

    public static void createTable(Database db,boolean ifNotExists){
        // The same IF NOT EXISTS prefix also applies to the index, so repeated calls with true
        // leave both the table and the index untouched.
        String constraint=ifNotExists?"IF NOT EXISTS ":"";
        // "_id" declared as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert with a null
        // id gets the next row id automatically.
        db.execSQL("CREATE TABLE "+constraint+"\""+TABLENAME+"\" ("+
                "\"_id\" INTEGER PRIMARY KEY ," +  // 0: ecgdataid
                "\"SERVERORDERID\" TEXT NOT NULL ," +  // 1: serverorderid
                "\"DATATIME\" TEXT NOT NULL ," +  // 2: datatime
                "\"VALUE\" INTEGER NOT NULL ," +  // 3: value
                "\"FRR\" INTEGER NOT NULL ," +  // 4: frr
                "\"SQI\" INTEGER NOT NULL ," +  // 5: sqi
                "\"N\" INTEGER NOT NULL ," +  // 6: n
                "\"FLEN\" INTEGER NOT NULL ," +  // 7: flen
                "\"SLEN\" INTEGER NOT NULL ," +  // 8: slen
                "\"TYPE\" INTEGER NOT NULL ," +  // 9: type
                "\"TIMEMILLIONS\" INTEGER NOT NULL );"); // 10: timemillions
        // Add Indexes
        db.execSQL("CREATE INDEX " +constraint+ "IDX_BLE_ECG_DATA_TIMEMILLIONS ON \"BLE_ECG_DATA\"" +
                " (\"TIMEMILLIONS\" ASC);");
    }

    public static void dropTable(Database db,boolean ifExists){

        // With ifExists false, dropping a table that does not exist makes execSQL throw.
        String sql="DROP TABLE "+(ifExists?"IF EXISTS ":"")+"\""+TABLENAME+"\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BleEcgData entity) {
        // The statement is reused between inserts, so its bindings are cleared first. Otherwise an
        // id bound for a previous entity would stay at index 1 when this entity has none.
        stmt.clearBindings();

        Long ecgdataid=entity.getEcgdataid();
        // A null id leaves parameter 1 unbound, which SQLite reads as NULL, and that triggers
        // automatic id assignment.
        if (ecgdataid!=null){
            stmt.bindLong(1,ecgdataid);
        }
        // Android's bindString rejects null, so a null order id or time fails at this point.
        stmt.bindString(2, entity.getServerorderid());
        stmt.bindString(3, entity.getDatatime());
        stmt.bindLong(4, entity.getValue());
        stmt.bindLong(5, entity.getFrr());
        stmt.bindLong(6, entity.getSqi());
        stmt.bindLong(7, entity.getN());
        stmt.bindLong(8, entity.getFlen());
        stmt.bindLong(9, entity.getSlen());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getTimemillions());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BleEcgData entity) {
        // Same binding as the method above, for callers that hold a raw SQLiteStatement.
        stmt.clearBindings();

        Long ecgdataid = entity.getEcgdataid();
        if (ecgdataid != null) {
            stmt.bindLong(1, ecgdataid);
        }
        stmt.bindString(2, entity.getServerorderid());
        stmt.bindString(3, entity.getDatatime());
        stmt.bindLong(4, entity.getValue());
        stmt.bindLong(5, entity.getFrr());
        stmt.bindLong(6, entity.getSqi());
        stmt.bindLong(7, entity.getN());
        stmt.bindLong(8, entity.getFlen());
        stmt.bindLong(9, entity.getSlen());
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getTimemillions());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so the same code
        // works when other tables' columns come before it.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BleEcgData readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; only the id is checked for NULL, since every other
        // column is NOT NULL.
        BleEcgData entity = new BleEcgData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // ecgdataid
                cursor.getString(offset + 1), // serverorderid
                cursor.getString(offset + 2), // datatime
                cursor.getInt(offset + 3), // value
                cursor.getInt(offset + 4), // frr
                cursor.getInt(offset + 5), // sqi
                cursor.getInt(offset + 6), // n
                cursor.getInt(offset + 7), // flen
                cursor.getInt(offset + 8), // slen
                cursor.getInt(offset + 9), // type
                cursor.getLong(offset + 10) // timemillions
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BleEcgData entity, int offset) {
        // Refreshes an existing instance in place, using the same column order as the readEntity
        // above.
        entity.setEcgdataid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setServerorderid(cursor.getString(offset + 1));
        entity.setDatatime(cursor.getString(offset + 2));
        entity.setValue(cursor.getInt(offset + 3));
        entity.setFrr(cursor.getInt(offset + 4));
        entity.setSqi(cursor.getInt(offset + 5));
        entity.setN(cursor.getInt(offset + 6));
        entity.setFlen(cursor.getInt(offset + 7));
        entity.setSlen(cursor.getInt(offset + 8));
        entity.setType(cursor.getInt(offset + 9));
        entity.setTimemillions(cursor.getLong(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(BleEcgData entity, long rowId) {
        // Stores the generated row id in the entity so later updates and deletes can find its row.
        entity.setEcgdataid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BleEcgData entity) {
        if (entity != null) {
            return entity.getEcgdataid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BleEcgData entity) {
        return entity.getEcgdataid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

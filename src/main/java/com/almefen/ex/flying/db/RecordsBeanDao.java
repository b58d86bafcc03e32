/*
 * Maps RecordsBean objects, each an id and a records text, to RECORDS_BEAN rows for greenDAO. The
 * id is a nullable Long. A record saved with a null id gets a new rowid from SQLite, which
 * updateKeyAfterInsert writes back to the entity, so afterwards the record counts as keyed.
 */
package com.almefen.ex.flying.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.almefen.ex.flying.search.data.source.RecordsBean;

/**
 * DAO for table "RECORDS_BEAN": the search history.
 */
public class RecordsBeanDao extends AbstractDao<RecordsBean, Long> {

    public static final String TABLENAME = "RECORDS_BEAN";

    /**
     * Columns of table RECORDS_BEAN, in column order.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property records = new Property(1, String.class, "records", false, "RECORDS");
    }

    public RecordsBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so inserting NULL makes SQLite pick the
        // next rowid, usually one above the largest in use, such as 8 when the highest is 7.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORDS_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"RECORDS\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORDS_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordsBean entity) {
        stmt.clearBindings();
        // A null id leaves column 1 NULL after clearBindings, and that is what lets SQLite assign
        // the key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String records = entity.getRecords();
        if (records != null) {
            stmt.bindString(2, records);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordsBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // readKey and readEntity both take _id from offset 0, so the key and the entity's id
        // agree.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public RecordsBean readEntity(Cursor cursor, int offset) {
        RecordsBean entity = new RecordsBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordsBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRecords(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(RecordsBean entity, long rowId) {
        // rowId equals the stored _id here because INTEGER PRIMARY KEY aliases the rowid.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordsBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(RecordsBean entity) {
        // greenDAO's save inserts a record whose id is null and updates one that has an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

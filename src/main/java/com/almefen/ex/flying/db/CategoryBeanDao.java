/*
 * Maps CategoryBean objects to rows of CATEGORY_BEAN for greenDAO, which calls bindValues when
 * writing and readEntity when loading. The column positions in Properties, in the CREATE TABLE
 * text, in the bind indexes (position plus one) and in the cursor offsets must stay in step,
 * because changing one without the others misreads data. The id is a primitive long, so every
 * entity is treated as already keyed.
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

import com.almefen.ex.flying.home.category.data.CategoryBean;

/**
 * DAO for table "CATEGORY_BEAN": the cached video categories.
 */
public class CategoryBeanDao extends AbstractDao<CategoryBean, Long> {

    public static final String TABLENAME = "CATEGORY_BEAN";

    /**
     * Columns of table CATEGORY_BEAN, in column order.
     */
    public static class Properties {
        /**
         * The id is flagged as the primary key and stored in the _id column.
         */
        public final static Property id = new Property(0, long.class, "id", true, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
    }

    public CategoryBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid, and it is NOT NULL because
        // the Java field cannot be null.
        db.execSQL("CREATE TABLE " + constraint + "\"CATEGORY_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL," +
                "\"NAME\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CATEGORY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CategoryBean entity) {
        // Clearing first leaves any skipped column NULL, so a null name is stored as NULL rather
        // than as a value bound for an earlier row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CategoryBean entity) {
        // The SQLiteStatement overload wraps the statement so both overloads share one binding
        // routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key comes from the first column of the entity's block; offset is where that block
        // starts in the cursor.
        return cursor.getLong(offset + 0);
    }

    @Override
    public CategoryBean readEntity(Cursor cursor, int offset) {
        CategoryBean entity = new CategoryBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CategoryBean entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(CategoryBean entity, long rowId) {
        // Because _id is the rowid and is always bound, the rowId reported after insert equals the
        // id already set, so writing it back leaves the entity unchanged.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CategoryBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CategoryBean entity) {
        // every category carries the server's id
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

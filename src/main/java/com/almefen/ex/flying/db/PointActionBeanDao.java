/*
 * Maps PointActionBean objects to POINT_ACTION_BEAN rows for greenDAO, writing through bindValues
 * and reading through readEntity. With the key type Void, every key method returns null and hasKey
 * is false, so greenDAO has no key to load, cache or match rows by. The column positions in
 * Properties, the CREATE TABLE text, the bind indexes and the cursor offsets must stay in step.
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

import com.almefen.ex.flying.points.data.bean.PointActionBean;

/**
 * DAO for table "POINT_ACTION_BEAN": the cached points activities. The entity's int id is a plain column; the table has no primary key.
 */
public class PointActionBeanDao extends AbstractDao<PointActionBean, Void> {

    public static final String TABLENAME = "POINT_ACTION_BEAN";

    /**
     * Columns of table POINT_ACTION_BEAN, in column order.
     */
    public static class Properties {
        /**
         * The property is named id and uses the _id column but is not flagged as the primary key,
         * so nothing stops two rows from sharing the same id.
         */
        public final static Property id = new Property(0, int.class, "id", false, "_id");
        public final static Property name = new Property(1, String.class, "name", false, "NAME");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property main_img = new Property(3, String.class, "main_img", false, "MAIN_IMG");
        public final static Property banner_img = new Property(4, String.class, "banner_img", false, "BANNER_IMG");
        public final static Property point = new Property(5, int.class, "point", false, "POINT");
    }

    public PointActionBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id and POINT are NOT NULL to match their primitive int fields, which are always bound;
        // the four text columns take NULL when their field is null.
        db.execSQL("CREATE TABLE " + constraint + "\"POINT_ACTION_BEAN\" (" +
                "\"_id\" INTEGER NOT NULL," +
                "\"NAME\" TEXT," +
                "\"URL\" TEXT," +
                "\"MAIN_IMG\" TEXT," +
                "\"BANNER_IMG\" TEXT," +
                "\"POINT\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POINT_ACTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PointActionBean entity) {
        // Clearing first makes every skipped text column NULL instead of a value bound for an
        // earlier row.
        stmt.clearBindings();
        // bindLong widens the int id; the same happens for point at index 6.
        stmt.bindLong(1, entity.getId());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
        String main_img = entity.getMain_img();
        if (main_img != null) {
            stmt.bindString(4, main_img);
        }
        String banner_img = entity.getBanner_img();
        if (banner_img != null) {
            stmt.bindString(5, banner_img);
        }
        // Column 6 is POINT, and leaving it unbound would break its NOT NULL constraint.
        stmt.bindLong(6, entity.getPoint());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PointActionBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read.
        return null;
    }

    @Override
    public PointActionBean readEntity(Cursor cursor, int offset) {
        PointActionBean entity = new PointActionBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PointActionBean entity, int offset) {
        // Offsets 0 to 5 follow column order; only the four text columns can be NULL, so only
        // those are checked with isNull.
        entity.setId(cursor.getInt(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMain_img(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBanner_img(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPoint(cursor.getInt(offset + 5));
    }

    @Override
    protected final Void updateKeyAfterInsert(PointActionBean entity, long rowId) {
        // Rows have no key column of their own; SQLite's rowid is not kept.
        return null;
    }

    @Override
    public Void getKey(PointActionBean entity) {
        // Returns null even for a non-null entity, since the entity has no key property.
        return null;
    }

    @Override
    public boolean hasKey(PointActionBean entity) {
        // no primary key
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps UserBean objects to the 14-column USER_BEAN table for greenDAO, writing through bindValues
 * and reading through readEntity. Each property's ordinal n is bound at index n + 1 and read at
 * cursor offset + n, so Properties, the CREATE TABLE column order, the bind indexes and the read
 * offsets must change together. The greenDAO key is the nullable id in _id, the last column. uid
 * is an ordinary column that is neither unique nor used for key lookups.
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

import com.almefen.ex.flying.login.data.UserBean;

/**
 * DAO for table "USER_BEAN": the signed-in (or temporary) user.
 */
public class UserBeanDao extends AbstractDao<UserBean, Long> {

    public static final String TABLENAME = "USER_BEAN";

    /**
     * Columns of table USER_BEAN, in column order.
     */
    public static class Properties {
        /**
         * uid comes first but is not the primary key; key lookups use id, and two rows may hold
         * the same uid.
         */
        public final static Property uid = new Property(0, long.class, "uid", false, "UID");
        public final static Property accessToken = new Property(1, String.class, "accessToken", false, "ACCESS_TOKEN");
        public final static Property headimgurl = new Property(2, String.class, "headimgurl", false, "HEADIMGURL");
        public final static Property userName = new Property(3, String.class, "userName", false, "USER_NAME");
        public final static Property signature = new Property(4, String.class, "signature", false, "SIGNATURE");
        public final static Property headimg = new Property(5, String.class, "headimg", false, "HEADIMG");
        public final static Property birthday = new Property(6, String.class, "birthday", false, "BIRTHDAY");
        public final static Property location = new Property(7, String.class, "location", false, "LOCATION");
        public final static Property male = new Property(8, boolean.class, "male", false, "MALE");
        public final static Property isRegister = new Property(9, boolean.class, "isRegister", false, "IS_REGISTER");
        public final static Property points = new Property(10, int.class, "points", false, "POINTS");
        public final static Property level = new Property(11, int.class, "level", false, "LEVEL");
        public final static Property growth = new Property(12, int.class, "growth", false, "GROWTH");
        /**
         * As an example of the position rule, id has ordinal 13, so it is bound at index 14 and
         * read at offset + 13.
         */
        public final static Property id = new Property(13, Long.class, "id", true, "_id");
    }

    public UserBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every primitive field gets a NOT NULL column because it is always bound, and the text
        // columns accept NULL. _id is INTEGER PRIMARY KEY, so a NULL id on insert receives a fresh
        // rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_BEAN\" (" +
                "\"UID\" INTEGER NOT NULL," +
                "\"ACCESS_TOKEN\" TEXT," +
                "\"HEADIMGURL\" TEXT," +
                "\"USER_NAME\" TEXT," +
                "\"SIGNATURE\" TEXT," +
                "\"HEADIMG\" TEXT," +
                "\"BIRTHDAY\" TEXT," +
                "\"LOCATION\" TEXT," +
                "\"MALE\" INTEGER NOT NULL," +
                "\"IS_REGISTER\" INTEGER NOT NULL," +
                "\"POINTS\" INTEGER NOT NULL," +
                "\"LEVEL\" INTEGER NOT NULL," +
                "\"GROWTH\" INTEGER NOT NULL," +
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserBean entity) {
        // Clearing first leaves each skipped text column NULL rather than holding a value bound
        // for a previous user.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUid());
        String accessToken = entity.getAccessToken();
        if (accessToken != null) {
            stmt.bindString(2, accessToken);
        }
        String headimgurl = entity.getHeadimgurl();
        if (headimgurl != null) {
            stmt.bindString(3, headimgurl);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(4, userName);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(5, signature);
        }
        String headimg = entity.getHeadimg();
        if (headimg != null) {
            stmt.bindString(6, headimg);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(7, birthday);
        }
        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(8, location);
        }
        // SQLite has no boolean column type, so male and isRegister are stored as 1 for true and 0
        // for false.
        stmt.bindLong(9, entity.getMale() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsRegister() ? 1L : 0L);
        stmt.bindLong(11, entity.getPoints());
        stmt.bindLong(12, entity.getLevel());
        stmt.bindLong(13, entity.getGrowth());
        // A null id is left unbound, which lets SQLite choose the key; a set id makes the insert
        // target that key.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(14, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the last column, so it is read at offset + 13, not at the start of the
        // entity's block.
        return cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13);
    }

    @Override
    public UserBean readEntity(Cursor cursor, int offset) {
        UserBean entity = new UserBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserBean entity, int offset) {
        // uid is read without an isNull check because its column is NOT NULL.
        entity.setUid(cursor.getLong(offset + 0));
        entity.setAccessToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadimgurl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUserName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSignature(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadimg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBirthday(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLocation(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true and 0 as false, mirroring the 1 and 0 written by
        // bindValues.
        entity.setMale(cursor.getShort(offset + 8) != 0);
        entity.setIsRegister(cursor.getShort(offset + 9) != 0);
        // points, level and growth are NOT NULL ints, so they are read with getInt and no null
        // check.
        entity.setPoints(cursor.getInt(offset + 10));
        entity.setLevel(cursor.getInt(offset + 11));
        entity.setGrowth(cursor.getInt(offset + 12));
        entity.setId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserBean entity, long rowId) {
        // The inserted row's rowid is its _id value, so the entity now carries the key that a
        // later update or delete needs.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserBean entity) {
        // A UserBean without an id counts as new, so greenDAO's save inserts it instead of
        // updating it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

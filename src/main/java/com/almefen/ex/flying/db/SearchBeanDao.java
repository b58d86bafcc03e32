/*
 * Maps SearchBean objects to SEARCH_BEAN rows for greenDAO. On write, SearchBean.KeywordsConverter
 * turns the keywords list into one text column, and on read it turns the text back into a list.
 * The key is the nullable Long id in the last column, index 3, so readKey and readEntity both look
 * for it at offset plus 3. A null id on insert lets SQLite assign the rowid, which
 * updateKeyAfterInsert copies into the entity.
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

import com.almefen.ex.flying.search.data.source.SearchBean;
import java.util.List;

/**
 * DAO for table "SEARCH_BEAN": hot search keywords, stored through SearchBean.KeywordsConverter.
 */
public class SearchBeanDao extends AbstractDao<SearchBean, Long> {

    public static final String TABLENAME = "SEARCH_BEAN";

    /**
     * Columns of table SEARCH_BEAN, in column order.
     */
    public static class Properties {
        public final static Property errmsg = new Property(0, String.class, "errmsg", false, "ERRMSG");
        public final static Property code = new Property(1, int.class, "code", false, "CODE");
        public final static Property keywords = new Property(2, String.class, "keywords", false, "KEYWORDS");
        /**
         * The id is the fourth property, so its bind index is 4 and its cursor offset is 3; moving
         * it means changing both.
         */
        public final static Property id = new Property(3, Long.class, "id", true, "_id");
    }

    /**
     * One converter instance serves every bind and read done by this DAO.
     */
    private final SearchBean.KeywordsConverter keywordsConverter = new SearchBean.KeywordsConverter();

    public SearchBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CODE is NOT NULL because the int code is always bound; ERRMSG and KEYWORDS stay NULL
        // when their fields are null.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_BEAN\" (" +
                "\"ERRMSG\" TEXT," +
                "\"CODE\" INTEGER NOT NULL," +
                "\"KEYWORDS\" TEXT," +
                "\"_id\" INTEGER PRIMARY KEY);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchBean entity) {
        stmt.clearBindings();
        String errmsg = entity.getErrmsg();
        if (errmsg != null) {
            stmt.bindString(1, errmsg);
        }
        // The int code is widened to a long for binding.
        stmt.bindLong(2, entity.getCode());
        List<String> keywords = entity.getKeywords();
        if (keywords != null) {
            // The list is stored as the single string the converter produces, and a null list is
            // left NULL rather than converted.
            stmt.bindString(3, keywordsConverter.convertToDatabaseValue(keywords));
        }
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(4, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
    }

    @Override
    public SearchBean readEntity(Cursor cursor, int offset) {
        SearchBean entity = new SearchBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchBean entity, int offset) {
        entity.setErrmsg(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCode(cursor.getInt(offset + 1));
        // A NULL KEYWORDS column reads back as a null list without calling the converter, so a
        // list saved as null is restored as null.
        entity.setKeywords(cursor.isNull(offset + 2) ? null : keywordsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchBean entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SearchBean entity) {
        // A SearchBean without an id counts as new, so greenDAO's save inserts it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

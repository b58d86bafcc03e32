/*
 * Maps VideoBean objects to rows of the VIDEO_BEAN SQLite table through greenDAO's AbstractDao,
 * which calls these hooks when it inserts, updates, loads and deletes entities. Properties fixes
 * each field's column index. bindValues writes a bean into a statement at that index plus one, and
 * readEntity reads a row back from cursor column offset plus the index, so the schema, Properties,
 * binding and reading must all keep the same column order. The two nested objects pass through the
 * VideoBean converters to TEXT and back. createTable and dropTable are static, so they can run
 * before any DAO instance exists.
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

import com.almefen.ex.flying.home.video.data.VideoBean;

/**
 * DAO for table "VIDEO_BEAN": the cached videos of each category; copyfrom and pushapp are stored as JSON.
 */
public class VideoBeanDao extends AbstractDao<VideoBean, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_BEAN";

    /**
     * Columns of table VIDEO_BEAN, in column order.
     */
    public static class Properties {
        /**
         * The first argument is the column index: readEntity uses it as-is after offset, and
         * bindValues uses it plus one. The last argument is the SQL column name, and id is the
         * only primary-key property, stored as _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The int and long properties are NOT NULL in the schema, so readEntity reads them without
         * an isNull check.
         */
        public final static Property vid = new Property(1, int.class, "vid", false, "VID");
        public final static Property title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property catid = new Property(3, int.class, "catid", false, "CATID");
        public final static Property thumb = new Property(4, String.class, "thumb", false, "THUMB");
        public final static Property video_url = new Property(5, String.class, "video_url", false, "VIDEO_URL");
        public final static Property size = new Property(6, long.class, "size", false, "SIZE");
        public final static Property duration = new Property(7, long.class, "duration", false, "DURATION");
        public final static Property sharenum = new Property(8, int.class, "sharenum", false, "SHARENUM");
        public final static Property up_num = new Property(9, int.class, "up_num", false, "UP_NUM");
        public final static Property comment_num = new Property(10, int.class, "comment_num", false, "COMMENT_NUM");
        public final static Property up_state = new Property(11, int.class, "up_state", false, "UP_STATE");
        public final static Property collect_state = new Property(12, int.class, "collect_state", false, "COLLECT_STATE");
        public final static Property progress = new Property(13, int.class, "progress", false, "PROGRESS");
        /**
         * copyfrom and pushapp hold nested beans, but their column type is String because the
         * converters below store them as text.
         */
        public final static Property copyfrom = new Property(14, String.class, "copyfrom", false, "COPYFROM");
        public final static Property pushapp = new Property(15, String.class, "pushapp", false, "PUSHAPP");
    }

    /**
     * One converter instance per DAO, used both when binding entities and when reading rows back.
     */
    private final VideoBean.CopyfromConverter copyfromConverter = new VideoBean.CopyfromConverter();
    private final VideoBean.PushappConverter pushappConverter = new VideoBean.PushappConverter();

    public VideoBeanDao(DaoConfig config, FlyingDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "VIDEO_BEAN"
        // (...), so running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY," +
                "\"VID\" INTEGER NOT NULL," +
                "\"TITLE\" TEXT," +
                "\"CATID\" INTEGER NOT NULL," +
                "\"THUMB\" TEXT," +
                "\"VIDEO_URL\" TEXT," +
                "\"SIZE\" INTEGER NOT NULL," +
                "\"DURATION\" INTEGER NOT NULL," +
                "\"SHARENUM\" INTEGER NOT NULL," +
                "\"UP_NUM\" INTEGER NOT NULL," +
                "\"COMMENT_NUM\" INTEGER NOT NULL," +
                "\"UP_STATE\" INTEGER NOT NULL," +
                "\"COLLECT_STATE\" INTEGER NOT NULL," +
                "\"PROGRESS\" INTEGER NOT NULL," +
                "\"COPYFROM\" TEXT," +
                "\"PUSHAPP\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "VIDEO_BEAN", which does not
        // fail when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoBean entity) {
        // Statements are reused across entities, so clearing first makes every null field skipped
        // below end up NULL rather than keep the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, and therefore NULL, so SQLite assigns the next
        // rowid to the INTEGER PRIMARY KEY column; updateKeyAfterInsert then copies it back into
        // the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter numbers are one-based: VID, column index 1, is bound at 2, and so on up to
        // PUSHAPP, index 15, at 16.
        stmt.bindLong(2, entity.getVid());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getCatid());
        String thumb = entity.getThumb();
        if (thumb != null) {
            stmt.bindString(5, thumb);
        }
        String video_url = entity.getVideo_url();
        if (video_url != null) {
            stmt.bindString(6, video_url);
        }
        stmt.bindLong(7, entity.getSize());
        stmt.bindLong(8, entity.getDuration());
        stmt.bindLong(9, entity.getSharenum());
        stmt.bindLong(10, entity.getUp_num());
        stmt.bindLong(11, entity.getComment_num());
        stmt.bindLong(12, entity.getUp_state());
        stmt.bindLong(13, entity.getCollect_state());
        stmt.bindLong(14, entity.getProgress());
        // Nested objects are stored only through the converter. A null bean leaves the column
        // NULL, which readEntity turns back into null without calling the converter.
        VideoBean.CopyfromBean copyfrom = entity.getCopyfrom();
        if (copyfrom != null) {
            stmt.bindString(15, copyfromConverter.convertToDatabaseValue(copyfrom));
        }
        VideoBean.PushappBean pushapp = entity.getPushapp();
        if (pushapp != null) {
            stmt.bindString(16, pushappConverter.convertToDatabaseValue(pushapp));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is this entity's column 0; offset shifts it when the entity's columns do not
        // start at cursor column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoBean readEntity(Cursor cursor, int offset) {
        VideoBean entity = new VideoBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoBean entity, int offset) {
        // Each column is read at offset plus its Properties index; with offset 3, for example,
        // TITLE (index 2) comes from cursor column 5. Nullable columns check isNull first so that
        // NULL becomes null rather than a default such as 0.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVid(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCatid(cursor.getInt(offset + 3));
        entity.setThumb(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideo_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSize(cursor.getLong(offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
        entity.setSharenum(cursor.getInt(offset + 8));
        entity.setUp_num(cursor.getInt(offset + 9));
        entity.setComment_num(cursor.getInt(offset + 10));
        entity.setUp_state(cursor.getInt(offset + 11));
        entity.setCollect_state(cursor.getInt(offset + 12));
        entity.setProgress(cursor.getInt(offset + 13));
        // The stored text is handed back to the converters to rebuild the nested beans.
        entity.setCopyfrom(cursor.isNull(offset + 14) ? null : copyfromConverter.convertToEntityProperty(cursor.getString(offset + 14)));
        entity.setPushapp(cursor.isNull(offset + 15) ? null : pushappConverter.convertToEntityProperty(cursor.getString(offset + 15)));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoBean entity, long rowId) {
        // rowId is the value SQLite gave the INTEGER PRIMARY KEY column, so it becomes the
        // entity's id, and later updates and deletes by key find the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoBean entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(VideoBean entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

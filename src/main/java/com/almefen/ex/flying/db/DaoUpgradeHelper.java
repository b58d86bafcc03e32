/*
 * For each DAO class in turn, reads the live table's columns, renames the table to a _TEMP copy,
 * calls the DAO's static createTable by reflection, copies the shared columns across and then
 * drops the copy. Each table is handled in its own try block, so a failure is logged and the
 * remaining DAOs still run.
 */
package com.almefen.ex.flying.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.rumedia.library.log.Logger;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema change: each table is copied aside, rebuilt
 * with the DAO's current columns, and refilled from the columns both versions share.
 */
public class DaoUpgradeHelper {
    private static final String TAG = "DaoUpgradeHelper";
    private static final DaoUpgradeHelper instance = new DaoUpgradeHelper();

    public static DaoUpgradeHelper getInstance() {
        return instance;
    }

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            DaoConfig config = new DaoConfig(db, daoClass);
            String table = config.tablename;
            String tempTable = table + "_TEMP";
            try {
                // Clears a _TEMP table left by an earlier run that stopped partway, so the rename
                // below has a free name.
                db.execSQL("DROP TABLE IF EXISTS \"" + tempTable + "\"");
                List<String> oldColumns = getColumns(db, table);
                // An empty column list means the table does not exist yet; it is then simply
                // created and nothing is copied.
                if (!oldColumns.isEmpty()) {
                    db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + tempTable + "\"");
                }
                // Called with ifNotExists true; after the rename the name is free, so a fresh
                // table with the current columns is built.
                daoClass.getMethod("createTable", Database.class, boolean.class).invoke(null, db, true);
                if (!oldColumns.isEmpty()) {
                    List<String> shared = new ArrayList<>(Arrays.asList(config.allColumns));
                    // Example: current columns _id, NAME, URL and old columns _id, NAME leave _id
                    // and NAME to copy, and URL starts NULL in every copied row.
                    shared.retainAll(oldColumns);
                    String columns = "\"" + TextUtils.join("\",\"", shared) + "\"";
                    if (!shared.isEmpty()) {
                        db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns + " FROM \"" + tempTable + "\"");
                    }
                    db.execSQL("DROP TABLE \"" + tempTable + "\"");
                }
            } catch (Exception e) {
                Logger.error(TAG, "migrate " + table + " failed", e);
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            cursor.close();
        }
        return columns;
    }
}

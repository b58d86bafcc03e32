/*
 * Opens the greenDAO database under the given name; when the schema version rises it carries user
 * rows over through DaoUpgradeHelper, then drops and recreates the category, point-action, search,
 * video and records tables, so the rows in those five tables are lost on every upgrade.
 */
package com.almefen.ex.flying.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

public class DatabaseHelper extends FlyingDaoMaster.DevOpenHelper {

    private Context context;

    public DatabaseHelper(Context context, String name) {
        super(context, name, null);
        this.context = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("version", oldVersion + "---先前和更新之后的版本---" + newVersion);
        // Only a real version increase runs the rebuild; an equal or lower version leaves every
        // table untouched.
        if (oldVersion < newVersion) {
            // Keep user data across upgrades; the other tables are rebuilt
            DaoUpgradeHelper.getInstance().migrate(db, UserBeanDao.class);
            // Passing true makes each drop skip a missing table and each create skip an existing
            // one, so a table absent from the old schema does not abort the upgrade.
            CategoryBeanDao.dropTable(db, true);
            CategoryBeanDao.createTable(db, true);
            PointActionBeanDao.dropTable(db, true);
            PointActionBeanDao.createTable(db, true);
            SearchBeanDao.dropTable(db, true);
            SearchBeanDao.createTable(db, true);
            VideoBeanDao.dropTable(db, true);
            VideoBeanDao.createTable(db, true);
            RecordsBeanDao.dropTable(db, true);
            RecordsBeanDao.createTable(db, true);
        }
    }

}

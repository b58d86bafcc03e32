/*
 * Ties the six DAO classes to one database at schema version 1. The constructor registers each DAO
 * so that its config lands in daoConfigMap, and every session built from this master clones those
 * configs. DevOpenHelper builds all tables when the database file is first created.
 */
package com.almefen.ex.flying.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the app's greenDAO schema: knows every DAO and creates sessions.
 */
public class FlyingDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        UserBeanDao.createTable(db, ifNotExists);
        CategoryBeanDao.createTable(db, ifNotExists);
        PointActionBeanDao.createTable(db, ifNotExists);
        SearchBeanDao.createTable(db, ifNotExists);
        VideoBeanDao.createTable(db, ifNotExists);
        RecordsBeanDao.createTable(db, ifNotExists);
    }

    public FlyingDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // A DAO left out here has no config in daoConfigMap, and FlyingDaoSession then fails when
        // it looks that config up.
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(CategoryBeanDao.class);
        registerDaoClass(PointActionBeanDao.class);
        registerDaoClass(SearchBeanDao.class);
        registerDaoClass(VideoBeanDao.class);
        registerDaoClass(RecordsBeanDao.class);
    }

    public FlyingDaoSession createDefaultSession() {
        return newSession();
    }

    @Override
    public FlyingDaoSession newSession() {
        // The default session keeps an identity scope, so loading the same key twice in one
        // session returns the same object.
        return new FlyingDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public FlyingDaoSession newSession(IdentityScopeType type) {
        return new FlyingDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on first open.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // ifNotExists is false because onCreate runs only for a new, empty database.
            createAllTables(db, false);
        }
    }
}

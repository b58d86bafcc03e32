/*
 * Builds one instance of each DAO for a session from the master's registered configs and registers
 * each one under its entity class. Each DAO gets its own copy of its config with an identity scope
 * of the requested type, so object caches are not shared between sessions. The getters hand out
 * these DAOs, which live as long as the session.
 */
package com.almefen.ex.flying.db;

import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.search.data.source.RecordsBean;
import com.almefen.ex.flying.search.data.source.SearchBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * One session over the app database, holding one DAO per entity.
 */
public class FlyingDaoSession extends AbstractDaoSession {

    private final UserBeanDao userBeanDao;
    private final CategoryBeanDao categoryBeanDao;
    private final PointActionBeanDao pointActionBeanDao;
    private final SearchBeanDao searchBeanDao;
    private final VideoBeanDao videoBeanDao;
    private final RecordsBeanDao recordsBeanDao;

    public FlyingDaoSession(Database db, IdentityScopeType type,
                            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        userBeanDao = new UserBeanDao(config(daoConfigMap, UserBeanDao.class, type), this);
        categoryBeanDao = new CategoryBeanDao(config(daoConfigMap, CategoryBeanDao.class, type), this);
        pointActionBeanDao = new PointActionBeanDao(config(daoConfigMap, PointActionBeanDao.class, type), this);
        searchBeanDao = new SearchBeanDao(config(daoConfigMap, SearchBeanDao.class, type), this);
        videoBeanDao = new VideoBeanDao(config(daoConfigMap, VideoBeanDao.class, type), this);
        recordsBeanDao = new RecordsBeanDao(config(daoConfigMap, RecordsBeanDao.class, type), this);

        // Registering by entity class lets the session's generic entity methods pick the DAO from
        // the object's class, so an entity whose DAO is not registered cannot be stored that way.
        registerDao(UserBean.class, userBeanDao);
        registerDao(CategoryBean.class, categoryBeanDao);
        registerDao(PointActionBean.class, pointActionBeanDao);
        registerDao(SearchBean.class, searchBeanDao);
        registerDao(VideoBean.class, videoBeanDao);
        registerDao(RecordsBean.class, recordsBeanDao);
    }

    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // Cloning leaves the master's shared config untouched. get returns null for a DAO class
        // the master never registered, and clone then throws a NullPointerException.
        DaoConfig config = daoConfigMap.get(daoClass).clone();
        // IdentityScopeType.None leaves the copy without a cache, so every load builds a fresh
        // entity.
        config.initIdentityScope(type);
        return config;
    }

    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public CategoryBeanDao getCategoryBeanDao() {
        return categoryBeanDao;
    }

    public PointActionBeanDao getPointActionBeanDao() {
        return pointActionBeanDao;
    }

    public VideoBeanDao getVideoBeanDao() {
        return videoBeanDao;
    }

    public RecordsBeanDao getRecordsBeanDao() {
        return recordsBeanDao;
    }
}

/*
 * Reads and writes the category table through a DAO, doing the database work on the disk executor
 * and posting every callback to the main executor. A load returns all stored rows, or error 404
 * when the table is empty. A save replaces the whole table with the given list, or reports error
 * 900 without touching the table when the list is empty.
 */
package com.almefen.ex.flying.home.category.data.source.local;

import android.support.annotation.NonNull;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.db.CategoryBeanDao;
import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.category.data.source.CategoryDataSource;
import com.almefen.ex.flying.util.AppExecutors;

import java.util.List;

/**
 * 从本地数据库中获取分类信息
 */
public class CategoryLocalDataSource implements CategoryDataSource {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static CategoryLocalDataSource instance;
    private AppExecutors appExecutors;
    private CategoryBeanDao categoryBeanDao;
    private String tag = "CategoryLocalDataSource";

    private CategoryLocalDataSource(@NonNull AppExecutors appExecutors, @NonNull CategoryBeanDao categoryBeanDao) {
        this.appExecutors = appExecutors;
        this.categoryBeanDao = categoryBeanDao;
    }


    /**
     * The first call wins; executors and DAO passed to later calls are ignored.
     */
    public static CategoryLocalDataSource getInstance(@NonNull AppExecutors appExecutors, @NonNull CategoryBeanDao categoryBeanDao) {
        if (instance == null) {
            synchronized (CategoryLocalDataSource.class) {
                if (instance == null) {
                    instance = new CategoryLocalDataSource(appExecutors, categoryBeanDao);
                }
            }
        }
        return instance;
    }

    @Override
    public void loadCategories(long uid,String accessToken, @NonNull final LoadCallback callback) {
        Logger.debug(tag, "getCategoryBeans");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Queries every row of the table; uid and accessToken do not narrow the query.
                final List<CategoryBean> categorys = categoryBeanDao.queryBuilder().build().list();
                if (categorys == null)
                    Logger.debug(tag, "VideoBeanDao is null");

                // The result is handed over to the main executor, so callbacks run there rather
                // than on the disk thread.
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty table counts as a failure, which the repository passes on to
                        // its own caller.
                        if (categorys.size() == 0) {
                            callback.onError(404, "video not found");
                        } else {
                            Logger.debug(tag, "categoryBeans:" + categorys.toString());
                            callback.onCategoriesLoaded(categorys);
                        }
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }

    @Override
    public void saveCategories(@NonNull final List<CategoryBean> categories,
                               @NonNull final SaveCallback callback) {
        Logger.debug(tag, "saveCategoryBeans");

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // An empty list is refused, so a save never clears the table without putting rows
                // back in.
                if (categories.size() != 0) {
                    // Deleting before inserting in one batch keeps rows from an earlier save from
                    // lingering, e.g. 8 stored rows become the 6 just loaded.
                    categoryBeanDao.deleteAll();
                    categoryBeanDao.insertInTx(categories);
                    appExecutors.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSaved();
                        }
                    });
                } else {
                    appExecutors.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(900, "voiceBeanlist is null");
                        }
                    });
                }
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }


}

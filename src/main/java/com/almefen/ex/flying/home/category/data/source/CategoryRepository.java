/*
 * Combines a remote and a local category source behind the same interface and keeps the last list
 * in a static cache. A load asks the remote source first; on success the list is copied into the
 * cache, handed to the caller and then written to the local store. When the remote call fails, a
 * non-empty cache is returned as it is; otherwise the local store is read and its rows are cached.
 * Every successful load delivers the cache list itself, so a later load refills that same list in
 * place.
 */
package com.almefen.ex.flying.home.category.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.category.data.CategoryBean;

import java.util.ArrayList;
import java.util.List;

public class CategoryRepository implements CategoryDataSource {
    private static CategoryRepository instance = null;

    private String tag = "CategoryRepository";
    private final CategoryDataSource remoteDataSource;
    private final CategoryDataSource localDataSource;

    /**
     * Static and public, so every instance and any class share it; it stays null until the first
     * successful load.
     */
    public static List<CategoryBean> cachedCategories;


    public CategoryRepository(@NonNull CategoryDataSource localDataSource, @NonNull CategoryDataSource remoteDataSource) {
        this.localDataSource = Preconditions.checkNotNull(localDataSource);
        this.remoteDataSource = Preconditions.checkNotNull(remoteDataSource);
    }

    /**
     * Only the first call builds the instance; data sources passed to later calls are ignored.
     */
    public static CategoryRepository getInstance(CategoryDataSource localDataSource, CategoryDataSource remoteDataSource) {
        if (instance == null) {
            instance = new CategoryRepository(localDataSource, remoteDataSource);
        }
        return instance;
    }

    /**
     * Clears and refills the existing list rather than replacing it, so lists handed out earlier
     * show the new contents.
     */
    private void cacheCategories(List<CategoryBean> categoryBeans) {
        if (cachedCategories == null) {
            cachedCategories = new ArrayList<>();
        }
        cachedCategories.clear();
        cachedCategories.addAll(categoryBeans);
    }

    public List<CategoryBean> getCategories() {
        return cachedCategories;
    }


    @Override
    public void loadCategories(final long uid, final String accessToken, @NonNull final LoadCallback callback) {
        Preconditions.checkNotNull(callback);
        Logger.debug(tag, "getCategoryBeans");
        remoteDataSource.loadCategories(uid, accessToken, new LoadCallback() {
            @Override
            public void onError(int errorCode, String error) {
                // A failed remote call falls back to what this process already holds, e.g. 5
                // cached categories go straight back without reading the database.
                if (cachedCategories != null && cachedCategories.size() > 0) {
                    callback.onCategoriesLoaded(cachedCategories);
                    return;
                }
                localDataSource.loadCategories(uid, accessToken, new LoadCallback() {
                    @Override
                    public void onError(int errorCode, String error) {
                        // When the local store fails too, the caller sees the local error code,
                        // not the remote one.
                        callback.onError(errorCode, error);
                    }

                    @Override
                    public void onCategoriesLoaded(List<CategoryBean> categoryBeans) {
                        cacheCategories(categoryBeans);
                        callback.onCategoriesLoaded(cachedCategories);
                    }
                });
            }

            @Override
            public void onCategoriesLoaded(List<CategoryBean> categoryBeans) {
                cacheCategories(categoryBeans);
                callback.onCategoriesLoaded(cachedCategories);
                // Saving starts only after the caller already has the list, and its outcome is
                // only logged.
                saveCategories(categoryBeans, new SaveCallback() {
                    @Override
                    public void onSaved() {
                        Logger.debug(tag,"Save the database successfully.");
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        Logger.debug(tag,errorCode+error);
                    }
                });
            }
        });
    }


    @Override
    public void saveCategories(@NonNull List<CategoryBean> categoryBeans,
                               @NonNull SaveCallback callback) {
        localDataSource.saveCategories(categoryBeans, new SaveCallback() {
            @Override
            public void onSaved() {
                callback.onSaved();
            }

            @Override
            public void onError(int errorCode, String error) {
                callback.onError(errorCode, error);
            }
        });
    }



}

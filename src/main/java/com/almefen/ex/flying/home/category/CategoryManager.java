/*
 * Gives the app one shared entry point for the current user's category list. The repository must
 * be injected with setRepository before loadCategories runs. loadCategories then asks that
 * repository with the logged-in user's uid and access token, and passes its result and error
 * callbacks through unchanged. getCategories reads back the list the repository has cached.
 */
package com.almefen.ex.flying.home.category;

import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.category.data.source.CategoryDataSource;
import com.almefen.ex.flying.home.category.data.source.CategoryRepository;
import com.almefen.ex.flying.login.account.LoginDelegate;

import java.util.List;

public class CategoryManager {
    private CategoryRepository repository;
    private static CategoryManager instance = null;


    /**
     * Creates the instance on the first call, so a repository set on it stays in place for every
     * later caller.
     */
    public static CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    /**
     * 加载当前用户的频道列表,并返回回调
     */
    public void loadCategories(final CategoryDataSource.LoadCallback callback) {
        repository.loadCategories(LoginDelegate.getInstance().loadUser().getUid(),LoginDelegate.getInstance().loadUser().getAccessToken(),
                new CategoryDataSource.LoadCallback() {
            @Override
            public void onError(int errorCode, String error) {
                callback.onError(errorCode, error);
            }

            @Override
            public void onCategoriesLoaded(List<CategoryBean> collectionBeans) {
                callback.onCategoriesLoaded(collectionBeans);
            }


        });
    }


    public void setRepository(CategoryRepository repository) {
        this.repository = repository;
    }


    public List<CategoryBean> getCategories() {
        return repository == null ? null : repository.getCategories();
    }
}

/*
 * Common contract for the remote, local and repository category sources: loads take a user id and
 * access token, saves take the full list, and each outcome arrives through a callback, with
 * failures given as an error code and message.
 */
package com.almefen.ex.flying.home.category.data.source;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.home.category.data.CategoryBean;

import java.util.List;

public interface CategoryDataSource {
    void loadCategories(long uid, String accessToken, @NonNull LoadCallback callback);

    void saveCategories(@NonNull List<CategoryBean> categoryBeans, @NonNull SaveCallback callback);

    interface LoadCallback {
        void onError(int errorCode, String error);

        void onCategoriesLoaded(List<CategoryBean> categoryBeans);
    }

    interface SaveCallback {

        void onSaved();

        void onError(int errorCode, String error);
    }


}

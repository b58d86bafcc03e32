/*
 * Fetches the category list from the server through a Retrofit service, running the request on the
 * IO scheduler and delivering results on the Android main thread. Transport failures and responses
 * flagged with an error message both end in the callback's onError. Any other response passes its
 * list to onCategoriesLoaded.
 */
package com.almefen.ex.flying.home.category.data.source.remote;

import android.support.annotation.NonNull;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.category.data.source.CategoryDataSource;
import com.almefen.ex.flying.network.RetrofitClient;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CategoryRemoteDataSource implements CategoryDataSource {
    CategoryApiService apiService;

    public CategoryRemoteDataSource() {
        // The service is created once per instance from RetrofitClient's secondary service.
        apiService = RetrofitClient.getInstance().createSecondaryService(CategoryApiService.class);
    }

    @Override
    public void loadCategories(long uid,String accessToken, @NonNull final LoadCallback callback) {
        apiService.getUserCategories(uid,accessToken).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CategoryRemoteBean>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // toApiException turns any throwable into a code and message, so the callback gets
                // the same shape as a server error.
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                Logger.error("CategoryRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(apiException.code, apiException.message);
                Logger.error("CategoryRemoteDataSource", "onError:" + apiException.code);
            }

            @Override
            public void onNext(CategoryRemoteBean remoteBean) {
                Logger.debug("CategoryRemoteDataSource", "onNext: " + remoteBean.toString());
                // Both conditions must hold; a response with a list, or one with no errmsg, goes
                // to onCategoriesLoaded.
                if (remoteBean.getCollections() == null&&remoteBean.getErrmsg()!=null) {
                    callback.onError(remoteBean.getCode(), remoteBean.getErrmsg());
                    return;
                }
                callback.onCategoriesLoaded(remoteBean.getCollections());
            }
        });
    }

    /**
     * The repository saves through the local source only, so this body is empty.
     */
    @Override
    public void saveCategories(@NonNull List<CategoryBean> categoryBeans, @NonNull SaveCallback callback) {
    }
}

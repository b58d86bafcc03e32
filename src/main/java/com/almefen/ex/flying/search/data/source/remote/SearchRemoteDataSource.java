/*
 * Fetches search keywords and video search results over the network and hands them to callbacks. A
 * lazily built singleton holds one SearchApi proxy. Each request subscribes on the IO scheduler
 * and delivers on the Android main thread. Transport failures and error-carrying response bodies
 * both become callback.onError with a code and a message. Keyword requests take uid and token from
 * the caller, while video searches read them from the logged-in user.
 */
package com.almefen.ex.flying.search.data.source.remote;

import android.support.annotation.NonNull;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.search.data.source.SearchBean;
import com.almefen.ex.flying.search.data.source.SearchDataSource;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchRemoteDataSource implements SearchDataSource {

    /**
     * The volatile field lets the double-checked lock in getInstance publish a fully constructed
     * instance.
     */
    private static volatile SearchRemoteDataSource instance;

    /**
     * Retrofit proxy created once in the constructor and shared by both request methods; it is
     * package-private rather than private.
     */
    SearchApi api;


    private SearchRemoteDataSource() {
        // Both endpoints use the secondary Retrofit service.
        api = RetrofitClient.getInstance().createSecondaryService(SearchApi.class);
    }


    public static SearchRemoteDataSource getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each building their own instance.
        if (instance == null) {
            synchronized (SearchRemoteDataSource.class) {
                if (instance == null) {
                    instance = new SearchRemoteDataSource();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the keyword data for the given uid and token and reports the outcome through either
     * onSearchLoaded or onError on the main thread.
     */
    public void getSearchBean(long uid, String accessToken, @NonNull final SearchCallback callback) {
        Logger.debug("SearchRemoteDataSource", "getSearchBean: " + uid +"-----"+ accessToken);
        api.searchKeyword(uid,accessToken)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SearchBean>() {
                    // Completion needs no handling here because the result is already delivered in
                    // onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any throwable, including network and HTTP failures, is mapped to an
                        // ApiException so the callback always receives a code and a message.
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(throwable);
                        Logger.error("SearchRemoteDataSource","onError:" + throwable.getMessage());
                        callback.onError(apiException.code,apiException.message);
                        Logger.error("SearchRemoteDataSource","onError:" + apiException.code);

                    }

                    @Override
                    public void onNext(SearchBean searchBean) {
                        Logger.debug("SearchRemoteDataSource", "onNext: " + searchBean.toString());
                        // A body whose code is nonzero, for example 1, goes to onError with that
                        // code and errmsg; only code 0 reaches onSearchLoaded.
                        if (searchBean.getCode() != 0){
                            callback.onError(searchBean.getCode(),searchBean.getErrmsg());
                            return;
                        }
                        callback.onSearchLoaded(searchBean);
                    }
                });
    }

    @Override
    public void searchVideos(@NonNull String keyword, @NonNull long lastId, @NonNull final VideoCallback callback) {
        // The uid and token are read from the logged-in user on every call. They are not cached in
        // this instance.
        long uid = LoginDelegate.getInstance().loadUser().getUid();
        String accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();
        // The lastId value is forwarded unchanged as the last_id query parameter. Results are
        // observed on the main thread, so callbacks may touch views directly.
        api.searchVideos(uid, accessToken,keyword,lastId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoRemoteBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(throwable);
                        Logger.error("SearchRemoteDataSource","onError:" + throwable.getMessage());
                        callback.onError(apiException.code,apiException.message);
                        Logger.error("SearchRemoteDataSource","onError:" + apiException.code);

                    }

                    @Override
                    public void onNext(VideoRemoteBean videoRemoteBean) {
                        Logger.debug("SearchRemoteDataSource", "onNext: " + videoRemoteBean.toString());
                        // A response counts as an error here only when collections is missing and
                        // errmsg is set.
                        if (videoRemoteBean.getCollections() == null && videoRemoteBean.getErrmsg() != null) {
                            callback.onError(videoRemoteBean.getCode(),videoRemoteBean.getErrmsg());
                            return;
                        }
                        // The collections list is passed together with its size as the second
                        // argument.
                        callback.onVideosLoaded(videoRemoteBean.getCollections(),videoRemoteBean.getCollections().size());
                    }
                });
    }
}

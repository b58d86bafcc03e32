/*
 * Fetches a page of collected videos over HTTP and turns the response into callback calls. The
 * request runs on an IO thread and results arrive on the Android main thread, so callbacks may
 * update views. A response whose code is 0 becomes onSuccess with its collection list. A nonzero
 * code, or a transport failure converted by the client, becomes onError.
 */
package com.almefen.ex.flying.mine.collection.data.source.remote;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.mine.collection.data.source.CollectionDataSource;
import com.almefen.ex.flying.network.RetrofitClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * des:收藏网络层请求
 */

public class CollectionRemoteDataSource implements CollectionDataSource {

    //单例模式
    private static volatile CollectionRemoteDataSource instance;

    CollectionService api;

    private CollectionRemoteDataSource() {
        // The service is built from the shared client's secondary service factory once, when the
        // single instance is created.
        api = RetrofitClient.getInstance().createSecondaryService(CollectionService.class);
    }

    public static CollectionRemoteDataSource getInstance() {
        if (instance == null) {
            if (instance == null) {
                instance = new CollectionRemoteDataSource();
            }
        }
        return instance;
    }

    @Override
    public void loadCollections(long uid, String token, int page, int pageSize, final Callback callback) {
        Logger.debug("CollectionRemoteDataSource", "getCollectionListpage:" + page+"..uid:"+uid);
        api.getCollections(uid, token, page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoRemoteBean>() {
                    // Nothing to do here because the response is fully handled in onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network or parsing failures are converted to an ApiException, so the
                        // callback gets a numeric code and message in the same form as
                        // server-reported errors.
                        Logger.error("CollectionRemoteDataSource", "onError: " + e.getMessage());
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        callback.onError(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(VideoRemoteBean result) {
                        Logger.debug("CollectionRemoteDataSource", "onNext: " + result.toString());
                        // The body carries its own status even when the HTTP call succeeds: for
                        // example, a nonzero code with an errmsg goes to onError with exactly
                        // those values.
                        if (result.getCode() == 0) {//正确返回
                            callback.onSuccess(result.getCollections());
                        } else {
                            callback.onError(result.getCode(), result.getErrmsg());
                        }
                    }
                });
    }
}

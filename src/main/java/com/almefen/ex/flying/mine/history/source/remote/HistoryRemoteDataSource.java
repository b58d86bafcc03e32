/*
 * Runs the history calls against the remote API on the IO scheduler and delivers the results on
 * the Android main thread. Recording a video reports nothing back to the caller. Loading history
 * turns the response into a Callback success or error. One lazily created instance is shared, and
 * it holds the API proxy built by RetrofitClient.
 */
package com.almefen.ex.flying.mine.history.source.remote;

import android.util.Log;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.mine.history.source.HistoryDataSource;
import com.almefen.ex.flying.network.RetrofitClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HistoryRemoteDataSource implements HistoryDataSource {
    /**
     * volatile lets the double-checked lookup in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile HistoryRemoteDataSource instance = null;
    HistoryRemoteApi api;
    private HistoryRemoteDataSource() {
        api = RetrofitClient.getInstance().createSecondaryService(HistoryRemoteApi.class);
    }

    public static HistoryRemoteDataSource getInstance() {
        if (instance == null) {
            synchronized (HistoryRemoteDataSource.class) {
                if (instance == null) {
                    instance = new HistoryRemoteDataSource();
                }
            }
        }
        return instance;
    }

    @Override
    public void addHistory(long uid, String accessToken, int vid) {
        ReqMarkHistory reqMarkHistory = new ReqMarkHistory();
        reqMarkHistory.setVid(vid);
        // Errors here are only logged, so the caller cannot learn whether the history entry was
        // stored.
        api.addHistory(uid, accessToken, reqMarkHistory).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("HistoryRemoteDataSource", "onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        VideoRemoteBean result = (VideoRemoteBean) o;
                        Logger.debug("HistoryRemoteDataSource", "onNext: " + result.toString());
                    }
                });
    }

    @Override
    public void loadHistory(long uid, String accessToken, int page, int pageSize, final Callback callback) {
        api.loadHistory(uid, accessToken, page, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("HistoryRemoteDataSource", "onError: " + e.getMessage());
                // Transport or HTTP failures are mapped to a code and message, so the callback
                // gets the same shape it gets for a server-side error.
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                callback.onError(apiException.code, apiException.message);
            }

            @Override
            public void onNext(Object o) {
                VideoRemoteBean result = (VideoRemoteBean) o;
                Logger.debug("HistoryRemoteDataSource", "onNext: " + result.toString());
                // A response code of 0 means success and hands the collections list to onSuccess.
                // Any other code goes to onError with the server's errmsg; for example, a code of
                // 5 reaches the callback as onError(5, errmsg).
                if (result.getCode() == 0) {
                    callback.onSuccess(result.getCollections());
                } else {
                    callback.onError(result.getCode(), result.getErrmsg());
                }
            }
        });
    }
}

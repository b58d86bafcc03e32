/*
 * Sends a collect or an uncollect request for a video through CollectApi, chosen by isCollect, as
 * an RxJava call that nobody waits on. The request runs on the IO scheduler and its result is
 * delivered on the Android main thread. The outcome is only written to the log; markCollectState
 * returns before the request finishes and tells the caller nothing. One shared instance holds the
 * service.
 */
package com.almefen.ex.flying.collect.data.source.remote;

import com.rumedia.library.log.Logger;
import com.tencent.mm.opensdk.utils.Log;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.collect.data.source.CollectDataSource;
import com.almefen.ex.flying.collect.data.source.bean.CollectFollowReqBean;
import com.almefen.ex.flying.network.RetrofitClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 描述:用戶收藏相关api
 */

public class CollectRemoteDataSource implements CollectDataSource {

    private static CollectRemoteDataSource instance = null;

    /**
     * Built once per instance at construction, from the shared RetrofitClient.
     */
    CollectApi api = RetrofitClient.getInstance().createService(CollectApi.class);

    private CollectRemoteDataSource() {
    }

    public static CollectRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new CollectRemoteDataSource();
        }
        return instance;
    }

    @Override
    public void markCollectState(long uid, String token, long vid, boolean isCollect) {
        Logger.log("CollectRemoteDataSource", "mark Collect State");

        // Only vid is set, so author_id goes out as its default 0.
        CollectFollowReqBean bean = new CollectFollowReqBean();
        bean.setVid(vid);

        if (isCollect) {

            // The subscription is not kept, so it cannot be cancelled from here.
            api.collect(uid, token, bean)
                    .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    public void handleResponse(RespBean bean) {
                        Log.e("CollectRemoteDataSource", "onNext: " + bean.getErrmsg());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("CollectRemoteDataSource", "onError: " + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        // The Subscriber is raw, so items arrive as Object and are cast back to
                        // RespBean. The error message is logged for every response, whatever its
                        // code.
                        handleResponse((RespBean) o);
                    }
                });
        } else {
            // Same chain with the DELETE call, which puts uid in the path.
            api.uncollect(uid, token, bean)
                    .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {

                    public void handleResponse(RespBean bean) {
                        Log.e("CollectRemoteDataSource", "onNext: " + bean.getErrmsg());
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("CollectRemoteDataSource", "onError: " + throwable.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResponse((RespBean) o);
                    }
                });
        }

    }
}

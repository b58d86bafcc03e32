/*
 * Performs the level requests against LevelApi and reports each outcome through a
 * LevelDataSource.Callback. Every method builds an Observable from the shared api, subscribes on
 * the io scheduler and observes on the Android main thread, so callbacks run on the main thread.
 * Transport failures are turned into a code and message by RetrofitClient.toApiException. A
 * response whose body code is not 0 also goes to onError, and only code 0 reaches onSuccess with
 * the whole RespBean. A single instance is created lazily by getInstance.
 */
package com.almefen.ex.flying.levels.data.remote;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.levels.data.bean.UpdateGrowthBean;
import com.almefen.ex.flying.levels.data.repository.LevelDataSource;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.points.data.bean.PointUpdateBean;
import com.almefen.ex.flying.util.JWTUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class RemoteLevelDataSource implements LevelDataSource {
    private static RemoteLevelDataSource instance = null;

    LevelApi api;

    /**
     * Private, so instances come only from getInstance; the Retrofit service is built once here
     * and reused for every request.
     */
    private RemoteLevelDataSource() {
        api = RetrofitClient.getInstance().createService(LevelApi.class);
    }

    public static RemoteLevelDataSource getInstance() {
        if (instance == null) {
            instance = new RemoteLevelDataSource();
        }
        return instance;
    }

    // fetch user growth
    @Override
    public void loadGrowthDetails(long uid, String token, int lastId, int pageSize, final Callback callback) {
        Observable<RespBean<List<PointDetailBean>>> growthCall = api.fetchGrowthDetails(uid, token, lastId, pageSize);
        // subscribeOn moves the network call off the caller's thread; observeOn brings onNext and
        // onError back to the main thread, where callers update views.
        growthCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean<List<PointDetailBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable t) {
                // toApiException maps any throwable, such as a network or HTTP failure, to the
                // code and message that onError hands to the callback.
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(t);
                Logger.error("LevelRemoteDataSource", "onError:" + t.getMessage());
                callback.onError(apiException.code, apiException.message);
                Logger.error("LevelRemoteDataSource", "onError:" + apiException.code);
            }

            @Override
            public void onNext(RespBean<List<PointDetailBean>> response) {
                Logger.info("LevelRemoteDataSource", "onNext: " + response.toString());
                // A delivered response can still carry a failure: any body code other than 0 is
                // routed to onError with the server's errmsg, e.g. a body with code 3 becomes
                // callback.onError(3, errmsg).
                if (response.getCode() != 0) {
                    callback.onError(response.getCode(), response.getErrmsg());
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    // submit the growth and points
    @Override
    public void completeTask(long uid, String token, int taskId, final Callback callback) {
        // construct the signed request data
        Map map = new HashMap();
        // The payload holds the task id and the current time in milliseconds, so two submissions
        // of the same task produce different signatures.
        map.put("growth_task_id", taskId);
        map.put("request_time", System.currentTimeMillis());

        // JWTUtils signs the map into one token string, and only that string goes into the POST
        // body; the plain task id is not sent separately.
        String signature = JWTUtils.getInstance().createToken(map);
        PointUpdateBean data = new PointUpdateBean();
        data.setData(signature);

        // Task completion is submitted through the POST growth endpoint, with the signed token as
        // its body.
        Observable<RespBean> taskCall = api.submitGrowth(uid, token, data);
        taskCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable t) {
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(t);
                Logger.error("LevelRemoteDataSource", "onError:" + t.getMessage());
                callback.onError(apiException.code, apiException.message);
                Logger.error("LevelRemoteDataSource", "onError:" + apiException.code);
            }

            @Override
            public void onNext(RespBean response) {
                Logger.info("LevelRemoteDataSource", "onNext: " + response.toString());

                // Same body-code rule as the other requests: a non-zero code goes to onError, and
                // only 0 reaches onSuccess.
                if (response.getCode() != 0) {
                    callback.onError(response.getCode(), response.getErrmsg());
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public void loadLevelTasks(long uid, String token, final Callback callback) {
        Observable<RespBean<List<LevelTaskBean>>> levelCall = api.fetchLevelTasks(uid, token);
        levelCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean<List<LevelTaskBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable t) {
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(t);
                Logger.error("LevelRemoteDataSource", "onError:" + t.getMessage());
                callback.onError(apiException.code, apiException.message);
                Logger.error("LevelRemoteDataSource", "onError:" + apiException.code);
            }

            @Override
            public void onNext(RespBean<List<LevelTaskBean>> response) {
                Logger.info("LevelRemoteDataSource", "onNext: " + response.toString());
                if (response.getCode() != 0) {
                    callback.onError(response.getCode(), response.getErrmsg());
                } else {
                    callback.onSuccess(response);
                }
            }
        });
    }

    @Override
    public void updateGrowth(long uid, String token, int increment, final Callback callback) {
        UpdateGrowthBean data = new UpdateGrowthBean();
        // The value is a change to apply, not a new total; LevelRepository adds the same increment
        // to the local user on success.
        data.setGrowth_change(increment);

        // Sent as a PUT with the uid in the path and the change in the body.
        Observable<RespBean> growthCall = api.updateUserGrowth(uid, token, data);
        growthCall.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable t) {
                RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(t);
                Logger.error("LevelRemoteDataSource", "onError:" + t.getMessage());
                callback.onError(apiException.code, apiException.message);
                Logger.error("LevelRemoteDataSource", "onError:" + apiException.code);
            }

            @Override
            public void onNext(RespBean response) {
                Logger.info("LevelRemoteDataSource", "onNext: " + response.toString());
                // The comparison is written the other way round here, but the outcome is the same:
                // only code 0 counts as success.
                if (response.getCode() == 0) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response.getCode(), response.getErrmsg());
                }
            }
        });
    }
}

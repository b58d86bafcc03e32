/*
 * Sends statistics events to the server through StatisticsApi for a logged-in user, and retries
 * failed events on the next call through StatisticsCache. Each event report reads its pending
 * queue from the cache, clears it, appends the new event, and posts every item as a separate
 * request. Requests run on the io scheduler and their results are handled on the main thread. A
 * failed request, or a response with a non-zero code, puts that item back into the same queue.
 * Device reports are not queued, so a failed device report is only logged.
 */
package com.almefen.ex.flying.statistics;

import com.tencent.mm.opensdk.utils.Log;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.login.DeviceBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.statistics.bean.StatisticsDeviceReqBean;
import com.almefen.ex.flying.statistics.bean.StatisticsVideoPlayReqBean;
import com.almefen.ex.flying.util.PhoneInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StatisticsReporter {
    private static StatisticsReporter instance = null;

    private final String TAG = "DataStatisticsDelegate";

    /**
     * Retrofit implementation created once in the constructor and shared by every report.
     */
    StatisticsApi api;

    private StatisticsReporter() {
        api = RetrofitClient.getInstance(). createService(StatisticsApi.class);
    }

    /**
     * Created on first use; all later calls return the same instance and the same service.
     */
    public static StatisticsReporter getInstance(){
        if (instance == null){
            instance = new StatisticsReporter();
        }
        return instance;
    }

    /**
     * Wraps one event as a request body. Video plays and push events use the same bean type.
     */
    private StatisticsVideoPlayReqBean buildVideoPlayBean(int cateId, long vid){
        StatisticsVideoPlayReqBean bean = new StatisticsVideoPlayReqBean();
        bean.setCate_id(cateId);
        bean.setVid(vid);
        return bean;
    }

    public void reportVideoPlay(final int cateId, final long vid){
        // Without a logged-in user nothing is sent: the new event is dropped rather than queued,
        // and the existing queue is left unchanged.
        if (LoginDelegate.getInstance().loadUser() == null) {
            return;
        }

        // Clearing right after reading means that, once this round is sent, the queue holds only
        // items whose requests failed and that the callbacks added back. Successful items are
        // therefore not sent twice. StatisticsCache.init must have run before this point, or
        // getInstance returns null.
        List<StatisticsVideoPlayReqBean> videosTemp = StatisticsCache.getInstance().getVideoPlays();
        StatisticsCache.getInstance().clearVideoPlays();

        if (videosTemp == null) {
            videosTemp = new ArrayList<>();
        }
        // The new event goes last. Example: with the queue "3task42" and a new play (5, 7), two
        // requests are started in that order, for (3, 42) and then for (5, 7).
        videosTemp.add(buildVideoPlayBean(cateId, vid));

        for (final StatisticsVideoPlayReqBean item : videosTemp) {
            // The uid and token are read from the stored user when each request is built.
            api.postVideoPlayRecord(LoginDelegate.getInstance().loadUser().getUid(),
                    LoginDelegate.getInstance().loadUser().getAccessToken(),
                    item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: " + e.getMessage());
                            // Re-queues the item so that the next reportVideoPlay call retries it;
                            // nothing retries it before then.
                            StatisticsCache.getInstance().addVideoPlay(item.getCate_id(), item.getVid());
                        }

                        @Override
                        public void onNext(RespBean response) {
                            // Every response is logged at error level, whether it succeeded or
                            // not.
                            Log.e(TAG, "onNext: " + response.getErrmsg());
                            // A non-zero code counts as a failure and re-queues the item, the same
                            // as a transport error.
                            if (response.getCode() != 0) {
                                StatisticsCache.getInstance().addVideoPlay(item.getCate_id(), item.getVid());
                            }
                        }
                    });
        }
    }

    /**
     * Collects the device identifiers through PhoneInfo and posts them once. Nothing is cached, so
     * a failed upload is not retried after it is logged.
     */
    public void reportDevice() {
        if (LoginDelegate.getInstance().loadUser() == null) {
            return;
        }

        PhoneInfo info = new PhoneInfo(MyApplication.getContext());
        DeviceBean deviceInfo = info.collectDeviceInfo();

        StatisticsDeviceReqBean reqBean = new StatisticsDeviceReqBean();
        reqBean.setAndroid_id(deviceInfo.getAndroid_id());
        reqBean.setUdid(deviceInfo.getUdid());
        reqBean.setUuid(deviceInfo.getUuid());

        api.postDeviceRecord(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RespBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onNext(RespBean response) {
                        if (response.getCode() != 0) {
                            Log.e(TAG, "onNext: " + response.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Same flow as reportVideoPlay, but it drains and refills the push show queue in the cache.
     */
    public void reportPushReceive(final int cateId, final long vid){
        if (LoginDelegate.getInstance().loadUser() == null) {
            return;
        }

        List<StatisticsVideoPlayReqBean> videosTemp = StatisticsCache.getInstance().getPushShows();
        StatisticsCache.getInstance().clearPushShows();

        if (videosTemp == null) {
            videosTemp = new ArrayList<>();
        }
        videosTemp.add(buildVideoPlayBean(cateId, vid));

        for (final StatisticsVideoPlayReqBean item : videosTemp) {
            api.postPushReceiveRecord(LoginDelegate.getInstance().loadUser().getUid(),
                    LoginDelegate.getInstance().loadUser().getAccessToken(),
                    item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: " + e.getMessage());
                            // Failures go back into the push show queue, which the next
                            // reportPushReceive call drains.
                            StatisticsCache.getInstance().addPushShow(item.getCate_id(), item.getVid());
                        }

                        @Override
                        public void onNext(RespBean response) {
                            Log.e(TAG, "onNext: " + response.getErrmsg());
                            if (response.getCode() != 0) {
                                StatisticsCache.getInstance().addPushShow(item.getCate_id(), item.getVid());
                            }
                        }
                    });
        }
    }

    /**
     * Same flow as reportVideoPlay, but it drains and refills the push click queue.
     */
    public void reportPushClick(final int cateId, final long vid){
        if (LoginDelegate.getInstance().loadUser() == null) {
            return;
        }

        List<StatisticsVideoPlayReqBean> videosTemp = StatisticsCache.getInstance().getPushClicks();
        StatisticsCache.getInstance().clearPushClicks();

        if (videosTemp == null) {
            videosTemp = new ArrayList<>();
        }
        videosTemp.add(buildVideoPlayBean(cateId, vid));

        for (final StatisticsVideoPlayReqBean item : videosTemp) {
            api.postPushClickRecord(LoginDelegate.getInstance().loadUser().getUid(),
                    LoginDelegate.getInstance().loadUser().getAccessToken(),
                    item)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RespBean>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "onError: " + e.getMessage());
                            // Failures go back into the push click queue, which the next
                            // reportPushClick call drains.
                            StatisticsCache.getInstance().addPushClick(item.getCate_id(), item.getVid());
                        }

                        @Override
                        public void onNext(RespBean response) {
                            Log.e(TAG, "onNext: " + response.getErrmsg());
                            if (response.getCode() != 0) {
                                StatisticsCache.getInstance().addPushClick(item.getCate_id(), item.getVid());
                            }
                        }
                    });
        }
    }
}

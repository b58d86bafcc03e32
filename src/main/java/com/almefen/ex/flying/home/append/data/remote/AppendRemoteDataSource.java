/*
 * Lazily created singleton that wraps AppendApi for recommended videos and like updates. Each
 * request subscribes on the IO scheduler and delivers on the Android main thread. Video fetches
 * pass the response's collections list to a callback, or turn errors into a code and message
 * through RetrofitClient. Like updates report nothing to the caller and only log their outcome.
 */
package com.almefen.ex.flying.home.append.data.remote;

import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.home.append.data.remote.dto.CommentLikeReqBean;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.mine.feedback.RespBean;
import com.almefen.ex.flying.network.RetrofitClient;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppendRemoteDataSource {

    /**
     * Created on the first getInstance call and then reused, so the Retrofit service below is
     * built once per process.
     */
    private static AppendRemoteDataSource instance = null;
    AppendApi api = RetrofitClient.getInstance().createService(AppendApi.class);

    private AppendRemoteDataSource() {

    }

    public static AppendRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new AppendRemoteDataSource();
        }
        return instance;
    }

    /**
     * Both callback methods run on the main thread because of observeOn; onCompleted does nothing,
     * so the callback fires once, through onNext or onError.
     */
    public void fetchRecommendVideos(long uid, String token, long cateId, final ResultCallback callback) {
        api.getRecommendVideosByCate(uid, token, cateId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VideoRemoteBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // RetrofitClient maps the throwable to an ApiException whose code and message are
                // what the caller receives.
                RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                Logger.error("AppendRemoteDataSource", "News down onError", new Exception(e.getMessage()));
                callback.onError(exception.code, exception.message);
            }

            @Override
            public void onNext(VideoRemoteBean videoRemoteBean) {
                // The caller gets the collections list from the response as it is; the response
                // code and errmsg are only logged.
                callback.onSuccess(videoRemoteBean.getCollections());
                Logger.info("AppendRemoteDataSource", "News down success" + videoRemoteBean.getCode() + "," + videoRemoteBean.getErrmsg());
            }
        });
    }

    /**
     * isLike true posts a like with the cid in the request body; false sends a DELETE with the cid
     * in the path and the uid and token as query parameters.
     */
    public void updateCommentLike(long uid, String token, long cid, boolean isLike) {
        CommentLikeReqBean commentLikeReqBean = new CommentLikeReqBean();
        commentLikeReqBean.setCid(cid);
        if (isLike) {
            api.addContentUp(uid, token, commentLikeReqBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean>() {
                @Override
                public void onCompleted() {
                }

                // A failed like update is only logged; the caller gets no notice.
                @Override
                public void onError(Throwable e) {
                    RetrofitClient.getInstance().toApiException(e);
                    Logger.error("AppendRemoteDataSource", "News up onError", new Exception(e.getMessage()));
                }

                @Override
                public void onNext(RespBean respBean) {
                    Logger.info("AppendRemoteDataSource", "News up success:" + respBean.getCode() + "," + respBean.getErrmsg());
                }
            });
        } else {
            api.removeContentUp(cid, uid, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<RespBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    RetrofitClient.getInstance().toApiException(e);
                    Logger.error("AppendRemoteDataSource", "News down onError", new Exception(e.getMessage()));
                }

                @Override
                public void onNext(RespBean respBean) {

                    Logger.info("AppendRemoteDataSource", "News down success" + respBean.getCode() + "," + respBean.getErrmsg());
                }
            });
        }

    }

    /**
     * Works like fetchRecommendVideos but asks for recommendations by user instead of by category,
     * and reports through LoadCallback.
     */
    public void fetchVideoList(long uid, String token, final LoadCallback callback) {
        api.getRecommendVideosByUser(uid, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<VideoRemoteBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                Logger.error("AppendRemoteDataSource", "News down onError", new Exception(e.getMessage()));
                callback.onError(exception.code, exception.message);
            }

            @Override
            public void onNext(VideoRemoteBean videoRemoteBean) {
                callback.onSuccess(videoRemoteBean.getCollections());
                Logger.info("AppendRemoteDataSource", "News down success" + videoRemoteBean.getCode() + "," + videoRemoteBean.getErrmsg());
            }
        });

    }

    /**
     * fetchVideoList uses this callback, and fetchRecommendVideos uses ResultCallback, which has
     * the same two methods; both are invoked on the main thread.
     */
    public interface LoadCallback {
        void onSuccess(List<VideoBean> videoBeanList);

        void onError(int code, String errmsg);
    }

    public interface ResultCallback {
        void onSuccess(List<VideoBean> videoBeanList);

        void onError(int code, String errmsg);
    }
}

/*
 * Fetches a page of videos for a category from the server, using one shared instance. Each load
 * reads the current user's id and token, maps newData to option 0 or 1, and sends the category,
 * page size and newsIndex as last_id. The request runs on an IO thread, and callbacks are
 * delivered on the Android main thread. Server-side errors and transport errors both reach
 * onDataNotAvailable with a code and message.
 */
package com.almefen.ex.flying.home.video.data.source.remote;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoDataSource;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.network.RetrofitClient;
import com.rumedia.library.log.Logger;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VideoRemoteDataSource implements VideoDataSource {

    private static volatile VideoRemoteDataSource INSTANCE;
    /**
     * The Retrofit service is created once per instance from the shared client's secondary
     * service.
     */
    VideoApi api = RetrofitClient.getInstance().createSecondaryService(VideoApi.class);

    public static VideoRemoteDataSource getInstance() {

        if (INSTANCE == null) {
            synchronized (VideoRemoteDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new VideoRemoteDataSource();
                }
            }
        }
        return INSTANCE;
    }

    private VideoRemoteDataSource() {

    }

    @Override
    public void loadVideoBeans(boolean newData, final int catid, int pageSize, final long newsIndex, @NonNull final LoadCallback callback) {
        // The user is loaded on every call, so the credentials are read fresh for each request.
        long uid = LoginDelegate.getInstance().loadUser().getUid();
        String accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();
        int option = 0;

            // newData true sends option 0 and false sends option 1.
            if (newData)
                option = 0;
            else
                option = 1;

        Logger.debug("VideoRemoteDataSource", "UID:" + uid + "  option:" + option + "  Catid:" + catid + " page_size:" + pageSize + " newsIndex:" + newsIndex);

        api.getVideos(uid, accessToken, option, catid, pageSize, newsIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                /* 订阅观察者 */
                .subscribe(new Subscriber<VideoRemoteBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Converts any throwable into the client's code and message pair before
                        // reporting it.
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("VideoRemoteDataSource", "onError:" + e.getMessage());
                        callback.onDataNotAvailable(apiException.code, apiException.message);
                        Logger.error("VideoRemoteDataSource", "onError:" + apiException.code);
                    }

                    @Override
                    public void onNext(VideoRemoteBean videoRemoteBean) {
                        Logger.debug("VideoRemoteDataSource", "onNext: " + videoRemoteBean.toString());
                        // A body with no collection but with an error message counts as a failure
                        // and carries the server's code.
                        if (videoRemoteBean.getCollections() == null && videoRemoteBean.getErrmsg() != null) {
                            callback.onDataNotAvailable(videoRemoteBean.getCode(), videoRemoteBean.getErrmsg());
                            return;
                        }
                        // nums is taken as the size of this page, not from the body's nums field.
                        callback.onVideosLoaded(videoRemoteBean.getCollections(), videoRemoteBean.getCollections().size());
                    }
                });
    }

    @Override
    public void saveVideoBeans(boolean newData, int pageSize, @NonNull List<VideoBean> videoBeans, @NonNull SaveCallback callback) {

    }
}

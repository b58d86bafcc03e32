/*
 * Retrofit declaration of the watch-history endpoint: one path takes a POST to record a video and
 * a GET to fetch history a page at a time, and both return an Observable of VideoRemoteBean.
 */
package com.almefen.ex.flying.mine.history.source.remote;

import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface HistoryRemoteApi {
    @POST("v1/user_video_history")
    Observable<VideoRemoteBean> addHistory(@Query("uid") long uid, @Query("access_token") String accessToken, @Body ReqMarkHistory reqMarkHistory);

    @GET("v1/user_video_history")
    Observable<VideoRemoteBean> loadHistory(@Query("uid") long uid, @Query("access_token") String accessToken,
                                                   @Query("page") int page, @Query("page_size") int pageSize);
}

/*
 * Retrofit GET v1/video declaration returning an RxJava Observable of the parsed body; all six
 * arguments become query parameters.
 */
package com.almefen.ex.flying.home.video.data.source.remote;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface VideoApi {

    @GET("v1/video")
    Observable<VideoRemoteBean> getVideos(@Query("uid") long uid, @Query("access_token") String accessToken, @Query("option") int option, @Query("cate_id") int cateid, @Query("page_size") int pageSize, @Query("last_id") long lastId);
}

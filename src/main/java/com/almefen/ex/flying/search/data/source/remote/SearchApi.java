/*
 * Declares the two Retrofit GET endpoints used by search: a video search by keyword with a last_id
 * parameter, and a keyword request. Both pass uid and access_token as query parameters and return
 * RxJava Observables.
 */
package com.almefen.ex.flying.search.data.source.remote;

import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.search.data.source.SearchBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface SearchApi {

    /**
     * 视频搜索
     */
    @GET("v1/video_search")
    Observable<VideoRemoteBean> searchVideos(@Query("uid") long uid,@Query("access_token") String accessToken,@Query("keyword") String keyword,@Query("last_id") long lastId);


    /**
     * 搜索关键字
     */
    @GET("/v1/search_keyword")
    Observable<SearchBean> searchKeyword(@Query("uid") long uid, @Query("access_token") String accessToken);

}

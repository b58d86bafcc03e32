/*
 * Retrofit interface that returns RxJava Observables for recommended videos, fetched either by
 * user with the uid as a path segment or by category with the uid as a query parameter, and for
 * adding or removing a "content up" on an item. Each call sends the access token as a query
 * parameter.
 */
package com.almefen.ex.flying.home.append.data.remote;

import com.almefen.ex.flying.home.append.data.remote.dto.CommentLikeReqBean;
import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;
import com.almefen.ex.flying.mine.feedback.RespBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AppendApi {
    /**
     * The uid forms part of the path here, unlike the category variant below, which sends it as a
     * query parameter.
     */
    @GET("v1/recommend_video/{uid}")
    Observable<VideoRemoteBean> getRecommendVideosByUser(@Path("uid") long uid, @Query("access_token") String token);

    @GET("v1/recommend_video")
    Observable<VideoRemoteBean> getRecommendVideosByCate(@Query("uid") long uid, @Query("access_token") String token,
                                                    @Query("cate_id") long cateId);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than appending
     * it to the base URL path, unlike the other endpoints.
     */
    @POST("/v1/content_up")
    Observable<RespBean> addContentUp(@Query("uid") long uid, @Query("access_token") String token,
                                      @Body CommentLikeReqBean commentLikeReqBean);

    /**
     * 取消点赞
     */
    @HTTP(method = "DELETE", path = "v1/content_up/{CID}", hasBody = true)
    Observable<RespBean> removeContentUp(@Path("CID") long cid, @Query("uid") long uid, @Query("access_token") String access_token);

}

/*
 * Declares the Retrofit endpoints that upload statistics records. StatisticsReporter builds an
 * implementation from RetrofitClient and subscribes to each returned Observable. Every call sends
 * the user id and access token as query parameters and the record as the request body, and each
 * path is resolved against the client's base URL.
 */
package com.almefen.ex.flying.statistics;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.statistics.bean.StatisticsDeviceReqBean;
import com.almefen.ex.flying.statistics.bean.StatisticsVideoPlayReqBean;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit's RxJava adapter returns a cold Observable, so no request is sent until a subscriber
 * attaches.
 */
public interface StatisticsApi {
    @POST("v1/video_play_record")
    Observable<RespBean> postVideoPlayRecord(@Query("uid") long uid, @Query("access_token")String access_token,
                                                                  @Body StatisticsVideoPlayReqBean body);

    @POST("v1/device_operation_record")
    Observable<RespBean> postDeviceRecord(@Query("uid") long uid, @Query("access_token")String access_token,
                                   @Body StatisticsDeviceReqBean body);

    /**
     * The push receive and push click calls reuse the category-and-video body of video play
     * records.
     */
    @POST("v1/push_receive_record")
    Observable<RespBean> postPushReceiveRecord(@Query("uid") long uid, @Query("access_token")String access_token,
                                  @Body StatisticsVideoPlayReqBean body);

    @POST("v1/push_click_record")
    Observable<RespBean> postPushClickRecord(@Query("uid") long uid, @Query("access_token")String access_token,
                                        @Body StatisticsVideoPlayReqBean body);
}

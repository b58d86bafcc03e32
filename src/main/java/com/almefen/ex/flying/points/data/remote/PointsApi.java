/*
 * Declares the points service's HTTP endpoints for Retrofit, each returning an RxJava Observable
 * that emits the decoded response. Every call identifies the user by uid and access token, and the
 * list endpoints also take last_id and page_size.
 */
package com.almefen.ex.flying.points.data.remote;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.data.bean.PointRecordsBean;
import com.almefen.ex.flying.points.data.bean.PointTaskBean;
import com.almefen.ex.flying.points.data.bean.PointUpdateBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface PointsApi {

  @GET("v1/points_activity")
  Observable<RespBean<List<PointActionBean>>> getPointsActivity(@Query("uid") long uid, @Query("access_token") String access_token);

  @GET("v1/user_points")
  Observable<RespBean<List<PointDetailBean>>> getUserPoints(@Query("uid") long uid, @Query("access_token") String access_token, @Query("last_id") long
          last_id, @Query("page_size") int page_size);

  /**
   * The score update is sent as a request body rather than as query parameters;
   * PointsRemoteDataSource puts a signed token in it.
   */
  @POST("v1/user_points")
  Observable<RespBean> updatePoints(@Query("uid") long uid, @Query("access_token") String access_token, @Body
          PointUpdateBean data);

  /**
   * Returns its own response type instead of the generic RespBean.
   */
  @GET("v1/duiba_interfaces")
  Observable<DuibaUrlRespBean> getDuibaUrl(@Query("uid") long uid, @Query("access_token") String access_token , @Query("redirect") String redirect);

  @GET("v1/points_task")
  Observable<RespBean<List<PointTaskBean>>> getPointsTasks(@Query("uid") long uid, @Query("access_token") String access_token);

  /**
   * Unlike the other endpoints, the user id is part of the URL path here, e.g. uid 42 requests
   * v1/user_points/42.
   */
  @GET("v1/user_points/{uid}")
  Observable<RespBean<List<PointRecordsBean>>> getUserRecords(@Path("uid") long uid, @Query("access_token") String access_token, @Query("last_id") long
          last_id, @Query("page_size") int page_size);

  @GET("v1/user_points/getUserPointsGrowthLevel")
  Observable<PointGrowthRespBean> getGrowthLevel(@Query("uid") long uid, @Query("access_token") String access_token);
}

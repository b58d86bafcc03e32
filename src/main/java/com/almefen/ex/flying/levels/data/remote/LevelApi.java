/*
 * Declares the Retrofit endpoints for growth history, growth tasks, growth updates and task
 * submission. Each returns an RxJava Observable of a RespBean that RemoteLevelDataSource
 * subscribes to. The uid and access token go as query parameters, except in updateUserGrowth,
 * which puts the uid in the path.
 */
package com.almefen.ex.flying.levels.data.remote;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.levels.data.bean.UpdateGrowthBean;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.points.data.bean.PointUpdateBean;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface LevelApi {

    /**
     * last_id and page_size page through the growth history.
     */
    @GET("v1/user_growth")
    Observable<RespBean<List<PointDetailBean>>> fetchGrowthDetails(@Query("uid") long uid, @Query("access_token") String token, @Query("last_id") long lastId, @Query("page_size") int limit);

    @GET("v1/growth_task")
    Observable<RespBean<List<LevelTaskBean>>> fetchLevelTasks(@Query("uid") long uid, @Query("access_token") String token);

    @PUT("v1/user_points/{uid}")
    Observable<RespBean> updateUserGrowth(@Path("uid") long uid, @Query("access_token") String token, @Body UpdateGrowthBean data);

    // submit growth and points
    @POST("v1/user_growth")
    Observable<RespBean> submitGrowth(@Query("uid") long uid, @Query("access_token") String token, @Body PointUpdateBean data);

}

/*
 * Declarations for adding and removing a collected video; each returns an RxJava Observable of a
 * raw RespBean. For collect, uid travels in the query; for uncollect, it travels in the path.
 * Uncollect uses @HTTP with hasBody so that a DELETE can carry the request body.
 */
package com.almefen.ex.flying.collect.data.source.remote;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.collect.data.source.bean.CollectFollowReqBean;

import retrofit2.http.Body;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CollectApi {

    /**
     * 收藏视频
     */
    @POST("v1/user_collections")
    Observable<RespBean> collect(@Query("uid") long uid,
                          @Query("access_token") String token,
                          @Body CollectFollowReqBean bean);

    /**
     * 取消收藏视频
     */
    @HTTP(method = "DELETE", path = "v1/user_collections/{UID}", hasBody = true)
    Observable<RespBean> uncollect(@Path("UID") long uid,
                            @Query("access_token") String token,
                            @Body CollectFollowReqBean bean);
}

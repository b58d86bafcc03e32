package com.almefen.ex.flying.mine.collection.data.source.remote;

import com.almefen.ex.flying.home.video.data.source.remote.VideoRemoteBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * des:收藏业务接口
 */

public interface CollectionService {

    /**
     * 收藏
     *
     * @param uid         用户ID
     * @param accessToken 鉴权ID
     * @param page        分页
     * @param pageSize    每页个数
     * @return 收藏列表请求
     */
    @GET("v1/user_collections")
    Observable<VideoRemoteBean> getCollections(@Query("uid") long uid, @Query("access_token") String accessToken, @Query
            ("page") int page, @Query("page_size") int pageSize);

}

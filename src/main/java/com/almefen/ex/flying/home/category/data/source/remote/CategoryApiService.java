/*
 * Declares the Retrofit call that fetches a user's categories by uid, sending the access token as
 * a query parameter and emitting the parsed response as an RxJava Observable.
 */
package com.almefen.ex.flying.home.category.data.source.remote;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CategoryApiService {
    @GET("v1/user_main_category/{uid}")
    Observable<CategoryRemoteBean> getUserCategories(@Path("uid") long uid,@Query("access_token") String accessToken);
}

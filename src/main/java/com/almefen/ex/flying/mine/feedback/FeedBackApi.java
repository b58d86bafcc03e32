/*
 * Retrofit POST to v1/user_feedback, with uid and access_token as query parameters, the request
 * bean as body, and the reply parsed into RespBean.
 */
package com.almefen.ex.flying.mine.feedback;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface FeedBackApi {

	@POST("v1/user_feedback")
	Observable<RespBean> submitFeedback(@Query("uid") long userId, @Query("access_token") String accessToken, @Body FeedBackReqBean reqBean);

}

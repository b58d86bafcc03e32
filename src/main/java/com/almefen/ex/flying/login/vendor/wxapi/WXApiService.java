/*
 * Retrofit declarations of the WeChat OAuth endpoints, with paths relative to the base URL the
 * presenter supplies; each call returns an RxJava Observable that emits the parsed reply.
 */
package com.almefen.ex.flying.login.vendor.wxapi;

import com.almefen.ex.flying.login.vendor.wxapi.dto.WXAccessTokenBean;
import com.almefen.ex.flying.login.vendor.wxapi.dto.WXUserInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface WXApiService {

    /**
     * loadToken passes authorization_code as the grant type.
     */
    @GET("oauth2/access_token")
    Observable<WXAccessTokenBean> fetchAccessToken(@Query("appid") String appId,
                                            @Query("secret") String secret, @Query("code") String code,
                                            @Query("grant_type") String grantType);

    @GET("userinfo")
    Observable<WXUserInfoBean> fetchUserInfo(@Query("access_token") String accessToken,
                                      @Query("openid") String openid);

    /**
     * checkToken passes refresh_token as the grant type and sends no secret.
     */
    @GET("oauth2/refresh_token")
    Observable<WXAccessTokenBean> refreshAccessToken(@Query("appid") String appId,
                                              @Query("refresh_token") String refreshToken, @Query("grant_type") String grantType);

    /**
     * The query keys are access_token and openid. checkToken
     * treats errcode 0 in the reply as a live token.
     */
    @GET("auth")
    Observable<WXAccessTokenBean> validateAccessToken(@Query("access_token") String accessToken,
                                               @Query("openid") String openid);

}

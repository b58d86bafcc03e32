/*
 * Retrofit declaration of the user HTTP endpoints. Each method returns an RxJava Observable of
 * UserRespBean, which performs the request when subscribed. Calls made after login identify the
 * user by uid and pass access_token as a query parameter.
 */
package com.almefen.ex.flying.login.data.source.remote;

import com.almefen.ex.flying.login.data.source.remote.dto.AccountCaptchaUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.AccountPwdUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.EditUserBean;
import com.almefen.ex.flying.login.data.source.remote.dto.TempUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.VendorUserReqBean;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface UserService {


    /**
     * All three logins post to the same v1/session path and differ only in the request body type.
     */
    @POST("v1/session")
    Observable<UserRespBean> loginWithCaptcha(@Body AccountCaptchaUserReqBean userReqBean);

    @POST("v1/session")
    Observable<UserRespBean> loginWithPassword(@Body AccountPwdUserReqBean userReqBean);

    @POST("v1/session")
    Observable<UserRespBean> loginWithVendor(@Body VendorUserReqBean userReqBean);

    /**
     * Issues a temporary account through a separate path from the login calls.
     */
    @POST("v1/temporary")
    Observable<UserRespBean> createTemporaryUser(@Body TempUserReqBean userReqBean);

    /**
     * Multipart upload: uid and the image travel as parts, while the token stays in the query
     * string.
     */
    @Multipart
    @POST("v1/headimg")
    Observable<UserRespBean> uploadHeadImage(
            @Query("access_token") String accessToken,
            @Part("uid") long uid,
            @Part MultipartBody.Part file
    );

    /**
     * The uid goes in the path and the edited fields go in the JSON body.
     */
    @PUT("v1/user/{uid}")
    Observable<UserRespBean> updateUser(@Path("uid") long uid, @Query("access_token") String accessToken, @Body EditUserBean user);

    /**
     * Deletes the session for this uid, authenticated by the query token.
     */
    @DELETE("v1/session/{uid}")
    Observable<UserRespBean> deleteSession(@Path("uid") long uid, @Query("access_token") String accessToken);
}

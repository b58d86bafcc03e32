/*
 * Keeps one WeChat OAuth token in a private shared preferences file, and obtains or confirms it
 * through WXApiService, reporting the result to a callback on the main thread. loadToken exchanges
 * an auth code for a token and stores it if valid. checkToken reads the stored token and validates
 * it remotely. When the reply carries a non-zero errcode, checkToken refreshes the token with the
 * stored refresh token and stores the new one. A transport error during validation or refresh
 * wipes the stored token. Each request runs on the io scheduler.
 */
package com.almefen.ex.flying.login.vendor.wxapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.login.vendor.wxapi.dto.WXAccessTokenBean;
import com.almefen.ex.flying.network.RetrofitClient;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXAccessTokenKeeper {

    /**
     * Uses the authorization_code grant; a valid reply is saved before onSuccess, and an invalid
     * reply goes to onFailure with its errcode and errmsg without touching what is stored.
     */
    public static void loadToken(String appId, String appSecret, String code, final Context context,
                                 final WXApiService apiService, final TokenLoadCallback callback) {
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotNull(appSecret);
        Preconditions.checkNotNull(code);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(apiService);
        Preconditions.checkNotNull(callback);

        apiService.fetchAccessToken(appId, appSecret, code, "authorization_code")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WXAccessTokenBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("WXAccessTokenKeeper", "load token error!", new Exception(exception.message));
                        callback.onFailure(exception.code, exception.message);
                    }

                    @Override
                    public void onNext(WXAccessTokenBean tokenBean) {
                        if (tokenBean.isValid()) {
                            Logger.info("WXAccessTokenKeeper", "load token success");
                            saveToken(context, tokenBean);
                            callback.onSuccess(tokenBean);
                        } else {
                            Logger.error("WXAccessTokenKeeper", "load token next error!",
                                    new Exception(tokenBean.getErrmsg()));
                            callback.onFailure(tokenBean.getErrcode(), tokenBean.getErrmsg());
                        }
                    }

                });
    }

    /**
     * Invokes exactly one of onSuccess or onFailure, after at most two requests: validation, then
     * a refresh if validation reports an error code.
     */
    public static void checkToken(String appId, final Context context, final WXApiService apiService,
                                  final TokenCallback callback) {
        Preconditions.checkNotNull(appId);
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(apiService);
        Preconditions.checkNotNull(callback);

        final WXAccessTokenBean token = readToken(context);
        // A never-saved token has all four fields empty, and whether that counts as valid is
        // decided by WXAccessTokenBean.isValid; when it does not, the callback gets error 900 with
        // no request made.
        if (!token.isValid()) {
            Logger.info("WXAccessTokenKeeper", "local token is not valid");
            callback.onFailure(900, "local access token is null");
        } else {
            Logger.info("WXAccessTokenKeeper", "check token");
            apiService.validateAccessToken(token.getAccessToken(), token.getOpenid())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<WXAccessTokenBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                            Logger.error("WXAccessTokenKeeper", "check token error!", new Exception(exception.message));
                            clearToken(context);
                            callback.onFailure(exception.code, exception.message);
                        }

                        @Override
                        public void onNext(WXAccessTokenBean resultToken) {
                            // The validation reply is used only for its errcode, so on errcode 0
                            // the stored token itself is passed on.
                            if (resultToken.getErrcode() == 0) {
                                Logger.info("WXAccessTokenKeeper", "check token success");
                                callback.onSuccess(token);
                            } else {
                                Logger.info("WXAccessTokenKeeper", "refresh token");
                                // Refresh sends appId and the stored refresh token with the
                                // refresh_token grant; no secret is involved.
                                apiService.refreshAccessToken(appId, token.getRefreshToken(), "refresh_token")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<WXAccessTokenBean>() {

                                            @Override
                                            public void onCompleted() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                RetrofitClient.ApiException exception
                                                        = RetrofitClient.getInstance().toApiException(e);
                                                Logger.error("WXAccessTokenKeeper", "refresh token error!",
                                                        new Exception(exception.message));
                                                // Only transport errors clear storage; a refresh
                                                // reply that fails isValid leaves the old token
                                                // stored.
                                                clearToken(context);
                                                callback.onFailure(exception.code, exception.message);
                                            }

                                            @Override
                                            public void onNext(WXAccessTokenBean tokenBean) {
                                                if (tokenBean.isValid()) {
                                                    Logger.info("WXAccessTokenKeeper", "refresh token success");
                                                    saveToken(context, tokenBean);
                                                    callback.onSuccess(tokenBean);
                                                } else {
                                                    Logger.error("WXAccessTokenKeeper", "refresh token next error!",
                                                            new Exception(tokenBean.getErrmsg()));
                                                    callback.onFailure(tokenBean.getErrcode(), tokenBean.getErrmsg());
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }

    /**
     * Keys absent from preferences read as empty strings, so a token object is always returned for
     * a non-null context.
     */
    private static WXAccessTokenBean readToken(Context context) {
        if (context == null) {
            return null;
        }

        WXAccessTokenBean token = new WXAccessTokenBean();
        SharedPreferences pref = context.getSharedPreferences("com_rumedia_hy_wxdto_android", Context.MODE_PRIVATE);
        token.setAccessToken(pref.getString("access_token", ""));
        token.setOpenid(pref.getString("openid", ""));
        token.setRefreshToken(pref.getString("refresh_token", ""));
        token.setUnionid(pref.getString("unionid", ""));

        return token;
    }

    /**
     * Writes all four fields with commit, which finishes before the caller's onSuccess runs, so a
     * later checkToken reads the new token.
     */
    private static void saveToken(Context context, WXAccessTokenBean tokenBean) {
        if (context == null || tokenBean == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("com_rumedia_hy_wxdto_android", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("access_token", tokenBean.getAccessToken());
        editor.putString("openid", tokenBean.getOpenid());
        editor.putString("refresh_token", tokenBean.getRefreshToken());
        editor.putString("unionid", tokenBean.getUnionid());
        editor.commit();
    }

    /**
     * Clears every key in the token preferences file, so the next checkToken reports error 900.
     */
    private static void clearToken(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("com_rumedia_hy_wxdto_android", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Callback for checkToken, invoked on the main thread.
     */
    public interface TokenCallback {
        void onSuccess(WXAccessTokenBean token);

        void onFailure(int error, String errorMessage);
    }

    /**
     * Callback for loadToken, with the same shape as TokenCallback and also invoked on the main
     * thread.
     */
    public interface TokenLoadCallback {
        void onSuccess(WXAccessTokenBean token);

        void onFailure(int error, String errorMessage);
    }
}

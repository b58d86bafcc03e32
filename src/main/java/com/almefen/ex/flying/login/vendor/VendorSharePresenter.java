/*
 * Drives WeChat login and WeChat or QQ sharing for a vendor login view, and reports every outcome
 * back to that view. Login starts in startAuth. It reuses a stored token that WXAccessTokenKeeper
 * can confirm or refresh, and otherwise sends an auth request to the WeChat app. The app's answer
 * comes back as a WXRespEvent on the event bus to onWeChatResp, which exchanges the code for a
 * token. From there, user info is fetched through WXApiService and the user is signed in via
 * LoginDelegate. Shares build a webpage or image message and send it through WxApiHolder. QQ
 * results arrive through handleActivityResult. start must register the presenter on the event bus
 * before any WeChat reply can reach it, and destroy undoes that.
 */
package com.almefen.ex.flying.login.vendor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.google.common.eventbus.Subscribe;
import com.rumedia.library.log.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;
import com.almefen.ex.flying.login.data.source.UserRepository;
import com.almefen.ex.flying.login.vendor.wxapi.WXAccessTokenKeeper;
import com.almefen.ex.flying.login.vendor.wxapi.WXApiService;
import com.almefen.ex.flying.login.vendor.wxapi.WXRespEvent;
import com.almefen.ex.flying.login.vendor.wxapi.dto.WXAccessTokenBean;
import com.almefen.ex.flying.login.vendor.wxapi.dto.WXUserInfoBean;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.BitmapUtils;
import com.almefen.ex.flying.util.EventBusUtils;

import java.util.HashMap;
import java.util.UUID;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VendorSharePresenter implements VendorLoginContract.LoginPresenter {
    /**
     * Set only by startAuth and read only when a login completes, to decide whether analytics are
     * recorded; it stays null until startAuth runs.
     */
    private Context loginContext;
    private VendorLoginContract.LoginView view;
    /**
     * Retrofit service for the WeChat endpoints, built once in the constructor and shared by token
     * checks, code exchange and user-info loading.
     */
    private WXApiService weChatApi = null;
    private Tencent qqApi = null;
    /**
     * Maps the QQ callbacks handed over by handleActivityResult onto the view's share callbacks:
     * cancel, error with the QQ error code, and completion whatever the response object holds.
     */
    IUiListener qqShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            view.onSharedUserCancel();
        }

        @Override
        public void onError(UiError uiError) {
            Logger.debug("qqShareListener", "onError = " + uiError.errorDetail);
            view.onSharedError(uiError.errorCode);
        }

        @Override
        public void onComplete(Object response) {
            view.onSharedCompleted();
        }
    };

    public VendorSharePresenter(@NonNull UserRepository userRepository, @NonNull VendorLoginContract.LoginView view) {
        // The base URL comes from the flying.wechat.base system property, with a built-in default,
        // and the relative paths in WXApiService resolve against it.
        weChatApi = RetrofitClient.getInstance().createService(System.getProperty("flying.wechat.base", "https://api.weixin.qq.com/sns/"), WXApiService.class);
        this.view = Preconditions.checkNotNull(view, "vendor media view cannot be null!");
        // view is checked before this call, so a null view fails here with the given message
        // rather than later inside a callback.
        this.view.setPresenter(this);
    }

    /**
     * Returns null when WeChat is not installed; otherwise a webpage message whose thumbnail is
     * the drawable thumbId, decoded, scaled to 150x150 and stored as PNG bytes. A null title or
     * targetUrl fails the checks below.
     */
    private WXMediaMessage buildWebpageMessage(Context msgContext, int thumbId, String title, String description, String targetUrl) {
        Preconditions.checkNotNull(title);
        Preconditions.checkNotNull(targetUrl);

        // without the WeChat app no message is built
        boolean weChatAppInstalled = WxApiHolder.getWxApi(msgContext).isWXAppInstalled();
        if (!weChatAppInstalled) {
            return null;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = targetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (title != null) {
            msg.title = title;
        }
        if (description != null) {
            msg.description = description;
        }
        Bitmap thumb = BitmapFactory.decodeResource(msgContext.getResources(), thumbId);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        // The full-size decode is only needed for scaling. Recycling it here frees its pixels
        // before the PNG encoding, unless it is already 150x150 and so is the scaled bitmap itself.
        if (scaledBitmap != thumb) {
            thumb.recycle();
        }
        msg.thumbData = BitmapUtils.toPngBytes(scaledBitmap, true);
        return msg;
    }

    /**
     * Returns null when WeChat is not installed; the full bitmap goes into the image object, while
     * only a 150x150 copy becomes the PNG thumbnail.
     */
    private WXMediaMessage buildImageMessage(Context msgContext, Bitmap bitmap) {
        // without the WeChat app no message is built
        boolean weChatAppInstalled = WxApiHolder.getWxApi(msgContext).isWXAppInstalled();
        if (!weChatAppInstalled) {
            return null;
        }

        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage(imageObject);
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
        // createScaledBitmap can hand back the same bitmap when it is already 150x150, so the flag
        // is true only when scaling produced a new bitmap, and the caller's bitmap is never passed
        // with true.
        msg.thumbData = BitmapUtils.toPngBytes(scaledBitmap, scaledBitmap != bitmap);

        return msg;
    }

    /**
     * Appends the current time in milliseconds to type to tag a request; for example type img at
     * 1234 ms gives img1234, and a null type gives just 1234.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * scene is WXSceneSession from shareToSession or WXSceneTimeline from shareToTimeline. A
     * non-null thumbBitmap selects an image share and ignores thumbId, title, description and
     * link.
     */
    private void shareToWeChat(Context msgContext, int scene, int thumbId,
                               String title, String description, String link, Bitmap thumbBitmap) {
        Preconditions.checkNotNull(msgContext);

        // without the WeChat app nothing is shared
        boolean weChatAppInstalled = WxApiHolder.getWxApi(msgContext).isWXAppInstalled();
        if (!weChatAppInstalled) {
            return;
        }

        WXMediaMessage msg;
        if (thumbBitmap == null) {
            msg = buildWebpageMessage(msgContext, thumbId, title, description, link);
        } else {
            msg = buildImageMessage(msgContext, thumbBitmap);
        }
        // A null message makes the view report error 904, and nothing is sent.
        if (msg == null) {
            view.onSharedError(904);
            return;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag names the kind of message, webpage or img, followed by the time.
        if (thumbBitmap == null) {
            req.transaction = buildTransaction("webpage");
        } else {
            req.transaction = buildTransaction("img");
        }
        req.message = msg;

        // The WeChat SDK answers share requests with COMMAND_SENDMESSAGE_TO_WX, the type
        // onWeChatResp turns into share callbacks.
        req.scene = scene;

        // send share intent to weChat sdk
        WxApiHolder.getWxApi(msgContext).sendReq(req);
    }

    /**
     * Runs on logout and clears QQ state only when qqApi is set and its session is valid.
     */
    private class LogoutListener implements LoginDelegate.OnUserLogoutCallback {
        @Override
        public void onLogout(Context context) {
            Logger.info("VendorSharePresenter", "logout");
            // clear vendor data
            if (qqApi != null && qqApi.isSessionValid()) {
                qqApi.logout(context);
            }
        }
    }

    /**
     * The view is told of success before analytics are recorded, and a LogoutListener is
     * registered so QQ session state is cleared on a later logout.
     */
    private void loginWithVendor(final VendorBean bean) {
        LoginDelegate.getInstance().loginVendor(bean, new LoginDelegate.OnUserLoadListener() {
            @Override
            public void onLoaded(UserBean userBean) {
                view.onLoginCompleted(userBean);
                // Analytics run only when startAuth has set loginContext and analytics are enabled
                // for it.
                if (loginContext != null && AppEnvironment.isAnalyticsEnabled(loginContext)) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("uid", "" + userBean.getUid());
                    MobclickAgent.onProfileSignIn("" + userBean.getUid());
                    // For type 2 and uid 42 the event map holds uid 42 and type QQ, and sign-in is
                    // recorded both without a provider and as QQ with 42. Any type other than 1, 2
                    // or 3 records only the uid and the plain sign-in.
                    if (bean.getType() == 1) {
                        map.put("type", "WeChat");
                        MobclickAgent.onProfileSignIn("WX", "" + userBean.getUid());
                    } else if (bean.getType() == 2) {
                        map.put("type", "QQ");
                        MobclickAgent.onProfileSignIn("QQ", "" + userBean.getUid());
                    } else if (bean.getType() == 3) {
                        map.put("type", "WeiBo");
                        MobclickAgent.onProfileSignIn("WEIBO", "" + userBean.getUid());
                    }
                    MobclickAgent.onEvent(loginContext, "user_login", map);
                }
            }

            @Override
            public void onFailed(int error, String errorMessage) {
                Logger.debug("VendorSharePresenter", "call login delegate to login vendor failed, error = " + error
                        + ", errorMessage = " + errorMessage);
                view.onLoginError(error);
            }
        }, new LogoutListener());
    }

    /**
     * Exchanges the WeChat auth code for a token through WXAccessTokenKeeper.loadToken, which also
     * stores it. Success goes on to load user info, and failure ends the login with the error
     * code.
     */
    private void requestAccessToken(final WXApiService api, final Context context, String code) {
        Logger.info("VendorSharePresenter", "load wechat user info after get auth code");
        WXAccessTokenKeeper.loadToken("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code,
                context, api, new WXAccessTokenKeeper.TokenLoadCallback() {

                    @Override
                    public void onSuccess(WXAccessTokenBean tokenBean) {
                        // try to get user information
                        loadWeChatUserInfo(api, tokenBean.getAccessToken(), tokenBean.getOpenid());
                    }

                    @Override
                    public void onFailure(int error, String errorMessage) {
                        Logger.error("VendorSharePresenter", "load wx accessToken failed!", new Exception(errorMessage));
                        view.onLoginError(error);
                    }
                });
    }

    /**
     * Fetches the profile on the io scheduler and handles it on the main thread. A valid profile
     * becomes a type 1 VendorBean built from openid, nickname and head image URL, which is then
     * passed to loginWithVendor.
     */
    private void loadWeChatUserInfo(final WXApiService api, String accessToken, String openId) {
        Preconditions.checkNotNull(api);
        Preconditions.checkNotNull(accessToken);
        Preconditions.checkNotNull(openId);

        Logger.info("VendorSharePresenter", "load wechat user info after get token");
        api.fetchUserInfo(accessToken, openId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<WXUserInfoBean>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and HTTP failures are turned into an ApiException so the view
                        // gets a numeric code.
                        RetrofitClient.ApiException exception = RetrofitClient.getInstance().toApiException(e);
                        view.onLoginError(exception.code);
                        Logger.error("VendorSharePresenter", "get wx userinfo error!", new Exception(exception.message));
                    }

                    @Override
                    public void onNext(WXUserInfoBean userInfoBean) {
                        Logger.debug("VendorSharePresenter", "onNext: " + userInfoBean.getNickname());
                        // A reply can arrive without a transport error yet carry a WeChat error;
                        // when isValid rejects it, its errcode goes to the view.
                        if (userInfoBean.isValid()) {
                            VendorBean vendorBean = new VendorBean(userInfoBean.getOpenid(), userInfoBean.getNickname(),
                                    userInfoBean.getHeadimgurl());
                            vendorBean.setType(1);
                            loginWithVendor(vendorBean);
                        } else {
                            Logger.debug("VendorSharePresenter", "get wx userinfo error, message = " + userInfoBean.getErrmsg());
                            view.onLoginError(userInfoBean.getErrcode());
                        }
                    }

                });
    }

    /**
     * Asks the WeChat app to authorize with the snsapi_userinfo scope and a fresh random state;
     * the answer reaches onWeChatResp as a COMMAND_SENDAUTH event carrying the code.
     */
    private void sendWeChatAuth(Context context) {
        Logger.info("VendorSharePresenter", "sendWeChatAuth");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = UUID.randomUUID().toString();
        // send auth intent to WeChat
        WxApiHolder.getWxApi(context).sendReq(req);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("VendorSharePresenter", "onActivityResultCallback, requestCode = " + requestCode);
        // Only request code 10103 is forwarded to the QQ SDK, which reports through
        // qqShareListener; other results are only logged.
        if (requestCode == 10103) {
            // hand the QQ result to the share listener
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }

    @Override
    public void startAuth(Context context) {
        // Without the WeChat app installed the call returns with no view callback at all, so the
        // view never enters the progressing state.
        if (!WxApiHolder.getWxApi(context).isWXAppInstalled()) {
            return;
        }

        Preconditions.checkNotNull(context);
        Logger.info("VendorSharePresenter", "login WeChat");
        loginContext = context;
        view.onLoginProgressing();

        // check token to authorize
        WXAccessTokenKeeper.checkToken("YOUR_WECHAT_APP_ID", context, weChatApi, new WXAccessTokenKeeper.TokenCallback() {

            // A stored token that passes the remote check, or is refreshed, loads the profile
            // directly without asking the WeChat app again.
            @Override
            public void onSuccess(WXAccessTokenBean token) {
                loadWeChatUserInfo(weChatApi, token.getAccessToken(), token.getOpenid());
            }

            // Any failure, whether there is no stored token, the check fails or the refresh fails,
            // falls back to a new authorization request in the WeChat app.
            @Override
            public void onFailure(int error, String errorMessage) {
                sendWeChatAuth(context);
            }

        });
    }

    @Override
    public void shareToSession(Context msgContext, int thumbId, String icon, String title, String description,
                               String link, Bitmap thumbBitmap) {
        Logger.info("VendorSharePresenter", "share to WeChat session");
        shareToWeChat(msgContext, SendMessageToWX.Req.WXSceneSession, thumbId, title, description, link,
                thumbBitmap);
    }

    @Override
    public void shareToTimeline(Context msgContext, int thumbId, String icon, String title, String description,
                                String link, Bitmap thumbBitmap) {
        Logger.info("VendorSharePresenter", "share to WeChat timeline");
        shareToWeChat(msgContext, SendMessageToWX.Req.WXSceneTimeline, thumbId, title, description, link,
                thumbBitmap);
    }

    /**
     * WeChat replies reach onWeChatResp only while the presenter is registered, so this must run
     * before auth or sharing and be paired with destroy.
     */
    @Override
    public void start() {
        EventBusUtils.register(this);
    }

    @Override
    public void destroy() {
        EventBusUtils.unregister(this);
    }

    @Subscribe
    public void onWeChatResp(@NonNull WXRespEvent event) {
        // share and auth results
        Logger.info("VendorSharePresenter", "on wechat response");
        // Share replies map to completed, cancelled or error callbacks; events of any other type
        // are ignored.
        if (ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX == event.type) {
            switch (event.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // success
                    view.onSharedCompleted();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    view.onSharedUserCancel();
                    break;
                default:
                    // fail
                    view.onSharedError(event.errCode);
                    break;
            }
        } else if (ConstantsAPI.COMMAND_SENDAUTH == event.type) {
            // On success the auth code is exchanged using the application context rather than the
            // one passed to startAuth.
            switch (event.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    // success
                    requestAccessToken(weChatApi, MyApplication.getContext(), event.code);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    view.onLoginUserCancel();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    view.onLoginAuthDenied();
                    break;
                default:
                    // fail
                    view.onLoginError(event.errCode);
            }
        }
    }

}

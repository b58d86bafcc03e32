/*
 * Handles the account work that needs the server: logins, profile edits, head-image upload,
 * session deletion and temporary-user creation, by implementing UserDataSource over a
 * Retrofit-built UserService. Each public method builds a request bean from the caller's data.
 * Login requests also carry device details from the shared PhoneInfo, app details from
 * buildAppInfo, and a double MD5 signature from buildSignature. The request observable runs on the
 * io scheduler and is observed on the Android main thread, so every callback fires on the UI
 * thread. Error code 0 is success; any other code, or a failure turned into a code and message by
 * toApiException, goes to the callback's failure method.
 */
package com.almefen.ex.flying.login.data.source.remote;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Charsets;
import com.google.common.hash.Hasher;
import com.google.common.hash.Hashing;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.login.DeviceBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserDataSource;
import com.almefen.ex.flying.login.data.source.remote.dto.AccountCaptchaUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.AccountPwdUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.AppinfoBean;
import com.almefen.ex.flying.login.data.source.remote.dto.EditUserBean;
import com.almefen.ex.flying.login.data.source.remote.dto.TempUserReqBean;
import com.almefen.ex.flying.login.data.source.remote.dto.VendorUserReqBean;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.PhoneInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One shared instance is handed out by getInstance; its only fields are the service proxy and
 * device-info helper, so calls share no per-request state.
 */
public class UserRemoteDataSource implements UserDataSource {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UserRemoteDataSource instance;

    /**
     * Comes from createSecondaryService, and every remote call in this class goes through it.
     */
    private UserService userService;
    /**
     * Gives the device details for the vendor, account and temporary-user requests.
     */
    private PhoneInfo deviceInfoProvider;

    /**
     * Private, so getInstance is the only way in; it reads MyApplication.getContext(), which must
     * already be usable when getInstance is first called.
     */
    private UserRemoteDataSource() {
        userService = RetrofitClient.getInstance().createSecondaryService(UserService.class);
        deviceInfoProvider = new PhoneInfo(MyApplication.getContext());
    }

    /**
     * Turns a server response into the app's UserBean and is used only by the login and
     * temporary-user paths after error code 0. A sex of 1 maps to male true and anything else, for
     * example 2, to false. A fresh value of 1 marks the user as newly registered.
     */
    private UserBean toUserBean(UserRespBean userRespBean) {
        UserBean userBean = new UserBean(userRespBean.getUid(), userRespBean.getAccessToken());
        userBean.setHeadimgurl(userRespBean.getHeadimgurl());
        userBean.setUserName(userRespBean.getUsername());
        userBean.setSignature(userRespBean.getSignature());
        userBean.setMale(1 == userRespBean.getSex());
        userBean.setBirthday(userRespBean.getBirthday());
        userBean.setLocation(userRespBean.getLocation());
        userBean.setRegister(1 == userRespBean.getFresh());
        userBean.setGrowth(userRespBean.getGrowth());
        userBean.setPoints(userRespBean.getPoints());
        userBean.setLevel(userRespBean.getLevel());
        return userBean;
    }

    /**
     * Returns the same object on every call after the first.
     */
    public static UserRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new UserRemoteDataSource();
        }
        return instance;
    }

    /**
     * Hashes "uid:password", appends ":captcha", base64-encodes that and hashes the result again.
     */
    private String buildSignature(@NonNull String uid, String password, String captcha) {
        // A Guava Hasher yields one hash, so a fresh one is made again below for the second round.
        Hasher hasher = Hashing.md5().newHasher();
        com.google.common.io.BaseEncoding baseEncoding = com.google.common.io.BaseEncoding.base64();

        // With uid "u7" and password "" this is "u7:"; vendor login always passes empty password
        // and captcha, so its signature depends on the user id alone.
        String hashInfo = uid + ":" + password;
        // The inner MD5 is printed as lowercase hex, then ":" and the captcha are appended and the
        // whole string is base64-encoded. With an empty captcha the encoded text is "<32 hex
        // chars>:".
        String base64Info = baseEncoding.encode((hasher.putString(hashInfo, Charsets.UTF_8).hash().toString() + ":" + captcha).getBytes());

        // The outer MD5 covers the base64 text, so the result is always 32 lowercase hex
        // characters.
        hasher = Hashing.md5().newHasher();
        return hasher.putString(base64Info, Charsets.UTF_8).hash().toString();
    }

    /**
     * Reads app id, channel and version on each call; only the vendor and account logins attach
     * it, not the temporary-user request.
     */
    private AppinfoBean buildAppInfo() {
        Context context = MyApplication.getContext();
        AppinfoBean appinfoBean = new AppinfoBean();
        appinfoBean.setAppid(AppEnvironment.getAppId(context));
        appinfoBean.setChannel(AppEnvironment.getChannel(context));
        appinfoBean.setVersion(AppEnvironment.getVersion(context));
        return appinfoBean;
    }

    /**
     * Ends the server session named by the user's uid and access token and reports the outcome
     * only through DeleteCallback; nothing local is changed here.
     */
    @Override
    public void deleteUser(@NonNull UserBean userBean, @NonNull final DeleteCallback callback) {
        userService.deleteSession(userBean.getUid(), userBean.getAccessToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    // Left empty because every outcome is already handled in onNext or onError.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Turns network or HTTP failures into a code and message, so the callback
                        // gets the same pair it gets for a server-side error code.
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "delete user bean onError", new Exception(e.getMessage()));
                        callback.onUserBeanDeleteFailed(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onDeleteResponse(userRespBean);
                    }

                    // A plain helper called from onNext, not a Subscriber override.
                    public void onDeleteResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "delete user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        // Zero is the only code treated as success; any other value is passed on
                        // with the server's message.
                        if (userRespBean.getErrorCode() == 0) {
                            callback.onUserBeanDeleted();
                        } else {
                            callback.onUserBeanDeleteFailed(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Sends the editable profile fields (sex, name, signature, birthday, location) without the
     * head image. The caller's UserBean is not modified.
     */
    @Override
    public void saveUser(@NonNull UserBean userBean, @NonNull final SaveCallback callback) {
        EditUserBean editUserBean = new EditUserBean();
        // The reverse of toUserBean: male true is sent as 1 and false as 2, so the value never
        // goes out as 0.
        editUserBean.setSex(userBean.getMale() ? 1 : 2);
        editUserBean.setUsername(userBean.getUserName());
        editUserBean.setSignature(userBean.getSignature());
        editUserBean.setBirthday(userBean.getBirthday());
        editUserBean.setLocation(userBean.getLocation());
        userService.updateUser(userBean.getUid(), userBean.getAccessToken(), editUserBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Reports failure through the same onUserBeanSavedFailed used for a non-zero
                    // server code.
                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "save user bean onError", new Exception(e.getMessage()));
                        callback.onUserBeanSavedFailed(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onSaveResponse(userRespBean);
                    }

                    public void onSaveResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "save user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        if (userRespBean.getErrorCode() == 0) {
                            callback.onUserBeanSaved();
                        } else {
                            callback.onUserBeanSavedFailed(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Uploads only the head image found at the bean's headimg path; the other profile fields are
     * not sent. On success the same bean comes back with the server's new image URL.
     */
    @Override
    public void saveUserAndReturn(@NonNull final UserBean userBean, @NonNull final SaveUserCallback callback) {
        // The path must be non-null, since new File(null) throws at once. A missing file only
        // shows up later as an I/O failure in onError, because the body reads the file while the
        // request is being written.
        String filePath = userBean.getHeadimg();
        File file = new File(filePath);
        // The part is always labelled image/png, whatever the file really holds.
        final RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        // Sent as form field "headimg" and keeps the local file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("headimg", file.getName(), requestFile);
        // This call takes the access token before the uid, unlike the other service calls in this
        // class.
        userService.uploadHeadImage(userBean.getAccessToken(), userBean.getUid(), body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "save user bean onError", new Exception(e.getMessage()));
                        callback.onUserBeanSavedFailed(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onUploadResponse(userRespBean);
                    }

                    public void onUploadResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "save user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        if (userRespBean.getErrorCode() == 0) {
                            // Changes the caller's own bean in place, setting only the image URL,
                            // and hands that same object back.
                            userBean.setHeadimgurl(userRespBean.getHeadimgurl());
                            callback.onUserBeanSaved(userBean);
                        } else {
                            callback.onUserBeanSavedFailed(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Logs in with an identity from an outside vendor. The vendor type, nickname, avatar URL and
     * user id go into the loginfo section, along with device and app details.
     */
    @Override
    public void loadUserByVendor(@NonNull VendorBean vendorBean, @NonNull final LoadCallback callback) {
        VendorUserReqBean.LoginfoBean loginfoBean = new VendorUserReqBean.LoginfoBean();
        loginfoBean.setType(vendorBean.getType());
        loginfoBean.setHeadimgurl(vendorBean.getHeadimgurl());
        loginfoBean.setNickname(vendorBean.getNickName());
        loginfoBean.setUserid(vendorBean.getUserId());
        // Empty password and captcha mean the signature is built from "userId:" alone.
        loginfoBean.setMd5(buildSignature(vendorBean.getUserId(), "", ""));

        VendorUserReqBean reqBean = new VendorUserReqBean();
        reqBean.setDevice(deviceInfoProvider.collectDeviceInfo());
        reqBean.setAppinfo(buildAppInfo());
        reqBean.setLoginfo(loginfoBean);

        // Success builds a fresh UserBean from the response; failure reports the code and message
        // through onDataNotAvailable.
        userService.loginWithVendor(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "get vendor user bean onError", new Exception(e.getMessage()));
                        callback.onDataNotAvailable(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onVendorLoginResponse(userRespBean);
                    }

                    public void onVendorLoginResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "get vendor user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        if (userRespBean.getErrorCode() == 0) {
                            callback.onUserBeanLoaded(toUserBean(userRespBean));
                        } else {
                            callback.onDataNotAvailable(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Picks a password login or a captcha login, then handles the response the same way for both.
     */
    @Override
    public void loadUserByAccount(@NonNull AccountBean accountBean, @NonNull final LoadCallback callback) {
        Observable<UserRespBean> loginObservable;
        // Only a null captcha selects the password path. An empty-string captcha still takes the
        // captcha path and is signed as an empty captcha.
        if (null == accountBean.getCaptcha()) {
            AccountPwdUserReqBean.LoginfoBean pwdLoginfoBean = new AccountPwdUserReqBean.LoginfoBean();
            pwdLoginfoBean.setUserid(accountBean.getUserId());
            pwdLoginfoBean.setCountryCode(accountBean.getCountryCode());
            // The password digest is sent as the password field and also goes into the signature.
            pwdLoginfoBean.setPassword(accountBean.getPasswordDigest());
            // For user "u7" with digest d the signature is built from "u7:d" and an empty captcha.
            pwdLoginfoBean.setMd5(buildSignature(accountBean.getUserId(), accountBean.getPasswordDigest(), ""));
            // Type 0 marks this request; the captcha request below uses 4.
            pwdLoginfoBean.setType(0);

            AccountPwdUserReqBean pwdUserReqBean = new AccountPwdUserReqBean();
            pwdUserReqBean.setDevice(deviceInfoProvider.collectDeviceInfo());
            pwdUserReqBean.setLoginfo(pwdLoginfoBean);
            pwdUserReqBean.setAppinfo(buildAppInfo());

            loginObservable = userService.loginWithPassword(pwdUserReqBean);
        } else {
            AccountCaptchaUserReqBean.LoginfoBean captchaLoginfoBean = new AccountCaptchaUserReqBean.LoginfoBean();
            captchaLoginfoBean.setUserid(accountBean.getUserId());
            captchaLoginfoBean.setCountryCode(accountBean.getCountryCode());
            captchaLoginfoBean.setCaptcha(accountBean.getCaptcha());
            captchaLoginfoBean.setPassword(accountBean.getPasswordDigest());
            // A null password becomes "" for the signature only, while the password field itself
            // stays null. For user "u7", no password and captcha "1234", the hashed text is "u7:"
            // and then "<hex>:1234".
            captchaLoginfoBean.setMd5(buildSignature(accountBean.getUserId(), captchaLoginfoBean.getPassword() == null ? "" : captchaLoginfoBean.getPassword(), accountBean.getCaptcha()));
            captchaLoginfoBean.setType(4);

            AccountCaptchaUserReqBean captchaUserReqBean = new AccountCaptchaUserReqBean();
            captchaUserReqBean.setDevice(deviceInfoProvider.collectDeviceInfo());
            captchaUserReqBean.setLoginfo(captchaLoginfoBean);
            captchaUserReqBean.setAppinfo(buildAppInfo());

            loginObservable = userService.loginWithCaptcha(captchaUserReqBean);
        }
        // Both login paths share this subscriber, so success and failure handling is identical for
        // them.
        loginObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "get account user bean onError", new Exception(e.getMessage()));
                        callback.onDataNotAvailable(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onAccountLoginResponse(userRespBean);
                    }

                    public void onAccountLoginResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "get account user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        if (userRespBean.getErrorCode() == 0) {
                            // Each successful login builds a new UserBean, so the returned uid and
                            // access token come only from the server response.
                            callback.onUserBeanLoaded(toUserBean(userRespBean));
                        } else {
                            callback.onDataNotAvailable(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Asks the server for a temporary user from device details alone, with no app info,
     * credentials or signature. A successful response becomes a UserBean like a normal login.
     */
    @Override
    public void getUser(@NonNull final LoadCallback callback) {
        // Device details are collected again on every call, not cached.
        DeviceBean deviceBean = deviceInfoProvider.collectDeviceInfo();
        TempUserReqBean reqBean = new TempUserReqBean();
        // The request uses its own nested DeviceBean type, so each field is copied across one by
        // one. A field added to DeviceBean is not sent unless a matching line is added here.
        TempUserReqBean.DeviceBean deviceBeanDto = new TempUserReqBean.DeviceBean();
        deviceBeanDto.setMan(deviceBean.getMan());
        deviceBeanDto.setMod(deviceBean.getMod());
        deviceBeanDto.setBoard(deviceBean.getBoard());
        deviceBeanDto.setImei1(deviceBean.getImei1());
        deviceBeanDto.setImei2(deviceBean.getImei2());
        deviceBeanDto.setMeid(deviceBean.getMeid());
        deviceBeanDto.setDpid(deviceBean.getDpid());
        deviceBeanDto.setImsi1(deviceBean.getImsi1());
        deviceBeanDto.setImsi2(deviceBean.getImsi2());
        deviceBeanDto.setOs(deviceBean.getOs());
        deviceBeanDto.setOsv(deviceBean.getOsv());
        deviceBeanDto.setHwv(deviceBean.getHwv());
        deviceBeanDto.setResolution(deviceBean.getResolution());
        deviceBeanDto.setUuid(deviceBean.getUuid());
        deviceBeanDto.setUdid(deviceBean.getUdid());
        deviceBeanDto.setAndroid_id(deviceBean.getAndroid_id());
        reqBean.setDevice(deviceBeanDto);

        // Failures and non-zero codes both end in onDataNotAvailable, just as for the login paths.
        userService.createTemporaryUser(reqBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserRespBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        RetrofitClient.ApiException apiException = RetrofitClient.getInstance().toApiException(e);
                        Logger.error("UserRemoteDataSource", "get user bean onError", new Exception(e.getMessage()));
                        callback.onDataNotAvailable(apiException.code, apiException.message);
                    }

                    @Override
                    public void onNext(UserRespBean userRespBean) {
                        onTempLoginResponse(userRespBean);
                    }

                    public void onTempLoginResponse(UserRespBean userRespBean) {
                        Logger.debug("UserRemoteDataSource", "get user bean onNext, error = " + userRespBean.getErrorCode() + ", errorMessage = " + userRespBean.getErrmsg());
                        // Only code 0 produces a UserBean; the response is not mapped otherwise.
                        if (userRespBean.getErrorCode() == 0) {
                            callback.onUserBeanLoaded(toUserBean(userRespBean));
                        } else {
                            callback.onDataNotAvailable(userRespBean.getErrorCode(), userRespBean.getErrmsg());
                        }
                    }
                });
    }
}

/*
 * Turns account-screen actions into captcha requests and login or password-update calls, and
 * reports each outcome back to the view. The constructor installs the given repository into the
 * shared LoginDelegate singleton, so every later call here, and any other user of that singleton,
 * goes through it. Login and password update both go through LoginDelegate.loginAccount. They
 * differ only in the bean built and in which inner listener receives the result; that listener
 * then calls the matching view method. Passwords are MD5-hashed before they are placed in the
 * bean, and captcha requests pass straight to CaptchaGetterDelegate.
 */
package com.almefen.ex.flying.login.account;

import android.support.annotation.NonNull;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.hash.Hashing;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserRepository;

public class AccountLoginPresenter implements AccountLoginContract.Presenter{
    private static final String TAG = "AccountLoginPresenter";
    private AccountLoginContract.View mView;
    private UserLoginListener userLoginListener;
    private UserUpdatePwdListener userUpdatePwdListener;

    /**
     * Routes the result of a password update to the view. The loaded user bean is not used, and a
     * failure's message is only logged while its code goes to the view.
     */
    private class UserUpdatePwdListener implements LoginDelegate.OnUserLoadListener {
        private static final String TAG = "UserUpdatePwdListener";
        @Override
        public void onFailed(int code, String message) {
            Logger.error(TAG,"update failed, message = " + message);
            mView.onUpdatePwdError(code);
        }
        @Override
        public void onLoaded(UserBean bean) {
            mView.onUpdatePwdCompleted();
        }
    }

    /**
     * Routes login results to the view, passing the loaded user on success and only the error code
     * on failure.
     */
    private class UserLoginListener implements LoginDelegate.OnUserLoadListener{
        private static final String TAG = "UserLoginListener";
        @Override
        public void onFailed(int code,String message) {
            Logger.error(TAG,"login failed, message = " + message);
            mView.onLoginError(code);
        }
        @Override
        public void onLoaded(UserBean bean) {
            mView.onLoginCompleted(bean);
        }
    }

    public AccountLoginPresenter(@NonNull UserRepository userRepository,@NonNull AccountLoginContract.View view) {
        // Replaces whatever repository the singleton held before, so the last presenter built
        // decides it for all callers.
        LoginDelegate.getInstance().setUserRepository(userRepository);
        userLoginListener = new UserLoginListener();
        userUpdatePwdListener = new UserUpdatePwdListener();
        mView = Preconditions.checkNotNull(view,"account view cannot be null!");
        // Runs last, so the view receives a presenter whose listeners and view reference are
        // already set.
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {

    }
    @Override
    public void getLoginCaptcha(String phone, int countryCode) {
        // Sends captcha type 0; the update-password variant below sends type 1.
        getCaptcha(phone, countryCode,CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN);
    }

    @Override
    public void getUpdatePwdCaptcha(String phone, int countryCode) {
        getCaptcha(phone, countryCode,CaptchaGetterDelegate.CAPTCHA_TYPE_UPDATE_PWD);
    }


    @Override
    public void loginUseCaptcha(int countryCode, String phoneNumber, String captcha) {
        Preconditions.checkNotNull(phoneNumber);
        Preconditions.checkNotNull(captcha);
        Logger.info(TAG, "login use captcha, phone number = " + phoneNumber);
        // Shown before the asynchronous call; the view leaves this state through onLoginError or
        // onLoginCompleted from userLoginListener.
        mView.onLoginProgressing();
        // Uses the phone, captcha, country-code constructor, while the password paths use the
        // overload that takes the country code first.
        AccountBean account = new AccountBean(phoneNumber,captcha,countryCode);
        LoginDelegate.getInstance().loginAccount(account,userLoginListener);

    }

    @Override
    public void loginUsePassword(int countryCode, String phoneNumber, String pwd) {
        Preconditions.checkNotNull(phoneNumber);
        Preconditions.checkNotNull(pwd);
        Logger.info(TAG, "login use password, phone number = " + phoneNumber);
        mView.onLoginProgressing();
        // Only the lowercase hex MD5 of the UTF-8 bytes, a 32-character string, goes into the
        // bean; the plain password is not passed on.
        String password = Hashing.md5().newHasher()
                .putString(pwd, Charsets.UTF_8)
                .hash()
                .toString();
        AccountBean account = new AccountBean(countryCode,phoneNumber,password);
        LoginDelegate.getInstance().loginAccount(account,userLoginListener);
    }

    @Override
    public void updateUserPassword(int countryCode,String phoneNumber,String captcha,String pwd) {
        Preconditions.checkNotNull(phoneNumber);
        Preconditions.checkNotNull(captcha);
        Preconditions.checkNotNull(pwd);
        Logger.info(TAG, "update user password, phone number = " + phoneNumber);
        mView.onUpdatePwdProgressing();
        String password = Hashing.md5().newHasher()
                .putString(pwd, Charsets.UTF_8)
                .hash()
                .toString();
        AccountBean account = new AccountBean(countryCode,phoneNumber,password);
        account.setCaptcha(captcha);
        // Reuses the login call with the captcha set on a password bean. Only the listener
        // differs, so the result reaches onUpdatePwdError or onUpdatePwdCompleted.
        LoginDelegate.getInstance().loginAccount(account,userUpdatePwdListener);

    }


    /**
     * The caller's country code is passed on unchanged, and
     * captchaType becomes the request type.
     */
    private void getCaptcha(String phone, int countryCode,int captchaType) {
        // A null phone throws here, before logging or any request.
        Preconditions.checkNotNull(phone);
        Logger.info(TAG, "get phone captcha from phone number = " + phone + ",type = " + captchaType);
        // Both callbacks go straight to the view. An invalid phone number arrives as a synchronous
        // onFailed with code 902 before this method returns.
        CaptchaGetterDelegate.getCaptcha(phone, countryCode, captchaType, new CaptchaGetterDelegate.onGetCaptchaListener() {
            @Override
            public void onFailed(int code, String message) {
                mView.onGetCaptchaFailed(code, message);
            }
            @Override
            public void onSuccess() {
                mView.onGetCaptchaCompleted();
            }
        });
    }
}

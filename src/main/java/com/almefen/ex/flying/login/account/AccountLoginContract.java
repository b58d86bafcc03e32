package com.almefen.ex.flying.login.account;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.login.data.UserBean;

/**
 * Contract between the account login screen and its presenter. Every request has a progress,
 * completed and error callback on View, except the captcha requests, which report only completed
 * or failed.
 */
public interface AccountLoginContract {

    interface View extends BaseView<Presenter> {
        void onLoginProgressing();

        void onLoginCompleted(UserBean userBean);

        void onLoginError(int errorCode);

        void onUpdatePwdProgressing();

        void onUpdatePwdCompleted();

        void onUpdatePwdError(int errorCode);

        void onGetCaptchaCompleted();

        void onGetCaptchaFailed(int errorCode, String msg);
    }

    /**
     * getLoginCaptcha and getUpdatePwdCaptcha take the account first and the area second, while
     * the login and update calls take the area first.
     */
    interface Presenter extends BasePresenter {
        /**
         * 账号登陆
         *
         * @param area 地区
         * @param account 账号
         * @param password 密码
         */
        void loginUsePassword(int area, String account, String password);

        /**
         * 更新用户密码
         * @param area 地区
         * @param account 手机号
         * @param captcha 验证码
         * @param newPassword 新密码
         */
        void updateUserPassword(int area, String account, String captcha, String newPassword);

        /**
         * 验证码登陆
         *
         * @param area 地区
         * @param account 账号
         * @param captcha 验证码
         */
        void loginUseCaptcha(int area, String account, String captcha);

        /**
         * 获取验证码
         *
         * @param account 手机号
         */
        void getLoginCaptcha(String account, int area);

        /**
         * 获取验证码
         *
         * @param account 手机号
         */
        void getUpdatePwdCaptcha(String account, int area);
    }
}

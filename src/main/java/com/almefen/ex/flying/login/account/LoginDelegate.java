/*
 * Holds the process-wide user repository and forwards login, logout, load and save requests to it,
 * adapting the repository's callbacks to this class's own listener interfaces. A repository must
 * be installed with setUserRepository first; until then each listener-based method fails at once
 * with code 903 and reaches no repository. Vendor login remembers a logout callback only after it
 * succeeds. Logout reloads the current user, deletes it, reports success, then fires and clears
 * that callback. Results pass through unchanged, so codes and messages after that check come from
 * the repository.
 */
package com.almefen.ex.flying.login.account;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserDataSource;
import com.almefen.ex.flying.login.data.source.UserRepository;

public class LoginDelegate {
    private static final String TAG = "LoginDelegate";
    /**
     * The single shared instance, whose repository and logout callback are shared by every caller.
     */
    private static LoginDelegate INSTANCE;

    /**
     * 第三方登出回调
     */
    private OnUserLogoutCallback userLogoutCallback = null;
    /**
     * 用户信息的数据仓储
     */
    private UserRepository mUserRepository = null;

    /**
     * 获取唯一的实例
     */
    public static LoginDelegate getInstance(){
        // Created lazily on the first call and reused after that.
        if(INSTANCE == null){
            INSTANCE = new LoginDelegate();
        }
        return INSTANCE;
    }

    /**
     * 获取当前设置的数据仓储
     * @return 数据仓储
     */
    public UserRepository getUserRepository() {
        return mUserRepository;
    }

    /**
     * 加载用户信息
     * @return 用户信息，未设置数据仓储则返回null
     */
    public UserBean loadUser(){
        // Synchronous and cache-only: it returns whatever the repository holds cached and starts
        // no load, or null without a repository.
        return mUserRepository == null ? null:mUserRepository.getCachedUser();
    }

    /**
     * 异步加载用户信息
     * @param listener 回调监听
     */
    public void loadUser(final OnUserLoadListener listener){
        // A null listener throws; a missing repository is reported through the listener instead.
        Preconditions.checkNotNull(listener);
        if(mUserRepository== null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        mUserRepository.getUser(new UserDataSource.LoadCallback() {
            @Override
            public void onDataNotAvailable(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }
            @Override
            public void onUserBeanLoaded(UserBean user) {
                listener.onLoaded(user);
            }
        });
    }

    /**
     * The presenter uses this for login and for password update alike, so the same repository call
     * receives both kinds of bean.
     */
    public void loginAccount(@NonNull AccountBean accountBean,final OnUserLoadListener listener){
        Preconditions.checkNotNull(accountBean);
        Preconditions.checkNotNull(listener);
        if(mUserRepository== null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        mUserRepository.loadUserByAccount(accountBean, new UserDataSource.LoadCallback() {
            @Override
            public void onDataNotAvailable(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }

            @Override
            public void onUserBeanLoaded(UserBean user) {
                listener.onLoaded(user);
            }
        });
    }

    public void loginVendor(@NonNull VendorBean vendorBean,final OnUserLoadListener listener,final OnUserLogoutCallback logoutCallback){
        Preconditions.checkNotNull(vendorBean);
        Preconditions.checkNotNull(listener);
        if(mUserRepository== null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        mUserRepository.loadUserByVendor(vendorBean, new UserDataSource.LoadCallback() {
            @Override
            public void onDataNotAvailable(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }

            @Override
            public void onUserBeanLoaded(UserBean user) {
                listener.onLoaded(user);
                // Stored only after a successful vendor login and after the listener has run. It
                // replaces any earlier callback, while a failed login keeps the earlier one.
                userLogoutCallback = logoutCallback;
            }
        });
    }
    /**
     * 退出登录
     * @param listener 回调监听
     */
    public void logout(final Context context, final OnUserLogoutListener listener){
        // context is not checked; it is handed to the vendor logout callback as given.
        Preconditions.checkNotNull(listener);
        if(mUserRepository == null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        // Reloads the current user first so the delete acts on that bean. A failure in either the
        // load or the delete reaches listener.onFailed and skips the vendor callback.
        loadUser(new OnUserLoadListener() {
            @Override
            public void onFailed(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }

            @Override
            public void onLoaded(UserBean bean) {
                mUserRepository.deleteUser(bean, new UserDataSource.DeleteCallback() {
                    @Override
                    public void onUserBeanDeleteFailed(int code,String errorMessage) {
                        listener.onFailed(code,errorMessage);
                    }

                    @Override
                    public void onUserBeanDeleted() {
                        // Success is reported before the vendor callback runs; clearing the
                        // callback afterwards means it fires at most once per vendor login.
                        listener.onSuccess();
                        if(userLogoutCallback!= null) {
                            userLogoutCallback.onLogout(context);
                            userLogoutCallback = null;
                        }
                    }
                });
            }
        });
    }

    /**
     * 设置数据仓储
     * @param userRepository 用户数据仓储
     */
    public void setUserRepository(UserRepository userRepository){
        // Null is accepted; later listener-based calls then fail with 903.
        mUserRepository = userRepository;
    }

    public void updateLocalUser(){
        // Unlike the other methods there is no null check here, so a repository must already be
        // set.
        mUserRepository.persistCachedUser();
    }
    /**
     * 更新用户数据
     * @param userBean 用户信息
     * @param listener 回调监听
     */
    public void updateUser(@NonNull UserBean userBean, final OnUserUpdateListener listener){
        // userBean itself is not checked here; it goes to the repository as given.
        Preconditions.checkNotNull(listener);
        if(mUserRepository == null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        mUserRepository.saveUser(userBean, new UserDataSource.SaveCallback() {
            @Override
            public void onUserBeanSaved() {
                listener.onSuccess();
            }

            @Override
            public void onUserBeanSavedFailed(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }
        });
    }

    /**
     * 更新用户数据
     * @param userBean 用户信息
     * @param listener 回调监听
     */
    public void updateUserHeadImg(@NonNull UserBean userBean, final OnUserUpdateHeadImgListener listener){
        Preconditions.checkNotNull(listener);
        if(mUserRepository == null){
            listener.onFailed(903,"the user repository is missing");
            return;
        }
        // Uses the save variant that returns a user, and that returned bean, not the one passed
        // in, goes to onSuccess.
        mUserRepository.saveUserAndReturn(userBean, new UserDataSource.SaveUserCallback() {
            @Override
            public void onUserBeanSaved(UserBean user) {
                listener.onSuccess(user);
            }

            @Override
            public void onUserBeanSavedFailed(int code,String errorMessage) {
                listener.onFailed(code,errorMessage);
            }
        });
    }

    /**
     * 加载用户信息回调接口
     */
    public interface OnUserLoadListener{

        void onFailed(int code,String errorMessage);

        void onLoaded(UserBean user);
    }

    /**
     * 退出登录回调接口
     */
    public interface OnUserLogoutListener{

        void onFailed(int code,String errorMessage);

        void onSuccess();
    }

    /**
     * 保存用户数据回调接口
     */
    public interface OnUserUpdateListener {
        void onFailed(int code,String errorMessage);

        void onSuccess();
    }

    public interface OnDiamondsSaveListener{
        void onFailed(int code,String errorMessage);

        void onSuccess();
    }


    public interface OnUserUpdateHeadImgListener{
        void onFailed(int code,String errorMessage);
        void onSuccess(UserBean userBean);
    }


    public interface OnUserLogoutCallback{
        /**
         * Receives the context given to logout.
         */
        void onLogout(Context context);
    }
}

/*
 * Defines the asynchronous contract for loading, saving and deleting the current user. Every
 * operation reports through a callback with either a success method or a failure method carrying
 * an errorCode and errmsg, instead of returning a value. UserRepository and LocalUserDataSource
 * both implement it.
 */
package com.almefen.ex.flying.login.data.source;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;

public interface UserDataSource {

    interface LoadCallback {
        void onUserBeanLoaded(UserBean user);

        void onDataNotAvailable(int errorCode, String errmsg);
    }

    interface SaveCallback {
        void onUserBeanSaved();

        void onUserBeanSavedFailed(int errorCode, String errmsg);
    }

    /**
     * Unlike SaveCallback, success hands back a user object, which the caller should use in place
     * of the one it passed in.
     */
    interface SaveUserCallback {
        void onUserBeanSaved(UserBean user);

        void onUserBeanSavedFailed(int errorCode, String errmsg);
    }

    interface DeleteCallback {
        void onUserBeanDeleted();

        void onUserBeanDeleteFailed(int errorCode, String errmsg);
    }

    /**
     * Takes no key: it loads whichever single user is current.
     */
    void getUser(@NonNull LoadCallback callback);

    void loadUserByVendor(@NonNull VendorBean vendorBean, @NonNull LoadCallback callback);

    void loadUserByAccount(@NonNull AccountBean account, @NonNull LoadCallback callback);

    void saveUser(@NonNull UserBean user, @NonNull SaveCallback callback);

    void saveUserAndReturn(@NonNull UserBean user, @NonNull SaveUserCallback callback);

    void deleteUser(@NonNull UserBean user, @NonNull DeleteCallback callback);

}

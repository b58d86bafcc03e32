/*
 * Combines a remote and a local UserDataSource behind one in-memory cached user. Writes go to the
 * remote source first, then to the local one, and the cache changes only after both succeed; a
 * failure at either step reaches the caller unchanged. Reads check the cache, then local storage,
 * then the remote source. Every remote load passes through CachingLoadCallback, which saves the
 * user locally and caches it before the caller hears of it. The instance is a process-wide
 * singleton, so the cache is shared by all callers.
 */
package com.almefen.ex.flying.login.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;

import java.net.HttpURLConnection;

public class UserRepository implements UserDataSource {

    /**
     * Shared instance created by the first getInstance call.
     */
    private static UserRepository instance = null;

    /**
     * Last user confirmed as stored locally. It is null until a load or save succeeds, and
     * deleteUser resets it to null.
     */
    private UserBean cachedUser;

    private final UserDataSource remoteSource;

    private final UserDataSource localSource;

    private UserRepository(@NonNull UserDataSource remoteSource, @NonNull UserDataSource localSource) {

        this.remoteSource = Preconditions.checkNotNull(remoteSource);
        this.localSource = Preconditions.checkNotNull(localSource);
    }

    /**
     * Only the first call's sources are used; later calls return the existing instance and ignore
     * their arguments.
     */
    public static UserRepository getInstance(UserDataSource remoteSource, UserDataSource localSource) {
        if (instance == null) {
            instance = new UserRepository(remoteSource, localSource);
        }
        return instance;
    }

    private void setCachedUser(UserBean user) {
        this.cachedUser = user;
    }

    public UserBean getCachedUser() {
        return this.cachedUser;
    }

    @Override public void deleteUser(@NonNull final UserBean user, @NonNull final DeleteCallback callback) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(callback);

        // Temporary users are rejected with 401 before either source is touched.
        if (user.isTemporary()) {
            callback.onUserBeanDeleteFailed(HttpURLConnection.HTTP_UNAUTHORIZED, "Unanthorized as the user is temporary");
            return;
        }

        // Remote delete comes first. The local row and the cache are removed only after it
        // succeeds, so a failed remote delete leaves the user fully usable locally.
        remoteSource.deleteUser(user, new DeleteCallback() {
            @Override public void onUserBeanDeleted() {
                localSource.deleteUser(user, new DeleteCallback() {
                    @Override public void onUserBeanDeleted() {
                        setCachedUser(null);
                        callback.onUserBeanDeleted();
                    }

                    @Override public void onUserBeanDeleteFailed(int errorCode, String errmsg) {
                        callback.onUserBeanDeleteFailed(errorCode, errmsg);
                    }
                });
            }

            @Override public void onUserBeanDeleteFailed(int errorCode, String errmsg) {
                callback.onUserBeanDeleteFailed(errorCode, errmsg);
            }
        });
    }

    @Override public void saveUser(@NonNull final UserBean user, @NonNull final SaveCallback callback) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(callback);

        // Equality follows UserBean.equals. A user equal to the cached one fails with 412 and
        // causes no remote or local write.
        if (cachedUser != null && cachedUser.equals(user)) {
            callback.onUserBeanSavedFailed(HttpURLConnection.HTTP_PRECON_FAILED, "the userbean is equals with cache");
            return;
        }

        remoteSource.saveUser(user, new SaveCallback() {
            @Override public void onUserBeanSaved() {
                localSource.saveUser(user, new SaveCallback() {
                    @Override public void onUserBeanSaved() {
                        // The cache takes the caller's object, not a copy returned by either
                        // source.
                        setCachedUser(user);
                        callback.onUserBeanSaved();
                    }

                    @Override public void onUserBeanSavedFailed(int errorCode, String errmsg) {
                        callback.onUserBeanSavedFailed(errorCode, errmsg);
                    }
                });
            }

            @Override public void onUserBeanSavedFailed(int errorCode, String errmsg) {
                callback.onUserBeanSavedFailed(errorCode, errmsg);
            }
        });
    }

    @Override
    public void saveUserAndReturn(@NonNull final UserBean user, @NonNull final SaveUserCallback callback) {
        Preconditions.checkNotNull(user);
        Preconditions.checkNotNull(callback);

        // Same 412 short-circuit as saveUser.
        if (cachedUser != null && cachedUser.equals(user)) {
            callback.onUserBeanSavedFailed(HttpURLConnection.HTTP_PRECON_FAILED, "the userbean is equals with cache");
            return;
        }

        remoteSource.saveUserAndReturn(user, new SaveUserCallback() {
            @Override
            public void onUserBeanSaved(UserBean savedUser) {
                // The local source stores the user returned by the remote source, not the caller's
                // input, so server-side changes reach disk. The cache and the caller then receive
                // the user the local source hands back.
                localSource.saveUserAndReturn(savedUser, new SaveUserCallback() {
                    @Override
                    public void onUserBeanSaved(UserBean returnedUser) {
                        setCachedUser(returnedUser);
                        callback.onUserBeanSaved(returnedUser);
                    }

                    @Override
                    public void onUserBeanSavedFailed(int errorCode, String errmsg) {
                        callback.onUserBeanSavedFailed(errorCode, errmsg);
                    }
                });
            }

            @Override
            public void onUserBeanSavedFailed(int errorCode, String errmsg) {
                callback.onUserBeanSavedFailed(errorCode, errmsg);
            }
        });
    }

    @Override public void loadUserByVendor(@NonNull final VendorBean vendorBean, @NonNull final LoadCallback callback) {
        Preconditions.checkNotNull(vendorBean);
        Preconditions.checkNotNull(callback);

        // No local lookup is made for vendor or account logins; the remote result is saved locally
        // and cached before the callback fires.
        remoteSource.loadUserByVendor(vendorBean, new CachingLoadCallback(callback));
    }

    @Override public void loadUserByAccount(@NonNull final AccountBean account, @NonNull final LoadCallback callback) {
        Preconditions.checkNotNull(account);
        Preconditions.checkNotNull(callback);

        remoteSource.loadUserByAccount(account, new CachingLoadCallback(callback));
    }

    @Override public void getUser(@NonNull final LoadCallback callback) {
        Preconditions.checkNotNull(callback);

        // A cache hit answers synchronously, on the caller's thread, without any source call.
        if (cachedUser != null) {
            callback.onUserBeanLoaded(cachedUser);
            return;
        }

        localSource.getUser(new LoadCallback() {
            @Override public void onUserBeanLoaded(UserBean user) {
                // A local hit only fills the cache; it is not written back to storage.
                setCachedUser(user);
                callback.onUserBeanLoaded(user);
            }

            @Override public void onDataNotAvailable(int errorCode, String errmsg) {
                // Any local failure, such as LocalUserDataSource's 404, falls through to the
                // remote source, and the local error code is dropped. A remote hit is then saved
                // locally and cached.
                remoteSource.getUser(new CachingLoadCallback(callback));
            }
        });
    }

    /**
     * Writes the cached user back over the stored row and reports no result.
     */
    public void persistCachedUser() {
        // Passes a null callback. LocalUserDataSource.saveUser checks the callback for null before
        // using it. With no cached user (none loaded yet, or deleted) there is nothing to save.
        if (cachedUser != null) {
            localSource.saveUser(cachedUser, null);
        }
    }

    /**
     * Stores a loaded user in the local source and the cache before passing it on.
     */
    private class CachingLoadCallback implements LoadCallback {

        /**
         * Every use is null-checked, so a null callback makes a load store and cache the user
         * silently.
         */
        LoadCallback callback;

        CachingLoadCallback(LoadCallback callback) {
            this.callback = callback;
        }

        /**
         * The caller learns of the user only after the local save succeeds. If the save fails, the
         * load is reported as unavailable with the save's error code, and the cache is left
         * unchanged, even though a user was loaded.
         */
        @Override public void onUserBeanLoaded(final UserBean user) {
            localSource.saveUser(user, new SaveCallback() {
                @Override public void onUserBeanSaved() {
                    setCachedUser(user);
                    if (callback != null) {
                        callback.onUserBeanLoaded(user);
                    }
                }

                @Override public void onUserBeanSavedFailed(int errorCode, String errmsg) {
                    if (callback != null) {
                        callback.onDataNotAvailable(errorCode, errmsg);
                    }
                }
            });
        }

        @Override public void onDataNotAvailable(int errorCode, String errmsg) {
            if (callback != null) {
                callback.onDataNotAvailable(errorCode, errmsg);
            }
        }
    }
}

/*
 * Keeps the current user as the only row of a UserBeanDao table. Each operation runs its DAO work
 * on the disk executor and then posts the result to the main executor, so callbacks never run on
 * the caller's stack. Saves delete every row before inserting, which keeps the table at a single
 * user for getUser to read back.
 */
package com.almefen.ex.flying.login.data.source.local;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.db.UserBeanDao;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.VendorBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserDataSource;
import com.almefen.ex.flying.util.AppExecutors;

import java.net.HttpURLConnection;

public class LocalUserDataSource implements UserDataSource {

    /**
     * Built once by getInstance; arguments to later calls are ignored.
     */
    private static LocalUserDataSource instance;

    private UserBeanDao userDao;

    private AppExecutors appExecutors;

    private LocalUserDataSource(@NonNull AppExecutors appExecutors, @NonNull UserBeanDao userDao) {
        this.userDao = userDao;
        this.appExecutors = appExecutors;
    }

    public static LocalUserDataSource getInstance(@NonNull AppExecutors appExecutors,
                                                  @NonNull UserBeanDao userDao) {
        if (instance == null) {
            synchronized (LocalUserDataSource.class) {
                if (instance == null) {
                    instance = new LocalUserDataSource(appExecutors, userDao);
                }
            }
        }
        return instance;
    }

    /**
     * Clears every row whatever user is passed in, and has no failure path: the callback always
     * gets onUserBeanDeleted once the DAO call returns.
     */
    @Override public void deleteUser(@NonNull final UserBean user, @NonNull final DeleteCallback callback) {
        Runnable deleteTask = new Runnable() {
            @Override public void run() {
                userDao.deleteAll();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override public void run() {
                        callback.onUserBeanDeleted();
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(deleteTask);
    }

    @Override public void saveUser(@NonNull final UserBean user, @NonNull final SaveCallback callback) {
        // A null user throws at once on the caller's thread, before any disk work. The callback
        // may be null, as persistCachedUser passes null, and is checked before it is posted.
        Preconditions.checkNotNull(user);

        Runnable saveTask = new Runnable() {
            @Override public void run() {
                // Clearing before inserting keeps at most one row, which getUser's unique() query
                // relies on.
                userDao.deleteAll();
                userDao.insert(user);
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override public void run() {
                        if (callback != null) {
                            callback.onUserBeanSaved();
                        }
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(saveTask);
    }

    /**
     * Success returns the same object that was inserted. Unlike saveUser, the callback here is not
     * null-checked.
     */
    @Override public void saveUserAndReturn(@NonNull final UserBean user, @NonNull final SaveUserCallback callback) {
        Preconditions.checkNotNull(user);

        Runnable saveTask = new Runnable() {
            @Override public void run() {
                userDao.deleteAll();
                userDao.insert(user);
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override public void run() {
                        callback.onUserBeanSaved(user);
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(saveTask);
    }

    /**
     * Both lookups are empty and never call back; the repository sends these lookups only to the
     * remote source.
     */
    @Override public void loadUserByVendor(@NonNull final VendorBean vendorBean, @NonNull final LoadCallback callback) {}

    @Override public void loadUserByAccount(@NonNull final AccountBean account, @NonNull final LoadCallback callback) {}

    @Override public void getUser(@NonNull final LoadCallback callback) {
        Runnable loadTask = new Runnable() {
            @Override public void run() {
                // unique() yields null when the table is empty, which is reported as 404 on the
                // main executor.
                final UserBean user = userDao.queryBuilder().unique();
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override public void run() {
                        if (user == null) {
                            callback.onDataNotAvailable(HttpURLConnection.HTTP_NOT_FOUND, "user not found");
                        }else {
                            callback.onUserBeanLoaded(user);
                        }

                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(loadTask);
    }
}

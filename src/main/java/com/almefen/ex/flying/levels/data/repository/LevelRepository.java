/*
 * Wraps a remote LevelDataSource and keeps local state on top of it. loadLevelTasks caches the
 * returned task list for non-temporary users. completeTask uses that cache to skip tasks already
 * done today and to credit each task's growth_value to the logged-in user. completeTask also
 * resends task ids that failed earlier, which LevelPrefs keeps between calls, and updateGrowth
 * adds the increment to the local user once the server accepts it. The cache is filled only by
 * loadLevelTasks, so the skip and the local credit depend on it having run first.
 */
package com.almefen.ex.flying.levels.data.repository;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.util.LevelPrefs;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LevelRepository implements LevelDataSource {
    private String TAG = "LevelRepository";
    private static LevelRepository instance = null;

    /**
     * Every request delegates to this source; the constructor rejects null via checkNotNull.
     */
    private final LevelDataSource remote;
    /**
     * Null until loadLevelTasks succeeds for a non-temporary user, then replaced wholesale on each
     * such load.
     */
    private List<LevelTaskBean> tasks;

    /**
     * The argument is used only on the first call; later calls return the existing instance even
     * if a different source is passed.
     */
    public static LevelRepository getInstance(LevelDataSource remoteDataSource) {
        if (instance == null) {
            instance = new LevelRepository(remoteDataSource);
        }
        return instance;
    }

    public LevelRepository(@NonNull LevelDataSource remoteDataSource) {
        remote = Preconditions.checkNotNull(remoteDataSource);
    }

    private void cacheTasks(List<LevelTaskBean> beans) {
        // A null list leaves the previous cache untouched; otherwise the elements are copied into
        // a new list, so the cache holds its own list rather than the response's.
        if (beans != null) {
            tasks = new ArrayList<>();
            tasks.addAll(beans);
        }
    }

    @Override
    public void loadGrowthDetails(long uid, String token, int lastId, int pageSize, Callback callback) {
        // callback must be non-null, or a NullPointerException is thrown here; that is why later
        // branches can call it without checking.
        Preconditions.checkNotNull(callback);
        Logger.info(TAG, "loadPointTask");
        remote.loadGrowthDetails(uid, token, lastId, pageSize, callback);
    }

    @Override
    public void completeTask(long uid, final String token, int id, final Callback callback) {
        Preconditions.checkNotNull(callback);
        Logger.info(TAG, "loadPointTask");
        // Only the requested id is checked against the cache. When its today_status is 1, the
        // method returns without contacting the server and without calling the callback.
        if (tasks != null && tasks.size() > 0) {
            for (LevelTaskBean bean : tasks) {
                // already completed today
                if (bean.getId() == id && bean.getToday_status() == 1) {
                    return;
                }
            }
        }

        List<String> ids = new ArrayList<>();
        // Pending ids are read and then cleared before any request is sent; an id that fails again
        // is added back by its onError.
        String localIds = LevelPrefs.getInstance().getTaskIds();
        // each id is re-cached below if it fails again
        LevelPrefs.getInstance().clearTaskIds();
        if (!StringUtils.isEmpty(localIds)) {
            // The stored string is split on the literal "task"; for example "12task7" yields "12"
            // and "7", and each is later parsed with Integer.parseInt.
            ids.addAll(Arrays.asList(localIds.split("task")));
        }

        // resend locally cached task ids together with the current one
        ids.add("" + id);
        // One remote request is sent per id, so the caller's callback may fire once for each of
        // them, in whatever order the responses arrive.
        for (String local : ids) {
            final int taskId = Integer.parseInt(local);
            remote.completeTask(uid, token, taskId, new Callback() {
                @Override
                public void onError(int code, String msg) {
                    // cache to local
                    LevelPrefs.getInstance().addTaskId(taskId);
                    // The failed id has just gone back into LevelPrefs, so the next completeTask
                    // call resends it.
                    if (callback != null) {
                        callback.onError(code, msg);
                    }
                }

                @Override
                public void onSuccess(RespBean response) {
                    if (callback != null) {
                        callback.onSuccess(response);
                    }

                    if (tasks != null && tasks.size() > 0) {
                        for (LevelTaskBean bean : tasks) {
                            if (bean.getId() == taskId) {
                                // Marking the cached task done makes the check above skip it next
                                // time; the task's growth_value is then added to the stored user
                                // and persisted through updateLocalUser.
                                bean.setToday_status(1);

                                UserBean userBean = LoginDelegate.getInstance().loadUser();
                                int growth = LoginDelegate.getInstance().loadUser().getGrowth();
                                userBean.setGrowth(growth + bean.getGrowth_value());
                                LoginDelegate.getInstance().updateLocalUser();
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loadLevelTasks(long uid, final String token, final Callback callback) {
        Preconditions.checkNotNull(callback);
        Logger.info(TAG, "loadLevelTask");
        remote.loadLevelTasks(uid, token, new Callback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }

                // cache the tasks for non-temporary users
                if (!LoginDelegate.getInstance().loadUser().isTemporary()) {
                    // The cache is filled after the caller's callback has run, so code inside that
                    // callback still sees the previous cache.
                    cacheTasks((List) response.collections);
                }
            }
        });
    }

    @Override
    public void updateGrowth(long uid, String token, final int increment, final Callback callback) {
        Preconditions.checkNotNull(callback);
        Logger.info(TAG, "loadPointTask");
        remote.updateGrowth(uid, token, increment, new Callback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                // update user
                if (response.getCode() == 0) {
                    // On code 0, growth 120 with increment 5 becomes 125 and is saved before the
                    // caller's onSuccess, so the callback already sees the new value.
                    LoginDelegate.getInstance().loadUser().setGrowth(
                            LoginDelegate.getInstance().loadUser().getGrowth() + increment);
                    LoginDelegate.getInstance().updateLocalUser();

                    if (callback != null) {
                        callback.onSuccess(response);
                    }
                } else {
                    // The callback cannot be null here because of the checkNotNull at entry.
                    callback.onError(response.getCode(), response.getErrmsg());
                }
            }
        });
    }
}

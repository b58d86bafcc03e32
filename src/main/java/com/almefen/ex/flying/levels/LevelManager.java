/*
 * Exposes the level and growth operations to callers as a singleton facade over a LevelRepository.
 * Each request reads the uid and access token from LoginDelegate's current user at call time and
 * forwards them to the repository. It then turns the repository's RespBean callback into a
 * narrower typed callback. setRepository must be called before any request method, because
 * repository starts null and every method dereferences it.
 */
package com.almefen.ex.flying.levels;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.levels.data.repository.LevelDataSource;
import com.almefen.ex.flying.levels.data.repository.LevelRepository;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;

import java.util.List;

public class LevelManager {
    /**
     * Created lazily by getInstance; the first call builds it and every later call returns the
     * same object.
     */
    private static LevelManager instance = null;

    /**
     * Set only through setRepository; all four request methods use it without a null check.
     */
    private LevelRepository repository;

    public static LevelManager getInstance() {
        if (instance == null) {
            instance = new LevelManager();
        }
        return instance;
    }

    /**
     * On success the callback receives the growth value that was requested, not a value read from
     * the response; for example updateGrowth(5, cb) reports onSuccess(5).
     */
    public void updateGrowth(final int growth, final GrowthUpdateCallback callback) {
        repository.updateGrowth(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), growth, new LevelDataSource.Callback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                if (callback != null) {
                    callback.onSuccess(growth);
                }
            }
        });
    }

    /**
     * As with updateGrowth, success echoes the taskId passed in. The repository may call back more
     * than once for one call, once per resent cached id. It may also not call back at all when the
     * task is already marked done today.
     */
    public void completeTask(final int taskId, final TaskRewardCallback callback) {
        repository.completeTask(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), taskId, new LevelDataSource.Callback() {
            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                if (callback != null) {
                    callback.onSuccess(taskId);
                }
            }
        });
    }

    /**
     * lastId is cast to int before it reaches the repository, so only its low 32 bits are passed
     * on, even though the API parameter is a long.
     */
    public void loadGrowthDetails(long lastId, int pageSize, final PointDetailCallback callback) {
        // request api
        repository.loadGrowthDetails(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), (int)lastId, pageSize, new LevelDataSource.Callback() {

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                if (callback != null) {
                    // response.collections is passed through a raw List cast, so the element type
                    // is not checked here; the remote request on this path is typed as a list of
                    // PointDetailBean.
                    callback.onSuccess((List) response.collections);
                }
            }
        });
    }

    public void loadLevelTasks(final LevelTaskCallback callback) {
        // request api
        repository.loadLevelTasks(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), new LevelDataSource.Callback() {

            @Override
            public void onError(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(RespBean response) {
                if (callback != null) {
                    // Same unchecked cast; the LevelTaskBean elements come from the remote task
                    // request.
                    callback.onSuccess((List) response.collections);
                }
            }
        });
    }

    public interface TaskRewardCallback {
        void onSuccess(int taskId);
        void onError(int code, String respMsg);
    }

    public interface GrowthUpdateCallback {
        void onSuccess(int growth);
        void onError(int code, String respMsg);
    }

    public interface PointDetailCallback {
        void onSuccess(List<PointDetailBean> detailBeans);
        void onError(int code, String respMsg);
    }

    public interface LevelTaskCallback {
        void onSuccess(List<LevelTaskBean> taskBeans);
        void onError(int code, String respMsg);
    }

    /**
     * Must run before updateGrowth, completeTask, loadGrowthDetails or loadLevelTasks is used.
     */
    public void setRepository(LevelRepository repository) {
        this.repository = repository;
    }
}

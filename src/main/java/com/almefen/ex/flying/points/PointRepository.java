/*
 * Gives the points screens one shared entry point for point data, forwarding each request to a
 * PointsRepository data source with the stored user's uid and access token. Each method wraps the
 * caller's typed callback in a data-source callback. Errors pass through as code and message, and
 * successful responses are unwrapped either as the response's collections list or as the response
 * bean itself. The singleton needs setDataSource before any request method is called, since each
 * of them uses dataSource directly. A logged-in user must also be stored, because every call reads
 * it from LoginDelegate.
 */
package com.almefen.ex.flying.points;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.data.bean.PointRecordsBean;
import com.almefen.ex.flying.points.data.bean.PointTaskBean;
import com.almefen.ex.flying.points.data.repository.PointsDataSource;
import com.almefen.ex.flying.points.data.repository.PointsRepository;

import java.util.List;

public class PointRepository {
    /**
     * Assigned only through setDataSource and null until then.
     */
    private PointsRepository dataSource;
    /**
     * Created lazily on the first getInstance call; later calls return the same object, so one
     * data source serves every screen.
     */
    private static PointRepository instance = null;

    public static PointRepository getInstance() {
        if (instance == null) {
            instance = new PointRepository();
        }
        return instance;
    }

    /**
     * Reports only success or failure; the response bean is dropped, so callers receive none of
     * its contents.
     */
    public void submitTask(final int type, int id, final ResultCallback callback) {
        this.dataSource.submitTask(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(), type, id, new PointsDataSource.BaseCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        // A null callback is accepted here and in every request method below; the
                        // outcome is then discarded.
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RespBean bean) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
    }

    /**
     * maxId is the cursor taken from the last item already shown (0 for the first page) and
     * pageSize is the number of items asked for; both reach the data source unchanged.
     */
    public void loadDetails(long maxId, int pageSize, final DetailCallback callback) {
        this.dataSource.loadPointDetails(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(), maxId, pageSize,
                new PointsDataSource.BaseCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RespBean bean) {
                        if (callback != null) {
                            // The raw cast treats collections as a list of PointDetailBean without
                            // checking; a wrong element type would only fail when the receiver
                            // reads an element as that type.
                            callback.onDetailsLoaded((List) bean.collections);
                        }
                    }
                });
    }

    /**
     * Follows the same paging contract as loadDetails, with collections delivered as exchange
     * records.
     */
    public void loadRecords(long maxId, int pageSize, final RecordsCallback callback) {
        this.dataSource.loadRecords(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(), maxId, pageSize,
                new PointsDataSource.BaseCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RespBean bean) {
                        if (callback != null) {
                            callback.onRecordsLoaded((List) bean.collections);
                        }
                    }
                });
    }

    /**
     * Takes no paging parameters, so the whole action list arrives in one response.
     */
    public void loadActions(final ActionCallback callback) {
        this.dataSource.loadActions(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                new PointsDataSource.BaseCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RespBean bean) {
                        if (callback != null) {
                            callback.onActionsLoaded((List) bean.collections);
                        }
                    }
                });
    }

    /**
     * Uses a growth-specific data-source callback, so the typed response bean is passed on whole
     * rather than unwrapped to a list.
     */
    public void loadGrowth(final GrowthCallback callback) {
        this.dataSource.loadGrowth(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                new PointsDataSource.GrowthCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(PointGrowthRespBean bean) {
                        if (callback != null) {
                            callback.onGrowthLoaded(bean);
                        }
                    }
                });
    }

    /**
     * Like loadActions, this returns the full task list in a single response's collections.
     */
    public void loadTasks(final TaskCallback callback) {
        this.dataSource.loadPointTasks(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                new PointsDataSource.BaseCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(RespBean bean) {
                        if (callback != null) {
                            callback.onTasksLoaded((List) bean.collections);
                        }
                    }
                });
    }

    /**
     * Must be called before any request method; because the singleton is shared, replacing the
     * data source affects all later calls from every screen.
     */
    public void setDataSource(PointsRepository dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * redirect goes to the data source together with the user credentials, and the resulting
     * DuibaUrlRespBean is passed on whole.
     */
    public void loadDuibaUrl(String redirect, final DuibaUrlCallback callback) {
        this.dataSource.loadDuibaUrl(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                redirect,
                new PointsDataSource.DuibaUrlCallback() {
                    @Override
                    public void onError(int code, String msg) {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(DuibaUrlRespBean bean) {
                        if (callback != null) {
                            callback.onUrlLoaded(bean);
                        }
                    }
                });
    }

    /**
     * Each interface below pairs an error method with one success method whose argument matches
     * what the corresponding request unwraps.
     */
    public interface TaskCallback {
        void onError(int code, String msg);

        void onTasksLoaded(List<PointTaskBean> tasks);
    }

    public interface ActionCallback {
        void onError(int code, String msg);

        void onActionsLoaded(List<PointActionBean> actions);
    }

    public interface DetailCallback {
        void onError(int code, String msg);

        void onDetailsLoaded(List<PointDetailBean> details);
    }

    public interface RecordsCallback {
        void onError(int code, String msg);

        void onRecordsLoaded(List<PointRecordsBean> records);
    }

    public interface ResultCallback {
        void onSuccess();

        void onError(int code, String msg);
    }

    public interface GrowthCallback {
        void onError(int code, String msg);

        void onGrowthLoaded(PointGrowthRespBean bean);
    }

    public interface DuibaUrlCallback {
        void onError(int code, String msg);

        void onUrlLoaded(DuibaUrlRespBean bean);
    }

}

/*
 * Keeps the points-action list in a local database so it can be served when the server cannot be
 * reached. Database work runs on the disk executor, and loadActions posts its result back through
 * the main executor, so its callbacks arrive there. The single instance must be created with
 * initInstance before getInstance returns anything but null. replaceActions overwrites the stored
 * list with fresh data, and loadActions reads it back.
 */
package com.almefen.ex.flying.points.data.local;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.db.PointActionBeanDao;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.repository.PointsDataSource;
import com.almefen.ex.flying.util.AppExecutors;

import java.util.List;

public class PointsLocalDataSource implements PointsDataSource {
  private String TAG = "PointsLocalDataSource";
  private PointActionBeanDao dao;

  private static PointsLocalDataSource instance;
  private AppExecutors executors;

  private PointsLocalDataSource(@NonNull AppExecutors executors, @NonNull PointActionBeanDao dao){
    this.dao = dao;
    this.executors = executors;
  }

  /**
   * Returns null until initInstance has run.
   */
  public static PointsLocalDataSource getInstance(){

    return instance;
  }

  /**
   * Double-checked creation: only the first call's executors and DAO are used, and later calls
   * return the existing instance and ignore their arguments.
   */
  public static PointsLocalDataSource initInstance(@NonNull AppExecutors executors, @NonNull PointActionBeanDao dao){
    if (instance == null){
      synchronized (PointsLocalDataSource.class){
        if (instance == null){
          instance = new PointsLocalDataSource(executors, dao);
        }
      }
    }

    return instance;
  }

  @Override
  public void submitTask(long uid, String access_token, int type, int id, BaseCallback callback) {

  }

  @Override
  public void loadPointDetails(long uid, String access_token, long last_id, int page_size, BaseCallback callback) {

  }

  @Override
  public void loadActions(long uid, String access_token, final BaseCallback callback) {
    Logger.debug(TAG, "getCategoryBeans");
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        final List<PointActionBean> actionBeans =
                dao.queryBuilder().build().list();
        if(null == actionBeans){
          Logger.debug(TAG, "PointActionBeanDao is null");
        }
        executors.getMainExecutor().execute(new Runnable()
        {
          @Override
          public void run()
          {
            // An empty table is reported as error code 404 rather than as an empty success.
            if (actionBeans.size() == 0) {
              callback.onError(404, "video not found");

            } else {
              Logger.debug(TAG, "categoryBeans:"+actionBeans.toString());
              // Rows are wrapped in a RespBean whose collections field holds the list, the same
              // shape the remote source delivers for actions.
              RespBean<List<PointActionBean>> bean = new RespBean<>();
              bean.collections = actionBeans;
              callback.onSuccess(bean);
            }
          }
        });
      }
    };
    executors.getDiskExecutor().execute(runnable);
  }

  @Override
  public void loadGrowth(long uid, String access_token, GrowthCallback callback) {

  }

  @Override
  public void loadDuibaUrl(long uid, String access_token, String redirect, DuibaUrlCallback callback) {

  }

  public void replaceActions(final List<PointActionBean> actions) {
    // A null list fails at once on the caller's thread, before anything is queued.
    Preconditions.checkNotNull(actions);
    Runnable saveRunnable = new Runnable() {
      @Override
      public void run() {
        // All rows are deleted before the new ones are inserted, so the table ends up holding
        // exactly the given list.
        dao.deleteAll();
        for(PointActionBean actionBean:actions){
          dao.insert(actionBean);
        }
      }
    };

    executors.getDiskExecutor().execute(saveRunnable);
  }

  @Override
  public void loadRecords(long uid, String access_token, long last_id, int page_size, BaseCallback callback) {

  }

  @Override
  public void loadPointTasks(long uid, String access_token, BaseCallback callback) {

  }
}

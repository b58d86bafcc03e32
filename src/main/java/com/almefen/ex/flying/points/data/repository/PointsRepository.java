/*
 * Combines the remote and local points sources behind the same interface. Reads go to the server;
 * actions fall back to the local database on error and are saved there on success. Task submission
 * keeps failed submissions in LevelPrefs and retries them on the next submit. Successful task and
 * growth replies are also written into the logged-in user via LoginDelegate, using a task list
 * cached by loadPointTasks.
 */
package com.almefen.ex.flying.points.data.repository;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.data.bean.PointTaskBean;
import com.almefen.ex.flying.points.data.local.PointsLocalDataSource;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.LevelPrefs;
import com.almefen.ex.flying.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PointsRepository implements PointsDataSource {
  private final PointsDataSource remoteSource;
  private final PointsDataSource localSource;

  private String TAG = "PointRepository";

  /**
   * Filled by loadPointTasks; submitTask uses it to look up how many points a completed task is
   * worth, so no local credit happens before tasks are loaded.
   */
  private List<PointTaskBean> tasks;

  private static PointsRepository instance = null;

  public PointsRepository(@NonNull PointsDataSource localSource, @NonNull PointsDataSource
          remoteSource) {
    this.localSource = Preconditions.checkNotNull(localSource);
    this.remoteSource = Preconditions.checkNotNull(remoteSource);
  }

  /**
   * Only the first call's sources are kept; later arguments are ignored.
   */
  public static PointsRepository getInstance(PointsDataSource local, PointsDataSource remote) {

    if (instance == null) {
      instance = new PointsRepository(local, remote);
    }

    return instance;
  }

  /**
   * Copies the list so later changes to the response do not alter the cache; a null result keeps
   * the previous cache.
   */
  private void cacheTasks(List<PointTaskBean> results) {
    if (results != null){
      tasks = new ArrayList<>();
      tasks.addAll(results);
    }
  }

  @Override
  public void submitTask(final long uid, final String access_token, final int type, final int id,
                         final BaseCallback callback) {

    // Pending tasks are kept as "<type>task<id>" entries joined by "type".
    String task = LevelPrefs.getInstance().getPendingTasks();
    // Cleared before submitting so each entry that fails again is re-added on its own by onError,
    // while the ones that succeed drop out.
    LevelPrefs.getInstance().clearPendingTasks();

    List<String> tasks = new ArrayList<>();
    if (!StringUtils.isEmpty(task)){
      // Example: stored "1task5type2task7" splits into "1task5" and "2task7", and a call with type
      // 3 and id 9 then appends "3task9", so three requests are sent.
      tasks.addAll(Arrays.asList(task.split("type")));
    }

    tasks.add(type+"task"+id);

    for (String taskStr : tasks){

      String[] strings = taskStr.split("task");
      // Entries that do not split into exactly two parts are skipped; the two parts must be
      // decimal integers, or parseInt throws.
      if (strings.length != 2)continue;
      final int parsedType = Integer.parseInt(taskStr.split("task")[0]);
      final int parsedId = Integer.parseInt(taskStr.split("task")[1]);

      // The caller's callback fires once per submitted entry, so with retries it can be called
      // several times for a single submitTask.
      remoteSource.submitTask(uid, access_token, parsedType, parsedId, new BaseCallback() {
        @Override
        public void onError(int code, String errmsg) {
          LevelPrefs.getInstance().addPendingTask(parsedType, parsedId);
          if (callback != null){
            callback.onError(code, errmsg);
          }
        }

        @Override
        public void onSuccess(RespBean bean) {
          if (callback != null){
            callback.onSuccess(bean);
          }

          // Records today's date as the last task date, which RefreshPolicy compares against to
          // decide whether a refresh is due today.
          if (StringUtils.isEmpty(LevelPrefs.getInstance().getLastTaskDate()) ||
                  !DateUtils.formatDate(System.currentTimeMillis()).equals(LevelPrefs.getInstance().getLastTaskDate())){
            LevelPrefs.getInstance().setLastTaskDate(DateUtils.formatDate(System.currentTimeMillis()));
          }

          if (PointsRepository.this.tasks != null && PointsRepository.this.tasks.size() > 0){
            for (PointTaskBean item : PointsRepository.this.tasks){
              // Adds the cached task's points to the stored user's total and saves it, e.g. 120
              // points plus a 10-point task gives 130.
              if (item.getId() == parsedId){
                UserBean userBean = LoginDelegate.getInstance().loadUser();
                int points = LoginDelegate.getInstance().loadUser().getPoints();
                userBean.setPoints(item.getPoints() + points);
                LoginDelegate.getInstance().updateLocalUser();
              }
            }
          }
        }
      });
    }
  }

  @Override
  public void loadPointDetails(long uid, String access_token, long last_id, int page_size,
                               final BaseCallback callback) {
    Preconditions.checkNotNull(callback);
    Logger.debug(TAG, "loadPointDetail");
    remoteSource.loadPointDetails(uid, access_token, last_id, page_size, callback);
  }

  @Override
  public void loadActions(final long uid, final String access_token, final BaseCallback callback) {
    Preconditions.checkNotNull(callback);
    Logger.debug(TAG,"loadActions");
    // On remote failure the local copy is tried; if that fails too, the local source's code and
    // message are reported, such as 404 for an empty table, not the server's.
    remoteSource.loadActions(uid, access_token, new BaseCallback() {
      @Override
      public void onError(int code, String errmsg) {
        localSource.loadActions(uid, access_token, new BaseCallback() {
          @Override
          public void onError(int code, String errmsg) {
            callback.onError(code, errmsg);
          }

          @Override
          public void onSuccess(RespBean bean) {
            callback.onSuccess(bean);
          }
        });
      }

      @Override
      public void onSuccess(RespBean bean) {
        // The list is written locally only if initInstance has run; otherwise the fresh list is
        // not stored.
        if(PointsLocalDataSource.getInstance() != null){
          PointsLocalDataSource.getInstance().replaceActions((List<PointActionBean>) bean
                  .collections);
        }
        callback.onSuccess(bean);
      }
    });
  }

  @Override
  public void loadGrowth(long uid, String access_token, final GrowthCallback callback) {
    remoteSource.loadGrowth(uid, access_token, new GrowthCallback() {
      @Override
      public void onError(int code, String errmsg) {
        if (callback != null){
          callback.onError(code, errmsg);
        }
      }

      @Override
      public void onSuccess(PointGrowthRespBean bean) {
        // The server's points, growth and level replace the local user's values and are saved
        // before the caller is notified.
        LoginDelegate.getInstance().loadUser().setPoints(bean.getData().getPoints());
        LoginDelegate.getInstance().loadUser().setGrowth(bean.getData().getGrowth());
        LoginDelegate.getInstance().loadUser().setLevel(bean.getData().getLevel());

        LoginDelegate.getInstance().updateLocalUser();

        if (callback != null){
          callback.onSuccess(bean);
        }
      }
    });
  }

  @Override
  public void loadDuibaUrl(long uid, String access_token, String redirect, DuibaUrlCallback callback) {
    Preconditions.checkNotNull(callback);
    Logger.debug(TAG,"loadDuibaUrl");
    remoteSource.loadDuibaUrl(uid, access_token, redirect, callback);
  }

  @Override
  public void loadRecords(long uid, String access_token, long last_id, int page_size, BaseCallback callback) {
    Preconditions.checkNotNull(callback);
    Logger.debug(TAG,"loadRecords");
    remoteSource.loadRecords(uid, access_token, last_id, page_size, callback);
  }

  @Override
  public void loadPointTasks(long uid, String access_token, final BaseCallback callback) {
    Preconditions.checkNotNull(callback);
    Logger.debug(TAG,"loadPointTask");
    remoteSource.loadPointTasks(uid, access_token, new BaseCallback() {
      @Override
      public void onError(int code, String errmsg) {
        if (callback != null){
          callback.onError(code, errmsg);
        }
      }

      @Override
      public void onSuccess(RespBean bean) {
        // The caller is notified before the task cache is refreshed.
        if (callback != null){
          callback.onSuccess(bean);
        }
        cacheTasks((List<PointTaskBean>) bean.collections);
      }
    });
  }
}

/*
 * Talks to the points service through PointsApi. Each operation starts a request on the IO
 * scheduler, receives the result on the Android main thread and translates it into the caller's
 * callback. A reply whose code is not 0 becomes onError with the server's code and message, and
 * code 0 becomes onSuccess with the whole response. Failures of the request itself are converted
 * by RetrofitClient into an ApiException, whose code and message go to onError. Only submitTask
 * shapes its request, by signing the task into a JWT.
 */
package com.almefen.ex.flying.points.data.remote;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.network.RetrofitClient;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.bean.PointDetailBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.data.bean.PointRecordsBean;
import com.almefen.ex.flying.points.data.bean.PointTaskBean;
import com.almefen.ex.flying.points.data.repository.PointsDataSource;
import com.almefen.ex.flying.points.data.bean.PointUpdateBean;
import com.almefen.ex.flying.util.JWTUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

public class PointsRemoteDataSource implements PointsDataSource {

  private static PointsRemoteDataSource instance = null;
  PointsApi api;

  private PointsRemoteDataSource() {
    // The Retrofit service is built once per instance from the shared RetrofitClient.
    api = RetrofitClient.getInstance().createService(PointsApi.class);
  }

  /**
   * Returns the same instance on every later call; no arguments are needed because the service
   * comes from the shared RetrofitClient.
   */
  public static PointsRemoteDataSource getInstance() {
    if (instance == null) {
      instance = new PointsRemoteDataSource();
    }

    return instance;
  }

  @Override
  public void submitTask(long uid, String access_token, int type, int id, final BaseCallback
          callback) {

    // The task's type and id plus the current time in milliseconds are signed into one token, e.g.
    // type 1 and id 5 give the claims type=1, id=5, request_time=now; the body carries that token
    // in its data field.
    Map<String, Object> map = new HashMap<>();
    map.put("type", type);
    map.put("id", id);
    map.put("request_time", System.currentTimeMillis());
    String jwtToken = JWTUtils.getInstance().createToken(map);

    PointUpdateBean updateBean = new PointUpdateBean();
    updateBean.setData(jwtToken);

    // subscribeOn keeps the HTTP call off the caller's thread, and observeOn moves onNext and
    // onError to the main thread, so callbacks may touch views directly.
    api.updatePoints(uid, access_token, updateBean)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<Object>() {

              // Called only from onNext; the response is logged before the code check, so every
              // reply appears in the debug log.
              public void handleResponse(RespBean response) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + response.toString());
                if (response.getCode() != 0) {
                  callback.onError(response.getCode(), response.getErrmsg());
                } else {
                  callback.onSuccess(response);
                }
              }

              // Nothing to do on completion, because the single response has already been handled
              // in onNext.
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                // Any throwable from the request chain is mapped to an ApiException, so the
                // callback gets the same code-and-message pair as for a server error.
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);

              }

              // updatePoints yields a raw RespBean, so the subscriber takes Object and casts it
              // back here before handling.
              @Override
              public void onNext(Object response) {
                handleResponse((RespBean) response);

              }
            });

  }

  @Override
  public void loadPointDetails(long uid, String access_token, long last_id, int page_size, final
  BaseCallback callback) {
    // last_id and page_size go unchanged into the query; this method keeps no paging state of its
    // own.
    api.getUserPoints(uid, access_token, last_id, page_size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBean<List<PointDetailBean>>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                // Logged after the callback, so a callback that throws skips this second log line.
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(RespBean<List<PointDetailBean>> bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                // An HTTP success can still fail here: the body's code decides between onError and
                // onSuccess.
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });
  }

  @Override
  public void loadActions(long uid, String access_token, final BaseCallback callback) {
    // Feeds PointsRepository.loadActions, which falls back to the local copy when this reports an
    // error.
    api.getPointsActivity(uid, access_token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBean<List<PointActionBean>>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(RespBean<List<PointActionBean>> bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });
  }

  @Override
  public void loadGrowth(long uid, String access_token, final GrowthCallback callback) {
    // Uses GrowthCallback so onSuccess receives the typed PointGrowthRespBean, from which
    // PointsRepository reads points, growth and level.
    api.getGrowthLevel(uid, access_token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<PointGrowthRespBean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(PointGrowthRespBean bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                // The growth response carries its own code and errmsg, checked the same way as a
                // RespBean.
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });
  }

  @Override
  public void loadDuibaUrl(long uid, String access_token, String redirect, final DuibaUrlCallback callback) {
    // The redirect string is passed through unchanged as a query parameter, and the typed
    // DuibaUrlRespBean reaches DuibaUrlCallback.
    api.getDuibaUrl(uid, access_token, redirect)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<DuibaUrlRespBean>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(DuibaUrlRespBean bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });

  }

  @Override
  public void loadRecords(long uid, String access_token, long last_id, int page_size, final BaseCallback callback) {
    // Same flow as loadPointDetails, but against the endpoint that puts uid in the path; rows
    // arrive as PointRecordsBean lists, the type ExchangeRecordsAdapter displays.
    api.getUserRecords(uid, access_token, last_id, page_size)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBean<List<PointRecordsBean>>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(RespBean<List<PointRecordsBean>> bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });
  }

  @Override
  public void loadPointTasks(long uid, String access_token, final BaseCallback callback) {
    // The task list delivered on success is what PointsRepository caches to credit points after a
    // task is submitted.
    api.getPointsTasks(uid, access_token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<RespBean<List<PointTaskBean>>>() {
              @Override
              public void onCompleted() {

              }

              @Override
              public void onError(Throwable e) {
                RetrofitClient.ApiException ex = RetrofitClient.getInstance().toApiException(e);
                Logger.error("PointsRemoteDataSource", "onError:" + e.getMessage());
                callback.onError(ex.code, ex.message);
                Logger.error("PointsRemoteDataSource", "onError:" + ex.code);
              }

              @Override
              public void onNext(RespBean<List<PointTaskBean>> bean) {
                Logger.debug("PointsRemoteDataSource", "onNext: " + bean.toString());
                if (bean.getCode() != 0) {
                  callback.onError(bean.getCode(), bean.getErrmsg());
                } else {
                  callback.onSuccess(bean);
                }
              }
            });
  }
}

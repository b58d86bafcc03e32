/*
 * Defines the points operations shared by the local, remote and repository sources. Each reports
 * asynchronously through a callback with onError(code, message) and onSuccess. There are three
 * callback types because growth and Duiba URL replies use their own response classes instead of
 * the generic RespBean.
 */
package com.almefen.ex.flying.points.data.repository;

import com.almefen.ex.flying.base.RespBean;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;

public interface PointsDataSource {
  interface BaseCallback{

    void onError(int code, String errmsg);

    /**
     * Receives the raw RespBean; callers cast its collections field to the list type of the call.
     */
    void onSuccess(RespBean bean);
  }

  interface GrowthCallback {

    void onError(int code, String errmsg);

    void onSuccess(PointGrowthRespBean bean);
  }

  interface DuibaUrlCallback {

    void onError(int code, String errmsg);

    void onSuccess(DuibaUrlRespBean bean);
  }

  void submitTask(long uid, String access_token, int type, int id, BaseCallback callback);

  void loadPointDetails(long uid, String access_token, long last_id, int page_size, BaseCallback callback);

  void loadActions(long uid, String access_token, BaseCallback callback);

  void loadGrowth(long uid, String access_token, GrowthCallback callback);

  void loadDuibaUrl(long uid, String access_token, String redirect, DuibaUrlCallback callback);

  void loadRecords(long uid, String access_token, long last_id, int page_size, BaseCallback callback);

  void loadPointTasks(long uid, String access_token, BaseCallback callback);
}

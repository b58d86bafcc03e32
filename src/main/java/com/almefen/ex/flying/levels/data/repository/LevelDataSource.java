/*
 * Contract shared by RemoteLevelDataSource and the caching LevelRepository, so the repository can
 * wrap the remote source. Every call is asynchronous and ends in Callback.onError with a code and
 * message, or in onSuccess with the raw RespBean.
 */
package com.almefen.ex.flying.levels.data.repository;

import com.almefen.ex.flying.base.RespBean;

public interface LevelDataSource {
    void loadGrowthDetails(long uid, String token, int lastId, int pageSize, Callback callback);
    void completeTask(long uid, String token, int taskId, Callback callback);
    void loadLevelTasks(long uid, String token, Callback callback);
    void updateGrowth(long uid, String token, int increment, Callback callback);
    interface Callback {
        void onError(int code, String msg);
        void onSuccess(RespBean response);
    }
}

/*
 * Reads and writes video rows in a local database through a DAO, using one instance shared by the
 * app. Queries and writes run on the disk executor, and load results are posted back on the main
 * executor so load callbacks run there. Rows are grouped by category id. A load returns all rows
 * for one id, and a save replaces every row of the first bean's category with the given list.
 */
package com.almefen.ex.flying.home.video.data.source.local;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.db.VideoBeanDao;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoDataSource;
import com.almefen.ex.flying.util.AppExecutors;
import com.rumedia.library.log.Logger;

import java.util.List;

public class VideoLocalDataSource implements VideoDataSource {

    private static volatile VideoLocalDataSource INSTANCE;
    private VideoBeanDao videoBeanDao;
    private String TAG = "VideoLocalDataSource";
    private AppExecutors appExecutors;

    private VideoLocalDataSource(@NonNull AppExecutors appExecutors, @NonNull VideoBeanDao videoBeanDao) {
        this.appExecutors = appExecutors;
        this.videoBeanDao = videoBeanDao;
    }

    public static VideoLocalDataSource getInstance(@NonNull AppExecutors appExecutors,
                                                   @NonNull VideoBeanDao videoBeanDao) {
        // Uses double-checked locking on a volatile field. Only the first call's arguments are
        // used, and later arguments are ignored.
        if (INSTANCE == null) {
            synchronized (VideoLocalDataSource.class) {

                if (INSTANCE == null) {
                    INSTANCE = new VideoLocalDataSource(appExecutors, videoBeanDao);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 查询本地数据库List<VideoBean>
     */
    private List<VideoBean> queryVideoBeans(int catid) {
        Logger.debug(TAG, "queryDBVideoBeans");
        // Returns every stored row for the category, with no paging applied.
        return videoBeanDao.queryBuilder().where(VideoBeanDao.Properties.catid.eq(catid)).build().list();
    }

    @Override
    public void loadVideoBeans(boolean newData, final int catid, int pageSize, long newsIndex, @NonNull
            final LoadCallback callback) {
        Logger.debug(TAG, "getVideoBeans");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // This runs on the disk thread. The result is final so that the main-thread task
                // can read it.
                final List<VideoBean> videoBeans = queryVideoBeans(catid);
                if (videoBeans == null) {
                    Logger.debug(TAG, "VideoBeanDao is null");
                }
                appExecutors.getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // A category with no rows is reported as 404 "video not found", which
                        // makes the repository fall back to the remote source.
                        if (videoBeans.size() == 0) {
                            Logger.debug(TAG, "VideoBeanDao is null");
                            callback.onDataNotAvailable(404, "video not found");
                        } else
                            callback.onVideosLoaded(videoBeans, videoBeans.size());
                    }
                });
            }
        };
        appExecutors.getDiskExecutor().execute(runnable);
    }

    /**
     * 更新本地數據庫
     */
    public void updateVideoBeans(boolean newData, int newsIndex, int catid, List<VideoBean> videoBeans) {
        Logger.debug(TAG, " updataVideoBeans ");
        // Delete then insert, so the category ends up holding exactly the new list: 30 old rows
        // and 10 new rows leave 10.
        List<VideoBean> videos = videoBeanDao.queryBuilder().where(VideoBeanDao.Properties.catid.eq(catid)).build().list();
        videoBeanDao.deleteInTx(videos);
        videoBeanDao.insertInTx(videoBeans);
    }

    @Override
    public void saveVideoBeans(final boolean newData, final int newsIndex, @NonNull final List<VideoBean> videoBeans, @NonNull final SaveCallback callback) {
        Logger.debug(TAG, "saveVideoBeans");
        Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                // The category is taken from the first bean, so the whole list is stored under
                // that one id.
                if (videoBeans.size() != 0) {
                    final int catid = videoBeans.get(0).getCatid();
                    updateVideoBeans(newData, newsIndex, catid, videoBeans);
                    appExecutors.getMainExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                } else
                    callback.onError(900, "voiceBeanlist is null");
            }
        };
        appExecutors.getDiskExecutor().execute(saveRunnable);
    }
}

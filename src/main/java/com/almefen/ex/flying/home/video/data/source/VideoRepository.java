/*
 * Combines an in-memory list, a local source and a remote source behind the same load and save
 * contract. A load returns the in-memory list when it has items and the repository is not dirty;
 * otherwise it reads the local source. It falls back to the remote source when the local one has
 * nothing, or goes there directly after markDirty. Remote results are merged into the memory list,
 * written to the local source without waiting, and then reported as the whole memory list.
 * setMemoryCache must be called before any remote load, because that path reads its sizes.
 */
package com.almefen.ex.flying.home.video.data.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.home.video.VideoConfig;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.rumedia.library.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoRepository implements VideoDataSource {

    private static VideoRepository instance = null;
    private String TAG = "VideoRepository";
    private final VideoDataSource remoteDataSource;
    private final VideoDataSource localDataSource;
    /**
     * Supplies size limits: the max size is only logged, and the min size is passed as the page
     * size when remote results are saved.
     */
    private VideoConfig memoryCache;
    public static int lastCatid = -1;
    /**
     * Set by markDirty and cleared by every refreshLocalCache. While true, loads skip memory and
     * local data and go straight to the remote source. A failed remote load leaves it set.
     */
    boolean dirty = false;

    /**
     * The list that callers receive. It is created lazily on the first refresh.
     */
    public List<VideoBean> videoBeans;

    public VideoRepository(@NonNull VideoDataSource localDataSource, @NonNull VideoDataSource remoteDataSource) {

        this.localDataSource = localDataSource;
        this.remoteDataSource = Preconditions.checkNotNull(remoteDataSource);

    }

    public static void clearInstance() {
        instance = null;
    }


    /**
     * When newData is true the contents are replaced; otherwise beans are appended, so 10 cached
     * items plus a page of 10 give 20.
     */
    private void refreshLocalCache(List<VideoBean> beans, boolean newData) {

        if (this.videoBeans == null) {
            this.videoBeans = new ArrayList<VideoBean>();
        }

        if (newData) {
            Logger.debug(TAG, "refreshLocalCache:" + this.videoBeans.size());
            Logger.debug(TAG, "options MemoryCapacity:" + memoryCache.getMaxSize());
            this.videoBeans.clear();
            this.videoBeans.addAll(beans);
        } else {
            Logger.debug(TAG, "refreshLocalCache:" + this.videoBeans.size());
            this.videoBeans.addAll(beans);
        }
        dirty = false;
    }

    private void loadFromRemote(final boolean newData, int catid, int pagesize, long newsIndex, @NonNull final LoadCallback callback) {

        remoteDataSource.loadVideoBeans(newData, catid, pagesize, newsIndex, new LoadCallback() {
            @Override
            public void onVideosLoaded(List<VideoBean> beanList, int nums) {
                // Merge before calling back, so the callback below receives the combined list
                // rather than just this page.
                refreshLocalCache(beanList, newData);
                // The save runs asynchronously and the caller is answered without waiting for it.
                // Save failures are only logged.
                saveVideoBeans(newData, memoryCache.getMinSize(), beanList, new SaveCallback() {
                    @Override
                    public void onSuccess() {

                        Logger.debug(TAG, "Save the database successfully.");
                    }

                    @Override
                    public void onError(int code, String errmsg) {

                        Logger.debug(TAG, code + errmsg);
                    }
                });
                // Reports the whole memory list with the remote count, so a page of 10 appended to
                // 20 cached items gives a list of 30 with nums 10.
                callback.onVideosLoaded(videoBeans, nums);
            }

            @Override
            public void onDataNotAvailable(int code, String errmsg) {
                Logger.debug(TAG, "net onDataNotAvailable");
                callback.onDataNotAvailable(code, errmsg);
            }
        });
    }

    public void setMemoryCache(VideoConfig memoryCache) {
        this.memoryCache = memoryCache;
    }

    @Override
    public void loadVideoBeans(final boolean newData, final int catid, final int pagesize, final long newsIndex, @NonNull final LoadCallback callback) {
        Preconditions.checkNotNull(callback);
        Preconditions.checkNotNull(catid);

        // When dirty, the network is used whatever is held in memory or stored locally.
        if (dirty) {

            loadFromRemote(newData, catid, pagesize, newsIndex, callback);
        } else {

            // On a memory hit the callback runs synchronously with the cached list, and the catid
            // and paging arguments are not consulted.
            if (videoBeans != null && !dirty && videoBeans.size() > 0) {
                callback.onVideosLoaded(videoBeans, videoBeans.size());

            } else {
                localDataSource.loadVideoBeans(newData, catid, pagesize, newsIndex, new LoadCallback() {
                    @Override
                    public void onVideosLoaded(List<VideoBean> beanList, int nums) {

                        // Local rows are always appended, never replacing the list, and this
                        // clears dirty.
                        refreshLocalCache(beanList, false);
                        callback.onVideosLoaded(beanList, nums);
                    }

                    @Override
                    public void onDataNotAvailable(int code, String errmsg) {
                        Logger.debug(TAG, "VideoLocalDataSource:" + errmsg);
                        // An empty local store falls through to the network with the original
                        // arguments.
                        loadFromRemote(newData, catid, pagesize, newsIndex, callback);

                    }
                });
            }
        }
    }

    @Override
    public void saveVideoBeans(boolean newData, int pageSize, @NonNull List<VideoBean> videoBeans, @NonNull final SaveCallback callback) {
        Logger.debug(TAG, "save Video Beans");
        // Saves go only to the local source.
        localDataSource.saveVideoBeans(newData, pageSize, videoBeans, new SaveCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String errmsg) {
                callback.onError(code, errmsg);
            }
        });
    }

    /**
     * Forces the next load to come from the remote source.
     */
    public void markDirty() {
        this.dirty = true;
    }

}

/*
 * Drives a video list view from a repository. The view is bound in the constructor. setVideoConfig
 * must be called before start, refreshVideos or loadMoreVideos, since all three read the category
 * id and page size from that config. Each load first puts the view into its loading state, then
 * routes the repository callback to the matching show, append or error method.
 */
package com.almefen.ex.flying.home.video;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoDataSource;
import com.almefen.ex.flying.home.video.data.source.VideoRepository;

import java.util.List;

public class VideoPresenter implements VideoContract.Presenter {

    private VideoRepository videoRepository;
    private VideoContract.View view;
    private String tag = "SearchPresenter";

    /**
     * null until setVideoConfig is called; every load reads from it.
     */
    private VideoConfig videoConfig;

    public VideoPresenter(@NonNull VideoRepository videoRepository, @NonNull VideoContract.View view) {
        this.videoRepository = Preconditions.checkNotNull(videoRepository, "videoRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "videoListView cannot be null!");
		// Registering here means the view already holds its presenter when construction returns.
		view.setPresenter(this);
	}

    @Override
    public void refreshVideos(long lastId) {

        // Without a view no request is made at all, so the repository is not marked dirty either.
        if (view != null) {

            view.showRefreshing();

            // Refresh marks the repository dirty and passes true. loadMoreVideos passes false with
            // the same category id and page size.
            videoRepository.markDirty();

            Log.e(tag, "start:" + videoConfig.getCategoryId() + ":" + videoConfig.getPageSize());
            videoRepository.loadVideoBeans(true, videoConfig.getCategoryId(), videoConfig.getPageSize(), lastId, new VideoDataSource.LoadCallback() {
                @Override
                public void onDataNotAvailable(int errorCode, String error) {

                    if (view != null) view.showRefreshError(errorCode, error);
                }

                @Override
                public void onVideosLoaded(List<VideoBean> videos, int nums) {
                    // nums arrives from the repository together with the list and reaches the view
                    // unchanged as updateNum.
                    Log.e(tag, "onVideoBeansLoaded:" + videos.size() + ":" + nums);

                    if (view != null) view.showVideos(videos, nums);
                }
            });
        }
    }


    @Override
    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
        // The repository receives the same config object through setMemoryCache.
        videoRepository.setMemoryCache(videoConfig);
    }

    @Override
    public void loadMoreVideos(long lastId) {
        if (view != null) {

            view.showLoadingMore();

            // Load-more marks the repository dirty just as refresh does; of the three loads, only
            // start skips markDirty.
            videoRepository.markDirty();

            // Results go to appendVideos and failures to showLoadMoreError, keeping them apart
            // from the refresh path.
            videoRepository.loadVideoBeans(false, videoConfig.getCategoryId(), videoConfig.getPageSize(), lastId, new VideoDataSource.LoadCallback() {
                @Override
                public void onDataNotAvailable(int errorCode, String error) {
                    if (view != null) view.showLoadMoreError(errorCode, error);
                }

                @Override
                public void onVideosLoaded(List<VideoBean> videos, int nums) {
                    if (view != null) view.appendVideos(videos, nums);
                }
            });
        }
    }

    /**
     * After destroy the view is null, so later start, refresh and load-more calls do nothing and
     * replies still pending are dropped. The repository singleton is cleared as well.
     */
    @Override
	public void destroy() {
        if (view != null)
            view = null;
        VideoRepository.clearInstance();
    }

	@Override
	public void start() {
        if (view != null) {

            view.showRefreshing();

            // Unlike refreshVideos, start does not call markDirty before loading.
            Log.e(tag, "start:" + videoConfig.getCategoryId() + ":" + videoConfig.getPageSize());
            // start always passes last id 0, whereas refreshVideos takes the last id from the
            // caller.
            videoRepository.loadVideoBeans(true, videoConfig.getCategoryId(), videoConfig.getPageSize(), 0, new VideoDataSource.LoadCallback() {
                @Override
                public void onDataNotAvailable(int errorCode, String error) {

                    if (view != null) view.showRefreshError(errorCode, error);
                }

                @Override
                public void onVideosLoaded(List<VideoBean> videos, int nums) {
                    Log.e(tag, "onVideoBeansLoaded:" + videos.size() + ":" + nums);

                    if (view != null) view.showVideos(videos, nums);
                }
            });
        }
	}
}

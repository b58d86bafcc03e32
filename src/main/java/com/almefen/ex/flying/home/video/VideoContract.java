/*
 * Pairs the video list presenter with its view. A refresh asks the view to show refreshing, then
 * to replace the list or show a refresh error. A load-more asks it to show loading, then to append
 * videos or show a load-more error.
 */
package com.almefen.ex.flying.home.video;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public interface VideoContract {

    interface Presenter extends BasePresenter {
        /**
         * 刷新最新的列表
         */
        void refreshVideos(long lastId);

        void setVideoConfig(VideoConfig videoConfig);

        void loadMoreVideos(long lastId);
    }

    interface View extends BaseView<Presenter>{
        void showVideos(List<VideoBean> videos, int updateNum);
        void showRefreshing();
        void showRefreshError(int errorCode, String error);
        void showLoadingMore();
        void appendVideos(List<VideoBean> videos, int updateNum);
        void showLoadMoreError(int errorCode, String error);
    }

}

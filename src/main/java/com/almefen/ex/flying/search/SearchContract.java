/*
 * Defines the search screen's presenter, which loads videos for a keyword from a vid cursor, and
 * the view callbacks for the start of a load, for results with an update count, and for errors.
 */
package com.almefen.ex.flying.search;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.home.video.VideoContract;
import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public interface SearchContract {
    interface View extends BaseView<VideoContract.Presenter> {
        void onMoreLoading();

        void onMoreLoadCompleted(List<VideoBean> videoBeans, int updateNum);

        void onMoreLoadError(int errorCode, String msg);
    }

    interface Presenter extends BasePresenter {
        void loadVideos(String keyword, long vid);
    }
}

/*
 * Pairs a presenter that fetches one page of a user's collected videos with a view that receives
 * it, keeping first-page refreshes and appended load-more pages on separate success and error
 * callbacks.
 */
package com.almefen.ex.flying.mine.collection;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public class CollectionContract {

    interface Presenter extends BasePresenter {

        void refreshVideos(long userId, String token, int page, int pageSize);

        void loadMoreVideos(long userId, String token, int page, int pageSize);
    }

    interface View extends BaseView<Presenter> {

        void onRefreshCompleted(List<VideoBean> result);


        void onRefreshError(int code, String message);

        void onMoreLoadCompleted(List<VideoBean> result);

        void onMoreLoadError(int code, String message);
    }
}

/*
 * Defines the contract for the paged history screen. The presenter runs refresh and load-more
 * requests for a user and page, and the view gets separate success and error callbacks for each of
 * the two.
 */
package com.almefen.ex.flying.mine.history;

import com.almefen.ex.flying.base.BasePresenter;
import com.almefen.ex.flying.base.BaseView;
import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public class HistoryContract {
    interface View extends BaseView<Presenter> {
        void onRefreshCompleted(List<VideoBean> videos);

        void onRefreshError(int errorCode, String errorMsg);

        void onMoreLoadCompleted(List<VideoBean> all);

        void onMoreLoadError(int errorCode, String errorMsg);
    }

    interface Presenter extends BasePresenter {
        void refresh(long uid, String accessToken,int pageNum,int pageSize);

        void loadMore(long uid, String accessToken,int pageNum,int pageSize);

    }
}

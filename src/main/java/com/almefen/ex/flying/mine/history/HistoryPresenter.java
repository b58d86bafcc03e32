/*
 * Connects the history view to the repository. Both requests go through the same loadHistory call
 * with the caller's uid, token and paging values, and differ only in which view callbacks receive
 * the result. The caller holds all paging state, and the presenter keeps none.
 */
package com.almefen.ex.flying.mine.history;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.mine.history.source.HistoryDataSource;
import com.almefen.ex.flying.mine.history.source.HistoryRepository;

import java.util.List;

public class HistoryPresenter implements HistoryContract.Presenter {
    private HistoryRepository repository;
    private HistoryContract.View view;


    public HistoryPresenter(@NonNull HistoryRepository repository, @NonNull HistoryContract.View view) {
        this.repository = Preconditions.checkNotNull(repository, "newsRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "newsListView cannot be null!");
        // Registering here means the view already holds this presenter when the constructor
        // returns.
        view.setPresenter(this);
    }

    /**
     * Nothing happens on start or destroy, so requests are made only by refresh and loadMore.
     */
    @Override
    public void start() {

    }

    @Override
    public void refresh(long uid, String accessToken, int pageNum, int pageSize) {
        // A success goes to onRefreshCompleted, so the view replaces its list instead of appending
        // to it.
        repository.loadHistory(uid,accessToken,pageNum,pageSize, new HistoryDataSource.Callback() {
            @Override
            public void onSuccess(List<VideoBean> videos) {
                view.onRefreshCompleted(videos);
            }

            @Override
            public void onError(int code, String msg) {
                view.onRefreshError(code, msg);
            }
        });
    }

    @Override
    public void loadMore(long uid, String accessToken, int pageNum, int pageSize) {
        // The request is the same as in refresh. Routing to the load-more callbacks is what tells
        // the view to append.
        repository.loadHistory(uid,accessToken,pageNum,pageSize, new HistoryDataSource.Callback() {
            @Override
            public void onSuccess(List<VideoBean> videos) {
                view.onMoreLoadCompleted(videos);
            }

            @Override
            public void onError(int code, String msg) {
                view.onMoreLoadError(code, msg);
            }
        });
    }

    @Override
    public void destroy() {

    }
}

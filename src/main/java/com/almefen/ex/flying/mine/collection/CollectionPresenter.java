/*
 * Forwards each page request to the collection data proxy and routes the asynchronous answer to
 * the view. Refresh and load-more issue the same loadCollections call with the caller's page and
 * size. They differ only in which pair of view callbacks gets the result, so the view decides
 * whether to replace or append.
 */
package com.almefen.ex.flying.mine.collection;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.mine.collection.data.source.CollectionDataSource;
import com.almefen.ex.flying.mine.collection.data.source.CollectionDataSourceProxy;

import java.util.List;

public class CollectionPresenter implements CollectionContract.Presenter {

    private CollectionDataSourceProxy repository;
    private CollectionContract.View view;

    /**
     * Both arguments are checked for null, then the presenter registers itself on the view, so the
     * view holds its presenter as soon as construction returns.
     */
    public CollectionPresenter(@NonNull CollectionDataSourceProxy repository, @NonNull CollectionContract.View view) {
        this.repository = Preconditions.checkNotNull(repository, "newsRepository cannot be null");
        this.view = Preconditions.checkNotNull(view, "newsListView cannot be null!");
        view.setPresenter(this);
    }

    /**
     * The lifecycle hooks do nothing; requests start only when the view calls refreshVideos or
     * loadMoreVideos.
     */
    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void refreshVideos(long userId, String token, int page, int pageSize) {
        repository.loadCollections(userId, token, page, pageSize, new  CollectionDataSource.Callback() {
            @Override
            public void onError(int code, String message) {
                view.onRefreshError(code, message);
            }

            @Override
            public void onSuccess(List<VideoBean> collections) {
                view.onRefreshCompleted(collections);
            }
        });
    }

    @Override
    public void loadMoreVideos(long userId, String token, int page, int pageSize) {
        repository.loadCollections(userId, token, page, pageSize, new CollectionDataSource.Callback() {
            @Override
            public void onError(int code, String message) {
                view.onMoreLoadError(code, message);
            }

            @Override
            public void onSuccess(List<VideoBean> collections) {
                view.onMoreLoadCompleted(collections);
            }
        });
    }
}

/*
 * Relays keyword searches from the view to a SearchDataSource. loadVideos first calls
 * onMoreLoading, then passes the keyword and vid cursor to searchVideos and forwards results to
 * onMoreLoadCompleted or errors to onMoreLoadError.
 */
package com.almefen.ex.flying.search;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.search.data.source.SearchDataSource;

import java.util.List;

public class SearchPresenter implements SearchContract.Presenter {
    private SearchDataSource remoteDataSource;
    private SearchContract.View view;
    private String TAG = "SearchPresenter";

    public SearchPresenter(@NonNull SearchDataSource searchRemoteDataSource, @NonNull SearchContract.View view) {
        // Both arguments are checked at construction; a null throws NullPointerException carrying
        // the given message.
        remoteDataSource = Preconditions.checkNotNull(searchRemoteDataSource, "searchRemoteDataSource cannot be null");
        this.view = Preconditions.checkNotNull(view, "mView cannot be null!");
    }

    @Override
    public void loadVideos(String keyword, long vid) {
        if (view != null) {
            view.onMoreLoading();
            remoteDataSource.searchVideos(keyword, vid, new SearchDataSource.VideoCallback() {
                @Override
                public void onVideosLoaded(List<VideoBean> videoBeans, int updateNum) {
                    view.onMoreLoadCompleted(videoBeans, updateNum);
                }

                @Override
                public void onError(int errorCode, String msg) {
                    view.onMoreLoadError(errorCode, msg);
                }
            });
        }
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }


}

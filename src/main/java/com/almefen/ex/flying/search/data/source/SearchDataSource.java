/*
 * Declares the asynchronous video search contract: a keyword and a last id go in, and either
 * VideoBean results with a total count or an error code and message come back; SearchCallback
 * returns a SearchBean the same way.
 */
package com.almefen.ex.flying.search.data.source;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public interface SearchDataSource  {

    interface VideoCallback {

        void onVideosLoaded(List<VideoBean> videos, int totalVideos);

        void onError(int errorCode, String errorMessage);
    }

    void searchVideos(@NonNull String keyword, @NonNull long lastId, @NonNull VideoCallback callback);

    interface SearchCallback {

        void onSearchLoaded(SearchBean searchBean);

        void onError(int errorCode, String errorMessage);
    }

}

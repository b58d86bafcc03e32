/*
 * Contract for fetching a user's collected videos one page at a time, with the outcome reported
 * asynchronously through a success or error callback.
 */
package com.almefen.ex.flying.mine.collection.data.source;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

/**
 * des:收藏数据接口
 */

public interface CollectionDataSource {
    interface Callback {

        void onSuccess(List<VideoBean> videoList);

        void onError(int code, String message);
    }

    /**
     * 收藏
     */
    void loadCollections(long uid, String token, int page, int pageSize, Callback callback);
}

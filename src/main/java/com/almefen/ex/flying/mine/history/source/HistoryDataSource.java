/*
 * Contract for recording a watched video and fetching one page of watch history, with a page of
 * videos or an error code and message returned through Callback.
 */
package com.almefen.ex.flying.mine.history.source;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public interface HistoryDataSource {
    public interface Callback {
        public void onSuccess(List<VideoBean> collections);

        public void onError(int code, String msg);
    }

    void addHistory(final long uid, String accessToken, final int vid);

    void loadHistory(long uid, String accessToken, int page, int pageSize, Callback callback);
}

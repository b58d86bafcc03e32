/*
 * Load and save contract shared by the repository and both sources. Loads answer through
 * LoadCallback with a list and count or an error code and message, and saves report through
 * SaveCallback.
 */
package com.almefen.ex.flying.home.video.data.source;

import android.support.annotation.NonNull;

import com.almefen.ex.flying.home.video.data.VideoBean;

import java.util.List;

public interface VideoDataSource {

    interface LoadCallback {

        void onVideosLoaded(List<VideoBean> beanList, int nums);

        void onDataNotAvailable(int code, String errmsg);
    }

    interface SaveCallback {

        void onSuccess();

        void onError(int code, String errmsg);

    }

    void loadVideoBeans(boolean newData, int catid, int pageSize, long newsIndex, @NonNull LoadCallback callback);

    void saveVideoBeans(boolean newData, int pageSize, @NonNull List<VideoBean> videoBeans, @NonNull SaveCallback callback);
}

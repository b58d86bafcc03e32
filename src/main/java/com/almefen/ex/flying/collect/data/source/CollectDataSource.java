/*
 * Declares the single operation that changes whether a user has collected a video.
 */
package com.almefen.ex.flying.collect.data.source;

public interface CollectDataSource {

    /**
     * Adds the video to the user's collection when isCollect is true, otherwise removes it.
     */
    void markCollectState(long uid, String token, long vid, boolean isCollect);
}

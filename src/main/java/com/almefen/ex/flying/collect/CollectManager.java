/*
 * Gives callers one shared object for changing whether a user has collected a video, and hands
 * each request to a CollectRepository. The repository is either injected with setRepository or
 * built on first use over the remote data source.
 */
package com.almefen.ex.flying.collect;

import com.almefen.ex.flying.collect.data.source.CollectRepository;
import com.almefen.ex.flying.collect.data.source.remote.CollectRemoteDataSource;

/**
 * Process-wide entry point for collecting and uncollecting videos. Until setRepository is called it
 * uses the repository over the remote collection source.
 */
public class CollectManager {
    private static CollectManager instance = null;
    private CollectRepository repository;

    public static CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManager();
        }
        return instance;
    }

    public void setRepository(CollectRepository repository) {
        this.repository = repository;
    }

    /**
     * isCollect true adds the video to the user's collection (POST v1/user_collections), false
     * removes it (DELETE v1/user_collections/{uid}).
     */
    public void markCollectState(long uid, String token, long vid, boolean isCollect) {
        // A null repository, whether it was never set or was cleared with setRepository(null), is
        // replaced by the default before each call.
        if (repository == null) {
            repository = CollectRepository.getInstance(CollectRemoteDataSource.getInstance());
        }
        repository.markCollectState(uid, token, vid, isCollect);
    }
}

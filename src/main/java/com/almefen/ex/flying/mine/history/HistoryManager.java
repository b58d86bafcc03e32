/*
 * Keeps one lazily created shared instance that forwards each history record to whatever
 * repository was set last.
 */
package com.almefen.ex.flying.mine.history;

import com.almefen.ex.flying.mine.history.source.HistoryDataSource;
import com.almefen.ex.flying.mine.history.source.HistoryRepository;

/**
 * Single shared instance. addHistory uses the repository given by setRepository.
 */
public class HistoryManager {
    private static HistoryManager instance = null;
    private HistoryDataSource repository = null;

    public static HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    public void setRepository(HistoryRepository repository) {
        this.repository = repository;
    }


    /**
     * setRepository must run first, because while the repository is still null this call throws
     * NullPointerException.
     */
    public void addHistory(long uid, String token, int vid) {
        repository.addHistory(uid, token, vid);
    }
}

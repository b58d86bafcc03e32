/*
 * Passes both history operations unchanged to the wrapped HistoryDataSource, which the constructor
 * requires to be non-null and rejects with Guava's checkNotNull otherwise.
 */
package com.almefen.ex.flying.mine.history.source;

import com.google.common.base.Preconditions;

public class HistoryRepository implements HistoryDataSource {

    private final HistoryDataSource dataSource;

    private static HistoryRepository instance = null;

    public HistoryRepository(HistoryDataSource dataSource) {
        this.dataSource = Preconditions.checkNotNull(dataSource);
    }

    /**
     * Only the first call's dataSource is used; once the shared instance exists, later arguments
     * are ignored and the same repository is returned.
     */
    public static HistoryRepository getInstance(HistoryDataSource dataSource) {
        if (instance == null) {
            instance = new HistoryRepository(dataSource);
        }
        return instance;
    }

    @Override
    public void addHistory(long uid, String accessToken, int vid) {
        dataSource.addHistory(uid, accessToken, vid);
    }

    @Override
    public void loadHistory(long uid, String accessToken, int page, int pageSize, Callback callback) {
        dataSource.loadHistory(uid, accessToken, page, pageSize, callback);
    }
}

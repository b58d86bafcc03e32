package com.almefen.ex.flying.collect.data.source;

import com.google.common.base.Preconditions;

/**
 * 描述: 收藏数据管理
 */

public class CollectRepository implements CollectDataSource2 {


    private static CollectRepository instance = null;

    private CollectDataSource2 source;

    public CollectRepository(CollectDataSource2 source) {
        // A null source fails here with a NullPointerException.
        this.source = Preconditions.checkNotNull(source);
    }

    /**
     * Lazy singleton without locking. Once the instance exists, the source passed on later calls
     * is ignored.
     */
    public static CollectRepository getInstance(CollectDataSource2 source) {
        if (instance == null) {
            instance = new CollectRepository(source);
        }
        return instance;
    }

    @Override
    public void markCollectState(long uid, String alt, long vid, boolean isCollect) {
        source.markCollectState(uid, alt, vid, isCollect);
    }

}

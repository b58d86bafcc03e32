/*
 * Forwards collect-state changes to a wrapped CollectDataSource and is kept as one shared
 * instance. The first getInstance call fixes the source; later calls return that instance and
 * ignore their argument.
 */
package com.almefen.ex.flying.collect.data.source;

import com.google.common.base.Preconditions;

/**
 * 描述: 收藏数据管理
 */

public class CollectRepository implements CollectDataSource {


    private static CollectRepository instance = null;

    private CollectDataSource source;

    public CollectRepository(CollectDataSource source) {
        // A null source fails here at construction rather than on the first call.
        this.source = Preconditions.checkNotNull(source);
    }

    public static CollectRepository getInstance(CollectDataSource source) {
        if (instance == null) {
            instance = new CollectRepository(source);
        }
        return instance;
    }

    @Override
    public void markCollectState(long uid, String token, long vid, boolean isCollect) {
        source.markCollectState(uid, token, vid, isCollect);
    }

}

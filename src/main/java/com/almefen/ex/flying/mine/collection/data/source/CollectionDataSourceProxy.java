/*
 * Forwards collection loads unchanged to a wrapped data source, so callers depend only on the
 * interface while the concrete source is supplied once.
 */
package com.almefen.ex.flying.mine.collection.data.source;

import com.google.common.base.Preconditions;

/**
 * des:收藏数据代理，将请求转发给实际数据源
 */

public class CollectionDataSourceProxy implements CollectionDataSource {

    private static CollectionDataSourceProxy instance = null;

    private final CollectionDataSource delegate;

    public CollectionDataSourceProxy(CollectionDataSource delegate) {
        // Rejects a null delegate at construction, so loadCollections never needs to check it.
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * Creates the shared proxy on the first call; later calls return that first instance and
     * ignore their argument.
     */
    public static CollectionDataSourceProxy getInstance(CollectionDataSource dataSource) {
        if (instance == null) {
            instance = new CollectionDataSourceProxy(dataSource);
        }
        return instance;
    }

    @Override
    public void loadCollections(long uid, String token, int page, int pageSize, final Callback callback) {
        delegate.loadCollections(uid, token, page, pageSize, callback);
    }

}

/*
 * Keeps one lazily created instance that fetches hot search keywords from the remote source and
 * caches them. The first successful load copies the keywords into the cache, and later calls
 * answer from the cache synchronously. Calls made before that each start a remote request using
 * the logged-in user's uid and token.
 */
package com.almefen.ex.flying.search;

import com.google.common.base.Preconditions;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.search.data.source.SearchBean;
import com.almefen.ex.flying.search.data.source.SearchDataSource;
import com.almefen.ex.flying.search.data.source.remote.SearchRemoteDataSource;

import java.util.ArrayList;
import java.util.List;

public class SearchDelegate {
    private static SearchDelegate instance = null;
    private SearchRemoteDataSource remoteDataSource = null;
    private List<String> keywords;

    private SearchDelegate(SearchRemoteDataSource remoteDataSource) {
        this.remoteDataSource = remoteDataSource;
    }

    public static SearchDelegate getInstance() {
        if (instance == null) {
            instance = new SearchDelegate(SearchRemoteDataSource.getInstance());
        }
        return instance;
    }

    public void loadKeywords(final Callback callback) {
        Logger.log("SearchDelegate", "loadKeywords");
        // A null callback throws NullPointerException.
        Preconditions.checkNotNull(callback);
        if (keywords != null) {
            callback.onKeywordsLoaded(keywords);
        } else {
            // Requires a logged-in user, since loadUser() is dereferenced without a check.
            long uid = LoginDelegate.getInstance().loadUser().getUid();
            String token = LoginDelegate.getInstance().loadUser().getAccessToken();
            if (remoteDataSource == null) {
                Logger.log("SearchDelegate", "mSearchRemoteDataSource is null");
                // Both a missing source and a remote failure report code 405; the remote error
                // code and message are dropped.
                callback.onError(405, "mSearchRemoteDataSource is null");
            } else {
                remoteDataSource.getSearchBean(uid, token, new SearchDataSource.SearchCallback() {

                    @Override
                    public void onError(int errorCode, String msg) {
                        Logger.log("SearchDelegate", "not keywords data");
                        callback.onError(405, "not keywords data");
                    }

                    @Override
                    public void onSearchLoaded(SearchBean searchBean) {
                        Logger.log("SearchDelegate", "on SearchBean Loaded");
                        // Assigned only now, so a call after an error, or while the request is
                        // pending, asks the remote source again.
                        keywords = new ArrayList<>();
                        keywords.addAll(searchBean.getKeywords());
                        // This caller receives the bean's own list, while later callers get the
                        // cached copy.
                        callback.onKeywordsLoaded(searchBean.getKeywords());
                    }
                });
            }
        }
    }

    public interface Callback {
        void onKeywordsLoaded(List<String> keywords);

        void onError(int errorCode, String msg);
    }
}

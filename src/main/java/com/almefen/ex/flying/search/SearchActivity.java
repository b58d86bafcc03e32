/*
 * Shows a search screen for videos. A keyword is typed, or picked from hot keywords or saved
 * history; the list is then cleared and the presenter is asked for the first page. Results arrive
 * in onMoreLoadCompleted, which appends them and hides the keyword panel, and further pages come
 * from the adapter's load-more callback, using the last shown video's vid as the cursor. The
 * videos list is shared by the adapter, the search handlers, the player event listener and
 * handleVideoStateChanged. onCreate runs initView before initData because initData wires listeners
 * onto the views it finds; without a logged-in user neither runs and the screen closes.
 */
package com.almefen.ex.flying.search;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.rumedia.library.log.Logger;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.db.RecordsBeanDao;
import com.almefen.ex.flying.home.video.adapter.VideoListAdapter;
import com.almefen.ex.flying.home.video.VideoContract;
import com.almefen.ex.flying.home.video.data.VideoBean;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.almefen.ex.flying.home.video.view.VideoRecyclerView;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.mine.history.HistoryManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.search.data.source.SearchBean;
import com.almefen.ex.flying.search.data.source.StorageDataSource;
import com.almefen.ex.flying.search.data.source.remote.SearchRemoteDataSource;
import com.almefen.ex.flying.search.widget.DeleteNewsFlowLayout;
import com.almefen.ex.flying.search.widget.SearchEditTextHelper;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppExecutors;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchContract.View,
        BaseQuickAdapter.RequestLoadMoreListener {
    private static String TAG = SearchActivity.class.getSimpleName();
    private VideoRecyclerView videoRecyclerView;
    private BGARefreshLayout refreshLayout;

    private VideoListAdapter videoListAdapter;

    private SearchContract.Presenter presenter;

    /**
     * Created in initData if still null and passed to the adapter; search handlers clear it and
     * onMoreLoadCompleted appends to it.
     */
    private List<VideoBean> videos;

    private TextView searchButton;

    private StorageDataSource dataSource;
    private EditText searchEditText;
    private ImageView searchIcon;
    private LinearLayout keywordsLayout;
    private LinearLayout historyLayout;
    private DeleteNewsFlowLayout historyFlowLayout;
    private DeleteNewsFlowLayout keywordFlowLayout;
    private TextView keywordTextView;
    private ImageView clearHistoryIcon;

    /**
     * Last submitted search term, reused by onLoadMoreRequested so later pages continue the same
     * query.
     */
    private String keyword;
    private InputMethodManager inputMethodManager;
    /**
     * Hot keywords from the launching intent's "keywords" extra; may be null, which hides the
     * keyword section.
     */
    private List<String> keywords;

    // Only the currently visible items are searched.
    private VideoBean findVideoByUrl(String url) {
        // The bound includes the last visible position. The first index outside 0..size-1 ends the
        // search with null rather than being skipped. findFirstVisibleItemPosition returns -1
        // (RecyclerView.NO_POSITION) when nothing is visible, so that case returns null on the
        // first pass.
        for (int i = getFirstVisiblePosition(); i < getLastVisiblePosition() + 1; i++) {
            if (i < 0 || i >= videos.size()) {
                return null;
            }
            if (videos.get(i).getVideo_url().equals(url)) {
                return videos.get(i);
            }
        }
        return null;
    }

    private int getFirstVisiblePosition() {
        // Relies on the LinearLayoutManager installed in initData.
        LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    private int getLastVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) videoRecyclerView.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Copies counters and states from the VideoBean returned by the comment screen onto every list
     * item with the same vid, so likes, shares, comments and collect state changed there show
     * here. Does nothing for a null intent, an empty list or an intent without the parcelable.
     */
    public void handleVideoStateChanged(Intent intent) {
        if (videos != null && videos.size() != 0 && intent != null && ActivityNavigator.getRouterParcelable(intent) != null) {
            VideoBean videoBean = (VideoBean) ActivityNavigator.getRouterParcelable(intent);
            for (VideoBean video : videos) {
                // The adapter is refreshed once per matching item, not once after the loop.
                if (video.getVid() == videoBean.getVid()) {
                    video.setSharenum(videoBean.getSharenum());
                    video.setUp_num(videoBean.getUp_num());
                    video.setUp_state(videoBean.getUp_state());
                    video.setComment_num(videoBean.getComment_num());
                    video.setCollect_state(videoBean.getCollect_state());
                    videoListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void onGetSearchCompleted(SearchBean searchBean) {

    }

    public void onGetSearchError(int errorCode, String msg) {

    }

    public void onGetSearching() {

    }

    /**
     * Requires initView to have run. Builds the adapter over videos, gets the input method
     * service, attaches all click, scroll and player listeners, and starts loading search history.
     */
    public void initData() {
        Logger.log(TAG, "initData");
        if (videos == null) {
            videos = new ArrayList<>();
        }
        // The adapter is built on the videos list; the code below changes that list directly and
        // then notifies the adapter.
        videoListAdapter = new VideoListAdapter(this, videos);
        videoListAdapter.setHasStableIds(true);
        videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoRecyclerView.setAdapter(videoListAdapter);
        videoListAdapter.setEnableLoadMore(true);
        videoListAdapter.setOnLoadMoreListener(this);
        // Binding gives the adapter the RecyclerView that getViewByPosition in releaseAllVideos
        // uses to find player views.
        videoListAdapter.bindToRecyclerView(videoRecyclerView);
        inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);


        videoListAdapter.setShareListener(new VideoListAdapter.ShareListener() {
            @Override
            public void onShare(VideoBean bean, View view) {
                shareWindow = new ShareWindow(SearchActivity.this, bean);
                shareWindow.showAtLocation((View) findViewById(R.id.activity_search_content), Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
                shareWindow.setShareActionCallback(new ShareWindow.ShareActionCallback() {
                    @Override
                    public void onShared() {
                        // After a share, the list is refreshed and the share is reported to
                        // PointRepository and LevelManager.
                        videoListAdapter.notifyDataSetChanged();
                        PointRepository.getInstance().submitTask(1, 4, null);
                        LevelManager.getInstance().completeTask(3, null);
                    }
                });
            }
        });
        SearchEditTextHelper.bind(searchEditText, searchIcon);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text only shows a toast. Otherwise the term becomes the keyword, the list
                // is emptied, the first page is requested and the term is saved to history.
                String searchText = searchEditText.getText().toString();
                if (searchText == null || searchText.equals("")) {
                    Toast.makeText(SearchActivity.this, getString(R.string.search_is_null), Toast.LENGTH_SHORT).show();
                } else {
                    keyword = searchText;
                    if (videos != null && videos.size() > 0) {
                        videos.clear();
                    }
                    // A vid of 0 asks for the first page. The adapter is not told about the clear
                    // here; the next notify happens when results arrive.
                    presenter.loadVideos(keyword, 0L);
                    // Saving runs after the request is sent; success or failure is only logged and
                    // does not affect the search.
                    dataSource.saveRecord(keyword, new StorageDataSource.SaveCallback() {
                        @Override
                        public void onSaved() {
                            Logger.log(TAG, "save record succeed");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Logger.log(TAG, "save record failed");
                        }
                    });
                }

            }
        });

        // History loads through a callback; on error or an empty result both history views are
        // hidden.
        dataSource.loadRecords(new StorageDataSource.LoadCallback() {

            @Override
            public void onError(int code, String msg) {
                historyFlowLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            }

            @Override
            public void onRecordsLoaded(List<String> records) {
                if (records != null && records.size() > 0) {
                    // Reverses the list in place, so records show in the opposite order to how the
                    // source returned them.
                    Collections.reverse(records);
                    historyFlowLayout.setKeywords(records, new DeleteNewsFlowLayout.OnKeywordClickListener() {

                        @Override
                        public void onKeywordClick(String text) {
                            // Unlike a hot-keyword click, a history click neither fills the edit
                            // box nor saves the term again.
                            keyword = text;
                            if (videos != null && videos.size() > 0) {
                                videos.clear();
                            }
                            presenter.loadVideos(keyword, 0L);
                        }
                    });
                } else {
                    historyFlowLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                }
            }
        });

        if (keywords != null && keywords.size() > 0) {
            keywordFlowLayout.setKeywords(keywords, new DeleteNewsFlowLayout.OnKeywordClickListener() {

                @Override
                public void onKeywordClick(String text) {
                    keyword = text;
                    // Puts the chosen term in the edit box so it matches the search, hides the
                    // keyboard, and saves the term to history like a typed search.
                    searchEditText.setText(keyword);
                    if (videos != null && videos.size() > 0) {
                        videos.clear();
                    }
                    presenter.loadVideos(keyword, 0L);
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    dataSource.saveRecord(keyword, new StorageDataSource.SaveCallback() {
                        @Override
                        public void onSaved() {
                            Logger.log(TAG, "save record succeed");
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Logger.log(TAG, "save record failed");
                        }
                    });
                }
            });
        } else {
            keywordTextView.setVisibility(View.GONE);
            keywordFlowLayout.setVisibility(View.GONE);
        }

        clearHistoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides history at once and deletes all stored records; the history row is not
                // rebuilt until initData runs again.
                historyFlowLayout.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
                dataSource.deleteAllRecords();
            }
        });
        videoRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling settles, playback stops unless a visible player is the current
                // one.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    releaseAllVideos();
                }
            }
        });
        videoListAdapter.setCommentListener(new VideoListAdapter.CommentListener() {
            @Override
            public void onComment(VideoBean video, int progress) {
                // Stores the playback position on the bean before handing it to the comment
                // screen; request code 905 is matched in onActivityResult to copy changes back.
                video.setProgress(progress);
                ActivityNavigator.startActivityForResultWithParcelable(SearchActivity.this, VideoCommentActivity.class, 905, video);

            }
        });
        // Registered through a static method of JZVideoPlayer, not on one player instance.
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                // type is a player user action code
                switch (type) {
                    case JZUserAction.ON_ENTER_TINYSCREEN:
                        // Entering tiny-screen mode releases every player.
                        JZVideoPlayer.releaseAllVideos();
                        break;
                    case JZUserAction.ON_CLICK_START_ICON:
                    case JZUserActionStandard.ON_CLICK_START_THUMB:
                        // The player's url is matched only against visible items, so a video that
                        // is off-screen or not found is neither reported nor added to history.
                        // loadUser() is dereferenced directly, relying on the logged-in check in
                        // onCreate.
                        VideoBean video = findVideoByUrl(url.toString());
                        if (video != null) {
                            StatisticsReporter.getInstance().reportVideoPlay(video.getCatid(), video.getVid());
                            HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(),
                                    LoginDelegate.getInstance().loadUser().getAccessToken(), video.getVid());
                        }
                        break;
                    case JZUserAction.ON_AUTO_COMPLETE:
                        // A finished video is reported to PointRepository and LevelManager.
                        PointRepository.getInstance().submitTask(1, 1, null);
                        LevelManager.getInstance().completeTask(5, null);
                }
            }
        });
    }

    @Override
    public void onMoreLoadCompleted(List<VideoBean> videoBeans, int updateNum) {
        Logger.log(TAG, "updateNum:" + updateNum);
        // The keyboard is hidden on every completion, so a typed search also closes it once
        // results arrive.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        if (updateNum == 0) {
            Toast.makeText(SearchActivity.this, getString(R.string.not_search_data), Toast.LENGTH_SHORT).show();
            videoListAdapter.loadMoreEnd();
        } else {
            if (videoBeans.size() > 0) {
                keywordsLayout.setVisibility(View.GONE);

                videos.addAll(videoBeans);
                videoListAdapter.loadMoreComplete();
                videoListAdapter.notifyDataSetChanged();
            } else {
                videoListAdapter.loadMoreEnd();
            }
        }
        Logger.log(TAG, "onMoreLoadCompleted newsBeans:" + videoBeans.size());

    }

    @Override
    public void onMoreLoadError(int errorcode, String msg) {
        // Puts the adapter's load-more footer into its failed state.
        videoListAdapter.loadMoreFail();
    }

    public void initView() {
        // Must run before initData, which sets listeners on these views.
        videoRecyclerView = (VideoRecyclerView) findViewById(R.id.search_content_list_ryv);
        refreshLayout = (BGARefreshLayout) findViewById(R.id.search_content_list_bgarfl);
        searchButton = (TextView) findViewById(R.id.activity_search_confirm);
        searchEditText = (EditText) findViewById(R.id.activity_search_et);
        searchIcon = (ImageView) findViewById(R.id.activity_search_iv);
        historyFlowLayout = (DeleteNewsFlowLayout) findViewById(R.id.search_history_df);
        keywordFlowLayout = (DeleteNewsFlowLayout) findViewById(R.id.search_keyword_df);
        keywordsLayout = (LinearLayout) findViewById(R.id.search_history_keywords_ll);
        historyLayout = (LinearLayout) findViewById(R.id.search_history_ll);
        clearHistoryIcon = (ImageView) findViewById(R.id.search_history_clear_iv);
        keywordTextView = (TextView) findViewById(R.id.search_keyword_tv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 905 is the request code used when opening the comment screen.
        if (requestCode == 905) {
            handleVideoStateChanged(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // Without a stored user the loading screen opens and this one finishes, leaving
        // dataSource, presenter and views unset.
        if (LoginDelegate.getInstance().loadUser() == null) {
            ActivityNavigator.startActivity(this, LoadingActivity.class);
            finish();
        } else {
            // dataSource and presenter must exist before initData, whose listeners and history
            // load use them.
            RecordsBeanDao recordsBeanDao = ((MyApplication) getApplication()).getDaoSession().getRecordsBeanDao();
            dataSource = StorageDataSource.getInstance(new AppExecutors(), recordsBeanDao);
            presenter = new SearchPresenter(SearchRemoteDataSource.getInstance(), this);
            keywords = new ArrayList<>();
            // getStringArrayListExtra returns null when the extra is absent; initData handles that
            // by hiding the keyword section.
            keywords = getIntent().getStringArrayListExtra("keywords");
            initView();
            initData();
        }


    }

    /**
     * The presenter is built in onCreate, so nothing is stored here.
     */
    @Override
    public void setPresenter(VideoContract.Presenter presenter) {

    }

    @Override
    public void onMoreLoading() {

    }

    @Override
    public void onLoadMoreRequested() {
        // The paging cursor is the vid of the last loaded video. For example, if the last vid is
        // 1234, the same keyword is requested with 1234; an empty list asks with 0 like a fresh
        // search.
        if (videos.size() > 0) {
            VideoBean video = videos.get(videos.size() - 1);
            presenter.loadVideos(keyword, video.getVid());
        } else {
            presenter.loadVideos(keyword, 0L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops all playback and ends the analytics page that onResume started.
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * Scans the visible rows for a player that is the current one. If none is found, every player
     * is released, so a video scrolled out of view stops; a visible current player keeps playing.
     */
    public void releaseAllVideos() {
        boolean isPlaying = false;
        for (int i = getFirstVisiblePosition(); i < getLastVisiblePosition() + 1; i++) {
            // A null view is skipped and counts as not playing.
            JZVideoPlayerStandard videoPlayerStandard = (JZVideoPlayerStandard) videoListAdapter.getViewByPosition(i, R.id.fragment_news_list_player_list_video);
            if (videoPlayerStandard != null && videoPlayerStandard.isCurrentPlay()) {
                isPlaying = true;
                break;
            }
        }
        if (!isPlaying) {
            JZVideoPlayer.releaseAllVideos();
        }
    }
}

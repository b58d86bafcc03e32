/*
 * Shows the signed-in user's collected videos in a paged list and keeps it in step with playback,
 * comments and sharing. onCreate binds the views, builds the adapter and presenter over one shared
 * videos list, then requests the first page. Presenter callbacks either replace the list (refresh)
 * or append to it (load more), and switch between the list, an empty-collection view and a
 * network-error view. Edits to the shared list followed by notifyDataSetChanged are what update
 * the screen.
 */
package com.almefen.ex.flying.mine.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.base.Preconditions;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.adapter.VideoListAdapter;
import com.almefen.ex.flying.home.video.data.VideoBean;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import com.almefen.ex.flying.home.video.view.VideoRecyclerView;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.mine.collection.data.source.CollectionDataSourceProxy;
import com.almefen.ex.flying.mine.collection.data.source.remote.CollectionRemoteDataSource;
import com.almefen.ex.flying.mine.history.HistoryManager;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements CollectionContract.View, BaseQuickAdapter.RequestLoadMoreListener {

    private Context context;

    @Bind(R.id.activity_column_content_ryv)
    VideoRecyclerView activityColumnContentRyv;
    @Bind(R.id.activity_column_content_bgarfl)
    BGARefreshLayout activityColumnContentBgarfl;
    @Bind(R.id.collection_default_bg_ll)
    LinearLayout collectionDefaultBgLl;
    @Bind(R.id.collection_net_error_ll)
    LinearLayout collectionNetErrorLl;
    @Bind(R.id.collection_no_collect_bg_ll)
    LinearLayout collectionNoCollectBgLl;
    private VideoListAdapter videoAdapter;
    /**
     * The single backing list for the adapter: refresh results replace its contents, load-more
     * results are appended, and removals happen in place.
     */
    private List<VideoBean> videos;
    private CollectionContract.Presenter presenter;

    /**
     * Page number sent with the next request; it starts at 1, is incremented before each load-more
     * request and is reset to 1 by the network-error retry.
     */
    private int page = 1;
    private int pageSize = 10;


    // 第一个可见的位置
    private int getFirstVisiblePosition() {
        // Assumes the list uses the LinearLayoutManager installed in initAdapter; the cast fails
        // if another manager is set.
        LinearLayoutManager layoutManager = (LinearLayoutManager) activityColumnContentRyv.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    // 最后一个可见的位置
    private int getLastVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activityColumnContentRyv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Looks only at visible positions for the entry whose video URL equals url. For example, with
     * positions 3 to 5 visible it checks indexes 3, 4 and 5 and returns the first match, or null
     * if none matches.
     */
    private VideoBean findVideoByUrl(String url) {
        VideoBean bean = null;
        for (int i = getFirstVisiblePosition(); i < getLastVisiblePosition() + 1; i++) {
            // A negative index (nothing visible) or one past the list end stops the scan at once,
            // so the result is then null.
            if (i >= 0 && i < videos.size()) {
                if (videos.get(i).getVideo_url().equals(url)) {
                    bean = videos.get(i);
                    break;
                }
            } else {
                break;
            }
        }
        return bean;
    }

    private void bindAdapterListener() {
        videoAdapter.setEventListener(new VideoListAdapter.EventListener() {

        });
    }

    /**
     * Must run after ButterKnife.bind and after videos exists, since it reads the bound list view
     * and hands videos to the adapter; it also creates the presenter that loadCollection needs.
     */
    private void initAdapter() {
        videoAdapter = new VideoListAdapter(context, videos);
        videoAdapter.setEnableLoadMore(true);
        // Load-more is attached to the list view, and the adapter calls onLoadMoreRequested when
        // the user reaches the end.
        videoAdapter.setOnLoadMoreListener(this, activityColumnContentRyv);
        videoAdapter.setCommentListener(new VideoListAdapter.CommentListener() {
            @Override
            public void onComment(VideoBean video, int type) {
                // The type chosen in the list is stored in the video's progress field before the
                // video travels as a parcelable to the comment page.
                video.setProgress(type);
                ActivityNavigator.startActivityForResultWithParcelable(context, VideoCommentActivity.class, 905, video);
            }

        });
        videoAdapter.setShareListener(new VideoListAdapter.ShareListener() {
            @Override
            public void onShare(VideoBean video, View anchorView) {
                shareWindow = new ShareWindow(MyCollectionActivity.this, video);
                shareWindow.showAtLocation((View) findViewById(R.id.my_collection_content), Gravity.BOTTOM | Gravity.RIGHT, 10, 10);

                shareWindow.setRemoveListener(new ShareWindow.ShareRemoveListener() {
                    @Override
                    public void onRemove(VideoBean video) {
                        // Only videos whose collect state has become 0 are dropped from the list;
                        // any other state leaves the list unchanged.
                        if (video.getCollect_state() == 0) {
                            videos.remove(video);
                            videoAdapter.notifyDataSetChanged();
                       }
                    }
                });
                shareWindow.setShareActionCallback(
                        new ShareWindow.ShareActionCallback() {
                            @Override
                            public void onShared() {
                                // After a completed share, a points task and a level task are
                                // submitted, then the list is redrawn.
                                PointRepository.getInstance().submitTask(1, 4, null);
                                LevelManager.getInstance().completeTask(3, null);
                                videoAdapter.notifyDataSetChanged();
                            }
                        }
                );
            }
        });

        // The presenter registers itself with this activity in its constructor; the data proxy
        // wraps the remote collection source.
        presenter = new CollectionPresenter(CollectionDataSourceProxy.getInstance(CollectionRemoteDataSource.getInstance()), this);
        activityColumnContentRyv.setLayoutManager(new LinearLayoutManager(this));
        activityColumnContentRyv.setAdapter(videoAdapter);

        setPlayerAction();
    }

    private void loadCollection() {
        // Requests the current page through refreshVideos, so the result lands in
        // onRefreshCompleted and replaces the list; uid and token are read from the stored user on
        // each call.
        presenter.refreshVideos(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), page, pageSize);
    }

    public void handleVideoStateChanged(Intent data) {
        // Returns early on an empty list or a missing result intent, since there is nothing to
        // match.
        if (videos == null || videos.size() == 0 || data == null) {
            return;
        }
        VideoBean bean = ActivityNavigator.getRouterParcelable(data);
        if (bean != null) {
            for (int i = 0; i < videos.size(); i++) {
                // Entries are matched by vid. A collect state of 0 removes the entry through the
                // adapter; any other state copies the share, like and comment counts, the like
                // state and the collect state onto the existing entry, keeping its other fields.
                if(videos.get(i).getVid() == bean.getVid()) {
                    if (bean.getCollect_state() == 0) {
                        videoAdapter.remove(i);
                        videoAdapter.notifyDataSetChanged();
                    } else {
                        videos.get(i).setSharenum(bean.getSharenum());
                        videos.get(i).setUp_num(bean.getUp_num());
                        videos.get(i).setUp_state(bean.getUp_state());
                        videos.get(i).setComment_num(bean.getComment_num());
                        videos.get(i).setCollect_state(bean.getCollect_state());
                        videoAdapter.notifyDataSetChanged();
                   }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 905 is the request code used when opening the comment page
        if (requestCode == 905) {
            handleVideoStateChanged(data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        ButterKnife.bind(this);
        context = this;

        if (videos == null) {
            videos = new ArrayList<>();
        }

        initTopBar(getString(R.string.mine_collection));
        StatusBarUtil.setStatusBarDarkFont(this, true);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        initAdapter();
        bindAdapterListener();
        // Runs after initAdapter, which creates the presenter this call uses.
        loadCollection();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so the first load-more asks for page 2 after
        // the initial page 1.
        page++;
        presenter.loadMoreVideos(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), page, pageSize);

    }


    @Override
    public void onMoreLoadCompleted(List<VideoBean> result) {
        // A non-empty page ends the loading state and is appended; a null or empty page calls
        // loadMoreEnd, telling the adapter no more pages remain.
        if (result != null && result.size() > 0) {
            videoAdapter.loadMoreComplete();
            videos.addAll(result);
            videoAdapter.notifyDataSetChanged();
        } else {
            videoAdapter.loadMoreEnd();
        }

    }

    @Override
    public void onMoreLoadError(int code, String message) {
        // Any load-more error is treated like the last page: loadMoreEnd is called and the code
        // and message are not shown.
        videoAdapter.loadMoreEnd();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(this.getClass().getName());
            MobclickAgent.onPause(this); //统计时长
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRefreshCompleted(List<VideoBean> result) {
        // With results, the old entries are replaced, the default and network-error views are
        // hidden and the list is shown; with none, the list is hidden and the empty-collection
        // view is shown. In both cases the refresh indicator is ended.
        if (result != null && result.size() > 0) {
            videos.clear();
            videos.addAll(result);
            videoAdapter.notifyDataSetChanged();
            collectionDefaultBgLl.setVisibility(View.GONE);
            collectionNetErrorLl.setVisibility(View.GONE);
            activityColumnContentBgarfl.setVisibility(View.VISIBLE);
        } else {
            activityColumnContentBgarfl.setVisibility(View.GONE);
            collectionNoCollectBgLl.setVisibility(View.VISIBLE);
        }
        activityColumnContentBgarfl.endRefreshing();
    }

    @Override
    public void onRefreshError(int code, String message) {
        // Only when the reported network type is 0 does the screen change: an empty list swaps the
        // default view for a retry view, while a non-empty list keeps its entries and shows a
        // centred toast. Any other type just ends the refresh indicator.
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            if (videos.size() == 0) {
                collectionDefaultBgLl.setVisibility(View.GONE);
                collectionNetErrorLl.setVisibility(View.VISIBLE);
                // The click listener is set anew on each such error; a click retries only if the
                // network type is no longer 0, and it restores the default view first.
                collectionNetErrorLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.getInstance().getNetworkType(MyApplication.getContext()) != 0) {
                            collectionDefaultBgLl.setVisibility(View.VISIBLE);
                            collectionNetErrorLl.setVisibility(View.GONE);
                            // The retry refreshes page 1, so its result reaches onRefreshCompleted
                            // and updates the empty-state views.
                            page = 1;
                            presenter.refreshVideos(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), page, pageSize);
                        }
                    }
                });
            } else {
                Toast t = Toast.makeText(this, getString(R.string.video_list_tip_net), Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        } else {
            activityColumnContentBgarfl.endRefreshing();
        }

    }

    @Override
    protected void onResume() {
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageStart(this.getClass().getName());
            MobclickAgent.onResume(this); //统计时长
        }
        super.onResume();
    }

    public void setPlayerAction() {
        // Registered through the static JZVideoPlayer setter rather than per item, so this one
        // listener receives the player events.
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                // player event codes: 9 releases players, 0/101 record the play, 6 rewards points and level progress
                if (type == JZUserAction.ON_ENTER_TINYSCREEN) {
                    JZVideoPlayer.releaseAllVideos();
                } else if (type == JZUserAction.ON_CLICK_START_ICON || type == JZUserActionStandard.ON_CLICK_START_THUMB) {
                    // A start click is matched to a visible list entry by URL; only a match
                    // reports the play and records it in the user's history.
                    VideoBean currentVideo = findVideoByUrl(url.toString());
                    if (currentVideo != null) {
                        StatisticsReporter.getInstance().reportVideoPlay(currentVideo.getCatid(), currentVideo.getVid());
                        HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(), LoginDelegate.getInstance().loadUser().getAccessToken(), currentVideo.getVid());

                    }
                } else if (type == JZUserAction.ON_AUTO_COMPLETE) {
                    // Playing a video to its automatic end submits a points task and a level task
                    // without looking up the matching list entry.
                    PointRepository.getInstance().submitTask(1, 1, null);
                    LevelManager.getInstance().completeTask(5, null);
                }

            }
        });
    }

    @Override
    public void setPresenter(CollectionContract.Presenter presenter) {
        this.presenter = Preconditions.checkNotNull(presenter);
    }
}

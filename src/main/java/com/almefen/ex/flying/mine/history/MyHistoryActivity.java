/*
 * Shows the signed-in user's viewing history as a paged video list. onCreate sends users with no
 * stored login to LoadingActivity. Otherwise it builds the adapter and a HistoryPresenter, which
 * calls back into this activity through the HistoryContract.View methods. Page 1 comes from
 * refresh and replaces the list, and later pages come from the adapter's load-more hook and are
 * appended. A JZVideoPlayer listener reports plays, records history and submits tasks, and results
 * from the comment screen are merged back into matching list items.
 */
package com.almefen.ex.flying.mine.history;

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
import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import com.almefen.ex.flying.home.video.view.VideoRecyclerView;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.mine.history.source.HistoryRepository;
import com.almefen.ex.flying.mine.history.source.remote.HistoryRemoteDataSource;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class MyHistoryActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener,HistoryContract.View{

    private Context context;
    @Bind(R.id.activity_history_content_ryv)
    VideoRecyclerView activityhistoryContentRyv;
    @Bind(R.id.activity_history_content_bgarfl)
    BGARefreshLayout activityhistoryContentBgarfl;
    @Bind(R.id.history_default_bg_ll)
    LinearLayout historyDefaultBgLl;
    @Bind(R.id.history_net_error_ll)
    LinearLayout historyNetErrorLl;
    @Bind(R.id.history_no_history_bg_ll)
    LinearLayout historyNohistoryBgLl;

    private VideoListAdapter videoAdapter;
    private List<VideoBean> videoList;
    private BGANormalRefreshViewHolder refreshViewHolder;
    /**
     * The page number is 1-based and always holds the page requested most recently, set by
     * loadFirstPage, the retry click or onLoadMoreRequested.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private HistoryContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history);
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        context = this;
        // The list is created once and then shared with the adapter, so later clear and addAll
        // calls change what the adapter shows.
        if (videoList == null) {
            videoList = new ArrayList<>();
        }

        // Without a stored user, later calls to loadUser().getUid() would fail, so the screen
        // hands off to LoadingActivity and closes instead.
        if (LoginDelegate.getInstance().loadUser() == null) {

            ActivityNavigator.startActivity(this, LoadingActivity.class);
            finish();

        } else {
            // The order matters: initViews creates the adapter and presenter that bindListeners
            // and loadFirstPage then use.
            initTopBar(getString(R.string.mine_history));
            initViews();
            bindListeners();
            loadFirstPage();
        }
    }

    private void bindListeners() {
        videoAdapter.setShareListener(new VideoListAdapter.ShareListener() {
            @Override
            public void onShare(final VideoBean video, View share) {
                //点击分享
                shareWindow = new ShareWindow(context, video);
                // The share window is placed at the bottom right of the refresh layout, offset by
                // 10 on each axis.
                shareWindow.showAtLocation((View) findViewById(R.id.activity_history_content_bgarfl),
                        Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
                shareWindow.setShareActionCallback(new ShareWindow.ShareActionCallback() {
                    @Override
                    public void onShared() {
                        //分享积分上报
                        PointRepository.getInstance().submitTask(1, 4,
                                null);
                        //任务上报
                        LevelManager.getInstance().completeTask(3, null);
                        // After a share, the list is redrawn so that item views can pick up any
                        // changed state.
                        videoAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        videoAdapter.setCommentListener(new VideoListAdapter.CommentListener() {
            @Override
            public void onComment(VideoBean listdata, int progress) {
                listdata.setProgress(progress);
                // The request code 905 is what onActivityResult matches to route the returned
                // video to handleVideoStateChanged.
                ActivityNavigator.startActivityForResultWithParcelable(context, VideoCommentActivity.class, 905, listdata);
            }
        });
    }

    private void initViews() {
        videoAdapter = new VideoListAdapter(context, videoList);
        refreshViewHolder = new BGANormalRefreshViewHolder(this, true);
        videoAdapter.setEnableLoadMore(true);
        videoAdapter.setOnLoadMoreListener(this, activityhistoryContentRyv);
        // HistoryPresenter's constructor also calls setPresenter(this), so the field is assigned
        // twice with the same object.
        presenter = new HistoryPresenter(HistoryRepository.getInstance(HistoryRemoteDataSource.getInstance()),this);
        activityhistoryContentRyv.setLayoutManager(new LinearLayoutManager(this));
        activityhistoryContentRyv.setAdapter(videoAdapter);
        setPlayerAction();
    }
    /**
     * Only currently visible rows are searched, because a start tap always comes from a row on
     * screen. The result is null when nothing visible matches.
     */
    private VideoBean findVideoByUrl(String url) {
        VideoBean video = null;
        // Example: with visible positions 3 to 5 and a list of size 4, position 3 is checked and
        // position 4 breaks the loop. If no rows are laid out, the first position is -1, and the
        // loop breaks at once.
        for (int position = getFirstVisiblePosition(); position < getLastVisiblePosition() + 1; position++) {
            if (position < 0 || position >= videoList.size()) {
                break;
            } else if (videoList.get(position).getVideo_url().equals(url)) {
                video = videoList.get(position);
                break;
            }
        }
        return video;
    }
    /**
     * This resets paging, so a refresh after several load-more calls starts again from page 1.
     */
    private void loadFirstPage() {
        pageNum = 1;
        presenter.refresh(LoginDelegate.getInstance().loadUser().getUid(),LoginDelegate.getInstance().loadUser().getAccessToken(),pageNum,pageSize);
    }
    private int getFirstVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activityhistoryContentRyv.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    private int getLastVisiblePosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) activityhistoryContentRyv.getLayoutManager();
        return layoutManager.findLastVisibleItemPosition();
    }
    /**
     * 同步从评论页返回的视频状态
     */
    public void handleVideoStateChanged(Intent data) {
        // Each guard returns quietly, so a cancelled comment screen or an empty list leaves
        // everything unchanged.
        if (videoList == null || videoList.size() == 0) {
            return;
        }
        if (null == data) {
            return;
        }
        if (null == ActivityNavigator.getRouterParcelable(data)) {
            return;
        }
        VideoBean videoBean = ActivityNavigator.getRouterParcelable(data);
        for (VideoBean video :
                videoList) {
            // Only the counters and states that the comment screen can change are copied. Each
            // item with the same vid is updated, and the adapter is notified once per match.
            if (video.getVid() == videoBean.getVid()) {
                video.setSharenum(videoBean.getSharenum());
                video.setUp_num(videoBean.getUp_num());
                video.setUp_state(videoBean.getUp_state());
                video.setComment_num(videoBean.getComment_num());
                video.setCollect_state(videoBean.getCollect_state());
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 905:
                handleVideoStateChanged(data);

                break;
        }

    }

    @Override
    public void onLoadMoreRequested() {
        // The counter advances before the request, so the callbacks refer to this new page.
        pageNum++;
        presenter.loadMore(LoginDelegate.getInstance().loadUser().getUid(),LoginDelegate.getInstance().loadUser().getAccessToken(),pageNum,pageSize);
    }
    @Override
    public void onMoreLoadCompleted(List<VideoBean> videos) {
        // A non-empty page is appended and the adapter is told that loading finished. A null or
        // empty page calls loadMoreEnd, which marks the end of the list.
        if (videos != null && videos.size() > 0) {
            videoAdapter.loadMoreComplete();
            videoList.addAll(videos);
            videoAdapter.notifyDataSetChanged();
        } else {
            videoAdapter.loadMoreEnd();
        }
    }

    @Override
    public void onMoreLoadError(int errorCode, String errorMsg) {
        // A failed page is also treated as the end of the list, so paging stops after an error.
        videoAdapter.loadMoreEnd();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 统计页面
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(this.getClass().getName());
            MobclickAgent.onPause(this);
        }
        // Leaving the screen stops any playing video.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onRefreshCompleted(List<VideoBean> videos) {
        // When the list is non-empty, it replaces the old contents and the placeholders are
        // hidden. When it is empty or null, the list area is hidden and the no-history panel is
        // shown. The refresh spinner ends in both cases.
        if (videos != null && videos.size() > 0) {
            videoList.clear();
            videoList.addAll(videos);
            videoAdapter.notifyDataSetChanged();
            historyDefaultBgLl.setVisibility(View.GONE);
            historyNetErrorLl.setVisibility(View.GONE);
            activityhistoryContentBgarfl.setVisibility(View.VISIBLE);
        } else {
            activityhistoryContentBgarfl.setVisibility(View.GONE);
            historyNohistoryBgLl.setVisibility(View.VISIBLE);
        }
        activityhistoryContentBgarfl.endRefreshing();
    }

    /**
     * A network type of 0 means no connection. With an empty list, the error panel becomes a retry
     * button, and otherwise a toast is shown. When a connection exists, the only effect is that
     * the spinner stops.
     */
    @Override
    public void onRefreshError(int errorCode, String errorMsg) {
        // 0 表示当前无网络
        if (NetworkManager.getInstance().getNetworkType(this) == 0){
            if (videoList.size() == 0) {
                historyDefaultBgLl.setVisibility(View.GONE);
                historyNetErrorLl.setVisibility(View.VISIBLE);
                // A tap retries only once the network is back. It then shows the default panel
                // again and reloads page 1.
                historyNetErrorLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkManager.getInstance().getNetworkType(MyApplication.getContext()) != 0) {
                            historyDefaultBgLl.setVisibility(View.VISIBLE);
                            historyNetErrorLl.setVisibility(View.GONE);
                            pageNum = 1;
                            presenter.refresh(LoginDelegate.getInstance().loadUser().getUid(),LoginDelegate.getInstance().loadUser().getAccessToken(),pageNum,pageSize);
                        }

                    }
                });
            } else {
                Toast toast = Toast.makeText(this, getString(R.string.video_list_tip_net), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }else {
            // A connection exists, so no error panel or toast appears.
            activityhistoryContentBgarfl.endRefreshing();
        }

    }

    @Override
    protected void onResume() {
        // The analytics page timer starts on resume and is paired with the end call in onPause.
        // Both run only when analytics is enabled.
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageStart(this.getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();
    }

    @Override
    public void setPresenter(HistoryContract.Presenter presenter) {
        // The presenter is required to be non-null, so a null value fails immediately.
        this.presenter = Preconditions.checkNotNull(presenter);
    }

    public void setPlayerAction() {
        // The listener is set on JZVideoPlayer itself, not on this list, so it receives events
        // from every player. findVideoByUrl ignores any URL that is not on screen here.
        JZVideoPlayer.
                setJzUserAction(new JZUserAction() {
                    @Override
                    public void onEvent(int type, Object url, int screen, Object... objects) {
                        // Entering the small floating player releases all videos, so playback does
                        // not continue there.
                        if (type == JZUserAction.ON_ENTER_TINYSCREEN) {
                            JZVideoPlayer.releaseAllVideos();
                        } else if (type == JZUserAction.ON_CLICK_START_ICON || type == JZUserActionStandard.ON_CLICK_START_THUMB) {
                            // The player passes its URL as an Object, and toString turns it into
                            // the key that is matched against getVideo_url.
                            VideoBean video = findVideoByUrl(url.toString());
                            if (null != video) {
                                //上报播放信息
                                StatisticsReporter.getInstance().
                                        reportVideoPlay(video.getCatid(), video.getVid());
                                // A play counts toward history only when the tapped URL matches a
                                // visible item.
                                HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(),
                                        LoginDelegate.getInstance().loadUser().getAccessToken(), video.getVid());
                            }
                        } else if (type == JZUserAction.ON_AUTO_COMPLETE) {
                            //视频播放任务报告
                            PointRepository.getInstance().submitTask(1, 1,
                                    null);
                           // A finished video submits both the point task and the level task.
                           LevelManager.getInstance().completeTask(5,null);

                        }
                    }
                });
    }
}

/*
 * Plays one video and shows its comments. The video comes from the router extras, comments are
 * paged from the server, and a recommended-videos list with a banner ad sits as the comment list's
 * header. onCreate closes the screen when no user is loaded; otherwise it installs the player
 * action hook, starts playback, begins the comment and recommends loads, and shows the counters
 * held in videoBean. Collect, like, share, comment and delete actions change videoBean in place
 * and set dataChanged, so exits made while MainActivity runs can return videoBean as the result.
 * New comments and replies arrive as event-bus CommentInputEventRespBean events from the input
 * activity, and comment likes toggled in the adapter are sent when the screen is destroyed.
 */
package com.almefen.ex.flying.comments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jzvd.JZUserAction;
import cn.jzvd.JZUserActionStandard;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.evvitra.ad.moudle.banner.BannerManager;
import cn.evvitra.ad.moudle.banner.BannerView;
import cn.evvitra.ad.moudle.banner.BannerViewListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.common.eventbus.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.MyApplication;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.collect.CollectManager;
import com.almefen.ex.flying.collect.data.source.CollectRepository;
import com.almefen.ex.flying.collect.data.source.remote.CollectRemoteDataSource;
import com.almefen.ex.flying.comments.adapter.CommentListAdapter;
import com.almefen.ex.flying.comments.adapter.RecommendsListAdapter;
import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentInputEventRespBean;
import com.almefen.ex.flying.comments.data.remote.CommentApi;
import com.almefen.ex.flying.comments.data.widget.CommentInputDialogActivity;
import com.almefen.ex.flying.comments.data.widget.CommentReplysDialog;
import com.almefen.ex.flying.home.append.data.remote.AppendRemoteDataSource;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.history.HistoryManager;
import com.almefen.ex.flying.mine.widget.ResultToast;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.FragmentUtils;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.PhoneInfo;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the load-more listener so the comment adapter can ask for the next page when the user
 * reaches the end of the list.
 */
public class VideoCommentActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    @Bind(R.id.comment_recycler_view)
    RecyclerView commentRecyclerView;
    @Bind(R.id.comment_net_error_ll)
    LinearLayout netErrorLayout;

    /**
     * Rebuilt by each setupRecommendList call; the banner callbacks read this field when they
     * fire, so they refresh whichever adapter is current then.
     */
    private RecommendsListAdapter recommendsAdapter;
    private CommentListAdapter commentAdapter;

    @Bind(R.id.comment_video)
    JZVideoPlayerStandard player;
    @Bind(R.id.video_bottom_name_tv)
    TextView nameView;
    @Bind(R.id.iv_comment_collect)
    CheckBox commentCollect;
    @Bind(R.id.fragment_video_cb_like)
    CheckBox videoLike;
    @Bind(R.id.fragment_video_tv_like_count)
    TextView likeCountView;
    @Bind(R.id.fragment_video_bottom_comment_num_tv)
    TextView commentCountView;
    @Bind(R.id.fragment_video_bottom_share_num_tv)
    TextView shareCountView;

    /**
     * The video being shown, taken from the router extras. Its counters and states are edited in
     * place by every action, and buildResultIntent hands this same object back to the caller.
     */
    private VideoBean videoBean;
    /**
     * 1-based number of the page last requested. onLoadMoreRequested raises it before loading, so
     * the first load asks for page 1 of 20 items and the first load-more asks for page 2.
     */
    private int pageIndex = 1;
    private final int pageSize = 20;
    /**
     * Comments shown so far. It is created in setupCommentList and given to the comment adapter,
     * then changed in place (new comments at index 0, pages appended, deletions removed), with
     * notifyDataSetChanged after each change.
     */
    private List<CommentBean> commentBeans;
    /**
     * Set by collect, like, share, comment and comment-delete actions. When true, the exits taken
     * while MainActivity is running pass videoBean back under result code 905.
     */
    private boolean dataChanged = false;
    /**
     * True while the comment input activity is being opened, so the pause it causes does not
     * release the video. openCommentInput clears it when a temporary user is sent to login
     * instead, and both onPause and onResume reset it.
     */
    boolean commentInputPending = false;

    private long userId;
    private String accessToken;
    /**
     * Replies dialog for the comment last tapped. While it is showing, input events post a reply
     * to its comment instead of a new comment, and successful deletes update the dialog.
     */
    private CommentReplysDialog replyDialog;
    /**
     * Id of the comment last opened in the replies dialog. It is used as the parent id when a
     * reply is deleted and when that parent's reply count is lowered.
     */
    private long replyCommentId;

    /**
     * Serves both as the message code the scroll handler reacts to and as the list position
     * scrolled to. Once setupRecommendList has set the recommends list as header, position 0 is
     * that header, so position 1 is the first comment.
     */
    private final int defaultScrollTarget = 1;
    /**
     * Created with the activity on the main thread, so it is bound to the main looper. Messages
     * posted from the Timer thread in scheduleScrollToggle therefore run toggleScrollPosition on
     * the UI thread.
     */
    private Handler scrollHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case defaultScrollTarget:
                    toggleScrollPosition();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Chooses where the next toggleScrollPosition goes. False sends the list to the first comment
     * and sets it true; true sends the list back to position 0 and sets it false.
     */
    boolean scrolledToTop = false;
    /**
     * The comment or reply whose delete is being confirmed or sent. The delete success callbacks
     * remove this object from the dialog or list, and both success and error clear it.
     */
    private CommentBean pendingDeleteComment;
    private BannerView bannerView;
    /**
     * Built in code rather than from the layout and used as the comment adapter's header. It is
     * created once and reused when recommends load again.
     */
    RecyclerView recommendsRecyclerView;

    /**
     * Replaced as a whole by each successful recommends load, just before setupRecommendList
     * builds a new adapter over it.
     */
    public List<VideoBean> recommendsVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_comment);

        // Views must be bound before setPlayerAction, setupVideoPlayer and the steps after them
        // touch the bound fields.
        ButterKnife.bind(this);
        EventBusUtils.register(this);
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // The setup methods call loadUser() and use its result without a null check. Without a
        // user the screen therefore only finishes; finish does not end onCreate, which is why the
        // rest sits in the else branch.
        if (LoginDelegate.getInstance().loadUser() == null) {
            finish();
        } else {
            // setPlayerAction runs first so the action hook is in place before playback starts.
            // refreshVideoState runs last because it reads videoBean, which setupVideoPlayer
            // loads.
            setPlayerAction();
            setupVideoPlayer();
            bindListeners();
            refreshVideoState();
        }
    }

    /**
     * Reads the user credentials and the routed video. Only when a video was routed does it
     * prepare and start the player, record history and begin loading comments and recommends; with
     * no routed video none of that runs.
     */
    private void setupVideoPlayer() {
        userId = LoginDelegate.getInstance().loadUser().getUid();
        accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();
        if (ActivityNavigator.getRouterParcelable(this) != null) {
            videoBean = (VideoBean) ActivityNavigator.getRouterParcelable(this);
        }

        if (videoBean != null) {
            if (videoBean.getCopyfrom() != null) {
                nameView.setText(videoBean.getCopyfrom().getUserName());
            }
            player.titleTextView.setTextAppearance(this, R.style.VideoTitleStyle);

            player.getCurrentPositionWhenPlaying();
            player.setUp(videoBean.getVideo_url(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, videoBean.getTitle());
            player.backButton.setVisibility(View.VISIBLE);
            // Handles the player's back button the same way as onBackPressed: it opens
            // MainActivity when that is not running, otherwise it sets the result if anything
            // changed. setResult must come before finish for the caller to receive it.
            player.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FragmentUtils.isActivityRunning(VideoCommentActivity.this, MainActivity.class)) {
                        ActivityNavigator.startActivity(VideoCommentActivity.this, MainActivity.class);
                    } else {
                        if (dataChanged) {
                            setResult(905, buildResultIntent());
                        }
                    }
                    VideoCommentActivity.this.finish();
                }
            });
            player.fullscreenButton.setVisibility(View.GONE);
            ImageLoader.loadImage(this,
                    player.thumbImageView, videoBean.getThumb());
            player.thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Makes the automatic start below resume at the progress saved on the video.
            player.seekToInAdvance = videoBean.getProgress();
            if (player != null) {
                // Starts playback only when the player is not already playing, and records history
                // for this automatic start. Later starts are recorded by the action hook from
                // setPlayerAction.
                if (player.currentState != JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    player.startButton.performClick();

                    HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(),
                            LoginDelegate.getInstance().loadUser().getAccessToken(),
                            videoBean.getVid());
                }
            }
            // setupCommentList must run before both loads, because their callbacks use
            // commentAdapter and setupRecommendList puts its header into it.
            setupCommentList();
            loadComments();
            loadRecommends();

            StatisticsReporter.getInstance().reportDevice();
            //延迟200毫秒赋值
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // seekToInAdvance resumes at the saved progress only for the automatic start
                    // above. Resetting it after 200 ms makes any later start play from the
                    // beginning; while the video still prepares it is kept, and the player clears
                    // it itself once it has sought there.
                    if (player.currentState != JZVideoPlayer.CURRENT_STATE_PREPARING) {
                        player.seekToInAdvance = 0;
                    }
                }
            }, 200);
        }
    }

    /**
     * A temporary user is sent to login and the pending flag is cleared, so the following pause
     * releases the video. Otherwise the input activity opens with replyType as extra "type" (the
     * only call passes 0). The typed text comes back through onCommentInput.
     */
    private void openCommentInput(int replyType) {

        if (LoginDelegate.getInstance().loadUser().isTemporary()) {
            commentInputPending = false;
            ActivityNavigator.openLogin(this);
        } else {
            Intent intent = new Intent(this, CommentInputDialogActivity.class);
            intent.putExtra("type", replyType);
            startActivity(intent);
        }
    }

    /**
     * Copies videoBean into the views: a collect or like state of 1 checks the box and any other
     * value unchecks it, and the like, comment and share counts are shown as text. It is called
     * after every change, so the UI follows videoBean.
     */
    private void refreshVideoState() {
        if (videoBean != null) {
            if (videoBean.getCollect_state() == 1) {
                commentCollect.setChecked(true);
            } else {
                commentCollect.setChecked(false);
            }
            if (videoBean.getUp_state() == 1) {
                videoLike.setChecked(true);
            } else {
                videoLike.setChecked(false);
            }
            likeCountView.setText(videoBean.getUp_num() + "");
            commentCountView.setText(videoBean.getComment_num() + "");
            shareCountView.setText(videoBean.getSharenum() + "");
        }
    }

    private void setupCommentList() {
        if (recommendsVideos == null) {
            recommendsVideos = new ArrayList<>();
        }
        commentBeans = new ArrayList<>();

        commentAdapter = new CommentListAdapter(this, R.layout.graph_detail_comment_rv_item, commentBeans);
        commentAdapter.setHasStableIds(true);
        // Tapping a comment stops all video playback and opens that comment's replies dialog.
        // replyCommentId and replyDialog are kept so that posting and deleting replies know which
        // parent comment they act on.
        commentAdapter.setItemClickListener(new CommentListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommentBean bean) {
                Log.e(activityTag, "onItemClick: " + bean.toString());
                JZVideoPlayer.releaseAllVideos();
                replyCommentId = bean.getCommentId();
                replyDialog = new CommentReplysDialog(VideoCommentActivity.this, bean);
                replyDialog.setDialogListener(new ReplyDialogHolderListener(bean));
                replyDialog.build().show();
            }
        });

        commentAdapter.setDeleteListener(new CommentListAdapter.OnDeleteListener() {
            @Override
            public void onDelete(CommentBean commentBean) {
                showDeleteCommentDialog(commentBean);
            }
        });

        commentRecyclerView.setAdapter(commentAdapter);
        // Must stay a LinearLayoutManager, because toggleScrollPosition casts the layout manager
        // to that type.
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Ties load-more to this RecyclerView; the adapter then calls onLoadMoreRequested as the
        // end of the list comes into view.
        commentAdapter.setOnLoadMoreListener(this, commentRecyclerView);

    }

    /**
     * Runs after each successful recommends load. It builds a new adapter over recommendsVideos,
     * adds the banner as that adapter's footer, and makes the recommends list the comment
     * adapter's only header view. Clearing an existing header first stops repeated loads from
     * stacking lists.
     */
    private void setupRecommendList() {
        recommendsAdapter = new RecommendsListAdapter(this, R.layout.recommends_video_item, recommendsVideos);
        if (recommendsRecyclerView == null) {
            recommendsRecyclerView = new RecyclerView(this);
        }
        recommendsRecyclerView.setAdapter(recommendsAdapter);
        recommendsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        recommendsAdapter.setOnVideoClickListener(new RecommendsListAdapter.OnVideoClickListener() {
            @Override
            public void onVideoClick(VideoBean videoBean) {
                if (dataChanged) {
                    setResult(905, buildResultIntent());
                }
                ActivityNavigator.startActivityWithParcelableAnimated(VideoCommentActivity.this, VideoCommentActivity.class, videoBean);
                finish();
            }
        });
        // Needs recommendsAdapter to exist already, because it sets the banner container as that
        // adapter's footer.
        setupBannerAd();

        if (commentAdapter != null && commentAdapter.getHeaderLayout() != null && commentAdapter.getHeaderLayout().getChildCount() > 0) {
            commentAdapter.getHeaderLayout().removeAllViews();
        }
        commentAdapter.setHeaderView(recommendsRecyclerView);


    }

    /**
     * Wraps the banner view in a container that becomes the recommends footer. The container is
     * resized when an ad loads and hidden when a request fails; exposures and clicks add one to
     * counters in AdCountStore.
     */
    private void setupBannerAd() {
        final LinearLayout bannerContainer = new LinearLayout(this);
        new PhoneInfo(this);
        BannerManager.getInstance().setBannerContainer(bannerContainer);
        BannerManager.getInstance().setAdScalingModel(4097);
        bannerView = BannerManager.getInstance().getBannerView(this, "BANNER_AD_ID", new BannerViewListener() {
            @Override
            public void onSwitchBanner(String id) {
            }

            @Override
            public void onRequestSuccess(String id, int width, int height) {
                Log.e(activityTag, "onRequestSuccess: " + width + "," + height);
                bannerContainer.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Keeps the ad's aspect ratio at full screen width. For a 1080 px wide screen and
                // a 640×100 ad, the height is 1080*100/640 = 168 after integer division;
                // multiplying before dividing keeps the fraction from being lost early.
                bannerContainer.getLayoutParams().height = CommonUtils.getScreenWidth(VideoCommentActivity.this) * height / width;
                bannerContainer.setVisibility(View.VISIBLE);
                // Redraws the recommends list so its footer is laid out at the new size.
                recommendsAdapter.notifyDataSetChanged();
            }

            @Override
            public void onRequestFailed(String id, int code, String msg) {
                Log.e(activityTag, "onRequestFailed" + code + " : " + id + "--" + msg);
                bannerContainer.setVisibility(View.GONE);

            }

            @Override
            public void onExposure(String id) {
                Log.e(activityTag, "onExposure" + id);
                AdCountStore.getInstance().setAdBannerExposure(AdCountStore.getInstance().getAdBannerExposure() + 1);
            }

            @Override
            public void onBannerClicked(String id) {
                Log.e(activityTag, "onBannerClicked" + id);
                AdCountStore.getInstance().setAdBannerClick(AdCountStore.getInstance().getAdBannerClick() + 1);
            }

            @Override
            public void onShowFailed(String id, int code, String msg) {
                Log.e(activityTag, "onShowFailed" + id);
            }

            @Override
            public void onShowSuccess(String id) {
                Log.e(activityTag, "onShowSuccess" + id);
            }
        });
        bannerContainer.addView(bannerView);
        recommendsAdapter.setFooterView(bannerContainer);
    }

    private void bindListeners() {
        commentRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // On touch down, a temporary user is sent to login and the event is consumed by returning
        // true, so the checkbox never toggles. Any other touch, or any touch from a logged-in
        // user, returns false and the normal toggle goes ahead.
        commentCollect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean isTouched = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (LoginDelegate.getInstance().loadUser().isTemporary()) {
                        ActivityNavigator.openLogin(VideoCommentActivity.this);
                        isTouched = true;
                    }
                }
                return isTouched;
            }
        });
        commentCollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // isPressed is true only for a change made by the user's tap. This keeps the
                // setChecked calls in refreshVideoState from sending a collect request or changing
                // the click count.
                if (compoundButton.isPressed()) {
                    if (checked) {
                        // A check adds one to the stored collect count; an uncheck takes one away
                        // but never below zero. A count of 0 stays 0.
                        ClickCountStore.getInstance().setCollectCount(ClickCountStore.getInstance().getCollectCount()+1);
                    } else {
                        if (ClickCountStore.getInstance().getCollectCount() > 0){
                            ClickCountStore.getInstance().setCollectCount(ClickCountStore.getInstance().getCollectCount()-1);
                        }
                    }
                    CollectManager.getInstance().setRepository(CollectRepository.getInstance(CollectRemoteDataSource.getInstance()));
                    CollectManager.getInstance().markCollectState(LoginDelegate.getInstance().loadUser().getUid(),
                            LoginDelegate.getInstance().loadUser().getAccessToken(),
                            videoBean.getVid(), checked);
                    // Marks the change for the result and writes 1 or 0 into videoBean, so later
                    // refreshes and the returned video agree with the checkbox.
                    dataChanged = true;
                    videoBean.setCollect_state(checked ? 1 : 0);
                }
            }
        });
    }

    /**
     * Packs videoBean, with every counter and state changed on this screen, into a new intent for
     * setResult.
     */
    private Intent buildResultIntent() {
        Intent data = new Intent();
        if (commentBeans == null) {
            commentBeans = new ArrayList<>();
        }
        ActivityNavigator.putRouterParcelable(data, videoBean);
        return data;
    }

    private void loadRecommends() {
        // Asks for recommendations in the video's category. On success the returned list replaces
        // recommendsVideos and the header is rebuilt; on error nothing changes, so no recommends
        // header appears.
        AppendRemoteDataSource.getInstance().fetchRecommendVideos(userId, accessToken, videoBean.getCatid(), new AppendRemoteDataSource.ResultCallback() {
            @Override
            public void onSuccess(List<VideoBean> recommendsVideos) {
                VideoCommentActivity.this.recommendsVideos = recommendsVideos;
                setupRecommendList();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Requests page pageIndex of pageSize comments. The callback appends only comments whose ids
     * are not already listed, so a comment already shown, such as one posted here and inserted at
     * index 0, does not appear twice if a page returns it.
     */
    private void loadComments() {
        /**
         * 1. 获取评论列表
         * 2. 通知到adapter
         */
        CommentManager.getInstance().loadComments(userId,
                accessToken,
                videoBean.getVid(),
                pageIndex,
                pageSize,
                new CommentApi.CommentListCallback() {
                    @Override
                    public void onSuccess(List<CommentBean> list) {
                        // An empty page ends load-more. A non-empty page completes the load-more
                        // even if every comment in it turns out to be a duplicate.
                        if (list.size() > 0) {
                            commentAdapter.loadMoreComplete();
                            // Collects loaded comments whose id matches a listed one. For example,
                            // with ids 5 and 6 listed and a page of 6 and 7, comment 6 is dropped
                            // and comment 7 is appended.
                            List<CommentBean> duplicateBeans = new ArrayList<CommentBean>();
                            for (CommentBean bean : commentBeans) {
                                for (CommentBean loadedBean : list) {
                                    if (bean.getCommentId() == loadedBean.getCommentId()) {
                                        duplicateBeans.add(loadedBean);
                                    }
                                }
                            }
                            if (duplicateBeans.size() > 0) {
                                // duplicateBeans holds objects taken from list itself, so
                                // removeAll finds them even when CommentBean keeps Object's
                                // identity equals.
                                list.removeAll(duplicateBeans);
                            }
                            if (list.size() > 0) {
                                commentBeans.addAll(list);
                            }
                            commentAdapter.notifyDataSetChanged();
                        } else {
                            commentAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The page is asked for again on the next load-more.
                        pageIndex--;
                        commentAdapter.loadMoreFail();
                    }
                });

    }

    /**
     * The single handler for the five bottom-bar views wired in VideoCommentActivity$$ViewBinder;
     * the clicked view's id selects the action.
     */
    @OnClick({R.id.tv_comment_write, R.id.fragment_video_ll_like, R.id.ll_collect, R.id.ll_comment, R.id.ll_share})
    public void ViewOnClick(View view) {
        switch (view.getId()) {
            case R.id.ll_collect:
                // Tapping the collect row as a temporary user opens login and leaves the state
                // unchanged. Otherwise collect_state flips between 1 and 0, the new state is sent,
                // and the checkbox is redrawn.
                if (LoginDelegate.getInstance().loadUser().isTemporary()) {
                    ActivityNavigator.openLogin(this);
                } else {
                    dataChanged = true;
                    videoBean.setCollect_state(videoBean.getCollect_state() == 1 ? 0 : 1);
                    CollectManager.getInstance().markCollectState(LoginDelegate.getInstance().loadUser().getUid(),
                            LoginDelegate.getInstance().loadUser().getAccessToken(),
                            videoBean.getVid(), (videoBean.getCollect_state() == 0) ? false : true);

                    refreshVideoState();
                }
                break;
            case R.id.tv_comment_write:
                commentInputPending = true;
                openCommentInput(0);
                break;
            case R.id.fragment_video_ll_like:
                dataChanged = true;
                // The count is adjusted from the state before it flips. up_state 1 with up_num 10
                // becomes state 0 and count 9; up_state 0 with up_num 10 becomes state 1 and count
                // 11. The flipped state is then sent.
                if (videoBean.getUp_state() == 1) {
                    videoBean.setUp_num(videoBean.getUp_num() - 1);
                } else {
                    videoBean.setUp_num(videoBean.getUp_num() + 1);
                }
                videoBean.setUp_state(videoBean.getUp_state() == 1 ? 0 : 1);
                AppendRemoteDataSource.getInstance().updateCommentLike(LoginDelegate.getInstance().loadUser().getUid(),
                        LoginDelegate.getInstance().loadUser().getAccessToken(),
                        videoBean.getVid(),
                        videoBean.getUp_state() == 0 ? false : true);
                refreshVideoState();
                break;
            case R.id.ll_comment:
                // Jumps the comment list between the first comment and the top after a 300 ms
                // delay.
                scheduleScrollToggle();
                break;
            case R.id.ll_share:
                // dataChanged is set as soon as the window opens, whether or not a share follows.
                // A completed share redraws the counts and reports the point and level tasks.
                dataChanged = true;
                shareWindow = new ShareWindow(this, videoBean);
                shareWindow.setShareActionCallback(new ShareWindow.ShareActionCallback() {
                    @Override
                    public void onShared() {
                        shareCountView.setText(videoBean.getSharenum() + "");
                        PointRepository.getInstance().submitTask(1, 4, null);
                        LevelManager.getInstance().completeTask(3, null);
                        refreshVideoState();
                    }
                });
                shareWindow.setRemoveListener(new ShareWindow.ShareRemoveListener() {
                    @Override
                    public void onRemove(VideoBean videoBean) {
                        videoBean.setCollect_state(videoBean.getCollect_state());
                        refreshVideoState();
                    }
                });
                // Anchored to the bottom tool bar in the bottom-right corner, 10 px in from each
                // edge.
                shareWindow.showAtLocation((View) findViewById(R.id.bottom_tool), Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When MainActivity is not running it is started, so leaving this screen still lands in
        // the main screen. Otherwise the result is set only if something changed, and it must be
        // set before finish to reach the caller.
        if (!FragmentUtils.isActivityRunning(this, MainActivity.class)) {
            ActivityNavigator.startActivity(this, MainActivity.class);
        } else {
            if (dataChanged) {
                setResult(905, buildResultIntent());
            }
        }
        finish();
        super.onBackPressed();
    }

    @Subscribe
    public void onCommentInput(CommentInputEventRespBean eventRespBean) {
        if (eventRespBean != null && "unknown".equals(eventRespBean.getContent())) {
            finish();
        } else {
            Log.e(activityTag, "onCommentInput: ");
            //发表评论
            userId = LoginDelegate.getInstance().loadUser().getUid();
            accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();
            if (replyDialog != null && replyDialog.isShowing()) {
                long replyUserId = 0;
                // For a reply to a reply, the text gets a string-resource marker naming that
                // reply's author, plus that reply's content up to its first "//@". A reply whose
                // content is "nice//@bob: hi" therefore adds only "nice", so quoted chains do not
                // keep growing.
                StringBuffer replyContent = new StringBuffer(eventRespBean.getContent());
                if (replyDialog.getReplyTarget() != null) {
                    replyUserId = replyDialog.getReplyTarget().getUid();
                    replyContent.append(getString(R.string.news_detail_comment_reply_user, replyDialog.getReplyTarget().getUsername()) + replyDialog.getReplyTarget().getContent().split("//@")[0]);
                }
                // The reply goes to the dialog's parent comment and its author. replyUserId stays
                // 0 when no particular reply was targeted.
                CommentManager.getInstance().replyComment(LoginDelegate.getInstance().loadUser().getUid(),
                        LoginDelegate.getInstance().loadUser().getAccessToken(),
                        replyDialog.getComment().getVid(),
                        replyDialog.getComment().getUid(),
                        replyDialog.getComment().getCommentId(),
                        replyUserId,
                        replyContent.toString(),
                        new CommentApi.IdCallback() {
                            @Override
                            public void onSuccess(final long replyId) {
                                // Builds the new reply locally from the returned id and the cached
                                // user, with a fixed resource string as its time. This lets it
                                // show at once without reloading the dialog.
                                UserBean userBean = LoginDelegate.getInstance().getUserRepository().getCachedUser();
                                CommentBean bean = new CommentBean();
                                bean.setReplyId(replyId);
                                bean.setContent(replyContent.toString());
                                bean.setUid(userBean.getUid());
                                bean.setHeadimgurl(userBean.getHeadimgurl());
                                bean.setUsername(userBean.getUserName());
                                bean.setTime(MyApplication.getContext().getString(R.string.new_detail_comment_time));
                                if (replyDialog != null) {
                                    replyDialog.addReply(bean);
                                }
                                // Raises the reply count of the matching parent in the list, so
                                // the row shows the new count after the refresh below.
                                for (CommentBean parentComment : commentBeans) {
                                    if (replyDialog.getComment().getCommentId() == parentComment.getCommentId()) {
                                        parentComment.setCommentsCount(parentComment.getCommentsCount() + 1);
                                    }
                                }
                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }

                            }

                            @Override
                            public void onError(int code, String msg) {
                                if (replyDialog != null) {
                                    replyDialog.showError(code, msg);
                                }
                            }
                        });
            } else {
                CommentManager.getInstance().submitComment(userId,
                        accessToken,
                        videoBean.getVid(),
                        eventRespBean.getContent(),
                        new CommentApi.IdCallback() {
                            @Override
                            public void onSuccess(final long commentId) {
                                PointRepository.getInstance().submitTask(1, 3, null);
                                //记录评论视频的任务
                                LevelManager.getInstance().completeTask(4, null);
                                dataChanged = true;
                                videoBean.setComment_num(videoBean.getComment_num() + 1);
                                UserBean userBean = LoginDelegate.getInstance().getUserRepository().getCachedUser();
                                CommentBean bean = new CommentBean();
                                bean.setCommentId(commentId);
                                bean.setVid(videoBean.getVid());
                                bean.setContent(eventRespBean.getContent());
                                bean.setUid(userId);
                                bean.setHeadimgurl(userBean.getHeadimgurl());
                                bean.setUsername(userBean.getUserName());
                                bean.setTime(MyApplication.getContext().getString(R.string.new_detail_comment_time));
                                commentBeans.add(0, bean);
                                // Flips the list position after 300 ms; where it goes depends on
                                // scrolledToTop, as toggleScrollPosition alternates.
                                scheduleScrollToggle();
                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }
                                refreshVideoState();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                setErrorMsg(code, msg);
                            }
                        });
            }

        }
    }

    /**
     * Waits 300 ms on a new Timer thread, then posts a message to scrollHandler, so the scroll
     * itself happens on the main thread. Each call creates its own Timer.
     */
    private void scheduleScrollToggle() {
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                Message.obtain(scrollHandler, defaultScrollTarget, "").sendToTarget();
            }
        }, 300);
    }

    private void toggleScrollPosition() {
        // Alternates between two positions: one call puts position 1 one pixel from the top, and
        // the next returns position 0 to offset 0.
        if (!scrolledToTop) {
            ((LinearLayoutManager) commentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(defaultScrollTarget, 1);
            scrolledToTop = true;
        } else {
            ((LinearLayoutManager) commentRecyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            scrolledToTop = false;
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed and the event-bus registration removed, so later input events no
        // longer reach this instance.
        super.onDestroy();
        if (bannerView != null) {
            bannerView.onDestroy();
        }
        EventBusUtils.unregister(this);
        // Comment likes toggled in the adapter are sent in bulk when the screen is destroyed: one
        // call for likes, one for unlikes. There is no list when onCreate closed the screen early.
        if (commentAdapter != null) {
            List<Long> likes = commentAdapter.getLikedCommentIds();
            List<Long> dislikes = commentAdapter.getUnlikedCommentIds();
            CommentManager.getInstance().setCommentLikeState(userId, accessToken, videoBean.getVid(), likes, true);
            CommentManager.getInstance().setCommentLikeState(userId, accessToken, videoBean.getVid(), dislikes, false);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadComments();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the pause caused by opening the comment input keeps the video running; any other
        // pause releases all players. The flag is reset so the pause after that releases.
        if (!commentInputPending) {
            JZVideoPlayer.releaseAllVideos();
        }
        commentInputPending = false;
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        commentInputPending = false;
        // Credentials are read again, so requests made after returning from the login screen
        // opened here use the current account.
        userId = LoginDelegate.getInstance().loadUser().getUid();
        accessToken = LoginDelegate.getInstance().loadUser().getAccessToken();

        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    public void setErrorMsg(int code, String msg) {
        // Shows msg in an error toast, or the generic network error string when msg is null; code
        // does not affect the text.
        String errorMsg = (msg == null) ? getString(R.string.ner_error_tag) : msg;
        ResultToast toast = new ResultToast(this);
        toast.setIcon(R.drawable.msg_pop_cancel);
        toast.showMessage(errorMsg, 2000);
    }

    /**
     * Links a replies dialog to this screen. Dismissing it refreshes the comment list so counts
     * changed while it was open show, and a delete from inside it goes through the same
     * confirmation as deletes from the list.
     */
    class ReplyDialogHolderListener implements CommentReplysDialog.CommentDialogListener {

        CommentBean comment;

        public ReplyDialogHolderListener(CommentBean bean) {
            comment = bean;
        }

        @Override
        public void onDismiss() {
            commentAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDelete(CommentBean bean) {
            showDeleteCommentDialog(bean);
        }
    }

    public void setPlayerAction() {
        // Installs an action hook on the player library class, so it covers every player until it
        // is replaced. Starting from the icon or thumbnail adds one to the category's play count,
        // reports the play and records history. Auto-complete reports the point and level tasks,
        // entering tiny screen releases all players, and events before videoBean is set are
        // ignored.
        JZVideoPlayer.setJzUserAction(new JZUserAction() {
            @Override
            public void onEvent(int type, Object url, int screen, Object... objects) {
                if (videoBean != null) {
                    switch (type) {
                        case JZUserAction.ON_CLICK_START_ICON:
                        case JZUserActionStandard.ON_CLICK_START_THUMB:
                            //每开始播放一次,播放总次数加一
                            ClickCountStore.getInstance().setCategoryVideosClickCount(videoBean.getCatid(), ClickCountStore.getInstance().getCategoryVideosClickCount(videoBean.getCatid()) + 1);
                            StatisticsReporter.getInstance().reportVideoPlay(videoBean.getCatid(), videoBean.getVid());
                            HistoryManager.getInstance().addHistory(LoginDelegate.getInstance().loadUser().getUid(),
                                    LoginDelegate.getInstance().loadUser().getAccessToken(),
                                    videoBean.getVid());
                            break;
                        case JZUserAction.ON_AUTO_COMPLETE:
                            PointRepository.getInstance().submitTask(1, 1, null);
                            LevelManager.getInstance().completeTask(5, null);
                            break;
                        case JZUserAction.ON_ENTER_TINYSCREEN:
                            JZVideoPlayer.releaseAllVideos();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void showDeleteCommentDialog(final CommentBean bean) {
        // When getNetworkType returns 0, only the disconnected-network toast is shown. Otherwise
        // the bean is kept in pendingDeleteComment and a confirmation dialog opens; cancel does
        // nothing.
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            ResultToast toast = new ResultToast(this);
            toast.setIcon(R.drawable.msg_pop_cancel);
            toast.showMessage(getString(R.string.news_detail_comment_delete_net_disconnect), 2000);
        } else {
            pendingDeleteComment = bean;
            // The cached user's access token is sent with the uid of the comment's author.
            final UserBean user = LoginDelegate.getInstance().getUserRepository().getCachedUser();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.mine_login_account_reminder));
            builder.setMessage(getString(R.string.detail_comment_delete_tag));
            builder.setNegativeButton(getString(R.string.appupgrade_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setPositiveButton(getString(R.string.appupgrade_dialog_confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // A replyId of 0 marks a top-level comment, deleted by its comment id. Any
                    // other value is a reply, deleted under replyCommentId, the comment last
                    // opened in the replies dialog.
                    if (bean.getReplyId() == 0) {

                        CommentManager.getInstance().deleteComment(bean.getUid(),
                                user.getAccessToken(),
                                videoBean.getVid(),
                                bean.getCommentId(),
                                new CommentApi.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Lowers the video's comment count, then removes the
                                        // comment from the replies dialog when it is showing,
                                        // otherwise from the list.
                                        dataChanged = true;
                                        videoBean.setComment_num(videoBean.getComment_num() - 1);
                                        if (replyDialog != null && replyDialog.isShowing()) {
                                            replyDialog.removeReply(pendingDeleteComment);
                                        } else {
                                            if (pendingDeleteComment != null) {
                                                commentBeans.remove(pendingDeleteComment);
                                                commentAdapter.notifyDataSetChanged();
                                            }

                                        }
                                        pendingDeleteComment = null;
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        pendingDeleteComment = null;
                                        setErrorMsg(code, msg);
                                    }
                                });
                    } else {
                        //回复的删除
                        CommentManager.getInstance().deleteReply(bean.getUid(),
                                user.getAccessToken(),
                                videoBean.getVid(),
                                replyCommentId,
                                bean.getReplyId(),
                                new CommentApi.SuccessCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // With the replies dialog showing, the reply is removed
                                        // there and its parent's reply count in the list drops by
                                        // one. Otherwise the bean is removed from the list itself.
                                        if (replyDialog != null && replyDialog.isShowing()) {
                                            replyDialog.removeReply(pendingDeleteComment);
                                            for (CommentBean parentComment : commentBeans) {
                                                if (parentComment.getCommentId() == replyCommentId) {
                                                    parentComment.setCommentsCount(parentComment.getCommentsCount() - 1);
                                                }
                                            }
                                            commentAdapter.notifyDataSetChanged();
                                        } else {
                                            if (pendingDeleteComment != null) {
                                                commentBeans.remove(pendingDeleteComment);
                                                commentAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        pendingDeleteComment = null;
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        pendingDeleteComment = null;
                                        setErrorMsg(code, msg);
                                    }
                                });
                    }
                }
            });
            builder.create().show();
        }
    }
}

/*
 * Hosts the three-tab home screen (videos, notices and mine), each a fragment in one frame,
 * switched through a radio group or an EventBus page event. onCreate finishes at once when no user
 * is stored. Otherwise it starts loading categories, and only when they arrive are the fragments
 * created and tab 0 selected; a background thread then waits for the videos fragment's views and
 * posts a refresh through the handler. Alongside, it loads a comment-video dialog that the first
 * back press shows, a points dialog, level and point tasks, and an update check. onResume
 * refreshes the unread badge and orientation tracking, and onPause sends the stored click and ad
 * counters to MobclickAgent and zeroes them.
 */
package com.almefen.ex.flying.main;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jzvd.JZVideoPlayer;

import com.google.common.eventbus.Subscribe;
import com.rumedia.library.log.Logger;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.inapp.IUmengInAppMsgCloseCallback;
import com.umeng.message.inapp.InAppMessageManager;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.append.data.remote.AppendRemoteDataSource;
import com.almefen.ex.flying.home.category.CategoryManager;
import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.category.data.source.CategoryDataSource;
import com.almefen.ex.flying.home.video.VideosFragment;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.dialog.PointActionDialog;
import com.almefen.ex.flying.main.dialog.VideoDialog;
import com.almefen.ex.flying.mine.MineFragment;
import com.almefen.ex.flying.notices.NoticesFragment;
import com.almefen.ex.flying.notices.source.NoticesRepository;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.data.bean.ChgPageEvent;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.refresh.RefreshPolicy;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ActivityRegistry;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.FragmentUtils;
import com.almefen.ex.flying.util.LevelPrefs;
import com.almefen.ex.flying.util.OrientationHelper;
import com.almefen.ex.flying.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Found by id in initFragments; the tab listener hides it for the mine tab and shows it for
     * the other two.
     */
    private LinearLayout contentLayout;
    @Bind(R.id.main_videos)
    RadioButton mainVideos;
    @Bind(R.id.main_notices)
    RadioButton mainNotices;
    @Bind(R.id.main_mine)
    RadioButton mainMine;
    @Bind(R.id.main_group)
    RadioGroup mainGroup;
    @Bind(R.id.main_frame)
    FrameLayout mainFrame;
    @Bind(R.id.bage_view)
    View bageView;

    /**
     * List order is the tab index: 0 videos, 1 notices, 2 mine, the same indexes selectTab and
     * ChgPageEvent use.
     */
    private List<Fragment> fragments;
    private VideosFragment videosFragment;
    private NoticesFragment noticesFragment;
    private MineFragment mineFragment;
    private OrientationHelper orientationHelper;
    /**
     * Taken from CategoryManager in initData; reportDailyStatistics walks it for per-category
     * counts and skips that part while it is null or empty.
     */
    private List<CategoryBean> categories;

    private int pendingTab = 0;
    /**
     * Tab last passed to selectTab; selectTab reads it to pause the tab being left, and
     * onActivityResult and the unread callback use it to act only on the visible tab.
     */
    private int currentTab = 0;

    /**
     * Requests READ_PHONE_STATE with request code 3 only when it is not already granted; nothing
     * happens otherwise.
     */
    private void requestPhonePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                    3);
        }
    }

    /**
     * Unchecks all three buttons, checks the one for tabIndex, pauses statistics on the tab being
     * left, then shows only fragments[tabIndex] and hides the rest in one transaction. Example:
     * going from 0 to 1 pauses videosFragment, resumes noticesFragment with unreadCount, hides the
     * badge and shows index 1. An index outside 0..2 checks no button and hides every fragment.
     * Requires initFragments to have run, since the list and fragment fields are used without null
     * checks.
     */
    private void selectTab(int tabIndex) {
        mainVideos.setChecked(false);
        mainNotices.setChecked(false);
        mainMine.setChecked(false);
        switch (tabIndex) {
            case 0:
                mainVideos.setChecked(true);
                // Only the tab being left is paused, so reselecting the current tab pauses
                // nothing.
                if(currentTab == 1) {
                    noticesFragment.pauseStatistics();
                } else if(currentTab == 2) {
                    mineFragment.pauseStatistics();
                }
                break;
            case 1:
                mainNotices.setChecked(true);
                // unreadCount holds the last count loaded in onResume, 0 before any load or after
                // an error.
                noticesFragment.resumeStatistics(unreadCount);
                bageView.setVisibility(View.GONE);
                if(currentTab == 0) {
                    videosFragment.pauseStatistics();
                } else if(currentTab == 2) {
                    mineFragment.pauseStatistics();
                }
                break;
            case 2:
                mainMine.setChecked(true);
                if(currentTab == 0) {
                    videosFragment.pauseStatistics();
                } else if(currentTab == 1) {
                    noticesFragment.pauseStatistics();
                }
                break;
        }
        currentTab = tabIndex;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for(int i = 0; i < fragments.size(); i++) {
            Fragment frag = fragments.get(i);
            if(i == tabIndex) {
                transaction = transaction.show(frag);
            } else {
                transaction = transaction.hide(frag);
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity's state is
        // saved, for example when a page event arrives while paused, at the price that this change
        // may not be restored with that state.
        transaction.commitAllowingStateLoss();
        currentTab = tabIndex;
        mainFrame.setVisibility(View.VISIBLE);
        // 当Tab切换时，停止播放视频
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * MobclickAgent records one occurrence per onEvent call, so a stored count is reported by
     * sending the event that many times; zero or negative counts send nothing. Example: count 3
     * sends eventId three times.
     */
    private void countEvent(Context context, String eventId, int count) {
        if(count > 0) {
            for(int i = 0; i < count; i++) {
                MobclickAgent.onEvent(context, eventId);
            }
        }
    }

    /**
     * Like countEvent, but each event carries a "type" attribute holding the given name; the name
     * is logged once when count is positive.
     */
    private void countEventWithType(Context context, String eventId, String type, int count) {
        if(count > 0) {
            Log.e("MainActivity", type);
            HashMap<String, String> map = new HashMap<>();
            map.put("type", type);
            for(int i = 0; i < count; i++) {
                MobclickAgent.onEvent(context, eventId, map);
            }
        }
    }

    private void handleLaunchAd() {
        // Once a day, complete the launch level task before loading the level tasks
        if (RefreshPolicy.getInstance().needsRefreshToday()) {
            // The date is written before completeTask runs, so it is recorded even when the reward
            // call ends in onError.
            LevelPrefs.getInstance().setLastTaskDate(DateUtils.formatDate(System.currentTimeMillis()));
            // Both callbacks load the level tasks, so the list is loaded whether the launch reward
            // succeeds or fails.
            LevelManager.getInstance().completeTask(1, new LevelManager.TaskRewardCallback() {
                @Override
                public void onSuccess(int newScore) {
                    LevelManager.getInstance().loadLevelTasks(null);
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    LevelManager.getInstance().loadLevelTasks(null);
                }
            });
        } else {
            LevelManager.getInstance().loadLevelTasks(null);
        }
    }

    /**
     * Creates each tab fragment if it is still null and adds all three to main_frame in tab order.
     * selectTab shows and hides them by list position, so this order must match the tab indexes.
     */
    private void initFragments() {
        contentLayout = (LinearLayout) findViewById(R.id.main_ll_content);
        fragments = new ArrayList<>();
        if (videosFragment == null) {
            videosFragment = new VideosFragment();
        }
        if (noticesFragment == null) {
            noticesFragment = new NoticesFragment();
        }
        if (mineFragment == null) {
            mineFragment = new MineFragment();
        }
        if (!fragments.contains(videosFragment)) {
            fragments.add(videosFragment);
        }
        if (!fragments.contains(noticesFragment)) {
            fragments.add(noticesFragment);
        }
        if (!fragments.contains(mineFragment)) {
            fragments.add(mineFragment);
        }

        // Every fragment is added up front; tabs are switched later only by show and hide, never
        // by replacing fragments.
        for (int i = 0; i < fragments.size(); i++) {
            FragmentUtils.addFragment(getSupportFragmentManager(), fragments.get(i), R.id.main_frame);
        }
    }

    private void setupTabListener() {
        mainGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each radio button id to its tab index; only the mine tab hides
                // contentLayout.
                switch (checkedId) {
                    case R.id.main_videos:
                        contentLayout.setVisibility(View.VISIBLE);
                        selectTab(0);
                        break;
                    case R.id.main_notices:
                        contentLayout.setVisibility(View.VISIBLE);
                        selectTab(1);
                        break;
                    case R.id.main_mine:
                        contentLayout.setVisibility(View.GONE);
                        selectTab(2);
                        break;
                }
            }
        });
        // Selects the videos tab directly so a fragment is visible before any click.
        selectTab(0);
    }

    /**
     * A back press first dismisses an open share window. Otherwise, if the comment dialog has
     * loaded and was never shown, it is shown once instead of leaving; every later press uses the
     * normal back handling. Example: with the dialog loaded, the first press shows it and sets
     * commentDialogShown, so a later press with the dialog closed leaves.
     */
    @Override
    public void onBackPressed() {
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else if (commentDialog != null && !commentDialog.isShowing() &&
                !commentDialogShown) {
            commentDialog.show();
            commentDialogShown = true;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends every counter stored in ClickCountStore and AdCountStore to MobclickAgent, then resets
     * each to zero so the next pause sends only new counts. Per-category counts are sent and reset
     * only for the categories held in the categories field.
     */
    private void reportDailyStatistics() {
        if(ClickCountStore.getInstance() != null) {
            if(categories != null && categories.size() > 0) {
                for(CategoryBean category : categories) {
                    countEventWithType(this, "category_click_counts", category.getName(), ClickCountStore.getInstance().getCategoryClickCount(category.getId()));
                    countEventWithType(this, "category_videos_click_counts", category.getName(), ClickCountStore.getInstance().getCategoryVideosClickCount(category.getId()));
                    ClickCountStore.getInstance().setCategoryClickCount(category.getId(), 0);
                    ClickCountStore.getInstance().setCategoryVideosClickCount(category.getId(), 0);
                }
            }
            // All sends run before the resets below; moving a reset above its send would drop that
            // count.
            countEvent(this, "points_action_count", ClickCountStore.getInstance().getPointsActionCount());
            countEvent(this, "points_lottery_count", ClickCountStore.getInstance().getPointsLotteryCount());
            countEvent(this, "points_mall_count", ClickCountStore.getInstance().getPointsMallCount());
            countEvent(this, "ad_splash_exposure", AdCountStore.getInstance().getAdSplashExposure());
            countEvent(this, "ad_splash_click", AdCountStore.getInstance().getAdSplashClick());
            countEvent(this, "ad_banner_exposure", AdCountStore.getInstance().getAdBannerExposure());
            countEvent(this, "ad_banner_click", AdCountStore.getInstance().getAdBannerClick());
            countEvent(this, "ad_native_exposure", AdCountStore.getInstance().getAdNativeExposure());
            countEvent(this, "ad_native_click", AdCountStore.getInstance().getAdNativeClick());
            countEvent(this, "ad_spot_exposure", AdCountStore.getInstance().getAdSpotExposure());
            countEvent(this, "ad_spot_click", AdCountStore.getInstance().getAdSpotClick());
            ClickCountStore.getInstance().setPointsActionCount(0);
            ClickCountStore.getInstance().setPointsLotteryCount(0);
            ClickCountStore.getInstance().setPointsMallCount(0);
            AdCountStore.getInstance().setAdSplashExposure(0);
            AdCountStore.getInstance().setAdSplashClick(0);
            AdCountStore.getInstance().setAdBannerExposure(0);
            AdCountStore.getInstance().setAdBannerClick(0);
            AdCountStore.getInstance().setAdNativeExposure(0);
            AdCountStore.getInstance().setAdNativeClick(0);
            AdCountStore.getInstance().setAdSpotExposure(0);
            AdCountStore.getInstance().setAdSpotClick(0);
        }
    }

    /**
     * Fetches a video list for the stored user, which onCreate has already checked is present. A
     * non-empty list becomes commentDialog for onBackPressed. An empty list or an error leaves
     * commentDialog null, so back presses leave normally.
     */
    private void loadComments() {
        AppendRemoteDataSource.getInstance().fetchVideoList(LoginDelegate.getInstance().loadUser().getUid(),
                LoginDelegate.getInstance().loadUser().getAccessToken(),
                new AppendRemoteDataSource.LoadCallback() {
                    @Override
                    public void onSuccess(final List<VideoBean> videos) {
                        if (videos.size() > 0) {
                            commentDialog = new VideoDialog(MainActivity.this, videos);
                            commentDialog.setListener(new VideoDialog.OnVideoClickListener() {
                                @Override
                                public void onVideoClick(long vid) {
                                    // Whatever vid was clicked, the first video in the list is
                                    // passed on, with request code 905 that onActivityResult
                                    // checks.
                                    ActivityNavigator.startActivityForResultWithParcelable(MainActivity.this,
                                            VideoCommentActivity.class,
                                            905, videos.get(0));
                                }
                            });
                            commentDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                     KeyEvent event) {
                                    // Back inside the dialog dismisses it and finishes the
                                    // activity; returning false leaves the key unconsumed, so the
                                    // dialog's own handling still runs.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        MainActivity.this.commentDialog.dismiss();
                                        finish();
                                    }
                                    return false;
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Runs only when RefreshPolicy reports the refresh as expired. It loads point actions and, if
     * there are any, shows them in a dialog four fifths of the screen wide with about a 4:3 shape.
     * Clicking an action loads its redirect URL and opens it in LoadAdsActivity.
     */
    private void loadPointsDialog() {
        if (RefreshPolicy.getInstance().isExpired()) {
            PointRepository.getInstance().loadActions(new PointRepository.ActionCallback() {
                @Override
                public void onActionsLoaded(List<PointActionBean> actions) {
                    if (actions.size() > 0) {
                        pointsDialog = new PointActionDialog(MainActivity.this, actions);
                        pointsDialog.setListener(new PointActionDialog.OnActionClickListener() {
                            @Override
                            public void onActionClick(String url) {
                                PointRepository.getInstance().loadDuibaUrl(url, new PointRepository.DuibaUrlCallback() {
                                    @Override
                                    public void onUrlLoaded(DuibaUrlRespBean bean) {
                                        // The action counter is raised only after the redirect URL
                                        // loads, so failed loads are not counted;
                                        // reportDailyStatistics later sends and resets it.
                                        ClickCountStore.getInstance().setPointsActionCount(ClickCountStore.getInstance().getPointsActionCount() + 1);
                                        Intent intent = new Intent(MainActivity.this, LoadAdsActivity.class);
                                        intent.putExtra("url", bean.getRedirect_url());
                                        intent.putExtra("title", getString(R.string.points_action));
                                        MainActivity.this.startActivity(intent);
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMsg) {
                                        ToastUtil.show(MainActivity.this, getString(R.string.points_task_fail, getString(R.string.points_action)),
                                                Toast.LENGTH_LONG);
                                    }
                                });
                            }
                        });
                        // Example: a 1080 px wide screen gives width 1080 * 4 / 5 = 864 and height
                        // (int)(864 / 1.33) = 649.
                        int width = CommonUtils.getScreenWidth(MainActivity.this) * 4 / 5;
                        int height = (int) (width / 1.33);
                        pointsDialog.showWithSize(width, height);
                        // The same size is also applied directly to the dialog's window after it
                        // is shown.
                        pointsDialog.getWindow().setLayout(width, height);
                        // The refresh time is stored only after a non-empty list was shown; empty
                        // lists and errors leave it unchanged.
                        LevelPrefs.getInstance().setLastRefreshTime(System.currentTimeMillis());
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            });
        }
    }

    /**
     * Message code that the handler maps to videosFragment.setupViews; being a final constant lets
     * it serve as a case label.
     */
    private final int refreshMessage = 1;
    /**
     * Set in onDestroy; the category callback checks it so fragments are not built for an activity
     * that is already destroyed.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // Registered before the user check, so onDestroy's unregister matches it even when the
        // activity finishes at once.
        EventBusUtils.register(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(LoginDelegate.getInstance().loadUser() == null) {
            // BaseActivity.onCreate has already opened LoadingActivity.
            finish();
        } else {
            // Registry, player settings and all loading below happen only for a stored user.
            ActivityRegistry.getInstance().register(this);
            ActivityRegistry.getInstance().activate(this);
            JZVideoPlayer.setVideoImageDisplayType(JZVideoPlayer.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT);
            // Static player settings: thumbnails fill the player and full screen uses landscape,
            // while this activity stays portrait.
            JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            // Fragments, category data and the tab listener are set up only inside this success
            // callback, and only while the activity is alive.
            CategoryManager.getInstance().loadCategories(new CategoryDataSource.LoadCallback() {
                @Override
                public void onCategoriesLoaded(List<CategoryBean> categories) {
                    if(!destroyed) {
                        initFragments();
                        initData();
                        setupTabListener();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Wait until the videos fragment has its views ready, then refresh it on the main thread
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // The 100 ms sleep keeps the poll from spinning; an
                                        // interrupt is only printed and the loop keeps waiting.
                                        while (videosFragment == null || !videosFragment.viewsInitialized) {
                                            try {
                                                Thread.sleep(100);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // The empty string payload is never read; the handler
                                        // switches only on what.
                                        Message.obtain(handler, refreshMessage, "").sendToTarget();
                                    }
                                }.start();
                            }
                        });
                    }

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                }
            });
            // These loads start at once and run alongside category loading without waiting for it.
            loadComments();

            loadPointsDialog();
            PointRepository.getInstance().loadTasks(null);
            handleLaunchAd();
            orientationHelper = OrientationHelper.getInstance(getApplicationContext());
            // Portrait tells the videos fragment it is shown, any other orientation that it is
            // hidden; onResume enables or disables the helper and onPause disables it.
            orientationHelper.setListener(new OrientationHelper.OrientationListener() {
                @Override
                public void onOrientationChanged(int orientation) {
                    if(orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if(videosFragment != null) {
                            videosFragment.onShow();
                        }
                    } else {
                        if(videosFragment != null) {
                            videosFragment.onHide();
                        }
                    }
                }
            });

            // onColse is the callback's method name as the library declares it; with @Override, a
            // different spelling would not compile.
            InAppMessageManager.getInstance(this).showCardMessage(this, "main", new IUmengInAppMsgCloseCallback() {
                @Override
                public void onColse() {
                    Log.i("MainActivity", "card message close");
                }
            });

            //上报设备信息
            StatisticsReporter.getInstance().reportDevice();
            requestPhonePermission();

            //检查更新
            Beta.checkUpgrade(false, false);
        }
    }

    /**
     * Copies the loaded categories and adds one to the first category's click count, for example a
     * stored 4 becomes 5. Nothing is counted when the list is null or empty.
     */
    public void initData() {
        categories = CategoryManager.getInstance().getCategories();
        if(categories != null && categories.size() > 0) {
            ClickCountStore.getInstance().setCategoryClickCount(categories.get(0).getId(),
                    ClickCountStore.getInstance().getCategoryClickCount(categories.get(0).getId()) + 1);
        }
    }

    /**
     * EventBus page-change handler; event.index uses selectTab's 0..2 indexes, and the fragments
     * must already exist when it arrives.
     */
    @Subscribe
    public void chgShowFragment(ChgPageEvent event) {
        selectTab(event.index);
    }

    /**
     * Created with the activity on the main thread, so messages posted from the polling thread are
     * handled on the main looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case refreshMessage:
                    videosFragment.setupViews();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded only when returning from the comment screen while the videos tab is visible
        // and exists (categories have loaded). data can be null if that activity set no result.
        if(requestCode == 905 && currentTab == 0 && videosFragment != null) {
            videosFragment.forwardIntent(data);
        }
    }

    /**
     * Last unread notice count loaded in onResume, reset to 0 on error; selectTab passes it to the
     * notices fragment.
     */
    private int unreadCount = 0;
    /**
     * Built by loadComments; stays null until a non-empty video list loads.
     */
    VideoDialog commentDialog;
    PointActionDialog pointsDialog;
    /**
     * Makes onBackPressed show the comment dialog at most once per activity instance.
     */
    boolean commentDialogShown = false;
    @Override
    protected void onResume() {
        super.onResume();
        UserBean user = LoginDelegate.getInstance().loadUser();
        // Temporary users get no unread load, so the badge keeps whatever visibility it had.
        if(user != null && !user.isTemporary()) {
            NoticesRepository.getInstance().loadUnreadCount(user, new NoticesRepository.CountCallback() {
                @Override
                public void onCountLoaded(int count) {
                    unreadCount = count;
                    if(count > 0) {
                        bageView.setVisibility(View.VISIBLE);
                        // If the notices tab is already visible, the new count is passed on at
                        // once instead of waiting for the next tab switch.
                        if(currentTab == 1 && noticesFragment != null) {
                            noticesFragment.resumeStatistics(unreadCount);
                        }
                    } else {
                        bageView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    bageView.setVisibility(View.GONE);
                    unreadCount = 0;
                }
            });
        }

        // -1 stands for a missing setting and, like 0, takes the disable branch; only 1
        // (auto-rotate on) enables orientation tracking.
        int sysRotate = -1;
        try {
            sysRotate = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
        }
        if(sysRotate == 1) {
            orientationHelper.enable(this);
        } else {
            orientationHelper.disable();
        }
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * Stops orientation tracking, sends and zeroes all stored counters, and releases every video
     * player before ending the MobclickAgent page session.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orientationHelper.disable();
        reportDailyStatistics();
        JZVideoPlayer.releaseAllVideos();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.log("MainActivity", "onDestroy");
        // Set before unregistering so a category callback that arrives late builds nothing.
        destroyed = true;
        EventBusUtils.unregister(this);
    }
}

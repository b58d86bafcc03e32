/*
 * Shows the user's points center: the balance, today's earned and remaining points, a task list, a
 * promotional action image and an ad banner. On every resume it finishes if no user is stored;
 * otherwise it rebuilds the banner and, when the network check passes, loads growth data and then
 * tasks, while actions load in parallel. These PointRepository callbacks write into shared fields
 * and views. todayTotalPoints and dailyMaxPoints come from the growth callback and decide how
 * showTasks draws the non-sign task buttons, which is why tasks are fetched only after growth
 * arrives. Taps on bound views reach OnViewClick and taps on task rows reach TaskClickListener;
 * some entries send temporary users to login, and others open web pages from URLs fetched on
 * demand.
 */
package com.almefen.ex.flying.points;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.evvitra.ad.moudle.banner.BannerManager;
import cn.evvitra.ad.moudle.banner.BannerView;
import cn.evvitra.ad.moudle.banner.BannerViewListener;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.data.bean.ChgPageEvent;
import com.almefen.ex.flying.points.data.bean.DuibaUrlRespBean;
import com.almefen.ex.flying.points.data.bean.PointActionBean;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.data.bean.PointTaskBean;
import com.almefen.ex.flying.points.widget.PointTaskView;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.PhoneInfo;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.ToastUtil;

import java.util.List;

public class PointCenterActivity extends BaseActivity {

    @Bind(R.id.tv_points_value)
    TextView tvPointsValue;
    /**
     * user is reloaded from LoginDelegate at each load and again inside the growth callback, so it
     * reflects the latest stored account rather than the one seen at start.
     */
    UserBean user;

    @Bind(R.id.tv_points_change_records)
    TextView tvPointsRecords;

    @Bind(R.id.tv_point_mall)
    TextView tvPointsMall;

    @Bind(R.id.tv_point_lottery)
    TextView tvPointsLottery;

    @Bind(R.id.iv_action)
    ImageView ivAction;

    @Bind(R.id.tv_current_number)
    TextView tvPointsCurrentNumber;

    @Bind(R.id.tv_obtain_number)
    TextView tvPointsObtainNumber;

    /**
     * Both are filled by the growth callback. Example: a daily maximum of 100 with 30 earned today
     * shows 30 as current and 70 as still obtainable. Once today's total reaches the maximum,
     * every non-sign task is drawn as finished.
     */
    private int todayTotalPoints;
    private int dailyMaxPoints;
    /** Set once this screen has opened the sign page by itself. */
    private boolean signOpened;

    @Bind(R.id.tv_points_task_explain)
    TextView tvPointsTaskExplain;
    @Bind(R.id.ll_point_banner_ad)
    LinearLayout llBannerAd;
    /**
     * bannerView is the banner currently in llBannerAd; setupBanner replaces it on each resume and
     * onDestroy releases it.
     */
    BannerView bannerView;
    @Bind(R.id.ll_task_detail)
    LinearLayout llPointTasks;
    @Bind(R.id.ll_point_actions)
    LinearLayout llPointActions;
    @Bind(R.id.sv_common)
    ScrollView svCommon;
    @Bind(R.id.ll_net_error)
    LinearLayout llNetError;
    /**
     * Holds the last list delivered by loadTasks; showTasks reads it.
     */
    private List<PointTaskBean> tasks;

    /**
     * Indexed by task id for non-sign tasks: id 1 gives points_task_see and id 3 gives
     * points_task_comment. Index 0 is used for the sign task, whose id is 7. Ids 4 and 5 both show
     * the share text.
     */
    private int[] taskTitleIds = {R.string.points_task_sign, R.string.points_task_see, R.string.points_task_up,
            R.string.points_task_comment, R.string.points_task_share, R.string.points_task_share};

    /**
     * 刷新网络状态
     */
    private void refreshView() {
        // A network type of 0 hides the scroll content and shows the retry layout without loading
        // anything. Any other type shows the content and starts loadPointData, so every resume and
        // every retry tap fetches the data again.
        if (NetworkManager.getInstance().getNetworkType(this) != 0) {
            svCommon.setVisibility(View.VISIBLE);
            llNetError.setVisibility(View.GONE);
            loadPointData();
        } else {
            svCommon.setVisibility(View.GONE);
            llNetError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param url
     * @param title 跳转网站
     */
    private void openWebPage(String url, String title) {
        // Passes the page to LoadAdsActivity under the url and title extras; the action image
        // handler builds the same intent inline.
        Intent intent = new Intent(this, LoadAdsActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    /**
     * Runs on every resume. It replaces the banner of the previous resume in llBannerAd, which
     * stays hidden until a request succeeds.
     */
    private void setupBanner() {
        // Without destroying and removing the earlier banner, each resume would add one more
        // banner to llBannerAd.
        if (bannerView != null) {
            bannerView.onDestroy();
            llBannerAd.removeView(bannerView);
        }
        new PhoneInfo(this);
        BannerManager.getInstance().setBannerContainer(llBannerAd);
        BannerManager.getInstance().setAdScalingModel(4097);
        bannerView = BannerManager.getInstance().getBannerView(this, "YOUR_BANNER_SLOT_ID",
                new BannerViewListener() {

                    @Override
                    public void onSwitchBanner(String slotid) {

                    }

                    @Override
                    public void onRequestSuccess(String slotId, int width, int height) {
                        Log.e(activityTag, "onRequestSuccess: " + width + "," + height);
                        llBannerAd.setVisibility(View.VISIBLE);
                        llBannerAd.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                        // The container height keeps the ad's aspect ratio at full screen width,
                        // using integer math: a 640x100 ad on a 1080-pixel-wide screen gives
                        // 1080*100/640 = 168 pixels.
                        llBannerAd.getLayoutParams().height = CommonUtils.getScreenWidth(PointCenterActivity.this) * height / width;

                    }

                    @Override
                    public void onRequestFailed(String slotid, int code, String msg) {
                        Log.e(activityTag, "onRequestFailed" + code + " : " + slotid+"--"+msg);
                        // A failed request hides the container so no empty gap is left above the
                        // points content.
                        llBannerAd.setVisibility(View.GONE);

                    }

                    @Override
                    public void onBannerClicked(String slotid) {
                        Log.e(activityTag, "onBannerClicked" + slotid);
                        // Click and exposure totals are kept in AdCountStore by reading the stored
                        // count and writing it back plus one.
                        AdCountStore.getInstance().setAdBannerClick(AdCountStore.getInstance().getAdBannerClick() + 1);

                    }

                    @Override
                    public void onExposure(String slotid) {
                        Log.e(activityTag, "onExposure" + slotid);
                        AdCountStore.getInstance().setAdBannerExposure(AdCountStore.getInstance().getAdBannerExposure() + 1);

                    }

                    @Override
                    public void onShowSuccess(String slotid) {
                        Log.e(activityTag, "onShowSuccess" + slotid);
                    }

                    @Override
                    public void onShowFailed(String slotid, int code, String msg) {
                        Log.e(activityTag, "onShowFailed" + slotid);

                    }
                });
        llBannerAd.addView(bannerView);
    }

    /**
     * 加载数据并更新界面
     */
    private void loadPointData() {
        // With no stored user nothing is requested, and the views keep whatever they showed
        // before.
        user = LoginDelegate.getInstance().loadUser();
        if (user != null) {
            //加载积分信息
            PointRepository.getInstance().loadGrowth(new PointRepository.GrowthCallback() {

                @Override
                public void onGrowthLoaded(PointGrowthRespBean growth) {
                    user = LoginDelegate.getInstance().loadUser();
                    // The balance comes from the stored user, not from the growth response. A
                    // temporary user sees the login prompt in its place, and tapping it opens
                    // login through OnViewClick.
                    if (user.isTemporary()) {
                        tvPointsValue.setText(getString(R.string.main_fragment_login));
                    } else {
                        tvPointsValue.setText("" + user.getPoints());
                    }

                    todayTotalPoints = growth.getData().getToday_total_points();
                    dailyMaxPoints = growth.getData().getDaily_max_points();
                    tvPointsCurrentNumber.setText(todayTotalPoints + getString(R.string.points_name));
                    // Remaining points are the daily maximum minus today's total, with the points
                    // name appended; for example, 50 and 50 show 0 followed by that name.
                    tvPointsObtainNumber.setText((dailyMaxPoints - todayTotalPoints) + getString(R.string.points_name));
                    //加载任务
                    PointRepository.getInstance().loadTasks(new PointRepository.TaskCallback() {
                        @Override
                        public void onTasksLoaded(List<PointTaskBean> tasks) {
                            // Tasks are requested from inside the growth callback, so by the time
                            // they arrive the two totals are already set; showTasks needs them to
                            // choose each button's state.
                            PointCenterActivity.this.tasks = tasks;
                            showTasks();
                        }

                        // A task load failure is ignored, so the rows from an earlier load stay on
                        // screen.
                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }

                @Override
                public void onError(int code, String msg) {
                    // A growth failure is handled like having no network: the content is hidden
                    // and the retry layout is shown.
                    svCommon.setVisibility(View.GONE);
                    llNetError.setVisibility(View.VISIBLE);
                }
            });

            //加载积分活动
            PointRepository.getInstance().loadActions(new PointRepository.ActionCallback() {

                // Actions are requested alongside growth, not after it, and their result only
                // affects ivAction.
                @Override
                public void onActionsLoaded(List<PointActionBean> actions) {
                    if (actions.size() > 0) {
                        // Only the first action is used. Its banner image fills ivAction, and a
                        // tap fetches a redirect URL for that action's url before opening it; the
                        // click count rises only when the URL arrives.
                        ImageLoader.loadRoundImage(PointCenterActivity.this, 0, ivAction, actions.get(0).getBanner_img());
                        ivAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PointRepository.getInstance().loadDuibaUrl(actions.get(0).getUrl(), new PointRepository.DuibaUrlCallback() {
                                    @Override
                                    public void onUrlLoaded(DuibaUrlRespBean duibaUrl) {
                                        ClickCountStore.getInstance().setPointsActionCount(ClickCountStore.getInstance().getPointsActionCount() + 1);
                                        Intent intent = new Intent(PointCenterActivity.this, LoadAdsActivity.class);
                                        intent.putExtra("url", duibaUrl.getRedirect_url());
                                        intent.putExtra("title", getString(R.string.points_action));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtil.show(PointCenterActivity.this, getString(R.string.points_task_fail, getString(R.string.points_action)), Toast.LENGTH_LONG);
                                    }
                                });
                            }
                        });
                    } else {
                        // An empty list or a failed request hides the action image.
                        ivAction.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    ivAction.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 积分任务展示
     */
    private void showTasks() {
        // A missing or empty list returns early and leaves the earlier rows in place. Otherwise
        // the container is cleared first, because this runs on every resume and the rows would
        // pile up.
        if (tasks == null || tasks.size() == 0) {
            return;
        }
        llPointTasks.removeAllViews();
        for (PointTaskBean task : tasks) {
            PointTaskView taskView = new PointTaskView(this);
            // The row's view id is set to the task id, which TaskClickListener switches on to pick
            // the action.
            taskView.setId(task.getId());
            taskView.setTaskName(task.getName());
            taskView.setTaskValue(task.getPoints());
            // Id 7 is the sign task. Its button depends only on today_status: 0 shows the sign
            // text, and any other value shows it as finished, whatever the daily point limit.
            if (task.getId() == 7) { //签到任务
                if (task.getToday_status() == 0) {
                    taskView.setBtnText(getString(taskTitleIds[0]));
                    //并且登录才能签到
                    if (!LoginDelegate.getInstance().loadUser().isTemporary() && !signOpened) {
                        // Signing starts by itself the first time the list is built for a
                        // logged-in, unsigned user. It opens the sign web page without a tap; after
                        // that the sign button opens it.
                        signOpened = true;
                        requestSign();
                    }
                } else {
                    taskView.setBtnBackground(R.drawable.btn_executed_task_bg);
                    taskView.setBtnText(getString(R.string.points_task_finish));
                    taskView.setBtnTextColor(getResources().getColor(R.color.thirty_percent_alaph_black));
                }
            } else {
                // Every other task is shown as finished once today's total reaches the daily
                // maximum, even if that task itself was not done.
                if (todayTotalPoints >= dailyMaxPoints) {
                    taskView.setBtnBackground(R.drawable.btn_executed_task_bg);
                    taskView.setBtnText(getString(R.string.points_task_finish));
                    taskView.setBtnTextColor(getResources().getColor(R.color.thirty_percent_alaph_black));
                } else {
                    taskView.setBtnText(getString(taskTitleIds[task.getId()]));
                }
            }
            taskView.setOnClickListener(new TaskClickListener());
            llPointTasks.addView(taskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 请求签到
     */
    private void requestSign() {
        // The sign page URL is fetched on every request under the sign key; a failure shows a
        // toast naming the sign title.
        PointRepository.getInstance().loadDuibaUrl("sign", new PointRepository.DuibaUrlCallback() {
            @Override
            public void onUrlLoaded(DuibaUrlRespBean duibaUrl) {
                openWebPage(duibaUrl.getRedirect_url(), getString(R.string.points_task_sign_title));
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.show(PointCenterActivity.this, getString(R.string.points_task_fail, getString(R.string.points_task_sign_title)), Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Handles taps on task rows, using the row id set in showTasks. Temporary users are sent to
     * login for every task; logged-in users are routed by task id.
     */
    class TaskClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (LoginDelegate.getInstance().loadUser().isTemporary()) {
                ActivityNavigator.openLogin(PointCenterActivity.this);
            } else {
                // Ids 1 to 4 all close this screen and then post a page change event with index 0
                // for any subscriber reached through EventBusUtils.
                ChgPageEvent chgPageEvent = new ChgPageEvent();
                chgPageEvent.index = 0;
                switch (v.getId()) {
                    case 1:
                        finish();
                        EventBusUtils.post(chgPageEvent);
                        break;
                    case 2:
                        finish();
                        EventBusUtils.post(chgPageEvent);
                        break;
                    case 3:
                        finish();
                        EventBusUtils.post(chgPageEvent);
                        break;
                    case 4:
                        finish();
                        EventBusUtils.post(chgPageEvent);
                        break;
                    case 5:
                        // Sharing uses a VideoBean with vid -1 that carries only the app share
                        // title. The share window is anchored at the bottom right of the task list
                        // with a 10-pixel offset.
                        VideoBean videoBean = new VideoBean();
                        videoBean.setVid(-1);
                        videoBean.setTitle(getString(R.string.app_share_title));
                        //分享赚积分
                        shareWindow = new ShareWindow(PointCenterActivity.this, videoBean, getString(R.string.app_share_des));
                        shareWindow.showAtLocation((View) PointCenterActivity.this.findViewById(R.id.ll_task_detail), Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
                        break;
                    case 7:
                        requestSign();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * One handler for every bound clickable view, chosen by view id. The current-number,
     * obtain-number and action-area views are registered here but have no case, so their taps do
     * nothing.
     */
    @OnClick({R.id.tv_points_value, R.id.tv_points_change_records, R.id.tv_point_mall, R.id.tv_point_lottery, R.id.tv_current_number, R.id.tv_obtain_number, R.id.tv_points_task_explain, R.id.ll_point_actions, R.id.ll_net_error})
    public void OnViewClick(View view) {
        switch (view.getId()) {
            case R.id.tv_points_value:
                // Both the balance and the records need a real account, so a temporary user is
                // sent to login first.
                UserBean user = LoginDelegate.getInstance().loadUser();
                if (user.isTemporary()) {
                    ActivityNavigator.openLogin(PointCenterActivity.this);
                } else {
                    ActivityNavigator.startActivity(PointCenterActivity.this, PointDetailActivity.class);
                }
                break;
            case R.id.tv_points_change_records:
                UserBean user1 = LoginDelegate.getInstance().loadUser();
                if (user1.isTemporary()) {
                    ActivityNavigator.openLogin(PointCenterActivity.this);
                } else {
                    ActivityNavigator.startActivity(PointCenterActivity.this, PointExchangeRecordActivity.class);
                }
                break;
            // The mall fetches its URL with a null key and the lottery with "lottery". Each counts
            // the click and opens the page only after the URL arrives, and shows a toast naming
            // the page on failure.
            case R.id.tv_point_mall:
                //积分商城
                PointRepository.getInstance().loadDuibaUrl(null, new PointRepository.DuibaUrlCallback() {
                    @Override
                    public void onUrlLoaded(DuibaUrlRespBean duibaUrl) {
                        ClickCountStore.getInstance().setPointsMallCount(ClickCountStore.getInstance().getPointsMallCount() + 1);
                        openWebPage(duibaUrl.getRedirect_url(), getString(R.string.points_mall));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(PointCenterActivity.this, getString(R.string.points_task_fail, getString(R.string.points_mall)), Toast.LENGTH_LONG);
                    }
                });
                break;
            case R.id.tv_point_lottery:
                //积分抽奖
                PointRepository.getInstance().loadDuibaUrl("lottery", new PointRepository.DuibaUrlCallback() {
                    @Override
                    public void onUrlLoaded(DuibaUrlRespBean duibaUrl) {
                        ClickCountStore.getInstance().setPointsLotteryCount(ClickCountStore.getInstance().getPointsLotteryCount() + 1);
                        openWebPage(duibaUrl.getRedirect_url(), getString(R.string.points_lottery));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.show(PointCenterActivity.this, getString(R.string.points_task_fail, getString(R.string.points_lottery)), Toast.LENGTH_LONG);
                    }
                });
                break;
            case R.id.tv_points_task_explain:
                openWebPage("https://static.example/growth_points_explain/points.html", getString(R.string.points_task_explain));
                break;
            // Tapping the offline layout repeats the network check and, if it passes, reloads the
            // data.
            case R.id.ll_net_error:
                //重刷网络状态
                refreshView();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        // Must come after setContentView, because binding looks the ids up in the inflated layout
        // and fails if any is missing.
        ButterKnife.bind(this);
        initTopBar(getString(R.string.points_center));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner created by the last resume.
        if (bannerView != null) {
            bannerView.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page timing is ended and paused only when analytics is enabled, matching the start in
        // onResume.
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onResume() {
        if (AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();
        // A missing user closes the screen. Otherwise the banner is rebuilt and refreshView
        // chooses between content and the retry layout, so the data reloads each time the user
        // returns to this screen.
        if (LoginDelegate.getInstance().loadUser() == null) {
            finish();
        } else {
            setupBanner();
            refreshView();
        }
    }

}

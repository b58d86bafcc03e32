/*
 * Shows the user's level, growth and progress toward the next level, along with the list of growth
 * tasks. onCreate only binds the views. Each onResume closes the screen when no user is logged in
 * and otherwise calls refreshData. refreshData toggles the network error panel, loads tasks when
 * online and loads growth for the logged-in user. Task results are kept in tasks and drawn by
 * renderTasks, while growth results go straight into the header views. Taps open an explanation
 * web page, the growth detail screen or, for the exchange task, the exchange screen.
 */
package com.almefen.ex.flying.levels;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.levels.widget.LevelTaskView;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.util.List;

public class LevelCenterActivity extends BaseActivity {
    @Bind(R.id.tv_my_grade)
    TextView gradeView;

    @Bind(R.id.tv_growth_value)
    TextView growthValueView;

    @Bind(R.id.tv_growth_need_value)
    TextView growthNeedValueView;

    @Bind(R.id.tv_level_get_growth)
    TextView getGrowthView;

    @Bind(R.id.growth_progress_bar)
    ProgressBar growthProgressBar;

    @Bind(R.id.user_level_img)
    ImageView levelImg;

    @Bind(R.id.ll_level_tasks)
    LinearLayout levelTasksLayout;

    @Bind(R.id.ll_common)
    LinearLayout llCommon;

    @Bind(R.id.ll_net_error)
    LinearLayout llNetError;

    /**
     * growthLimits[level] is the progress bar maximum for levels 0 to 9; level 10 uses the last.
     * For example, level 2 with growth 250 gives a maximum of 301 and 51 still needed.
     */
    private int[] growthLimits = new int[]{101,201,301,1001,5001,10001,30001,80001,120001,200001};
    /**
     * Level icons, indexed by user level from 0 to 10. There are eleven entries, one more than
     * growthLimits.
     */
    private int[] levelIcons = new int[]{R.drawable.my_grade_icon_big_zero,
            R.drawable.y_grade_icon_big_one,R.drawable.y_grade_icon_big_two,
            R.drawable.y_grade_icon_big_three,R.drawable.y_grade_icon_big_four,
            R.drawable.y_grade_icon_big_five,R.drawable.y_grade_icon_big_six,
            R.drawable.y_grade_icon_big_seven,R.drawable.y_grade_icon_big_eight,
            R.drawable.y_grade_icon_big_nine,R.drawable.my_grade_icon_big_ten};

    private List<LevelTaskBean> tasks;

    /**
     * This is read again inside the growth callback, so it holds the user as stored after the
     * load.
     */
    UserBean user;

    private void refreshData(){
        //刷新状态
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            llCommon.setVisibility(View.GONE);
            llNetError.setVisibility(View.VISIBLE);
        } else {
            llCommon.setVisibility(View.VISIBLE);
            llNetError.setVisibility(View.GONE);
            loadTasks();
        }
        // Growth is loaded whether or not the network check passed; only tasks depend on that
        // check.
        user = LoginDelegate.getInstance().loadUser();
        if (user!=null){
            Log.e(activityTag, "refreshView: "+user.getUserName() );
            PointRepository.getInstance().loadGrowth(new PointRepository.GrowthCallback() {
                @Override
                public void onGrowthLoaded(PointGrowthRespBean bean) {
                    // The response bean is not read. The header uses the user record that the
                    // login store holds when the callback runs.
                    user = LoginDelegate.getInstance().loadUser();
                    gradeView.setText(getString(R.string.level_values,user.getLevel()));
                    growthValueView.setText(user.getGrowth()+"");
                    // Both arrays are indexed by user level; the top level 10 has no limit of its
                    // own and uses the last one.
                    int limit = growthLimits[Math.min(user.getLevel(), growthLimits.length - 1)];
                    levelImg.setBackgroundResource(levelIcons[user.getLevel()]);
                    // Progress is growth measured against the level's limit, so growth 250 at
                    // level 2 fills 250 of 301.
                    growthProgressBar.setMax(limit);
                    growthProgressBar.setProgress(user.getGrowth());
                    // Remaining growth is the level limit minus current growth: 301 - 250 = 51;
                    // at the top level it stops at 0.
                    growthNeedValueView.setText(Math.max(0, limit-user.getGrowth())+"");
                }

                @Override
                public void onError(int errCode, String msg) {

                }
            });
        }

    }

    /**
     * Opens the page in LoadAdsActivity, passing the url and title as extras under those keys.
     */
    private void openWebPage(String url,String title){
        Intent intent = new Intent(this,LoadAdsActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("title",title);
        startActivity(intent);
    }

    private void loadTasks(){
        LevelManager.getInstance().loadLevelTasks(new LevelManager.LevelTaskCallback() {
            @Override
            public void onError(int errCode, String msg) {
                Log.e(activityTag, "onTasksLoadedFailed"+msg );
            }
            @Override
            public void onSuccess(List<LevelTaskBean> beans) {
                tasks = beans;
                renderTasks();
            }
        });
    }
    private void renderTasks(){
        // With no tasks the method returns before clearing, so rows from an earlier load stay on
        // screen.
        if (tasks == null || tasks.size() == 0)
            return;
        // Each resume reloads tasks, so old rows are removed first to avoid duplicates.
        levelTasksLayout.removeAllViews();
        for (LevelTaskBean bean : tasks){
            LevelTaskView taskView = new LevelTaskView(this);
            // Each row takes its task's id as its view id.
            taskView.setId(bean.getId());
            taskView.setTaskName(bean.getName());
            // A today_status of 0 shows +0, and any other status shows the task's growth value.
            if (bean.getToday_status() == 0)
                taskView.setTaskValue("+0");
            else taskView.setTaskValue("+"+bean.getGrowth_value());

            // Only tasks whose name contains this fixed text get the middle view and a click that
            // opens the exchange screen. Other rows get no listener here.
            if (bean.getName().contains("兑换")) {
                taskView.setMiddleViewVisable(View.VISIBLE);
                taskView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startActivity(LevelCenterActivity.this,GrowthExchangeActivity.class);
                    }
                });
            }
            levelTasksLayout.addView(taskView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick({R.id.ll_level_detail,R.id.tv_level_get_growth})
    public void onClickView(View view ) {
        switch (view.getId()) {
            case R.id.tv_level_get_growth:
                // Opens the growth explanation page with the localized get-growth title.
                openWebPage("https://pages.example/growth_points_explain/growth.html",getString(R.string.level_get_growth));
                break;
            case R.id.ll_level_detail:
                ActivityNavigator.startActivity(LevelCenterActivity.this,GrowthDetailActivity.class);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_center);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        ButterKnife.bind(this);
        initTopBar(getString(R.string.my_level));
    }


    @Override
    protected void onResume() {
        if(AppEnvironment.isAnalyticsEnabled(this)){
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
        }
        super.onResume();
        // Finishing when no user is stored keeps refreshData from running without a user. Because
        // this runs on every resume, the data refreshes when the user returns from the exchange or
        // detail screen.
        if (LoginDelegate.getInstance().loadUser() == null){
            finish();
        }else refreshData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AppEnvironment.isAnalyticsEnabled(this)) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
        }
    }
}

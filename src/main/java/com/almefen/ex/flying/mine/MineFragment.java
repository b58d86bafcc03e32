/*
 * Holds the account tab. On every resume it reads the stored user and shows either that user's
 * name, avatar, level icon and growth score, or a guest label and default avatar. For a signed-in
 * user it may first report a once-a-day task and reload growth before drawing the level. Taps on
 * the menu rows open other screens, with profile and collection gated behind a real login, or open
 * a share window stored on the main activity. Views are bound in onCreateView and unbound in
 * onDestroyView, so callbacks that arrive later must check for null views.
 */
package com.almefen.ex.flying.mine;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseFragment;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.levels.LevelCenterActivity;
import com.almefen.ex.flying.levels.LevelManager;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.collection.MyCollectionActivity;
import com.almefen.ex.flying.mine.feedback.FeedBackActivity;
import com.almefen.ex.flying.mine.history.MyHistoryActivity;
import com.almefen.ex.flying.mine.setting.SettingActivity;
import com.almefen.ex.flying.mine.widget.MenuItemView;
import com.almefen.ex.flying.points.PointRepository;
import com.almefen.ex.flying.points.data.bean.PointGrowthRespBean;
import com.almefen.ex.flying.points.refresh.RefreshPolicy;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.DateUtils;
import com.almefen.ex.flying.util.ImageLoader;
import com.almefen.ex.flying.util.LevelPrefs;

/**
 * <pre>
 *     @desc:    个人相关
 * </pre>
 */

public class MineFragment extends BaseFragment {

  private static final String TAG = "MineFragment";
  @Bind(R.id.iv_level)
  ImageView ivLevel;
  @Bind(R.id.tv_growth)
  TextView tvGrowth;
  @Bind(R.id.iv_fragment_mine_user_icon)
  ImageView ivFragmentMineUserIcon;
  @Bind(R.id.rl_fragment_mine_user_info)
  LinearLayout rlFragmentMineUserInfo;
  @Bind(R.id.iv_fragment_mine_collection)
  MenuItemView ivFragmentMineCollection;
  @Bind(R.id.iv_fragment_mine_history)
  MenuItemView ivFragmentMineHistory;
  @Bind(R.id.iv_fragment_mine_feedback)
  MenuItemView ivFragmentMineFeedback;
  @Bind(R.id.iv_fragment_mine_user_name)
  TextView ivFragmentMineUserName;
  @Bind(R.id.iv_fragment_mine_setting)
  MenuItemView ivFragmentMineSet;

  private Context context;

  /**
   * The array is indexed by level: its eleven drawables cover levels 0 through 10.
   */
  private int levelIcons[] = new int[]{
      R.drawable.my_grade_icon_small_zero, R.drawable.y_grade_icon_small_one,
      R.drawable.y_grade_icon_small_two, R.drawable.y_grade_icon_small_three,
      R.drawable.y_grade_icon_small_four, R.drawable.y_grade_icon_small_five,
      R.drawable.y_grade_icon_small_six, R.drawable.y_grade_icon_small_seven,
      R.drawable.y_grade_icon_small_eight, R.drawable.y_grade_icon_small_nine,
      R.drawable.my_grade_icon_small_ten};

  private void updateLevel(int level, int growth) {
    if (ivLevel == null) {
      // The view was destroyed before a growth answer came back; onResume shows the level again.
      return;
    }
    ivLevel.setVisibility(View.VISIBLE);
    tvGrowth.setVisibility(View.VISIBLE);
    // Levels past 10 keep whatever background the icon already had, while the number still
    // updates. For example, level 12 with growth 340 shows "340" beside the old icon.
    if (level < levelIcons.length) {
      ivLevel.setBackgroundResource(levelIcons[level]);
    }
    // Concatenating with an empty string turns the int into its decimal text, whereas setText(int)
    // would look it up as a string resource id.
    tvGrowth.setText(growth + "");
  }

  private void showUserInfo(String name, String iconUrl) {
    Logger.debug(TAG, "showUserInfo: " + iconUrl);
    ImageLoader.loadImage(context, ivFragmentMineUserIcon, iconUrl);
    ivFragmentMineUserName.setText(name);
  }

  /**
   * The user field is shared by refreshView and its async callbacks. The growth callbacks reassign
   * it from storage before calling updateLevel.
   */
  UserBean user;


  /**
   * 用户显示设置
   */
  private void refreshView() {

    user = LoginDelegate.getInstance().loadUser();
    Log.e(TAG, "refreshView: " + (user == null ? null : user.getUserName()));
    //如果是未登录,则显示未登录信息  如果是登录了,把头像显示到视图上
    if (!(user == null || user.isTemporary())) {

      showUserInfo(user.getUserName(), user.getHeadimgurl());

      // The last task date is saved before completeTask is sent, so it is recorded whether or not
      // the call succeeds.
      if (RefreshPolicy.getInstance().needsRefreshToday()) {
        LevelPrefs.getInstance().setLastTaskDate(DateUtils.formatDate(System.currentTimeMillis()));
        // Task 1 is reported only when the policy says today still needs it. Every callback
        // outcome below ends in updateLevel, the same as the branch without a task.
        LevelManager.getInstance().completeTask(1, new LevelManager.TaskRewardCallback() {
          @Override
          public void onSuccess(int code) {
            PointRepository.getInstance().loadGrowth(new PointRepository.GrowthCallback() {
              @Override
              public void onError(int errorCode, String msg) {
                // Both growth outcomes reload the user from storage, and the response bean is
                // never read.
                user = LoginDelegate.getInstance().loadUser();
                updateLevel(user.getLevel(), user.getGrowth());
              }

              @Override
              public void onGrowthLoaded(PointGrowthRespBean growthRespBean) {
                user = LoginDelegate.getInstance().loadUser();
                updateLevel(user.getLevel(), user.getGrowth());
              }
            });

          }

          @Override
          public void onError(int errorCode, String msg) {
            // When the task call fails, the user read at the start of refreshView is used
            // unchanged.
            updateLevel(user.getLevel(), user.getGrowth());
          }
        });
      } else {
        updateLevel(user.getLevel(), user.getGrowth());
      }
    } else { //未登录
      // Unlike updateLevel, this branch has no null check. It runs from onResume, after
      // onCreateView has bound the views.
      ivLevel.setVisibility(View.GONE);
      tvGrowth.setVisibility(View.GONE);
      Glide.with(getActivity()).load(R.drawable.my_icon_head).into(ivFragmentMineUserIcon);
      ivFragmentMineUserName.setText(context.getResources().getString(R.string.mine_setting_temporary_user));
    }

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_mine, container, false);
    ButterKnife.bind(this, view);
    // The hosting activity is cached here and used for image loading, the guest label and
    // navigation.
    context = getActivity();

    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After unbind the bound fields are null, which is what updateLevel checks before touching the
    // views.
    ButterKnife.unbind(this);
  }


  @Override
  public void onResume() {
    super.onResume();
    Logger.log("MineFragment", "onResume");
    // Reloading on every resume means a user stored by another screen shows up as soon as this tab
    // returns.
    refreshView();
  }

  @OnClick({R.id.rl_fragment_mine_user_info,
      R.id.tv_do_task, R.id.ll_level, R.id.iv_fragment_mine_collection, R.id.iv_fragment_mine_history,
      R.id.iv_fragment_mine_share, R.id.iv_fragment_mine_feedback, R.id.iv_fragment_mine_setting})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.rl_fragment_mine_user_info:
        // Profile editing and the collection need a real account, so missing or temporary users are
        // sent to login. History, feedback, settings, tasks and level open with no such check.
        if (LoginDelegate.getInstance().loadUser() == null || LoginDelegate.getInstance().loadUser().isTemporary()) {
          ActivityNavigator.openLogin(context);
        } else {
          ActivityNavigator.openEditUserInfo(context);
        }
        break;
      case R.id.tv_do_task: {
        ActivityNavigator.openPointCenter(context);
        break;
      }
      case R.id.ll_level: {
        ActivityNavigator.startActivity(getActivity(), LevelCenterActivity.class);
        break;
      }
      case R.id.iv_fragment_mine_collection: {
        // Same gate as the profile row: a missing or temporary user goes to login instead.
        if (LoginDelegate.getInstance().loadUser() == null || LoginDelegate.getInstance().loadUser().isTemporary()) {
          ActivityNavigator.openLogin(context);
        } else {
          ActivityNavigator.startActivity(getActivity(), MyCollectionActivity.class);
        }
        break;
      }
      case R.id.iv_fragment_mine_history: {
        ActivityNavigator.startActivity(getActivity(), MyHistoryActivity.class);
        break;
      }
      case R.id.iv_fragment_mine_share: {
        // ShareWindow takes a VideoBean, so one is built with vid -1 and the app share title. The
        // casts below require the host activity to be MainActivity, which keeps the window in its
        // shareWindow field.
        VideoBean videoBean = new VideoBean();
        videoBean.setVid(-1);
        videoBean.setTitle(getString(R.string.app_share_title));
        ((MainActivity) getActivity()).shareWindow = new ShareWindow(getContext(), videoBean, getString(R.string.app_share_des));
        ((MainActivity) getActivity()).shareWindow.showAtLocation((View) getActivity()
            .findViewById(R.id.fragment_video_content), Gravity.BOTTOM | Gravity.RIGHT, 10, 10);
        ((MainActivity) getActivity()).shareWindow.setShareActionCallback(new ShareWindow.ShareActionCallback() {
          // The callback is set but does nothing after a share.
          @Override
          public void onShared() {
          }
        });
        break;
      }
      case R.id.iv_fragment_mine_feedback: {
        ActivityNavigator.startActivity(getActivity(), FeedBackActivity.class);
        break;
      }
      case R.id.iv_fragment_mine_setting: {
        ActivityNavigator.startActivity(getActivity(), SettingActivity.class);
        break;
      }
    }
  }


}

/*
 * Settings screen that shows the cache size, the app version and two on/off switches. It handles
 * clearing the cache, toggling push notifications and night mode, checking for updates and logging
 * out. onCreate sets the layout and binds the views before initViews reads them. Each toggle
 * writes the new value to AppSettings and then redraws its switch from the stored value. Logout
 * runs two asynchronous steps, logging out and then reloading the user, and the screen closes
 * whether either step succeeds or fails.
 */
package com.almefen.ex.flying.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rumedia.library.log.Logger;
import com.tencent.bugly.beta.Beta;
import com.umeng.analytics.MobclickAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.mine.widget.MenuItemView;
import com.almefen.ex.flying.mine.widget.ResultToast;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.util.AppEnvironment;
import com.almefen.ex.flying.util.AppSettings;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.FileUtils;
import com.almefen.ex.flying.util.StatusBarUtil;

import java.io.File;

public class SettingActivity extends BaseActivity {
    @Bind(R.id.rl_activity_mine_setting_clear_cache)
    MenuItemView rlActivityMineSettingClearCache;
    //消息推送
    @Bind(R.id.rl_activity_mine_setting_wifi_play)
    MenuItemView rlActivityMineSettingNotify;
    //夜间模式
    @Bind(R.id.rl_activity_mine_setting_data_play)
    MenuItemView rlActivityMineSettingNightMode;
    @Bind(R.id.rl_activity_mine_setting_check_update)
    MenuItemView rlActivityMineSettingCheckUpdate;
    @Bind(R.id.tv_activity_mine_setting_logout)
    TextView tvActivityMineSettingLogout;
    @Bind(R.id.view_activity_mine_setting)
    View viewActivityMineSetting;

    /**
     * Switch icons taken from the two toggle rows in initViews; they are null until initViews has
     * run, so the refresh methods must not be called before it.
     */
    ImageView notifySwitch,nightModeSwitch;

    private Boolean loadingFlag = false;
    private void initViews() {
        UserBean user = LoginDelegate.getInstance().loadUser();
        // A missing or temporary user has nothing to log out of, so both the logout text and the
        // extra view are hidden.
        if (user == null || user.isTemporary()){
            tvActivityMineSettingLogout.setVisibility(View.GONE);
            viewActivityMineSetting.setVisibility(View.GONE);
        }
        refreshCacheSize();
        String versionName = AppEnvironment.getVersionName(SettingActivity.this, getPackageName());
        rlActivityMineSettingCheckUpdate.setContentText(versionName);
        // 切换按钮
        notifySwitch = rlActivityMineSettingNotify.getViewRightCheckBox();
        nightModeSwitch = rlActivityMineSettingNightMode.getViewRightCheckBox();
        refreshNotifySwitch();
        refreshNightModeSwitch();
    }

    private void showTip(String showText, int img) {
        // The toast attaches to the ll_edit_user_info_parent view group in the current layout. An
        // img of 0 swaps in the cancel icon, any other value keeps ResultToast's default icon, and
        // 2000 is passed as the display time.
        ResultToast resultToast = new ResultToast(this, (ViewGroup) findViewById(R.id.ll_edit_user_info_parent));
        if (img == 0) {
            resultToast.setIcon(R.drawable.msg_pop_cancel);
        }
        resultToast.showMessage(showText, 2000);
    }

    private void refreshCacheSize() {
        // Measures the whole app cache directory; if measuring fails, the exception is printed and
        // the label keeps its previous text.
        File f = new File(getCacheDir().getPath());
        try {
            rlActivityMineSettingClearCache.setContentText(FileUtils.getFormattedFileSize(f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The icon mirrors the value read from AppSettings rather than a local flag, so it matches
     * whatever is stored at the time of the call.
     */
    private void refreshNotifySwitch() {
        if (AppSettings.getInstance(). isNotifyEnabled()) {
            notifySwitch.setImageResource(R.drawable.ic_switch_on);
        } else {
            notifySwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }

    // 刷新切换的状态
    private void refreshNightModeSwitch() {
        if (AppSettings.getInstance(). isNightMode()) {
            nightModeSwitch.setImageResource(R.drawable.ic_switch_on);
        } else {
            nightModeSwitch.setImageResource(R.drawable.ic_switch_off);
        }
    }

    private void exitPage() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_settings);
        // Binding must follow setContentView, because the binder looks up views in the inflated
        // layout, and must come before initViews, which uses the bound fields.
        ButterKnife.bind(this);
        //首先使状态栏透明
        StatusBarUtil.setTranslucentStatus(this, true);
        StatusBarUtil.setFitsSystemWindows(this);
        StatusBarUtil.setStatusBarDarkFont(this, true);
        initViews();
    }
    @Override
    protected void onResume() {
        super.onResume();
        //bugly检测更新
        Beta.canShowUpgradeActs.add(SettingActivity.class);
    }

    @OnClick(R.id.mine_set_iv_back)
    public void settingBack(){
        finish();
    }
    @OnClick(R.id.rl_activity_mine_setting_clear_cache)
    public void onRlActivityMineSettingClearCacheClicked() {
        // 清除缓存
        FileUtils.clearCache(this);
        FileUtils.deleteFiles(getCacheDir().getPath(), false);
        refreshCacheSize();
        Toast.makeText(getApplicationContext(), getText(R.string.mine_setting_clear_cache_done),
                Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.rl_activity_mine_setting_data_play)
    public void onRlActivityMineSettingNightModeClicked() {
        Logger.debug("SettingActivity", "Click on the night mode");
        // Flips the stored night-mode setting (true becomes false and false becomes true), then
        // redraws the switch from the new stored value.
        if (AppSettings.getInstance(). isNightMode()) {
            AppSettings.getInstance().setNightMode(false);

        } else {
            AppSettings.getInstance().setNightMode(true);
        }
        refreshNightModeSwitch();
    }

    @OnClick(R.id.rl_activity_mine_setting_wifi_play)
    public void onRlActivityMineSettingNotifyClicked() {
        Logger.debug("SettingActivity", "Click on the message push");
        if (AppSettings.getInstance(). isNotifyEnabled()) {
            AppSettings.getInstance(). setNotifyEnabled(false);
        } else {
            AppSettings.getInstance(). setNotifyEnabled(true);
        }
        refreshNotifySwitch();
    }
    @OnClick(R.id.rl_activity_mine_setting_check_update)
    public void onRlActivityMineSettingCheckUpdateClicked() {
        Beta.checkUpgrade();
    }

    @OnClick(R.id.tv_activity_mine_setting_logout)
    public void onViewClicked() {
        // When getNetworkType reports 0, the logout request is not sent and the network tip is
        // shown with the cancel icon instead.
        if (NetworkManager.getInstance().getNetworkType(this) == 0) {
            showTip(getString(R.string.video_list_tip_net), 0);
            return;
        }
        LoginDelegate.getInstance().logout(this, new LoginDelegate.OnUserLogoutListener() {
            @Override
            public void onFailed(int code, String message) {
                // A logout failure is not shown to the user; the screen simply closes.
                exitPage();
                return;
            }

            @Override
            public void onSuccess() {
                // After a successful logout the current user is loaded again. Only when that load
                // succeeds is the Umeng profile sign-off sent and the loaded user posted on the
                // event bus before the screen closes.
                LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
                    @Override
                    public void onFailed(int code, String message) {
                        exitPage();
                        return;
                    }

                    @Override
                    public void onLoaded(UserBean user) {
                        MobclickAgent.onProfileSignOff();
                        EventBusUtils.post(user);
                        exitPage();
                    }
                });

            }
        });
    }


}

/*
 * Launch screen that waits for two things before it leaves: the stored or temporary user finishing
 * loading, and the splash ad slot ending in failure. Each of these sets its flag and calls goOn,
 * which goes on only when both are set, so they can finish in either order. A push launch sets
 * adDone at once and never requests the ad. The first-run flag in private preferences picks both
 * the splash target and goOn's route, and goOn writes it once the guide is opened.
 */
package com.almefen.ex.flying.splash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.evvitra.ad.moudle.splash.SplashManager;
import cn.evvitra.ad.moudle.splash.SplashViewListener;

import com.google.gson.Gson;
import com.rumedia.library.log.Logger;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.base.BaseActivity;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.guide.GuideActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.AdCountStore;
import com.almefen.ex.flying.util.ToastUtil;

/**
 * Launcher. Loads the stored user or creates a temporary one, shows the splash ad slot, then opens
 * the guide on the first run and the main screen after. A push click ("param", VideoBean JSON)
 * opens that video over the main screen.
 */
public class LoadingActivity extends BaseActivity {
    private static final String TAG = "LoadingActivity";
    private static final String SPLASH_AD_ID = "YOUR_EVVITRA_SPLASH_ID";
    private static final String PREFS_NAME = "fly_loading";
    private static final String KEY_GUIDE_SHOWN = "guide_shown";

    /**
     * Push extra holding VideoBean JSON; it is null on a normal launch.
     */
    private String param;
    private boolean userLoaded = false;
    /**
     * On a normal launch this becomes true only in the ad request or show failure callbacks.
     */
    private boolean adDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before super.onCreate, or BaseActivity sends this screen to itself.
        isLoadingPage = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        param = getIntent().getStringExtra("param");
        // A push click goes straight to its video, without the splash ad.
        adDone = param != null;

        LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
            @Override
            public void onFailed(int code, String errorMessage) {
                Logger.warn(TAG, "load user failed: " + code + ", " + errorMessage);
                ToastUtil.show(LoadingActivity.this, errorMessage, Toast.LENGTH_LONG);
                // After this finish, a later goOn from the ad callbacks returns early through the
                // isFinishing test.
                finish();
            }

            @Override
            public void onLoaded(UserBean user) {
                userLoaded = true;
                goOn();
            }
        });

        if (!adDone) {
            showSplashAd();
        }
    }

    private void showSplashAd() {
        SplashManager.getInstance().setSplashViewContainer((ViewGroup) findViewById(R.id.splash_ad_container));
        // Failures are handled below, once the user is loaded.
        SplashManager.getInstance().setAutoJumpToTargetWhenShowFailed(false);
        // Uses the same first-run test as goOn, so the splash target and goOn's route agree.
        SplashManager.getInstance().setTargetClass(isFirstRun() ? GuideActivity.class : MainActivity.class);
        SplashManager.getInstance().showSplash(this, SPLASH_AD_ID, new SplashViewListener() {
            @Override
            public void onRequestSuccess(String id, int width, int height) {
                Logger.log(TAG, "splash onRequestSuccess: " + width + "," + height);
                //广告曝光数增加
                AdCountStore.getInstance().setAdSplashExposure(AdCountStore.getInstance().getAdSplashExposure() + 1);
            }

            @Override
            public void onRequestFailed(String id, int code, String msg) {
                Logger.log(TAG, "splash onRequestFailed: " + code + "," + msg);
                adDone = true;
                goOn();
            }

            @Override
            public void onShowFailed(String id, int code, String msg) {
                Logger.log(TAG, "splash onShowFailed: " + code + "," + msg);
                adDone = true;
                goOn();
            }
        });
    }

    private boolean isFirstRun() {
        // Missing key defaults to false, so a fresh install counts as a first run until goOn
        // stores true.
        return !getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_GUIDE_SHOWN, false);
    }

    /**
     * Leaves once the user is loaded and the ad slot is done with.
     */
    private void goOn() {
        // Returns unless both flags are set, and also once the screen is finishing, so a late
        // callback cannot navigate a second time.
        if (!userLoaded || !adDone || isFinishing()) {
            return;
        }
        if (param != null) {
            VideoBean videoBean = null;
            try {
                // Bad JSON is logged and leaves videoBean null, so only the main screen opens.
                videoBean = new Gson().fromJson(param, VideoBean.class);
            } catch (Exception e) {
                Logger.error(TAG, "bad push param", e);
            }
            // Main opens first, and then the video opens over it.
            ActivityNavigator.openMain(this);
            if (videoBean != null) {
                ActivityNavigator.startActivityWithParcelable(this, VideoCommentActivity.class, videoBean);
            }
        } else if (isFirstRun()) {
            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The flag is stored before the guide opens, so the guide shows only once; push
            // launches never store it.
            prefs.edit().putBoolean(KEY_GUIDE_SHOWN, true).apply();
            ActivityNavigator.startActivityAndFinish(this, GuideActivity.class);
        } else {
            ActivityNavigator.openMain(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad manager gets this screen's pause, resume and destroy events so it can follow the
        // lifecycle.
        SplashManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SplashManager.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SplashManager.getInstance().onDestroy();
    }
}

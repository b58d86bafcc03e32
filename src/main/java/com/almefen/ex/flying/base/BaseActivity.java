/*
 * Base for the app's screens. On creation it locks portrait, and when no logged-in user is loaded
 * and the screen is not the loading page, it opens LoadingActivity and finishes. Otherwise it
 * styles the status bar, registers itself in a shared static list and builds activityTag. That
 * list lets exitOtherActivity and exitApp finish many screens at once, and onDestroy unregisters
 * the screen. onResume and onPause keep a static pointer to the foreground screen.
 */
package com.almefen.ex.flying.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.share.ShareWindow;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.StatusBarUtil;
import com.almefen.ex.flying.util.StringUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class BaseActivity extends AppCompatActivity {
    /**
     * Live screens, shared by all instances. Only screens that passed the login check in onCreate
     * are added, and onDestroy removes them. Adds and removes lock on the list itself.
     */
    public static List<Activity> mActivities = new LinkedList<>();
    public ImageView ivTopBarBack;
    /**
     * Foreground screen: set in onResume and cleared in onPause, so it is null between one screen
     * pausing and the next resuming.
     */
    private static Activity currentActivity;
    public TextView tvTopBarTitle;
    public ImageView ivTopBarShare;
    public TextView tvTopBarRightView;

    protected Bundle savedInstanceState;

    public ShareWindow shareWindow;
    protected String activityTag;
    public long START_TIME = 0;

    /**
     * A subclass that may open without a user must set this to true before BaseActivity.onCreate
     * reaches its login check, for example in a field initializer. Otherwise it is redirected to
     * the loading page.
     */
    public boolean isLoadingPage = false;

    /**
     * Finishes every registered screen whose class name differs from className, and only when
     * StringUtils.isEmpty reports className as not empty. finish() does not remove entries;
     * onDestroy does that later, so the list is not changed during this loop.
     */
    public static void exitOtherActivity(String className) {
        for (ListIterator<Activity> iterator = mActivities.listIterator(); iterator
                .hasNext(); ) {
            Activity tempActivity = iterator.next();
            if (!tempActivity.getComponentName().getClassName().equals(className)) {
                if (!StringUtils.isEmpty(className)) {//不等于空
                    tempActivity.finish();
                }
            }
        }
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Finishes each registered screen and ignores any exception, then empties the list, so the
     * later onDestroy removals find nothing.
     */
    public void exitApp() {
        for (ListIterator<Activity> iterator = mActivities.listIterator(); iterator
                .hasNext(); ) {
            Activity activity = iterator.next();
            try {
                activity.finish();
            } catch (Exception e) {
            }
        }
        mActivities.clear();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Call after setContentView with a layout that holds the top bar ids, or the lookups give
     * nothing to wire. The back icon finishes this screen.
     */
    public void initTopBar(String title) {
        ivTopBarBack = (ImageView) findViewById(R.id.iv_top_bar_back);
        ivTopBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvTopBarTitle = (TextView) findViewById(R.id.tv_top_bar_title);
        ivTopBarShare = (ImageView) findViewById(R.id.iv_top_bar_share);
        tvTopBarTitle.setText(title);
        tvTopBarRightView = (TextView) findViewById(R.id.iv_top_bar_submit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A showing share window takes the first back press. Only when none is showing does back
        // leave the screen.
        if (shareWindow != null && shareWindow.isShowing()) {
            shareWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.savedInstanceState = savedInstanceState;
        if (LoginDelegate.getInstance().loadUser() == null){
            Log.e(getClass().getName(),"activityTag:"+ isLoadingPage);
        }
        // 没有用户且不是启动页时，跳转到启动页
        if (LoginDelegate.getInstance().loadUser() == null && !isLoadingPage) {
            // The redirect branch skips registration, status bar styling and activityTag, so this
            // screen never enters mActivities and activityTag stays null.
            ActivityNavigator.startActivity(this, LoadingActivity.class);
            finish();
        } else {
            StatusBarUtil.setTranslucentStatus(this, true);
            StatusBarUtil.setFitsSystemWindows(this);
            StatusBarUtil.setStatusBarDarkFont(this, true);
            synchronized (mActivities) {
                mActivities.add(this);
            }
            // This uses the app package, not the class's own package. For example, package
            // com.almefen.ex.flying and class LoadingActivity give
            // com.almefen.ex.flying.LoadingActivity.
            activityTag = getPackageName() + "." + getClass().getSimpleName();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (mActivities) {
            mActivities.remove(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        currentActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports an app start to the push agent on every resume, not only the first.
        PushAgent.getInstance(this).onAppStart();
        currentActivity = this;
    }
}

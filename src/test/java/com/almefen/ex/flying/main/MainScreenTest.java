/*
 * Runs the main screen with a temporary user. The first test covers switching between three tab
 * fragments, the points event that returns to the videos tab, flushing the category click count
 * and the splash exposure count when the screen pauses, and the must-see video dialog that takes
 * the first back press and opens VideoCommentActivity. The second test makes category loading fail
 * and checks that a result returned from the video screen does not finish the main screen.
 */
package com.almefen.ex.flying.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.category.CategoryManager;
import com.almefen.ex.flying.home.category.data.CategoryBean;
import com.almefen.ex.flying.home.category.data.source.CategoryDataSource;
import com.almefen.ex.flying.home.category.data.source.CategoryRepository;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.points.data.bean.ChgPageEvent;
import com.almefen.ex.flying.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ServerTestCase {

    @Test
    public void tabsSwitchBackShowsTheMustSeeVideoPointsEventAndCountersFlushOnPause() {
        LaunchTest.temporaryUser();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_group);
        waitUntil("the tabs", () -> tabs.getCheckedRadioButtonId() == R.id.main_videos);
        // The fragment list is in tab order: 0 is videos, 1 is notices and 2 is mine. A tab is
        // shown by hiding the other fragments.
        List<Fragment> f = main.getSupportFragmentManager().getFragments();
        main.findViewById(R.id.main_notices).performClick();
        waitUntil("notices", () -> f.get(0).isHidden() && !f.get(1).isHidden());
        main.findViewById(R.id.main_mine).performClick();
        waitUntil("mine", () -> f.get(1).isHidden() && !f.get(2).isHidden());
        // The mine tab hides the content container.
        assertEquals(View.GONE, main.findViewById(R.id.main_ll_content).getVisibility());
        EventBusUtils.post(new ChgPageEvent()); // as the points centre posts it: index 0
        waitUntil("videos", () -> !f.get(0).isHidden() && f.get(2).isHidden());
        assertEquals(R.id.main_videos, tabs.getCheckedRadioButtonId());

        long cat = CategoryManager.getInstance().getCategories().get(0).getId();
        // Opening the videos tab has counted a click on the first category, which must be above
        // zero before the pause.
        assertTrue(ClickCountStore.getInstance().getCategoryClickCount(cat) > 0);
        // Two splash exposures are recorded so that the pause has a count to flush.
        AdCountStore.getInstance().setAdSplashExposure(2);
        c.pause();
        // Pausing sends both counters and resets them to 0. An exposure count of 2 produces two
        // analytics log lines for the event.
        assertEquals(0, ClickCountStore.getInstance().getCategoryClickCount(cat));
        assertEquals(0, AdCountStore.getInstance().getAdSplashExposure());
        assertEquals(2, ShadowLog.getLogsForTag("MobclickAgent").stream().filter(l -> l.msg.equals("event ad_splash_exposure")).count());
        c.resume();

        // The must-see video dialog arrives asynchronously, so the check waits for commentDialog
        // to be set.
        waitUntil("the must-see video", () -> main.commentDialog != null);
        // The first back press leaves the dialog showing and the screen open.
        main.onBackPressed();
        assertTrue(main.commentDialog.isShowing() && !main.isFinishing());
        String title = ((TextView) main.commentDialog.findViewById(R.id.tv_video_title)).getText().toString();
        main.commentDialog.findViewById(R.id.frame_video).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoCommentActivity.class.getName(), open.getComponent().getClassName());
        // The video is passed as a parcelable through ActivityNavigator. Its non-empty title
        // matches the dialog's title.
        assertEquals(title, ActivityNavigator.<VideoBean>getRouterParcelable(open).getTitle());
        assertFalse(title.isEmpty());
        // Once the dialog has been used, back finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void returningFromTheMustSeeVideoKeepsTheScreenWhenCategoriesFailedToLoad() {
        LaunchTest.temporaryUser();
        // Every category load fails with 500, and saving does nothing.
        CategoryDataSource down = new CategoryDataSource() {
            public void loadCategories(long uid, String accessToken, LoadCallback callback) {
                callback.onError(500, "down");
            }

            public void saveCategories(List<CategoryBean> categoryBeans, SaveCallback callback) {
            }
        };
        // Clearing the static cache makes the screen use the failing repository instead of
        // categories cached by an earlier test.
        CategoryRepository.cachedCategories = null;
        CategoryManager.getInstance().setRepository(new CategoryRepository(down, down));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the must-see video", () -> main.commentDialog != null);
        // The dialog is shown explicitly because this test checks the click path and not when the
        // dialog appears.
        main.commentDialog.show();
        main.commentDialog.findViewById(R.id.frame_video).performClick();
        // Returns a result with request code 905 to the screen that was started for a result. The
        // main screen must stay open even with no categories loaded.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 905, new Intent());
        assertFalse(main.isFinishing());
    }
}

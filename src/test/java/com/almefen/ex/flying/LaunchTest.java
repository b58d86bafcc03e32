/*
 * Tests the start-up path from LoadingActivity. A first launch creates a temporary user on the
 * server, shows the guide and reaches the main tabs. A later launch skips the guide and keeps the
 * same uid. Each step drains the main looper until an activity start is queued, then next() builds
 * that activity from its intent. temporaryUser is also called from other tests to have a loaded
 * user first.
 */
package com.almefen.ex.flying;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.almefen.ex.flying.guide.GuideActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.util.ActivityNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTestCase {

    /** The temporary user, got as the launcher gets it. */
    public static UserBean temporaryUser() {
        // The listener only fails the test on an error. The user itself is read back by polling
        // the no-argument loadUser, which stays null until the load completes.
        LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }

            public void onLoaded(UserBean user) {
            }
        });
        waitUntil("a user", () -> LoginDelegate.getInstance().loadUser() != null);
        return LoginDelegate.getInstance().loadUser();
    }

    @Test
    public void firstLaunchCreatesATemporaryUserAndShowsTheGuideLaterLaunchesGoStraightToMain() {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // peek leaves the intent queued, so next() can consume and check it afterwards.
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        long uid = LoginDelegate.getInstance().loadUser().getUid();
        // The uid must exist on the replacement server, which shows the user was created remotely
        // and not only locally.
        assertNotNull(server.user(uid));
        // the splash slot was told "no ad" and stayed empty
        assertEquals(0, ((ViewGroup) loading.findViewById(R.id.splash_ad_container)).getChildCount());
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.tv_guide_skip).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(0).findViewById(R.id.tv_guide_enter).getVisibility());
        // Jumping to the last page should bring up the enter button. Idling lets the pager create
        // and lay out that page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Pages are searched by visibility instead of by child index, because a ViewPager's
        // children are not kept in page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.tv_guide_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        MainActivity main = next(MainActivity.class);
        waitUntil("the tabs", () -> main.findViewById(R.id.main_group) != null && ((RadioGroup) main.findViewById(R.id.main_group)).getCheckedRadioButtonId() == R.id.main_videos);
        waitUntil("the first category's videos", () -> {
            RecyclerView list = main.findViewById(R.id.video_content_list_ryv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });

        // A second launch in the same process reuses the stored user, so the loader goes straight
        // to MainActivity and the uid is unchanged.
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        next(MainActivity.class);
        assertEquals(uid, LoginDelegate.getInstance().loadUser().getUid());
    }

    @Test
    public void openMainFromTheApplicationStartsItInANewTask() {
        // The call is made with the Application, not an Activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, as Android requires for starts outside an activity.
        ActivityNavigator.openMain(RuntimeEnvironment.getApplication());
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

package com.almefen.ex.flying;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.almefen.ex.flying.guide.GuideActivity;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.splash.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends ServerTestCase {

    @Test
    public void launcherCreatesATemporaryUserAndReachesTheMainScreen() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNotNull(server.user(LoginDelegate.getInstance().loadUser().getUid()));
        GuideActivity guide = next(GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View enter = pager.getChildAt(i).findViewById(R.id.tv_guide_enter);
            if (enter.getVisibility() == View.VISIBLE) {
                enter.performClick();
            }
        }
        MainActivity main = next(MainActivity.class);
        waitUntil("the tabs", () -> main.findViewById(R.id.main_group) != null && ((RadioGroup) main.findViewById(R.id.main_group)).getCheckedRadioButtonId() == R.id.main_videos);
    }
}

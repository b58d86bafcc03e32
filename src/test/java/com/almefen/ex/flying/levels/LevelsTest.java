/*
 * Runs the growth feature against the test server that ServerTestCase provides. It covers
 * completing growth tasks through LevelManager, the level centre's grade, progress bar and task
 * rows, the daily task that is counted once with a failed task resent later, and exchanging points
 * for growth. All tests share the server and the LevelManager and LevelPrefs singletons, so what
 * one test completes on a day carries into the next. The user, earn, text, click, web and rows
 * helpers come from PointsTest's static imports.
 */
package com.almefen.ex.flying.levels;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.levels.data.bean.LevelTaskBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.util.LevelPrefs;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.List;

import static com.almefen.ex.flying.points.PointsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The daily launch test runs first: any points task stamps the day's task date the launch task checks. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LevelsTest extends ServerTestCase {

    /** Completes growth tasks as the screens do, once the user's task list is cached (as the main screen loads it). */
    static void complete(int... ids) {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals; onSuccess sets it once the task list has arrived.
        boolean[] cached = new boolean[1];
        // completeTask is only called after this load has filled the user's task list. onError
        // does nothing, so a failed load leaves the wait below unmet.
        LevelManager.getInstance().loadLevelTasks(new LevelManager.LevelTaskCallback() {
            public void onSuccess(List<LevelTaskBean> tasks) { cached[0] = true; }
            public void onError(int code, String msg) { }
        });
        waitUntil("the growth tasks", () -> cached[0]);
        for (int id : ids) {
            // The callback is null; callers check the outcome through the server's growth total
            // instead.
            LevelManager.getInstance().completeTask(id, null);
        }
    }

    @Test
    public void levelCentreShowsLevelGrowthProgressIconAndTasks() {
        UserBean me = user("13800000201");
        // Task 3 is the share task, and the wait below shows it is worth 10 growth.
        complete(3);
        waitUntil("the share task", () -> server.growth(me.getUid()) == 10);
        LevelCenterActivity centre = Robolectric.buildActivity(LevelCenterActivity.class).setup().get();
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_level_tasks);
        // The centre fills in asynchronously, so the check waits for all five task rows and the
        // growth value of 10.
        waitUntil("the level and tasks", () -> tasks.getChildCount() == 5 && "10".equals(text(centre, R.id.tv_growth_value)));
        assertEquals("LV0", text(centre, R.id.tv_my_grade));
        // The amount still needed is the bar's maximum minus the current growth: 101 - 10 = 91.
        assertEquals("91", text(centre, R.id.tv_growth_need_value));
        ProgressBar bar = (ProgressBar) centre.findViewById(R.id.growth_progress_bar);
        assertEquals(101, bar.getMax());
        assertEquals(10, bar.getProgress());
        // At LV0 the grade image is built from the big zero icon resource.
        assertEquals(R.drawable.my_grade_icon_big_zero, shadowOf(centre.findViewById(R.id.user_level_img).getBackground()).getCreatedFromResId());
        // Task rows use the task id as their view id, so findViewById(3) is the share task's row.
        assertEquals("+10", text(tasks.findViewById(3), R.id.level_task_item_value));
        assertEquals("+0", text(tasks.findViewById(4), R.id.level_task_item_value));
        // Only row 6 shows an exchange button, and tapping the row opens the exchange screen;
        // click returns the class name of the started screen.
        assertEquals(View.VISIBLE, tasks.findViewById(6).findViewById(R.id.level_task_exchange).getVisibility());
        assertEquals(GrowthExchangeActivity.class.getName(), click(tasks.findViewById(6)));
        assertEquals(GrowthDetailActivity.class.getName(), click(centre.findViewById(R.id.ll_level_detail)));
        // web returns the intent of the page the link opens, and its url extra holds the
        // explanation page.
        assertEquals("https://pages.example/growth_points_explain/growth.html",
                web(centre.findViewById(R.id.tv_level_get_growth)).getStringExtra("url"));
    }

    @Test
    public void aDailyGrowthTasksCountOnceADayAndAFailedOneIsSentAgain() {
        UserBean me = user("13800000202");
        // the main screen completes the daily launch task once a day
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first main screen completes the daily launch task, which is worth 5.
        waitUntil("the launch task", () -> server.growth(me.getUid()) == 5);
        // A second launch on the same day adds nothing. The next total of 15 is just 5 plus the
        // share's 10.
        Robolectric.buildActivity(MainActivity.class).setup();
        complete(3);
        waitUntil("the share task", () -> server.growth(me.getUid()) == 15);
        // Share (3) and launch (1) are already done today, so repeating them adds no growth.
        complete(3, 1);
        String token = me.getAccessToken();
        // An expired token makes the request fail, and LevelPrefs then keeps the failed task's id,
        // here "4".
        me.setAccessToken("expired");
        LevelManager.getInstance().completeTask(4, null);
        waitUntil("the failed comment task", () -> "4".equals(LevelPrefs.getInstance().getTaskIds()));
        me.setAccessToken(token);
        // Completing task 5 with a valid token also resends the stored task 4. The comment and the
        // watch together bring the total from 15 to 30.
        complete(5);
        waitUntil("the resent comment and the watch", () -> server.growth(me.getUid()) == 30);
        // Once the resend succeeds, the list of pending ids is empty.
        assertEquals("", LevelPrefs.getInstance().getTaskIds());
    }

    @Test
    public void growthExchangeChecksTheNumberMovesPointsToGrowthAndListsIt() {
        UserBean me = user("13800000203");
        // These earned points tasks give the new user 150 points.
        earn(4, 4, 4, 4, 4, 1, 1, 1, 1, 1);
        // Waits until both the server and the local user show 150, since the exchange screen reads
        // the local value.
        waitUntil("150 points", () -> server.points(me.getUid()) == 150 && me.getPoints() == 150);
        // The centre is kept as a controller so that it can be paused and resumed after the
        // exchange.
        ActivityController<LevelCenterActivity> centre = Robolectric.buildActivity(LevelCenterActivity.class).setup();
        GrowthExchangeActivity exchange = Robolectric.buildActivity(GrowthExchangeActivity.class).setup().get();
        // The exchange screen shows the points balance in this view, and the label before it says
        // so.
        assertEquals("150", text(exchange, R.id.tv_my_growth));
        ViewGroup box = (ViewGroup) exchange.findViewById(R.id.tv_my_growth).getParent();
        assertEquals(exchange.getString(R.string.points_my), ((TextView) box.getChildAt(box.indexOfChild(exchange.findViewById(R.id.tv_my_growth)) - 1)).getText().toString());
        // At 10 points per growth, 150 points allow at most 15 growth.
        assertEquals("当前最多可兑换15成长值", text(exchange, R.id.tv_growth_num));
        EditText number = (EditText) exchange.findViewById(R.id.et_growth);
        // Each rejected case shows a toast and no confirmation: 0 is empty, 15 is not a multiple
        // of 10, and 20 would cost 200 points against 150.
        String[][] rejected = {{"0", "请输入兑换数量"}, {"15", "兑换数量须为10的整数倍"}, {"20", "积分不足"}};
        for (String[] c : rejected) {
            number.setText(c[0]);
            click(exchange.findViewById(R.id.btn_change_growth));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Ten growth is the only valid amount, and the dialog shows its cost of 10 × 10 = 100
        // points.
        number.setText("10");
        click(exchange.findViewById(R.id.btn_change_growth));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("兑换10成长值", text(dialog.getWindow().getDecorView(), R.id.tv_growth));
        assertEquals("将消耗100积分", text(dialog.getWindow().getDecorView(), R.id.tv_points));
        // Confirming in the dialog sends the exchange, and the screen finishes once it succeeds.
        dialog.findViewById(R.id.tv_submit).performClick();
        waitUntil("the exchange", exchange::isFinishing);
        assertEquals("成功兑换10成长值", ShadowToast.getTextOfLatestToast());
        // 150 - 100 = 50 points remain, and the 10 growth is added on the server.
        assertEquals(50, server.points(me.getUid()));
        assertEquals(10, server.growth(me.getUid()));
        // Pausing and resuming makes the centre reload the growth it shows.
        centre.pause().resume();
        waitUntil("the new growth", () -> "10".equals(text(centre.get(), R.id.tv_growth_value)));
        assertEquals("91", text(centre.get(), R.id.tv_growth_need_value));
        // the growth details list the change
        GrowthDetailActivity details = Robolectric.buildActivity(GrowthDetailActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) details.findViewById(R.id.growth_detail_recycler_view);
        // The details list loads asynchronously, so the check waits for its single entry.
        waitUntil("the growth details", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals("10", text(details, R.id.tv_my_growth));
        // rows counts the rows laid out, which should match the adapter's one item.
        assertEquals(1, rows(rv));
        assertEquals("积分兑换", text(rv.getChildAt(0), R.id.tv_growth_name));
        assertEquals("+10", text(rv.getChildAt(0), R.id.tv_growth_value));
    }
}

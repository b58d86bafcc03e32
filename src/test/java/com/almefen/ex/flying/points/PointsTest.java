package com.almefen.ex.flying.points;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.login.LoadAdsActivity;
import com.almefen.ex.flying.login.LoginActivity;
import com.almefen.ex.flying.login.account.CaptchaGetterDelegate;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.data.bean.ChgPageEvent;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.LevelPrefs;
import com.google.common.eventbus.Subscribe;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PointsTest extends ServerTestCase {

    /** The temporary user (the first test runs before any login), or a user logged in by SMS code. */
    static UserBean user(String phone) {
        LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) { }
            public void onLoaded(UserBean user) { }
        });
        waitUntil("a user", () -> LoginDelegate.getInstance().loadUser() != null);
        if (phone != null) {
            CaptchaGetterDelegate.getCaptcha(phone, 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, new CaptchaGetterDelegate.onGetCaptchaListener() {
                public void onFailed(int code, String message) { }
                public void onSuccess() { }
            });
            waitUntil("the SMS code", () -> server.lastSmsCode(phone) != null);
            LoginDelegate.getInstance().loginAccount(new AccountBean(phone, server.lastSmsCode(phone), 86), new LoginDelegate.OnUserLoadListener() {
                public void onFailed(int code, String msg) { }
                public void onLoaded(UserBean user) { }
            });
            waitUntil("the login", () -> !LoginDelegate.getInstance().loadUser().isTemporary() && phone.equals(server.user(LoginDelegate.getInstance().loadUser().getUid()).get("username").getAsString()));
        }
        return LoginDelegate.getInstance().loadUser();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and returns the LoadAdsActivity intent the app starts once the server answers. */
    static Intent web(View view) {
        view.performClick();
        waitUntil("the web page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadAdsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Fetches a page as the web view would (the mall pages act on the server when loaded). */
    static String fetch(String url) throws Exception {
        try (java.util.Scanner s = new java.util.Scanner(new URL(url).openStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    static void online(boolean on) throws Exception {
        Field f = NetworkManager.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(NetworkManager.getInstance());
        shadowOf(cm).setActiveNetworkInfo(on ? shadowOf(cm).getActiveNetworkInfo() == null
                ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) : shadowOf(cm).getActiveNetworkInfo() : null);
    }

    /** Lays the list out tall enough for every row to bind (the last bound row asks for the next page). */
    static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getChildCount();
    }

    @Test
    public void aCentreForATemporaryUserShowsLoginTextTasksAndOpensItsLinks() throws Exception {
        user(null);
        PointCenterActivity centre = Robolectric.buildActivity(PointCenterActivity.class).setup().get();
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_task_detail);
        waitUntil("the task rows", () -> tasks.getChildCount() == 6);
        assertEquals("点击登录", text(centre, R.id.tv_points_value));
        assertEquals("0积分", text(centre, R.id.tv_current_number));
        assertEquals("200积分", text(centre, R.id.tv_obtain_number));
        String[] buttons = {"去观看", "去点赞", "去评论", "去分享", "去分享", "去签到"};
        for (int i = 0; i < 6; i++) {
            assertEquals(buttons[i], text(tasks.getChildAt(i), R.id.tv_execute_task));
        }
        assertEquals("+20", text(tasks.findViewById(4), R.id.point_task_item_value));

        ClickCountStore counts = ClickCountStore.getInstance();
        int mall = counts.getPointsMallCount(), lottery = counts.getPointsLotteryCount(), action = counts.getPointsActionCount();
        Intent page = web(centre.findViewById(R.id.tv_point_mall));
        assertEquals("积分商城", page.getStringExtra("title"));
        assertTrue(fetch(page.getStringExtra("url")).contains("积分商城"));
        page = web(centre.findViewById(R.id.tv_point_lottery));
        assertTrue(fetch(page.getStringExtra("url")).contains("积分抽奖"));
        View banner = centre.findViewById(R.id.iv_action);
        waitUntil("the action banner", banner::hasOnClickListeners);
        page = web(banner);
        assertEquals("积分活动", page.getStringExtra("title"));
        assertTrue(fetch(page.getStringExtra("url")).contains("新人积分礼"));
        assertEquals(mall + 1, counts.getPointsMallCount());
        assertEquals(lottery + 1, counts.getPointsLotteryCount());
        assertEquals(action + 1, counts.getPointsActionCount());
        assertEquals("https://static.example/growth_points_explain/points.html",
                web(centre.findViewById(R.id.tv_points_task_explain)).getStringExtra("url"));

        // a temporary user is sent to log in from the balance, the records and the task rows
        centre.findViewById(R.id.tv_points_value).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        centre.findViewById(R.id.tv_points_change_records).performClick();
        assertEquals(LoginActivity.class.getName(), started());
        tasks.findViewById(1).performClick();
        assertEquals(LoginActivity.class.getName(), started());
    }

    public static class PageEvents {
        final List<Integer> pages = new ArrayList<>();

        @Subscribe
        public void onPage(ChgPageEvent e) {
            pages.add(e.index);
        }
    }

    @Test
    public void bCentreSignsInARegisteredUserAndItsTaskRowsDoTheirJobs() throws Exception {
        UserBean me = user("13800000101");
        ActivityController<PointCenterActivity> controller = Robolectric.buildActivity(PointCenterActivity.class).setup();
        PointCenterActivity centre = controller.get();
        // the unsigned user is taken to the sign page by itself; loading it signs in
        waitUntil("the sign page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent sign = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("每日签到", sign.getStringExtra("title"));
        assertTrue(fetch(sign.getStringExtra("url")).contains("签到成功，积分 +20"));
        assertEquals(20, server.points(me.getUid()));
        controller.pause().resume();
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_task_detail);
        waitUntil("the signed row", () -> tasks.findViewById(7) != null && "已完成".equals(text(tasks.findViewById(7), R.id.tv_execute_task)));
        assertEquals("20", text(centre, R.id.tv_points_value));
        assertEquals(null, started());

        centre.findViewById(R.id.tv_points_value).performClick();
        assertEquals(PointDetailActivity.class.getName(), started());
        centre.findViewById(R.id.tv_points_change_records).performClick();
        assertEquals(PointExchangeRecordActivity.class.getName(), started());
        tasks.findViewById(5).performClick();
        assertTrue(centre.shareWindow.isShowing());
        PageEvents events = new PageEvents();
        EventBusUtils.register(events);
        tasks.findViewById(2).performClick();
        assertTrue(centre.isFinishing());
        assertEquals(0, (int) events.pages.get(0));
        EventBusUtils.unregister(events);
    }

    @Test
    public void cDetailsPageTenAtATimeWithEmptyAndOfflinePanels() throws Exception {
        UserBean me = user("13800000102");
        online(false);
        PointDetailActivity details = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        assertEquals(View.VISIBLE, details.findViewById(R.id.ll_net_error).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.ll_common).getVisibility());
        online(true);
        details.findViewById(R.id.ll_net_error).performClick();
        waitUntil("the empty panel", () -> details.findViewById(R.id.tv_no_detail).getVisibility() == View.VISIBLE);

        for (int i = 0; i < 12; i++) {
            PointRepository.getInstance().submitTask(1, 1, null);
        }
        waitUntil("12 watch tasks", () -> server.points(me.getUid()) == 120);
        PointDetailActivity list = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_points_detail);
        waitUntil("the first page", () -> rv.getAdapter().getItemCount() > 0);
        assertEquals(120 + "", text(list, R.id.tv_my_points));
        assertEquals(10, rv.getAdapter().getItemCount());
        rows(rv);
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals(12, rows(rv));
        assertEquals("观看视频", text(rv.getChildAt(11), R.id.tv_growth_name));
        assertEquals("+10", text(rv.getChildAt(11), R.id.tv_growth_value));
    }
}

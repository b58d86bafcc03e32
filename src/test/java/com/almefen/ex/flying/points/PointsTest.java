/*
 * Drives the points screens end to end under Robolectric against the test server from
 * ServerTestCase: the centre, the details list, the exchange records and the main screen's action
 * dialog. The static helpers set up a user, submit tasks, read text views, click and capture the
 * next started activity, fetch pages over HTTP and force a RecyclerView to lay out all its rows.
 * The tests share the app's singletons and the shadow application's queue of started activities,
 * so their names fix the run order from a to f. Each test after the first logs in a fresh phone
 * number, so each starts from a balance of zero. The online helper switches connectivity by
 * replacing the shadowed active network found through NetworkManager's private field.
 */
package com.almefen.ex.flying.points;

import android.app.*;
import android.content.Intent;
import android.net.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.login.*;
import com.almefen.ex.flying.login.account.*;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.main.dialog.PointActionDialog;
import com.almefen.ex.flying.network.NetworkManager;
import com.almefen.ex.flying.points.data.bean.*;
import com.almefen.ex.flying.util.*;
import com.google.common.eventbus.Subscribe;

import org.junit.*;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first test runs while the launcher's temporary user is still the app's user. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PointsTest extends ServerTestCase {
    /**
     * Ignores both outcomes, because callers poll the no-argument loadUser() until it returns a
     * user instead of waiting on a callback.
     */
    static LoginDelegate.OnUserLoadListener none = new LoginDelegate.OnUserLoadListener() {
        public void onFailed(int code, String msg) { }
        public void onLoaded(UserBean user) { }
    };

    /** The temporary user (phone null), or the user the app logs in with the SMS code sent to phone. */
    public static UserBean user(String phone) {
        LoginDelegate login = LoginDelegate.getInstance();
        // This starts the load; the no-argument loadUser() below returns null until it has
        // finished, which is why the next line waits.
        login.loadUser(none);
        waitUntil("a user", () -> login.loadUser() != null);
        if (phone != null) {
            // Both the temporary user and the logged-in one are non-null, so the wait below
            // compares uids rather than checking for null.
            long before = login.loadUser().getUid();
            CaptchaGetterDelegate.getCaptcha(phone, 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, new CaptchaGetterDelegate.onGetCaptchaListener() {
                public void onFailed(int code, String message) { }
                public void onSuccess() { }
            });
            // The callback above is empty, so the code is read back from what the test server
            // recorded for this phone.
            waitUntil("the SMS code", () -> server.lastSmsCode(phone) != null);
            login.loginAccount(new AccountBean(phone, server.lastSmsCode(phone), 86), none);
            // When this returns, loadUser() gives the account logged in with the SMS code, not the
            // temporary user.
            waitUntil("the login", () -> login.loadUser().getUid() != before);
        }
        return login.loadUser();
    }

    /** Submits points tasks as the video screens do, once the task list (with its points) is cached. */
    public static void earn(int... ids) {
        // A one-element array lets the anonymous callback set a flag that the waitUntil lambda can
        // read.
        boolean[] cached = new boolean[1];
        PointRepository.getInstance().loadTasks(new PointRepository.TaskCallback() {
            public void onError(int code, String msg) { }
            public void onTasksLoaded(List<PointTaskBean> tasks) { cached[0] = true; }
        });
        waitUntil("the task list", () -> cached[0]);
        for (int id : ids) {
            // No callback is passed, so callers check the outcome through server.points and the
            // user's balance.
            PointRepository.getInstance().submitTask(1, id, null);
        }
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    public static String click(View view) {
        view.performClick();
        // Idling the main looper runs whatever the click posted before the queue is read.
        // getNextStartedActivity removes the intent it returns, so the next call sees a later
        // activity; this returns null when nothing was started.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent intent = app().getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Clicks and returns the web page the app opens once the server answers. */
    public static Intent web(View view) {
        view.performClick();
        // peek leaves the intent in the queue while waiting, and the get that follows takes it
        // out, so a later click does not see this page again.
        waitUntil("the web page", () -> app().peekNextStartedActivity() != null);
        Intent intent = app().getNextStartedActivity();
        assertEquals(LoadAdsActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Loads a page as the web view would. */
    public static String fetch(String url) throws Exception {
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one token; an empty body makes next() throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    /** Lays out every row (binding the last row asks for the next page). */
    public static int rows(RecyclerView rv) {
        // A fixed 1080 by 20000 pixel viewport gives every row room to be laid out, so for example
        // the 12 records in test c all become children. Rows beyond 20000 pixels would not be
        // counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.getChildCount();
    }

    /**
     * The device's real active network, kept on the first call so going back online can restore
     * it; it is null until online is first called.
     */
    static NetworkInfo network;

    static void online(boolean on) throws Exception {
        Field f = NetworkManager.class.getDeclaredField("connectivityManager");
        f.setAccessible(true);
        ConnectivityManager cm = (ConnectivityManager) f.get(NetworkManager.getInstance());
        // Only the first call captures the network, and it does so before anything is cleared, so
        // online(false) followed by online(true) restores the original.
        network = network == null ? cm.getActiveNetworkInfo() : network;
        // A null active network makes the app treat the device as offline.
        shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /**
     * A temporary user sees prompts instead of a balance, web links that load from the server, and
     * a redirect to login from the balance, the records and the task rows.
     */
    @Test
    public void aCentreForATemporaryUserShowsLoginTextTasksAndOpensItsLinks() throws Exception {
        user(null);
        PointCenterActivity centre = Robolectric.buildActivity(PointCenterActivity.class).setup().get();
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_task_detail);
        // The task rows are added asynchronously; the test needs all six before reading their
        // buttons.
        waitUntil("the task rows", () -> tasks.getChildCount() == 6);
        assertEquals("点击登录", text(centre, R.id.tv_points_value));
        assertEquals("0积分", text(centre, R.id.tv_current_number));
        assertEquals("200积分", text(centre, R.id.tv_obtain_number));
        String buttons = "";
        for (int i = 0; i < 6; i++) {
            buttons += text(tasks.getChildAt(i), R.id.tv_execute_task);
        }
        assertEquals("去观看去点赞去评论去分享去分享去签到", buttons);
        // Rows are found by ids (1, 2, 4, 5, 7 across these tests). Row 4 is the share task, worth
        // 20 points each, as test e's five shares making 100 confirm.
        assertEquals("+20", text(tasks.findViewById(4), R.id.point_task_item_value));

        // mall, lottery and action fetch their page and count the click; the explanation page opens
        ClickCountStore c = ClickCountStore.getInstance();
        // Sum of the three click counters before the clicks; each of the three web clicks below
        // should raise it by exactly one.
        int clicks = c.getPointsMallCount() + c.getPointsLotteryCount() + c.getPointsActionCount();
        View banner = centre.findViewById(R.id.iv_action);
        // The banner gets its click listener only after its data has loaded, so clicking it
        // earlier would start nothing.
        waitUntil("the action banner", banner::hasOnClickListeners);
        assertTrue(fetch(web(centre.findViewById(R.id.tv_point_mall)).getStringExtra("url")).contains("积分商城"));
        assertTrue(fetch(web(centre.findViewById(R.id.tv_point_lottery)).getStringExtra("url")).contains("积分抽奖"));
        assertTrue(fetch(web(banner).getStringExtra("url")).contains("新人积分礼"));
        assertEquals(clicks + 3, c.getPointsMallCount() + c.getPointsLotteryCount() + c.getPointsActionCount());
        assertEquals("https://static.example/growth_points_explain/points.html",
                web(centre.findViewById(R.id.tv_points_task_explain)).getStringExtra("url"));
        // the balance, the records and the task rows send a temporary user to log in
        assertEquals(LoginActivity.class.getName(), click(centre.findViewById(R.id.tv_points_value)));
        assertEquals(LoginActivity.class.getName(), click(centre.findViewById(R.id.tv_points_change_records)));
        assertEquals(LoginActivity.class.getName(), click(tasks.findViewById(1)));
    }

    /**
     * A newly logged-in user is sent straight to the sign page, and loading that page credits the
     * sign-in. The task rows then open the details, the records, the share window, and a page
     * change in the main screen.
     */
    @Test
    public void bCentreSignsInARegisteredUserAndItsTaskRowsDoTheirJobs() throws Exception {
        UserBean me = user("13800000101");
        ActivityController<PointCenterActivity> controller = Robolectric.buildActivity(PointCenterActivity.class).setup();
        PointCenterActivity centre = controller.get();
        // an unsigned user is taken to the sign page by itself; loading it signs in
        waitUntil("the sign page", () -> app().peekNextStartedActivity() != null);
        Intent sign = app().getNextStartedActivity();
        assertEquals("每日签到", sign.getStringExtra("title"));
        // It is fetching this URL from the server, not just opening the page, that signs the user
        // in; the page's text reports the 20 points.
        assertTrue(fetch(sign.getStringExtra("url")).contains("签到成功，积分 +20"));
        // The pause and resume make the centre reload, so the sign row (id 7) shows as done and
        // the balance shows 20.
        controller.pause().resume();
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_task_detail);
        waitUntil("the signed row", () -> tasks.findViewById(7) != null && "已完成".equals(text(tasks.findViewById(7), R.id.tv_execute_task)));
        assertEquals("20", text(centre, R.id.tv_points_value));
        // The resume must not open the sign page a second time.
        assertNull(app().getNextStartedActivity());

        assertEquals(PointDetailActivity.class.getName(), click(centre.findViewById(R.id.tv_points_value)));
        assertEquals(PointExchangeRecordActivity.class.getName(), click(centre.findViewById(R.id.tv_points_change_records)));
        click(tasks.findViewById(5));
        assertTrue(centre.shareWindow.isShowing());
        int[] page = {-1};
        // Records the index of any ChgPageEvent. It is registered only around the click on row 2,
        // so no other event can set the value.
        Object main = new Object() {
            @Subscribe
            public void onPage(ChgPageEvent e) {
                page[0] = e.index;
            }
        };
        EventBusUtils.register(main);
        tasks.findViewById(2).performClick();
        EventBusUtils.unregister(main);
        assertTrue(centre.isFinishing());
        // Row 2 finishes the centre and asks the main screen for page 0.
        assertEquals(0, page[0]);
    }

    /**
     * Tests the details list: offline it hides its content panel and shows an error panel whose
     * click retries; a new user gets the empty panel; and 12 records load as a page of 10 followed
     * by a page of 2.
     */
    @Test
    public void cDetailsPageTenAtATimeWithEmptyAndOfflinePanels() throws Exception {
        UserBean me = user("13800000102");
        // Going offline before the activity is built makes its first load fail, so the common
        // panel stays hidden.
        online(false);
        PointDetailActivity details = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        assertEquals(View.GONE, details.findViewById(R.id.ll_common).getVisibility());
        online(true);
        // The error panel's click retries the load now that the network is back; the new user has
        // no records yet.
        details.findViewById(R.id.ll_net_error).performClick();
        waitUntil("the empty panel", () -> details.findViewById(R.id.tv_no_detail).getVisibility() == View.VISIBLE);

        // 12 watch tasks at 10 points each come to 120. Twelve records need a second page, because
        // a page holds 10.
        earn(1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        waitUntil("12 watch tasks", () -> server.points(me.getUid()) == 120 && me.getPoints() == 120);
        PointDetailActivity list = Robolectric.buildActivity(PointDetailActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_points_detail);
        waitUntil("the first page", () -> rv.getAdapter().getItemCount() == 10);
        assertEquals("120", text(list, R.id.tv_my_points));
        // Binding the last of the first 10 rows requests page 2; the second rows() call then lays
        // out all 12.
        rows(rv);
        waitUntil("the second page", () -> rv.getAdapter().getItemCount() == 12);
        assertEquals(12, rows(rv));
        assertEquals("观看视频", text(rv.getChildAt(11), R.id.tv_growth_name));
        assertEquals("+10", text(rv.getChildAt(11), R.id.tv_growth_value));
    }

    @Test
    public void dTaskSubmissionsCreditTheirPointsAndAFailedOneIsSentAgain() {
        UserBean me = user("13800000103");
        earn(1, 2, 3, 4); // watch, like, comment, share
        waitUntil("the points", () -> server.points(me.getUid()) == 45 && me.getPoints() == 45);
        String token = me.getAccessToken();
        // A rejected token makes the next submission fail, and the repository keeps it in
        // LevelPrefs as a pending entry.
        me.setAccessToken("expired");
        PointRepository.getInstance().submitTask(1, 4, null);
        waitUntil("the failed share", () -> "1task4".equals(LevelPrefs.getInstance().getPendingTasks()));
        me.setAccessToken(token);
        // The next successful submission also resends the pending share: 45 + 20 (share) + 5
        // (like) = 70, after which the pending string is empty.
        earn(2);
        waitUntil("the resent share and the like", () -> server.points(me.getUid()) == 70 && me.getPoints() == 70);
        assertEquals("", LevelPrefs.getInstance().getPendingTasks());
    }

    @Test
    public void eExchangeRecordRowOpensItsDetailPage() throws Exception {
        UserBean me = user("13800000104");
        // Five shares at 20 points make the 100 points the mall exchange needs.
        earn(4, 4, 4, 4, 4);
        waitUntil("100 points", () -> server.points(me.getUid()) == 100);
        ActivityController<PointCenterActivity> controller = Robolectric.buildActivity(PointCenterActivity.class).setup();
        PointCenterActivity centre = controller.get();
        // Takes the sign page off the queue without loading it, so the user stays unsigned.
        waitUntil("the sign page", () -> app().getNextStartedActivity() != null);
        // back without signing: a resume doesn't reopen the sign page (its button does) and keeps one banner
        ViewGroup tasks = (ViewGroup) centre.findViewById(R.id.ll_task_detail);
        // The old row is kept so the wait below can tell when the resume has replaced it with a
        // new one.
        View signRow = tasks.findViewById(7);
        controller.pause().resume();
        waitUntil("the rebuilt rows", () -> tasks.findViewById(7) != null && tasks.findViewById(7) != signRow);
        // The rebuild must not add a second banner.
        assertEquals(1, ((ViewGroup) centre.findViewById(R.id.ll_point_banner_ad)).getChildCount());
        tasks.findViewById(7).performClick();
        waitUntil("the tapped sign page", () -> app().getNextStartedActivity() != null);
        // Gives any duplicate sign page time to be started before checking that only the one tap
        // opened a page.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(app().getNextStartedActivity());
        // the mall page's first item's exchange link
        String mall = web(centre.findViewById(R.id.tv_point_mall)).getStringExtra("url");
        // The exchange link is made from the mall page URL by swapping page? for exchange? and
        // adding item=1; loading it exchanges on the server, which gives the records list its
        // single row.
        assertTrue(fetch(mall.replace("page?", "exchange?") + "&item=1").contains("兑换成功"));

        PointExchangeRecordActivity records = Robolectric.buildActivity(PointExchangeRecordActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) records.findViewById(R.id.rv_records);
        waitUntil("the record", () -> rv.getAdapter().getItemCount() == 1);
        assertEquals(1, rows(rv));
        // A record row opens its detail page through LoadAdsActivity, with the item's name as the
        // title.
        Intent detail = web(rv.getChildAt(0).findViewById(R.id.ll_records));
        assertEquals("视频会员周卡", detail.getStringExtra("title"));
        assertTrue(fetch(detail.getStringExtra("url")).contains("视频会员周卡"));
    }

    /**
     * The main screen shows the points action dialog, whose image opens the action page; launching
     * the screen again soon after shows no new dialog.
     */
    @Test
    public void fMainScreenActionDialogOpensTheActionPageAtMostEveryTwoHours() throws Exception {
        user(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the action dialog", () -> ShadowDialog.getLatestDialog() instanceof PointActionDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clears activities left in the queue by the launch so that web() picks up the one started
        // by the dialog's click.
        app().clearNextStartedActivities();
        assertTrue(fetch(web(dialog.findViewById(R.id.iv_video)).getStringExtra("url")).contains("新人积分礼"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the video list makes sure the second launch has finished loading before
        // checking that the latest dialog is still the first one.
        waitUntil("the videos", () -> again.findViewById(R.id.video_content_list_ryv) != null
                && ((RecyclerView) again.findViewById(R.id.video_content_list_ryv)).getChildCount() > 0);
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }
}

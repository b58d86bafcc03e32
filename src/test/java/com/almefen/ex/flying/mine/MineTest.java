/*
 * Drives the app's mine tab and the screens behind it under Robolectric against the test server
 * from ServerTestCase. Each test checks both what the screens show and what the server ends up
 * holding. Every test first gets a user through user(), which leaves LoginDelegate's single
 * instance holding either a temporary or a logged-in user, so the tests share that state and each
 * one sets it at its start. The helpers click a view and then run the main looper, read the queue
 * of started activities, and lay out lists so their rows are bound. Work that goes to the server
 * is awaited with waitUntil rather than assumed done after the click.
 */
package com.almefen.ex.flying.mine;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.collect.CollectManager;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.levels.LevelCenterActivity;
import com.almefen.ex.flying.login.LoginActivity;
import com.almefen.ex.flying.login.account.*;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.login.data.source.UserRepository;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.mine.collection.MyCollectionActivity;
import com.almefen.ex.flying.mine.edituser.*;
import com.almefen.ex.flying.mine.feedback.FeedBackActivity;
import com.almefen.ex.flying.mine.history.*;
import com.almefen.ex.flying.mine.setting.SettingActivity;
import com.almefen.ex.flying.mine.widget.*;
import com.almefen.ex.flying.points.PointCenterActivity;
import com.almefen.ex.flying.points.refresh.RefreshPolicy;
import com.almefen.ex.flying.util.*;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.jzvd.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MineTest extends ServerTestCase {

    /** The app's user: the temporary one (phone null) or one logged in with the SMS code the server sent. */
    public static UserBean user(String phone) {
        // One listener serves both the first load and the login. done is an array so the anonymous
        // class can set it, and any failure ends the test at once through the thrown
        // AssertionError.
        LoginDelegate d = LoginDelegate.getInstance();
        boolean[] done = {false};
        LoginDelegate.OnUserLoadListener l = new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) { throw new AssertionError(msg); }
            public void onLoaded(UserBean u) { done[0] = true; }
        };
        // Loads whatever user is stored first, so both branches below start from a known user.
        d.loadUser(l);
        waitUntil("a user", () -> done[0]);
        // A stored logged-in user is logged out when a temporary one is asked for. The logout's
        // success reloads through the same listener, and the wait checks the loaded user itself
        // rather than done, which is already true.
        if (phone == null && !d.loadUser().isTemporary()) {
            d.logout(null, new LoginDelegate.OnUserLogoutListener() {
                public void onFailed(int code, String msg) { throw new AssertionError(msg); }
                public void onSuccess() { d.loadUser(l); }
            });
            waitUntil("a temporary user", () -> d.loadUser() != null && d.loadUser().isTemporary());
        } else if (phone != null) {
            // Asks for a code with country code 86 and type 0. Nothing is read from onSuccess,
            // because the code is taken from what the server recorded as sent to this phone.
            CaptchaGetterDelegate.getCaptcha(phone, 86, 0, new CaptchaGetterDelegate.onGetCaptchaListener() {
                public void onFailed(int code, String msg) { throw new AssertionError(msg); }
                public void onSuccess() { }
            });
            waitUntil("the SMS code", () -> server.lastSmsCode(phone) != null);
            // Reset so the wait below sees the login's own onLoaded and not the earlier load's.
            done[0] = false;
            d.loginAccount(new AccountBean(phone, server.lastSmsCode(phone), 86), l);
            waitUntil("the login", () -> done[0]);
        }
        // The argument-less loadUser returns the user LoginDelegate now holds, without a listener.
        return d.loadUser();
    }

    /**
     * Clicks and then runs every task queued on the main looper, so the work the click posts has
     * run before the caller checks anything.
     */
    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity start from the application's queue and removes it. It gives the
     * class name for an explicit intent, the action for an implicit one, and null when the queue
     * is empty.
     */
    private static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Consumes the next start-for-result made by this activity, keeping the intent so its result
     * can later be fed back with receiveResult.
     */
    private static ShadowActivity.IntentForResult forResult(Activity a) {
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @SuppressWarnings("unchecked")
    private static List<VideoBean> rows(Activity a, int id) {
        // Lays the list out 1080 by 40000 pixels so rows far below the first screen are bound too.
        // The waits on row counts call this on every poll.
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        // The adapter is cast to BaseQuickAdapter to reach its data list, which holds every loaded
        // row whether or not it is bound.
        return ((BaseQuickAdapter<VideoBean, ?>) rv.getAdapter()).getData();
    }

    @Test
    public void mineTabShowsTheUserAndEachRowOpensItsScreen() {
        // Starts from a temporary user, so the tab shows the not-logged-in state.
        user(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // the videos tab is set up before the user is taken away below, as its first page loads for the user
        waitUntil("the tabs", () -> main.findViewById(R.id.main_group) != null
                && ((RadioGroup) main.findViewById(R.id.main_group)).getCheckedRadioButtonId() == R.id.main_videos
                && ((ViewPager) main.findViewById(R.id.fragment_video_viewPager)).getAdapter() != null);
        // Activities started while MainActivity set up are drained next, so each started() below
        // sees only the screen opened by its own click.
        click(main, R.id.main_mine);
        while (started() != null) ;
        // A temporary user shows the temporary-user name and hides both the level icon and the
        // growth count.
        assertEquals(main.getString(R.string.mine_setting_temporary_user), text(main, R.id.iv_fragment_mine_user_name));
        assertEquals(View.GONE, shown(main, R.id.iv_level));
        assertEquals(View.GONE, shown(main, R.id.tv_growth));
        // rows and screens are parallel arrays: the row at index i must start the screen at index
        // i. For the temporary user, the profile and collection rows both lead to LoginActivity.
        int[] rows = {R.id.rl_fragment_mine_user_info, R.id.iv_fragment_mine_collection, R.id.iv_fragment_mine_history,
                R.id.tv_do_task, R.id.ll_level, R.id.iv_fragment_mine_feedback, R.id.iv_fragment_mine_setting};
        Class<?>[] screens = {LoginActivity.class, LoginActivity.class, MyHistoryActivity.class,
                PointCenterActivity.class, LevelCenterActivity.class, FeedBackActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), started());
        }
        // the app itself is shared through the share window
        click(main, R.id.iv_fragment_mine_share);
        // shareWindow is read straight from MainActivity. It is dismissed so the window does not
        // stay over the later clicks.
        assertTrue(main.shareWindow.isShowing());
        main.shareWindow.dismiss();
        // with no user stored the tab shows the temporary state, and the rows that need an account open login
        UserRepository users = LoginDelegate.getInstance().getUserRepository();
        // With no repository LoginDelegate has no user to give. The previous repository is put
        // back in the finally block, so a failed assertion cannot leave it null for the rest of
        // this test or for later ones.
        LoginDelegate.getInstance().setUserRepository(null);
        try {
            // Pause and resume make the tab read the user again, as it does when the user comes
            // back to it.
            controller.pause().resume();
            assertEquals(main.getString(R.string.mine_setting_temporary_user), text(main, R.id.iv_fragment_mine_user_name));
            click(main, R.id.rl_fragment_mine_user_info);
            assertEquals(LoginActivity.class.getName(), started());
            click(main, R.id.iv_fragment_mine_collection);
            assertEquals(LoginActivity.class.getName(), started());
        } finally {
            LoginDelegate.getInstance().setUserRepository(users);
        }

        // back from logging in, the tab completes the daily login task once and shows the user
        UserBean user = user("13800000001");
        controller.pause().resume();
        // The growth count reads 5 only after the daily task's answer arrives. RefreshPolicy then
        // reports nothing left to refresh today.
        waitUntil("the daily growth", () -> "5".equals(text(main, R.id.tv_growth)));
        assertFalse(RefreshPolicy.getInstance().needsRefreshToday());
        // The shown name must match the username the server holds for this uid.
        assertEquals(server.user(user.getUid()).get("username").getAsString(), text(main, R.id.iv_fragment_mine_user_name));
        assertEquals(View.VISIBLE, shown(main, R.id.iv_level));
        // Once logged in, the profile and collection rows open their own screens instead of login.
        click(main, R.id.rl_fragment_mine_user_info);
        assertEquals(EditUserInfoActivity.class.getName(), started());
        click(main, R.id.iv_fragment_mine_collection);
        assertEquals(MyCollectionActivity.class.getName(), started());
    }

    @Test
    public void mineTabClosedBeforeTheDailyGrowthArrives() {
        // The activity is built with a temporary user, and a login happens before its next resume.
        user(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // a level the server doesn't hold, so the growth answer shows by setting it back
        user("13800000006").setLevel(3);
        // Resume starts the growth request, and the activity is destroyed straight after, so the
        // answer arrives for a screen that no longer exists.
        controller.pause().resume();
        controller.pause().stop().destroy();
        // RxJava hands a callback's crash to the thread's handler, which ends the app on a device
        Throwable[] crash = {null};
        // The handler records the crash instead of letting it end the test thread, so a callback
        // touching the destroyed screen shows up as a non-null crash.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crash[0] = e);
        try {
            waitUntil("the growth answer", () -> LoginDelegate.getInstance().loadUser().getLevel() == 0);
        } finally {
            // The default handler and the stored task date are put back even if the wait times
            // out, so later tests start from the same state.
            Thread.currentThread().setUncaughtExceptionHandler(null);
            LevelPrefs.getInstance().setLastTaskDate("");
        }
        assertNull(crash[0]);
    }

    @Test
    public void feedbackIsSentOnlyWithText() {
        UserBean user = user(null);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        LinesEditView text = (LinesEditView) screen.findViewById(R.id.ev_feed_back_item);
        // Text made only of spaces counts as empty: the toast says so and the screen stays open.
        text.setContentText("  ");
        click(screen, R.id.iv_top_bar_submit);
        assertEquals(screen.getString(R.string.mine_feedback_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        text.setContentText("视频加载太慢");
        // a refused text keeps the screen open to be sent again
        String token = user.getAccessToken();
        // A stale token makes the server refuse, and the server's message is shown as the toast
        // text just as it came.
        user.setAccessToken("stale");
        click(screen, R.id.iv_top_bar_submit);
        waitUntil("the refusal", () -> "invalid access_token".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // With the real token the same text goes through, the screen finishes, and the server
        // holds exactly one feedback entry for the user.
        user.setAccessToken(token);
        click(screen, R.id.iv_top_bar_submit);
        waitUntil("the server's answer", () -> screen.getString(R.string.mine_feedback_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        assertEquals("[视频加载太慢]", server.feedback(user.getUid()).toString());
    }

    @Test
    public void settingsKeepSwitchesClearTheCacheAndLogOut() throws Exception {
        UserBean user = user("13800000002");
        // A 4096-byte file is put in the app's cache directory so that clearing the cache has
        // something visible to delete.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(screen, R.id.rl_activity_mine_setting_clear_cache);
        assertFalse(junk.exists());
        assertEquals(screen.getString(R.string.mine_setting_clear_cache_done), ShadowToast.getTextOfLatestToast());
        // Each setting is read before its row is clicked, so the check only needs the click to
        // flip the stored value, whatever it started as. The wifi_play row flips the notify
        // setting and the data_play row flips night mode.
        boolean notify = AppSettings.getInstance().isNotifyEnabled(), night = AppSettings.getInstance().isNightMode();
        click(screen, R.id.rl_activity_mine_setting_wifi_play);
        click(screen, R.id.rl_activity_mine_setting_data_play);
        assertEquals(!notify, AppSettings.getInstance().isNotifyEnabled());
        assertEquals(!night, AppSettings.getInstance().isNightMode());
        // The update row shows the version as 1.0, and clicking it leaves the screen open.
        assertEquals("1.0", ((MenuItemView) screen.findViewById(R.id.rl_activity_mine_setting_check_update)).getContentText());
        click(screen, R.id.rl_activity_mine_setting_check_update);
        assertFalse(screen.isFinishing());
        // Logging out finishes the screen, leaves a temporary user, and clears the token the
        // server stored for the old uid.
        click(screen, R.id.tv_activity_mine_setting_logout);
        waitUntil("the logout", screen::isFinishing);
        assertTrue(LoginDelegate.getInstance().loadUser().isTemporary());
        assertTrue(server.user(user.getUid()).get("access_token").isJsonNull());
        // A fresh settings screen for the temporary user hides the logout button.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, shown(again, R.id.tv_activity_mine_setting_logout));
    }

    /**
     * The profile screen the helpers below act on. Each test that uses them must set it first.
     */
    private EditUserInfoActivity edit;

    /**
     * Clicks a profile row and returns the content layout of the dialog that row opened, which the
     * other helpers then fill in.
     */
    private ViewGroup open(int row) {
        click(edit, row);
        return (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
    }

    /**
     * Takes the dialog's first child as a LinesEditView. The button is looked up from the dialog's
     * root, so it may be either the submit or the cancel button.
     */
    private void type(int row, String text, int button) {
        ViewGroup d = open(row);
        ((LinesEditView) d.getChildAt(0)).setContentText(text);
        d.getRootView().findViewById(button).performClick();
    }

    /**
     * Polls until the server's field for the current user equals value and the row shows the given
     * text. The isJsonNull check comes first because getAsString fails on a JSON null before the
     * field is saved.
     */
    private void saved(String key, String value, int row, String shown) {
        long uid = LoginDelegate.getInstance().loadUser().getUid();
        waitUntil(key + " saved", () -> !server.user(uid).get(key).isJsonNull() && value.equals(server.user(uid).get(key).getAsString())
                && shown.equals(((MenuItemView) edit.findViewById(row)).getContentText()));
    }

    /**
     * measure(0, 0) passes unspecified sizes. The 1000 by 4000 layout then binds the row at
     * position, whose city name is clicked.
     */
    private static void pick(Activity a, int position) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.province_city_pick_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_city_name_tv).performClick();
    }

    @Test
    public void eachProfileEditReachesTheServerAndItsRow() throws Exception {
        // Logs in so the edits are saved under a real uid.
        long uid = user("13800000003").getUid();
        edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        int nick = R.id.activity_mine_edit_user_info_nickname_miv, sign = R.id.activity_mine_edit_user_info_signature_miv;
        // the nickname needs 4 bytes before submit, and letters, digits or CJK only
        ViewGroup d = open(nick);
        ((LinesEditView) d.getChildAt(0)).setContentText("abc");
        // Three letters are below the four bytes needed, so submit is not clickable yet.
        assertFalse(d.getRootView().findViewById(R.id.txt_submit).isClickable());
        // A space and an exclamation mark fail the character rule, and the custom toast view
        // carries the wrong-type message for the name.
        type(nick, "a b!", R.id.txt_submit);
        assertEquals(edit.getString(R.string.mine_setting_edit_user_wrong_type, edit.getString(R.string.mine_setting_edit_user_name_tag)),
                text(ShadowToast.getLatestToast().getView(), R.id.tv_edit_user_info_result));
        type(nick, "新名字ab", R.id.txt_submit);
        saved("username", "新名字ab", nick, "新名字ab");
        // The 14-character signature is saved whole, while its row shows the first 13 characters
        // followed by an ellipsis.
        type(sign, "今天天气很好适合出门走走看看", R.id.txt_submit);
        saved("signature", "今天天气很好适合出门走走看看", sign, "今天天气很好适合出门走走看...");
        // a cancelled nickname edit is not sent as the birthday
        type(nick, "zzzz", R.id.txt_cancel);
        // nor does a cancelled short nickname leave the birthday's submit disabled
        type(nick, "ab", R.id.txt_cancel);
        // Submit is clickable here, even though the last nickname typed was too short.
        d = open(R.id.activity_mine_edit_user_info_birth_miv);
        assertTrue(d.getRootView().findViewById(R.id.txt_submit).isClickable());
        ((DatePicker) d.getChildAt(0)).updateDate(1990, 4, 6);
        d.getRootView().findViewById(R.id.txt_submit).performClick();
        saved("birthday", "1990-05-06", R.id.activity_mine_edit_user_info_birth_miv, "1990-05-06");
        ((ViewGroup) open(R.id.activity_mine_edit_user_info_sex_miv).getChildAt(0)).getChildAt(1).performClick();
        // The second choice in the sex dialog saves 2 on the server and shows the woman label.
        saved("sex", "2", R.id.activity_mine_edit_user_info_sex_miv, edit.getString(R.string.mine_setting_edit_user_head_sex_woman));
        // a radio button with no left drawable draws too
        CustomRadioButton radio = new CustomRadioButton(edit);
        radio.setGravity(Gravity.CENTER);
        radio.layout(0, 0, 360, 100);
        radio.draw(new Canvas(Bitmap.createBitmap(360, 100, Bitmap.Config.ARGB_8888)));

        // location: the provinces, then the cities of one, from the city asset
        click(edit, R.id.activity_mine_edit_user_info_area_miv);
        // The area row starts the province picker for result, and the picker is built from that
        // same intent.
        ShadowActivity.IntentForResult toProvince = forResult(edit);
        ProvincePickActivity province = Robolectric.buildActivity(ProvincePickActivity.class, toProvince.intent).setup().get();
        // Picking the province at position 2 starts the city picker for result in turn.
        pick(province, 2);
        ShadowActivity.IntentForResult toCity = forResult(province);
        CityPickActivity city = Robolectric.buildActivity(CityPickActivity.class, toCity.intent).setup().get();
        pick(city, 0);
        // Results are passed back by hand in the order a device gives them: first the city's
        // result to the province picker, then the province picker's result to the profile screen.
        shadowOf(province).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        shadowOf(edit).receiveResult(toProvince.intent, shadowOf(province).getResultCode(), shadowOf(province).getResultIntent());
        saved("location", "浙江省杭州市", R.id.activity_mine_edit_user_info_area_miv, "浙江省杭州市");

        // avatar: gallery, crop, round, upload
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The first entry of the avatar dialog starts the gallery for result.
        open(R.id.activity_mine_edit_user_info_head_sculpture_miv).getChildAt(0).performClick();
        ShadowActivity.IntentForResult gallery = forResult(edit);
        // The picked image, a 300 by 300 PNG, is written under the app's external files directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.almefen.ex.flying/files");
        dir.mkdirs();
        File picked = new File(dir, "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the picked file's Uri makes the screen start the crop for result.
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = forResult(edit);
        // a crop whose file can't be read changes nothing
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(server.user(uid).get("headimgurl").isJsonNull());
        // Renaming the picked image to PHOTO_FILE_NAME.jpg in that directory gives the same empty
        // crop result a file to read, so the second result uploads it.
        assertTrue(picked.renameTo(new File(dir, "PHOTO_FILE_NAME.jpg")));
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The uploaded avatar's URL holds /img/h followed by the uid.
        waitUntil("the avatar upload", () -> !server.user(uid).get("headimgurl").isJsonNull()
                && server.user(uid).get("headimgurl").getAsString().contains("/img/h" + uid));
    }

    @Test
    public void collectionsPageUncollectPlayAndRetryOffline() throws Exception {
        UserBean me = user("13800000004");
        // With nothing collected yet, the screen shows its empty panel.
        MyCollectionActivity empty = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitUntil("the empty panel", () -> shown(empty, R.id.collection_no_collect_bg_ll) == View.VISIBLE);
        // Each collect is awaited before the next, so the server stores them in vid order, which
        // the newest-first checks below rely on.
        for (int vid = 1; vid <= 12; vid++) {
            CollectManager.getInstance().markCollectState(me.getUid(), me.getAccessToken(), vid, true);
            int n = vid;
            waitUntil("collected", () -> server.collections(me.getUid()).size() == n);
        }
        // offline: the request fails and the net-error panel retries page 1
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network and the token are saved so they can be restored after the failure. Both the
        // bad token and the missing network are set before the screen is built.
        NetworkInfo network = cm.getActiveNetworkInfo();
        String token = me.getAccessToken();
        me.setAccessToken("offline");
        shadowOf(cm).setActiveNetworkInfo(null);
        MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        waitUntil("the net-error panel", () -> shown(screen, R.id.collection_net_error_ll) == View.VISIBLE);
        // Restoring both before the click makes the retry succeed.
        me.setAccessToken(token);
        shadowOf(cm).setActiveNetworkInfo(network);
        click(screen, R.id.collection_net_error_ll);
        int list = R.id.activity_column_content_ryv;
        // The first page holds 10 rows. Once it loads, the error and default panels are hidden,
        // and laying out the list makes the remaining 2 rows load.
        waitUntil("page 1", () -> rows(screen, list).size() == 10);
        assertEquals(View.GONE, shown(screen, R.id.collection_net_error_ll));
        assertEquals(View.GONE, shown(screen, R.id.collection_default_bg_ll));
        waitUntil("load more", () -> rows(screen, list).size() == 12);
        // The newest collect comes first: vid 12 at the top and vid 1 last.
        assertEquals(12, rows(screen, list).get(0).getVid());
        assertEquals(1, rows(screen, list).get(11).getVid());

        // uncollected in the share window: the row leaves the list and the server's collections
        RecyclerView rv = (RecyclerView) screen.findViewById(list);
        // The share button of row 0 opens the share window, and its uncollect entry is found by
        // its text rather than by an id.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_share).performClick();
        ArrayList<View> found = new ArrayList<>();
        screen.shareWindow.getContentView().findViewsWithText(found, screen.getString(R.string.share_uncollect), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Once the server drops vid 12 the list drops it too, so vid 11 comes first.
        waitUntil("uncollected", () -> !server.collections(me.getUid()).contains(12));
        assertEquals(11, rows(screen, list).get(0).getVid());

        // comment screen: a video uncollected there leaves the list on return
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comment).performClick();
        // The comment screen is only started, not run. Its result is built by hand from the video
        // it was sent.
        ShadowActivity.IntentForResult comment = forResult(screen);
        assertEquals(VideoCommentActivity.class.getName(), comment.intent.getComponent().getClassName());
        VideoBean back = ActivityNavigator.getRouterParcelable(comment.intent);
        // A collect state of 0 in the returned video makes the list remove that row, leaving vid
        // 10 first.
        back.setCollect_state(0);
        Intent result = new Intent();
        ActivityNavigator.putRouterParcelable(result, back);
        shadowOf(screen).receiveResult(comment.intent, Activity.RESULT_OK, result);
        assertEquals(10, rows(screen, list).get(0).getVid());

        // play: recorded in the watch history
        Field action = JZVideoPlayer.class.getDeclaredField("JZ_USER_EVENT");
        action.setAccessible(true);
        ((JZUserAction) action.get(null)).onEvent(0, rows(screen, list).get(0).getVideo_url(), 0);
        // The play is recorded on the server as vid 10 in the watch history.
        waitUntil("the history", () -> server.history(me.getUid()).contains(10));
    }

    @Test
    public void historyPagesTwentyAtATime() {
        UserBean me = user("13800000005");
        // Each entry is awaited before the next, so the server keeps them in vid order.
        for (int vid = 1; vid <= 22; vid++) {
            HistoryManager.getInstance().addHistory(me.getUid(), me.getAccessToken(), vid);
            int n = vid;
            waitUntil("watched", () -> server.history(me.getUid()).size() == n);
        }
        MyHistoryActivity screen = Robolectric.buildActivity(MyHistoryActivity.class).setup().get();
        int list = R.id.activity_history_content_ryv;
        // 22 rows take a first page and a load-more page. The newest, vid 22, comes first and vid
        // 1 last.
        waitUntil("two pages", () -> rows(screen, list).size() == 22);
        assertEquals(22, rows(screen, list).get(0).getVid());
        assertEquals(1, rows(screen, list).get(21).getVid());
    }
}

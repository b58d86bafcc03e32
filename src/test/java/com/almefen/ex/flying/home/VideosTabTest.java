/*
 * Drives the videos tab of MainActivity end to end under Robolectric against the test server from
 * ServerTestCase. Static helpers locate the screen's pieces: pages gathers the activity's
 * fragments plus each one's child fragments, page polls them until the VideoListFragment whose
 * "args_cid" argument matches shows laid-out rows, and list, rows, row and text read its
 * RecyclerView, the adapter data and a row's views. connectivity and reachable switch the shadowed
 * network state and the server together. Tests log in through user first, then check server-side
 * counters such as points, growth, history, likes and collections, which change asynchronously, so
 * they wait on them rather than asserting straight after a click.
 */
package com.almefen.ex.flying.home;

import android.content.Context;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.VideoListFragment;
import com.almefen.ex.flying.home.video.VideoConfig;
import com.almefen.ex.flying.home.video.VideoPresenter;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.home.video.data.source.VideoDataSource;
import com.almefen.ex.flying.home.video.data.source.VideoRepository;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.points.PointsTest;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.ClickCountStore;
import com.almefen.ex.flying.util.CommonUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideosTabTest extends ServerTestCase {

    /**
     * The listener form starts the load and turns a failure into an AssertionError; success is
     * read back through the no-argument loadUser, polled until it returns a user.
     */
    static UserBean user() {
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

    /** The screen's fragments and the category pages the videos tab holds. */
    static List<Fragment> pages(MainActivity main) {
        // A copy, so adding child fragments never alters the manager's own list.
        List<Fragment> pages = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            pages.addAll(tab.getChildFragmentManager().getFragments());
        }
        return pages;
    }

    /** The page of category cid, once its list shows rows. */
    static VideoListFragment page(MainActivity main, long cid) {
        // A one-slot array because the polled lambda can only capture effectively final locals.
        VideoListFragment[] found = new VideoListFragment[1];
        waitUntil("category " + cid + " videos", () -> {
            for (Fragment f : pages(main)) {
                // The view check comes first because list dereferences getView; requiring children
                // means row can later find laid-out view holders. If several fragments match, the
                // last one wins.
                if (f instanceof VideoListFragment && f.getArguments().getLong("args_cid") == cid && f.getView() != null
                        && list(f).getChildCount() > 0) {
                    found[0] = (VideoListFragment) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static RecyclerView list(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.video_content_list_ryv);
    }

    @SuppressWarnings("unchecked")
    static List<VideoBean> rows(Fragment page) {
        return ((BaseQuickAdapter<VideoBean, ?>) list(page).getAdapter()).getData();
    }

    static View row(Fragment page, int position, int id) {
        // findViewHolderForLayoutPosition returns null for a position not laid out, so callers
        // only ask for rows on screen.
        return list(page).findViewHolderForLayoutPosition(position).itemView.findViewById(id);
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    static void connectivity(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline to the app; online is a connected mobile network.
        shadowOf(cm).setActiveNetworkInfo(online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Offline the requests fail to connect as on a device (see serverReachable). */
    public static void reachable(boolean on) throws Exception {
        // Both are switched because the shadowed network state alone does not change whether
        // requests reach the server.
        connectivity(on);
        serverReachable(on);
    }

    @Test
    public void categoryPagesLoadRefreshPageAndEndAndWorkOfflineFromTheCacheOrRetry() throws Exception {
        user();
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        VideoListFragment funny = page(main, 1);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.fragment_video_tabLayout);
        // Three category tabs; the second is labelled "美食".
        assertEquals(3, tabs.getTabCount());
        assertEquals("美食", tabs.getTabAt(1).getText().toString());
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        // The first tab in the strip is expected to carry a 20dp left margin.
        assertEquals(CommonUtils.dipToPx(20), ((ViewGroup.MarginLayoutParams) strip.getChildAt(0).getLayoutParams()).leftMargin);
        // Category 1's newest page has 20 rows starting with vid 25, and the tip banner reports
        // the count.
        assertEquals(25, rows(funny).get(0).getVid());
        assertEquals(20, rows(funny).size());
        assertTrue(text(funny.getView().findViewById(R.id.video_list_tap_tip_view)).contains("20"));

        // Selecting the second tab records one click for category 2 and shows that category's
        // page, headed by vid 50.
        tabs.getTabAt(1).select();
        assertEquals(1, ClickCountStore.getInstance().getCategoryClickCount(2));
        assertEquals(50, rows(page(main, 2)).get(0).getVid());

        // scrolling to the end loads the older page, then an empty page ends loading
        RecyclerView rv = list(funny);
        rv.scrollToPosition(19);
        // Advancing the main looper lets the scroll reach the list's load-more handling; the older
        // page adds five rows, ending with vid 1.
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        waitUntil("the older page", () -> rows(funny).size() == 25);
        assertEquals(1, rows(funny).get(24).getVid());
        rv.scrollToPosition(24);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        waitUntil("the end", () -> rows(funny).size() == 25);

        // pull to refresh replaces the list with the newest page
        funny.onBGARefreshLayoutBeginRefreshing(null);
        // The refresh listener is called directly with no layout, then the looper runs so the
        // request can go out.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        waitUntil("the newest page", () -> rows(funny).size() == 20);
        assertEquals(25, rows(funny).get(0).getVid());
        // a reply is shown at once, with no wait on the main thread for ad replies
        long start = System.currentTimeMillis();
        // Handing the current rows back to showVideos must return within three seconds.
        funny.showVideos(new ArrayList<>(rows(funny)), 20);
        assertTrue(System.currentTimeMillis() - start < 3000);

        // offline: the first page comes from the cache table
        connectivity(false);
        // A new screen built offline gets category 1's first page, stored by the earlier online
        // loads, from the cache table and shows the network tip.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment cached = page(offline, 1);
        assertEquals(20, rows(cached).size());
        assertEquals(cached.getString(R.string.video_list_tip_net), text(cached.getView().findViewById(R.id.video_list_tap_tip_view)));

        // a category never loaded has no cache: the request fails, the net-error view retries once online
        reachable(false);
        ((TabLayout) offline.findViewById(R.id.fragment_video_tabLayout)).getTabAt(2).select();
        // Holder for the net-error view of category 3, the third tab, which was never loaded and
        // so has nothing cached.
        View[] retry = new View[1];
        waitUntil("the net-error view", () -> {
            for (Fragment f : pages(offline)) {
                if (f instanceof VideoListFragment && f.getArguments().getLong("args_cid") == 3 && f.getView() != null) {
                    retry[0] = f.getView().findViewById(R.id.fragment_video_list_net_error_ll);
                }
            }
            return retry[0] != null && retry[0].getVisibility() == View.VISIBLE;
        });
        // Back online before the click, so the retry's request succeeds; the error view hides and
        // the page's first video is vid 75.
        reachable(true);
        retry[0].performClick();
        assertEquals(View.GONE, retry[0].getVisibility());
        assertEquals(75, rows(page(offline, 3)).get(0).getVid());

        // recreated, the screen builds its own pages again and a tab tap selects the new one
        screen.recreate();
        page(screen.get(), 1);
        // Counting from the end picks the freshly built videos fragment rather than one restored
        // by the recreated activity.
        List<Fragment> tabsNow = screen.get().getSupportFragmentManager().getFragments(); // restored ones, then videos, notices, mine
        ((TabLayout) tabsNow.get(tabsNow.size() - 3).getView().findViewById(R.id.fragment_video_tabLayout)).getTabAt(1).select();
        assertEquals(50, rows(page(screen.get(), 2)).get(0).getVid());
    }

    @Test
    public void aLoadFromTheMemoryListCountsItsVideosAndAReplyAfterDestroyIsDropped() {
        // Holds the last callback the fake source received, so the test answers each load by hand.
        VideoDataSource.LoadCallback[] pending = new VideoDataSource.LoadCallback[1];
        VideoDataSource source = new VideoDataSource() {
            public void loadVideoBeans(boolean newData, int catid, int pageSize, long newsIndex, LoadCallback callback) {
                pending[0] = callback;
            }

            public void saveVideoBeans(boolean newData, int pageSize, List<VideoBean> videoBeans, SaveCallback callback) {
            }
        };
        // The same fake serves as both sources, so every load that misses the memory list lands in
        // pending.
        VideoRepository repository = new VideoRepository(source, source);
        VideoConfig config = new VideoConfig.VideoConfigBuilder().build();
        // A default-built config turns on the repository's memory list.
        repository.setMemoryCache(config);
        List<Integer> counts = new ArrayList<>();
        VideoDataSource.LoadCallback counter = new VideoDataSource.LoadCallback() {
            public void onVideosLoaded(List<VideoBean> beanList, int nums) {
                counts.add(nums);
            }

            public void onDataNotAvailable(int code, String errmsg) {
            }
        };
        repository.loadVideoBeans(true, 1, 20, 0, counter);
        pending[0].onVideosLoaded(new ArrayList<>(Arrays.asList(new VideoBean(), new VideoBean())), 2);
        // The second load is answered from memory; counts must read [2, 2], so that answer reports
        // the list's size as its count.
        repository.loadVideoBeans(true, 1, 20, 0, counter); // answered from the memory list
        assertEquals(Arrays.asList(2, 2), counts);

        // a reply still pending when the presenter is destroyed is dropped
        VideoPresenter presenter = new VideoPresenter(repository, new VideoListFragment());
        // refreshVideos replaces pending with the presenter's callback; after destroy, delivering
        // that late reply must throw nothing, which is all this part checks.
        presenter.setVideoConfig(config);
        presenter.refreshVideos(0);
        presenter.destroy();
        pending[0].onVideosLoaded(new ArrayList<>(), 0);
    }

    @Test
    public void rowPlaysLikesSharesAndOpensTheCommentScreen() {
        UserBean u = user();
        long uid = u.getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoListFragment funny = page(main, 1);
        // Baselines for the deltas below: watching adds 10 points and 5 growth, a like 5 more
        // points (15), and a share 20 points and 10 growth (35 and 15).
        int points = server.points(uid), growth = server.growth(uid);

        // play: a play record and a history entry; the end: the watch task and its growth
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
        // The flag marks the library's non-Wi-Fi warning as already shown, so the start click
        // plays at once.
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) row(funny, 0, R.id.fragment_news_list_player_list_video);
        player.startButton.performClick();
        waitUntil("the history entry", () -> server.history(uid).contains(25));
        waitUntil("the play record", () -> server.records("video_play_record").size() > 0);
        assertTrue(server.records("video_play_record").toString().contains("25"));
        list(funny).scrollBy(0, 200); // row 0 stays in view, row 2 is bound; the video plays on
        shadowOf(Looper.getMainLooper()).idle();
        // Binding row 2 must not recycle or stop row 0's playing player.
        assertTrue(player.isCurrentPlay());
        // Simulates the video reaching its end, which triggers the watch task.
        player.onAutoCompletion();
        waitUntil("the watch tasks", () -> server.points(uid) == points + 10 && server.growth(uid) == growth + 5);

        // like then unlike from the row
        View like = row(funny, 0, R.id.fragment_video_ll_like);
        // The count text before liking; liking raises it by one and unliking restores it exactly.
        String likes = text(row(funny, 0, R.id.fragment_video_tv_like_count));
        like.performClick();
        waitUntil("the like", () -> server.likedVideos(uid).contains(25) && server.points(uid) == points + 15);
        assertEquals(Integer.parseInt(likes) + 1, Integer.parseInt(text(row(funny, 0, R.id.fragment_video_tv_like_count))));
        like.performClick();
        waitUntil("the unlike", () -> !server.likedVideos(uid).contains(25));
        assertEquals(likes, text(row(funny, 0, R.id.fragment_video_tv_like_count)));

        // share: the window opens; the WeChat session item reaches the SDK (no WeChat app here),
        // and WeChat's success reply completes the share
        String shares = text(row(funny, 0, R.id.fragment_video_bottom_share_num_tv));
        // The share count text was read before this click so the increment can be checked after
        // the share completes.
        row(funny, 0, R.id.ll_share).performClick();
        assertTrue(main.shareWindow.isShowing());
        ((ViewGroup) main.shareWindow.getContentView()).getChildAt(0).performClick();
        // Choosing the share item closes the window; onSharedCompleted then stands in for WeChat's
        // success reply.
        assertFalse(main.shareWindow.isShowing());
        main.shareWindow.onSharedCompleted();
        waitUntil("the share tasks", () -> server.points(uid) == points + 35 && server.growth(uid) == growth + 15);
        // Running the main looper lets the row rebind with the raised share count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.parseInt(shares) + 1, Integer.parseInt(text(row(funny, 0, R.id.fragment_video_bottom_share_num_tv))));

        // comment: the detail screen opens for result; the row takes the counts it returns
        row(funny, 0, R.id.ll_comment).performClick();
        // The comment screen is started for a result with request code 905, carrying the row's
        // VideoBean through ActivityNavigator.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(VideoCommentActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(905, started.requestCode);
        VideoBean back = (VideoBean) ActivityNavigator.getRouterParcelable(started.intent);
        assertEquals(25, back.getVid());
        back.setComment_num(42);
        back.setUp_num(99);
        Intent result = new Intent();
        ActivityNavigator.putRouterParcelable(result, back);
        // The returned bean with edited counts is fed back as the result; after the looper runs,
        // the row shows 42 comments and 99 likes.
        shadowOf(main).receiveResult(started.intent, 905, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("42", text(row(funny, 0, R.id.fragment_video_bottom_comment_num_tv)));
        assertEquals("99", text(row(funny, 0, R.id.fragment_video_tv_like_count)));
    }

    @Test
    public void promotedAppRowDownloadsOrOpensAndTheVideoScreenCollects() throws Exception {
        long uid = user().getUid();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Category 1 must load first so the tab layout exists before the third tab is selected.
        page(main, 1);
        ((TabLayout) main.findViewById(R.id.fragment_video_tabLayout)).getTabAt(2).select();
        VideoListFragment travel = page(main, 3);
        // Category 3's first row is a promoted app, "旅行助手", whose button reads as a download.
        View button = row(travel, 0, R.id.fragment_video_bottom_game_download_btn);
        assertEquals("旅行助手", text(row(travel, 0, R.id.fragment_video_bottom_game_name_tv)));
        assertEquals(main.getString(R.string.download_apk), text(button));
        button.performClick();
        ShadowDownloadManager dm = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
        // One click enqueues exactly one DownloadManager request for the server's apk, and the
        // server really serves that file.
        assertEquals(1, dm.getRequestCount());
        assertEquals(server.baseUrl() + "apk/travelguide.apk", shadowOf(dm.getRequest(0)).getUri().toString());
        assertTrue(PointsTest.fetch(server.baseUrl() + "apk/travelguide.apk").startsWith("Placeholder package"));

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.travelguide";
        shadowOf(main.getPackageManager()).installPackage(app);
        // Once the package is installed, a rebind switches the button to open, and clicking it
        // starts the app's main activity.
        list(travel).getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        assertEquals(main.getString(R.string.open_apk), text(row(travel, 0, R.id.fragment_video_bottom_game_download_btn)));
        row(travel, 0, R.id.fragment_video_bottom_game_download_btn).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.travelguide.MainActivity", open.getComponent().getClassName());

        // collect and uncollect from the video screen
        Intent intent = new Intent(main, VideoCommentActivity.class);
        // The video screen gets row 0's bean, vid 75, the same way the row's comment click passes
        // it.
        ActivityNavigator.putRouterParcelable(intent, rows(travel).get(0));
        VideoCommentActivity screen = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        CheckBox collect = (CheckBox) screen.findViewById(R.id.iv_comment_collect);
        // The box is marked pressed before clicking; the first click adds vid 75 to the user's
        // collections and the second removes it.
        collect.setPressed(true);
        collect.performClick();
        waitUntil("the collection", () -> server.collections(uid).contains(75));
        collect.performClick();
        waitUntil("the uncollect", () -> !server.collections(uid).contains(75));
    }
}

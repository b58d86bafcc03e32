/*
 * Exercises the video comment screen end to end against the replacement server. It covers playback
 * records, paged comments with per-user like marks, writing, liking and deleting, the replies
 * dialog, the bottom bar and the result handed back on exit. Static helpers log users in through
 * the real captcha and SMS login flow, post through CommentManager, open a fresh screen per video,
 * and force layout so lists bind rows and reach their ends. Only one screen is alive at a time:
 * open destroys the previous one, and the @After method closes what remains along with dialogs and
 * the proxy setting.
 */
package com.almefen.ex.flying.comments;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.comments.data.bean.CommentBean;
import com.almefen.ex.flying.comments.data.bean.CommentLikeUserRespBean.CommentLikeUserBean;
import com.almefen.ex.flying.comments.data.remote.CommentApi;
import com.almefen.ex.flying.comments.data.widget.CommentInputDialogActivity;
import com.almefen.ex.flying.comments.data.widget.CommentReplysDialog;
import com.almefen.ex.flying.comments.data.widget.UnlandedLoginActivity;
import com.almefen.ex.flying.comments.data.widget.adapter.NewsDetailLikeUsersAdapter;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.LoginActivity;
import com.almefen.ex.flying.login.account.CaptchaGetterDelegate;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.login.data.source.AccountBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class VideoCommentTest extends ServerTestCase {
    /**
     * Holds at most one live screen at a time.
     */
    static ActivityController<VideoCommentActivity> screen;

    /**
     * One callback for every delegate and API listener used here. Any failure or error fails the
     * test at once. id is what waitUntil polls: onSuccess(long) stores a new post's id, and the
     * no-argument onSuccess serves both the captcha and the logout listeners.
     */
    static class Cb implements LoginDelegate.OnUserLoadListener, LoginDelegate.OnUserLogoutListener,
            CaptchaGetterDelegate.onGetCaptchaListener, CommentApi.IdCallback {
        String phone;
        long id;
        public void onFailed(int code, String msg) { throw new AssertionError(msg); }
        public void onError(int code, String msg) { throw new AssertionError(msg); }
        public void onLoaded(UserBean u) { }
        public void onSuccess(long i) { id = i; }
        /**
         * A captcha was sent, or a logout finished, so id becomes nonzero for waiters. When phone
         * is set, login continues with the SMS code the server recorded for that phone.
         */
        public void onSuccess() {
            id = 1;
            if (phone != null) LoginDelegate.getInstance().loginAccount(new AccountBean(phone, server.lastSmsCode(phone), 86), this);
        }
    }

    static UserBean user() {
        // Starts a load, then polls the no-argument loadUser until the asynchronous load has
        // produced a user.
        LoginDelegate.getInstance().loadUser(new Cb());
        waitUntil("a user", () -> LoginDelegate.getInstance().loadUser() != null);
        return LoginDelegate.getInstance().loadUser();
    }

    static UserBean logout() {
        Cb cb = new Cb();
        // A temporary user is already logged out, so there is nothing to log out.
        if (user().isTemporary()) return user();
        LoginDelegate.getInstance().logout(RuntimeEnvironment.getApplication(), cb);
        // Logout reports through the no-argument onSuccess, which sets id to 1.
        waitUntil("logged out", () -> cb.id > 0);
        return user();
    }

    static UserBean login(String phone) {
        user();
        Cb cb = new Cb();
        cb.phone = phone;
        CaptchaGetterDelegate.getCaptcha(phone, 86, CaptchaGetterDelegate.CAPTCHA_TYPE_LOGIN, cb);
        // The login is done when the current name, from its third character on, ends the phone
        // number. String.valueOf turns a null name into text, so the check stays false while there
        // is no name.
        waitUntil("login", () -> phone.endsWith(String.valueOf(user().getUserName()).substring(2)));
        return user();
    }

    static void network(int type) {
        // A negative type clears the active network, so the app sees no connection. Any other type
        // is reported as a connected network of that type.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Closes what a test left open: a live screen keeps its EventBus subscription and its lists. */
    @After
    public void close() {
        if (ShadowDialog.getLatestDialog() != null) ShadowDialog.getLatestDialog().dismiss();
        // Skips a screen that a test has already destroyed.
        if (screen != null && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        screen = null;
        // Restores direct HTTP access in case a test cut the server off and then failed before
        // restoring it.
        System.clearProperty("http.proxyHost");
    }

    static void mainRuns(Activity a) {
        // Reports a task whose base is MainActivity, so screen code that inspects running tasks
        // finds it there.
        ActivityManager.RunningTaskInfo main = new ActivityManager.RunningTaskInfo();
        main.baseActivity = new ComponentName(a, MainActivity.class);
        shadowOf((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(main));
    }

    static VideoCommentActivity open(int vid, int progress) {
        // The previous screen is torn down first, so its subscriptions cannot react to this test's
        // events.
        if (screen != null) screen.pause().stop().destroy();
        network(ConnectivityManager.TYPE_WIFI);
        VideoBean v = new VideoBean();
        v.setVid(vid);
        v.setCatid(1);
        v.setTitle("v");
        // The video URL points at the replacement server, so playback requests also stay local.
        v.setVideo_url(server.baseUrl() + "v" + vid + ".mp4");
        v.setProgress(progress);
        // The comment count starts from what the server already holds, which the count handed back
        // on exit is compared with.
        v.setComment_num(server.comments(vid).size());
        Intent in = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class);
        ActivityNavigator.putRouterParcelable(in, v);
        screen = Robolectric.buildActivity(VideoCommentActivity.class, in).setup();
        return screen.get();
    }

    /** A tap; ButterKnife's click debouncer re-arms through the main looper. */
    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V extends View> V laid(V v) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080 by 60000 size is tall enough for a list to bind every row it holds. The
        // paging tests call this to let a list reach its end.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, 1 << 30), View.MeasureSpec.makeMeasureSpec(60000, 1 << 30));
        v.layout(0, 0, 1080, 60000);
        return v;
    }

    /** A screen-high list scrolled to an adapter position. */
    static void scroll(RecyclerView rv, int position) {
        // Scrolls first, then a screen-sized 1080 by 1920 layout binds only the rows near that
        // position, so holders are recycled between calls.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, 1 << 30), View.MeasureSpec.makeMeasureSpec(1920, 1 << 30));
        rv.layout(0, 0, 1080, 1920);
    }

    static View row(RecyclerView rv, Object item) {
        BaseQuickAdapter ad = (BaseQuickAdapter) laid(rv).getAdapter();
        // Adapter positions count header views before data. With one header, data item 0 is at
        // adapter position 1.
        return rv.findViewHolderForAdapterPosition(ad.getHeaderLayoutCount() + ad.getData().indexOf(item)).itemView;
    }

    static boolean liked(View row) {
        return ((CheckBox) row.findViewById(R.id.cb_detail_comment_like)).isChecked();
    }

    static long post(long vid, String text, long parent) {
        UserBean u = user();
        Cb cb = new Cb();
        // A parent of 0 posts a top-level comment. Any other value posts a reply to that parent,
        // addressed to the same user.
        if (parent == 0) CommentManager.getInstance().submitComment(u.getUid(), u.getAccessToken(), vid, text, cb);
        else CommentManager.getInstance().replyComment(u.getUid(), u.getAccessToken(), vid, u.getUid(), parent, 0, text, cb);
        // Waits for onSuccess(long) to store the id the server assigned.
        waitUntil("posted", () -> cb.id > 0);
        return cb.id;
    }

    static List<CommentBean> data(RecyclerView rv) {
        return ((BaseQuickAdapter) rv.getAdapter()).getData();
    }

    static int page(VideoCommentActivity a) {
        try {
            // pageIndex is private, so it is read by reflection. The tests watch it to tell
            // whether a failed page will be requested again.
            Field f = VideoCommentActivity.class.getDeclaredField("pageIndex");
            f.setAccessible(true);
            return f.getInt(a);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int up(List<JsonObject> posts, long id) {
        // Matches either a comment id or a reply id and returns that post's up count; -1 means no
        // post matched.
        for (JsonObject o : posts) if (o.get("comment_id").getAsLong() == id || o.get("reply_id").getAsLong() == id) return o.get("up").getAsInt();
        return -1;
    }

    @Test
    public void openPlaysRecordsAndShowsRecommendations() {
        UserBean u = user();
        VideoCommentActivity a = open(3, 4200);
        assertEquals(1, a.player.currentState);
        // 300 ms of looper time pass without the player leaving the state asserted above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("still preparing, the saved progress stays", 4200, a.player.seekToInAdvance);
        // without a video the screen closes cleanly
        Robolectric.buildActivity(VideoCommentActivity.class, new Intent(a, VideoCommentActivity.class)).setup().pause().stop().destroy();
        // The server must record both the watch history entry and a play record naming vid 3.
        waitUntil("history and play record", () -> server.history(u.getUid()).contains(3)
                && server.records("video_play_record").toString().contains("\"vid\":3"));
        waitUntil("recommendations", () -> a.recommendsRecyclerView != null);
        RecyclerView recs = laid(a.recommendsRecyclerView);
        // There is one child more than the recommended videos: the extra last child holds the
        // banner slot checked below.
        assertEquals(a.recommendsVideos.size() + 1, recs.getChildCount());
        // The list is re-laid on each poll so the row reflects the slot hiding after its ad
        // request fails.
        waitUntil("the banner slot hides", () -> ((ViewGroup) laid(recs).getChildAt(recs.getChildCount() - 1)).getChildAt(0).getVisibility() == View.GONE);
    }

    @Test
    public void commentPagesMarkLikesPerVideoAndUserEndAndKeepTheirRowsWhenScrolled() {
        UserBean me = login("13800000011");
        // 21 comments on video 5 page as 20 and then 1. The one comment on video 6 checks that
        // likes are kept per video.
        long first = post(5, "c0", 0), last = 0;
        for (int i = 1; i < 21; i++) last = post(5, "c" + i, 0);
        long other = post(6, "other", 0);
        CommentManager.getInstance().setCommentLikeState(me.getUid(), me.getAccessToken(), 5, Arrays.asList(first, last), true);
        CommentManager.getInstance().setCommentLikeState(me.getUid(), me.getAccessToken(), 6, Arrays.asList(other), true);
        // Waits until the server holds both likes before any screen loads.
        waitUntil("likes stored", () -> up(server.comments(6), other) == 1 && up(server.comments(5), first) == 1);

        VideoCommentActivity a = open(5, 0);
        List<CommentBean> list = data(a.commentRecyclerView);
        waitUntil("page 1", () -> list.size() == 20);
        // The rows at indexes 0 and 20 are the two liked comments; the row between them stays
        // unliked.
        assertTrue(liked(row(a.commentRecyclerView, list.get(0))));
        assertFalse(liked(row(a.commentRecyclerView, list.get(1))));
        waitUntil("page 2", () -> list.size() == 21);
        assertTrue(liked(row(a.commentRecyclerView, list.get(20))));
        // An empty third page ends paging; pageIndex stays at 3 even after another layout and
        // looper drain.
        waitUntil("page 3 is empty", () -> page(a) == 3);
        laid(a.commentRecyclerView);
        waitUntil("no more pages", () -> true);
        assertEquals(3, page(a));
        // scrolled down and back, each row shows its own comment and like
        scroll(a.commentRecyclerView, 21);
        scroll(a.commentRecyclerView, 1);
        for (int i = 0; i < 4; i++) {
            View row = a.commentRecyclerView.findViewHolderForAdapterPosition(i + 1).itemView;
            assertEquals(list.get(i).getContent(), text(row, R.id.tv_detail_comment_content));
            assertEquals(i == 0, liked(row));
        }

        // Opening video 6 destroys the video 5 screen. Its one comment shows the like made by the
        // same user.
        VideoCommentActivity b = open(6, 0);
        waitUntil("the other video's comments", () -> data(b.commentRecyclerView).size() == 1);
        assertTrue(liked(row(b.commentRecyclerView, data(b.commentRecyclerView).get(0))));
        // A different user sees the same comment unliked, so like marks come from each user's own
        // likes.
        login("13800000019");
        VideoCommentActivity c = open(6, 0);
        waitUntil("another user's view", () -> data(c.commentRecyclerView).size() == 1);
        assertFalse(liked(row(c.commentRecyclerView, data(c.commentRecyclerView).get(0))));
    }

    @Test
    public void writeComment() {
        // A temporary user tapping write is sent to LoginActivity instead of the input screen.
        assertTrue(logout().isTemporary());
        VideoCommentActivity a = open(7, 0);
        click(a.findViewById(R.id.tv_comment_write));
        next(LoginActivity.class);
        UserBean me = login("13800000012");
        // Points and growth are taken after login, so the later check sees only the gain from this
        // comment.
        int points = server.points(me.getUid()), growth = server.growth(me.getUid());
        click(a.findViewById(R.id.tv_comment_write));
        CommentInputDialogActivity input = next(CommentInputDialogActivity.class);
        click(input.findViewById(R.id.tv_comment_submit));
        // Toast text is read by a text view id inside the toast's own view, which the app's toasts
        // use.
        assertEquals(a.getString(R.string.news_detail_comment_submit_empty_disconnect), text(ShadowToast.getLatestToast().getView(), R.id.tv_edit_user_info_result));
        assertFalse(input.isFinishing());
        EditText text = (EditText) input.findViewById(R.id.et_comment_content);
        text.setText("好看");
        // The caret sits after the two characters, so the emoticon is inserted at the end.
        text.setSelection(2);
        click(input.findViewById(R.id.cb_comment_emoticon));
        ((GridView) laid((ViewPager) input.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.eg_gridView)).performItemClick(null, 0, 0);
        click(input.findViewById(R.id.tv_comment_submit));
        assertTrue(input.isFinishing());
        waitUntil("the comment", () -> data(a.commentRecyclerView).size() == 1);
        assertEquals("好看[ee_01]", server.comments(7).get(0).get("content").getAsString());
        assertEquals(7, data(a.commentRecyclerView).get(0).getVid());
        // The bottom bar's comment count goes from 0 to 1 with the new comment.
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.fragment_video_bottom_comment_num_tv));
        waitUntil("points and growth", () -> server.points(me.getUid()) > points && server.growth(me.getUid()) > growth);
    }

    @Test
    public void likeAndDeleteComments() {
        // Another user posts first, so on the screen index 0 is the current user's comment and
        // index 1 is the other user's.
        login("13800000013");
        long theirs = post(9, "theirs", 0);
        login("13800000014");
        post(9, "mine", 0);
        VideoCommentActivity a = open(9, 0);
        List<CommentBean> list = data(a.commentRecyclerView);
        waitUntil("comments", () -> list.size() == 2);
        View row = row(a.commentRecyclerView, list.get(1));
        click(row.findViewById(R.id.ll_detail_comment_like));
        assertTrue(liked(row));
        assertEquals("1", text(row, R.id.tv_detail_like_count));
        // The like shows in the row at once but is not on the server yet. It is sent only after
        // the screen closes, as the end of the test checks.
        assertEquals(0, up(server.comments(9), theirs));

        // While offline, tapping delete only shows the disconnected toast.
        network(-1);
        click(row(a.commentRecyclerView, list.get(0)).findViewById(R.id.tv_detail_comment_delete));
        assertEquals(a.getString(R.string.news_detail_comment_delete_net_disconnect), text(ShadowToast.getLatestToast().getView(), R.id.tv_edit_user_info_result));
        network(ConnectivityManager.TYPE_WIFI);
        click(row(a.commentRecyclerView, list.get(0)).findViewById(R.id.tv_detail_comment_delete));
        // button1 is the dialog's positive button, which confirms the delete.
        click(ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitUntil("deleted", () -> server.comments(9).size() == 1 && list.size() == 1);
        assertEquals(theirs, list.get(0).getCommentId());
        // Closing the screen is what sends the held like.
        close();
        waitUntil("the like sent", () -> up(server.comments(9), theirs) == 1);
    }

    @Test
    public void bottomBarAndBack() {
        UserBean me = login("13800000015");
        VideoCommentActivity a = open(11, 0);
        // Set before back, so the screen finds MainActivity among the running tasks.
        mainRuns(a);
        click(a.findViewById(R.id.fragment_video_ll_like));
        assertEquals("1", text(a.getWindow().getDecorView(), R.id.fragment_video_tv_like_count));
        click(a.findViewById(R.id.ll_collect));
        assertTrue(((CheckBox) a.findViewById(R.id.iv_comment_collect)).isChecked());
        click(a.findViewById(R.id.ll_share));
        assertTrue(a.shareWindow.isShowing());
        waitUntil("liked and collected", () -> server.likedVideos(me.getUid()).contains(11) && server.collections(me.getUid()).contains(11));
        a.shareWindow.dismiss();
        a.onBackPressed();
        // This is the result code the screen sets on back; the result intent carries the updated
        // video.
        assertEquals(905, shadowOf(a).getResultCode());
        VideoBean back = ActivityNavigator.getRouterParcelable(shadowOf(a).getResultIntent());
        // The product is 1 only when the up count, the like state and the collect state are each
        // 1.
        assertEquals(1, back.getUp_num() * back.getUp_state() * back.getCollect_state());
    }

    @Test
    public void failedPageAndPostAreShownOrAskedAgainAndTheCountStaysTheVideos() throws Exception {
        login("13800000020");
        for (int i = 0; i < 21; i++) post(17, "c" + i, 0);
        VideoCommentActivity a = open(17, 0);
        List<CommentBean> list = data(a.commentRecyclerView);
        waitUntil("page 1", () -> list.size() == 20);
        // With the server cut off, laying the list out asks for page 2, which fails. pageIndex
        // going back to 1 means page 2 will be asked for again.
        serverReachable(false);
        laid(a.commentRecyclerView);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil("page 2 failed, to be asked for again", () -> page(a) == 1);
        int toasts = ShadowToast.shownToastCount();
        // The post attempt fails too, and its failure shows only as a new toast.
        click(a.findViewById(R.id.tv_comment_write));
        CommentInputDialogActivity input = next(CommentInputDialogActivity.class);
        ((EditText) input.findViewById(R.id.et_comment_content)).setText("x");
        click(input.findViewById(R.id.tv_comment_submit));
        waitUntil("the failed post shown", () -> ShadowToast.shownToastCount() > toasts);
        serverReachable(true);
        // After access is restored, rebinding and laying out the list again requests page 2.
        a.commentRecyclerView.getAdapter().notifyDataSetChanged();
        laid(a.commentRecyclerView);
        waitUntil("page 2", () -> list.size() == 21);

        VideoCommentActivity b = open(17, 0);
        waitUntil("page 1 again", () -> data(b.commentRecyclerView).size() == 20);
        mainRuns(b);
        click(b.findViewById(R.id.fragment_video_ll_like));
        b.onBackPressed();
        // The count handed back is 21, the video's stored comments, although this screen loaded
        // only 20; the failed post is not counted.
        assertEquals(21, ((VideoBean) ActivityNavigator.getRouterParcelable(shadowOf(b).getResultIntent())).getComment_num());
    }

    @Test
    public void noticeDialogKeepsTheReplysLikeShowsALoadErrorAndLikersShowSignatures() {
        login("13800000021");
        long c = post(19, "topic", 0), r = post(19, "reply", c);
        VideoCommentActivity a = open(19, 0);
        // Built by hand with the ids of the two posts above, as a notice that opens the dialog
        // directly.
        CommentBean notice = new CommentBean();
        notice.setCommentId(c);
        notice.setReplyId(r);
        notice.setContent("reply");
        CommentReplysDialog d = new CommentReplysDialog(a, notice, false).build();
        d.show();
        CommentBean[] result = new CommentBean[1];
        // The listener receives the comment as the dialog holds it when it closes.
        d.setResultListener(b -> result[0] = b);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil("the notice's comment", () -> "topic".equals(text(root, R.id.tv_detail_comment_content)));
        click(root.findViewById(R.id.iv_top_bar_back));
        // Nothing was liked, so the comment handed back must still be unliked.
        assertFalse(result[0].isLikeState());
        // With no network the dialog loads nothing, but back must still dismiss it.
        network(-1);
        new CommentReplysDialog(a, notice, false).build().show();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_top_bar_back));
        assertFalse("closed offline", ShadowDialog.getLatestDialog().isShowing());
        network(ConnectivityManager.TYPE_WIFI);

        // An id the server does not know makes the load fail; the server's error text reaches the
        // toast unchanged.
        notice.setCommentId(999999);
        int toasts = ShadowToast.shownToastCount();
        new CommentReplysDialog(a, notice, false).build().show();
        Dialog failed = ShadowDialog.getLatestDialog();
        waitUntil("the error", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("no such comment: 999999", text(ShadowToast.getLatestToast().getView(), R.id.tv_edit_user_info_result));
        // Writing still opens the input screen after a failed load.
        click(failed.findViewById(R.id.tv_comment_write));
        next(CommentInputDialogActivity.class);
        click(failed.findViewById(R.id.iv_top_bar_back));
        assertFalse("closed after a failed load", failed.isShowing());

        // One liker without a signature and one with, bound in turn to the same holder. The second
        // bind must show the signature that the first bind may have hidden.
        CommentLikeUserBean plain = new CommentLikeUserBean(), signed = new CommentLikeUserBean();
        signed.setSignature("hi");
        NewsDetailLikeUsersAdapter ad = new NewsDetailLikeUsersAdapter(a, R.layout.news_detail_like_userinfo_item_list, Arrays.asList(plain, signed));
        BaseViewHolder h = (BaseViewHolder) ad.createViewHolder(new FrameLayout(a), 0);
        ad.bindViewHolder(h, 0);
        ad.bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.getView(R.id.news_detail_like_user_signature).getVisibility());
        assertEquals("hi", text(h.itemView, R.id.news_detail_like_user_signature));
    }

    @Test
    public void repliesDialog() throws Exception {
        UserBean them = login("13800000016");
        // 21 replies to one topic make a first page of 20 plus one; r20 keeps the id of the last
        // reply posted.
        long c = post(13, "topic", 0), r20 = 0;
        for (int i = 0; i < 21; i++) r20 = post(13, "r" + i, c);
        // The first user likes the topic, so the dialog's likers list has one entry.
        CommentManager.getInstance().setCommentLikeState(them.getUid(), them.getAccessToken(), 13, Arrays.asList(c), true);
        login("13800000017");
        VideoCommentActivity a = open(13, 0);
        waitUntil("the comment", () -> data(a.commentRecyclerView).size() == 1);
        // Tapping a comment row opens the replies dialog, which loads both replies and likers.
        click(row(a.commentRecyclerView, data(a.commentRecyclerView).get(0)).findViewById(R.id.ll_item_comtainer));
        Dialog d = ShadowDialog.getLatestDialog();
        RecyclerView rv = (RecyclerView) d.findViewById(R.id.news_detail_comment_replys_rv);
        List<CommentBean> replies = data(rv);
        waitUntil("replies and likers", () -> replies.size() == 20 && data((RecyclerView) d.findViewById(R.id.rv_users_list)).size() == 1);
        serverReachable(false);
        int toasts = ShadowToast.shownToastCount();
        laid(rv);
        // With the server cut off, reaching the end fails page 2 and shows a toast.
        waitUntil("page 2 failed", () -> ShadowToast.shownToastCount() > toasts);
        serverReachable(true);
        rv.getAdapter().notifyDataSetChanged();
        laid(rv);
        waitUntil("page 2 asked for again", () -> replies.size() == 21);

        // The first row is r20, the newest reply, as the expected text below shows.
        click(row(rv, replies.get(0)).findViewById(R.id.ll_item_comtainer));
        CommentInputDialogActivity input = next(CommentInputDialogActivity.class);
        ((EditText) input.findViewById(R.id.et_comment_content)).setText("同意");
        click(input.findViewById(R.id.tv_comment_submit));
        waitUntil("the reply", () -> server.replies(c).size() == 22 && replies.size() == 22);
        // A reply to a reply is sent as the new text followed by //@, the replied user's name, a
        // colon and the replied text.
        String sent = "同意//@" + them.getUserName() + ":r20";
        // The server and the dialog both list the new reply first.
        assertEquals(sent, server.replies(c).get(0).get("content").getAsString());
        assertEquals(sent, replies.get(0).getContent());

        // After the new reply, index 1 is r20 again, and that is the row liked here.
        View row = row(rv, replies.get(1));
        click(row.findViewById(R.id.ll_detail_comment_like));
        assertTrue(liked(row));
        click(row(rv, replies.get(0)).findViewById(R.id.tv_detail_comment_delete));
        click(ShadowAlertDialog.getLatestDialog().findViewById(android.R.id.button1));
        waitUntil("deleted", () -> server.replies(c).size() == 21 && replies.size() == 21);
        click(d.findViewById(R.id.iv_top_bar_back));
        // An effectively final copy of r20 for the lambda. The like reaches the server only after
        // the dialog closes.
        long liked = r20;
        waitUntil("the reply like sent", () -> up(server.replies(c), liked) == 1);
    }

    @Test
    public void loginPromptPhoneButton() {
        login("13800000018");
        post(15, "hello", 0);
        assertTrue(logout().isTemporary());
        VideoCommentActivity a = open(15, 0);
        waitUntil("the comment", () -> data(a.commentRecyclerView).size() == 1);
        // A temporary user who opens the replies dialog and taps write gets the login prompt
        // instead of the input screen.
        click(row(a.commentRecyclerView, data(a.commentRecyclerView).get(0)).findViewById(R.id.ll_item_comtainer));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_write));
        UnlandedLoginActivity prompt = next(UnlandedLoginActivity.class);
        click(prompt.findViewById(R.id.rl_unlanded_phone));
        next(LoginActivity.class);
        // The prompt finishes itself after handing off to LoginActivity.
        assertTrue(prompt.isFinishing());
    }
}

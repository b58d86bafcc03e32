/*
 * Checks the notices tab end to end: replies another user makes to the logged-in user's comment
 * become unread notices, a badge, a paged list, and a dialog from which a reply is sent back. The
 * other user's actions go straight to the test server through post(), while the logged-in user's
 * side goes through MainActivity and its NoticesFragment. The row helpers lay the list out on
 * every call, so counts and view holders reflect the latest data.
 */
package com.almefen.ex.flying.notices;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.comments.data.widget.CommentInputDialogActivity;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static com.almefen.ex.flying.mine.MineTest.click;
import static com.almefen.ex.flying.mine.MineTest.text;
import static com.almefen.ex.flying.mine.MineTest.user;
import static org.junit.Assert.*;

public class NoticesTest extends ServerTestCase {

    /** What another user's app sends to the server. */
    private static JsonObject post(String path, String body) throws Exception {
        // Opens a plain connection to the test server's base URL plus path and sends the body as
        // UTF-8 JSON. The answer is parsed as one JSON object, and an error status makes
        // getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static View row(RecyclerView rv, int position) {
        // Scrolls first so the row at position is bound once the list is laid out; without the
        // layout, findViewHolderForAdapterPosition could return null.
        rv.scrollToPosition(position);
        rows(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(RecyclerView rv) {
        // Lays the list out at a 1080 by 1920 screen size and returns the adapter's count, which
        // includes rows not on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getAdapter().getItemCount();
    }

    @Test
    public void repliesToMyCommentsShowAsNoticesAndCanBeAnswered() throws Exception {
        UserBean me = user("13800000006");
        // The uid and token go in the query string, as the app's own requests send them.
        String auth = "?uid=" + me.getUid() + "&access_token=" + me.getAccessToken();
        // The logged-in user's comment on cid 3. Its id is what every reply below points at.
        long commentId = post("v1/content_comment" + auth, "{\"cid\":3,\"content\":\"我的评论\"}").get("comment_id").getAsLong();
        // A second, temporary user, whose 12 replies to that comment become 12 unread notices.
        JsonObject other = post("v1/temporary", "{}");
        for (int i = 1; i <= 12; i++) {
            post("v1/content_comment_reply?uid=" + other.get("uid") + "&access_token=" + other.get("access_token").getAsString(),
                    "{\"comment_id\":" + commentId + ",\"be_reply_uid\":" + me.getUid() + ",\"content\":\"回复" + i + "\"}");
        }
        assertEquals(12, server.unreadNotices(me.getUid()));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitUntil("the tabs", () -> main.findViewById(R.id.main_group) != null
                && ((RadioGroup) main.findViewById(R.id.main_group)).getCheckedRadioButtonId() == R.id.main_videos);
        // The badge shows while notices are unread and hides as soon as the notices tab is chosen.
        waitUntil("the unread badge", () -> main.findViewById(R.id.bage_view).getVisibility() == View.VISIBLE);
        click(main, R.id.main_notices);
        assertEquals(View.GONE, main.findViewById(R.id.bage_view).getVisibility());
        RecyclerView list = (RecyclerView) main.findViewById(R.id.notices_recycler_view);
        // Page 0 holds 10 rows, newest first, and loading it marks every notice read on the
        // server.
        waitUntil("page 0", () -> rows(list) == 10);
        waitUntil("read", () -> server.unreadNotices(me.getUid()) == 0);
        assertEquals("回复12", text(row(list, 0), R.id.tv_mine_infomations_content));
        // Scrolling far down makes the list load page 1, bringing the count to 12.
        list.scrollBy(0, 20000);
        waitUntil("page 1", () -> rows(list) == 12);

        // the category drop-down reloads from page 0
        click(main, R.id.tv_value);
        // categoryDialog is a private PopupWindow on NoticesFragment, read by reflection from the
        // fragment found in MainActivity's fragment manager.
        Field field = NoticesFragment.class.getDeclaredField("categoryDialog");
        field.setAccessible(true);
        PopupWindow popup = (PopupWindow) field.get(main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NoticesFragment).findFirst().get());
        assertTrue(popup.isShowing());
        ListView items = (ListView) popup.getContentView();
        // Choosing entry 1 puts its text in the drop-down's label and reloads the list from page
        // 0, so it holds 10 rows again.
        items.performItemClick(null, 1, 1);
        assertEquals(items.getAdapter().getItem(1), text(main.getWindow().getDecorView(), R.id.tv_value));
        waitUntil("page 0 again", () -> rows(list) == 10);
        assertEquals("回复12", text(row(list, 0), R.id.tv_mine_infomations_content));
        // a new notice while the screen was away reloads the shown list
        post("v1/content_comment_reply?uid=" + other.get("uid") + "&access_token=" + other.get("access_token").getAsString(),
                "{\"comment_id\":" + commentId + ",\"be_reply_uid\":" + me.getUid() + ",\"content\":\"回复13\"}");
        // The 13th reply arrives while the screen is paused. Resuming reloads the list, and the
        // new reply becomes the top row.
        controller.pause().resume();
        waitUntil("the new notice", () -> rows(list) == 10 && "回复13".equals(text(row(list, 0), R.id.tv_mine_infomations_content)));

        // a notice opens its comment in the replies dialog, and a reply is posted to it
        row(list, 0).findViewById(R.id.mine_information_item_layout).performClick();
        // Clicking the top notice opens a dialog showing the original comment.
        waitUntil("the comment", () -> "我的评论".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_detail_comment_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comment_write).performClick();
        // The write button starts CommentInputDialogActivity, which next() returns as a running
        // activity.
        CommentInputDialogActivity input = next(CommentInputDialogActivity.class);
        ((EditText) input.findViewById(R.id.et_comment_content)).setText("谢谢");
        click(input, R.id.tv_comment_submit);
        // The server's first reply to the comment must start with the text sent.
        waitUntil("the reply", () -> server.replies(commentId).get(0).get("content").getAsString().startsWith("谢谢"));
    }
}

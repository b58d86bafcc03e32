/*
 * Covers the search screen: hot keywords loaded through SearchDelegate and passed in as chips,
 * searching from the text field or a chip, paging 10 results at a time, the toasts for empty input
 * and no results, and the search history. Helpers read chip texts from a flow layout, read the
 * adapter's data list, and type and confirm a search. The searches in one activity are recorded as
 * history, which a later SearchActivity built without keywords shows. Clearing that history must
 * still hold when yet another SearchActivity is built.
 */
package com.almefen.ex.flying.search;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.ServerTestCase;
import com.almefen.ex.flying.home.VideosTabTest;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.account.LoginDelegate;
import com.almefen.ex.flying.login.data.UserBean;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SearchActivityTest extends ServerTestCase {

    static List<String> chips(SearchActivity a, int id) {
        List<String> out = new ArrayList<>();
        ViewGroup flow = (ViewGroup) a.findViewById(id);
        for (int i = 0; i < flow.getChildCount(); i++) {
            out.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    static List<VideoBean> results(SearchActivity a) {
        // The list is the adapter's own data, so sizes read through it follow each page as it is
        // appended.
        return ((BaseQuickAdapter<VideoBean, ?>) ((RecyclerView) a.findViewById(R.id.search_content_list_ryv)).getAdapter()).getData();
    }

    static void search(SearchActivity a, String text) {
        ((EditText) a.findViewById(R.id.activity_search_et)).setText(text);
        a.findViewById(R.id.activity_search_confirm).performClick();
    }

    @Test
    public void hotKeywordsSearchPagingToastsAndHistory() throws Exception {
        // A failed load throws, so the test fails at once instead of timing out in the wait below.
        LoginDelegate.getInstance().loadUser(new LoginDelegate.OnUserLoadListener() {
            public void onFailed(int code, String msg) {
                throw new AssertionError(msg);
            }

            public void onLoaded(UserBean user) {
            }
        });
        waitUntil("a user", () -> LoginDelegate.getInstance().loadUser() != null);
        List<String>[] hot = new List[2];
        // Two calls in a row: both callbacks must get the same list even though the second call
        // arrives while the first is still loading.
        for (int i = 0; i < 2; i++) { // the second call comes while the first is pending
            int n = i;
            SearchDelegate.getInstance().loadKeywords(new SearchDelegate.Callback() {
                public void onKeywordsLoaded(List<String> keywords) {
                    hot[n] = new ArrayList<>(keywords); // as the caller reads it then
                }

                public void onError(int code, String msg) {
                }
            });
        }
        waitUntil("hot keywords", () -> hot[0] != null && hot[1] != null);
        assertEquals(hot[0], hot[1]);
        assertEquals("搞笑", hot[0].get(0));
        // With keywords in the intent the activity shows them as chips; with no searches made yet
        // the history panel is hidden.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putStringArrayListExtra("keywords", new ArrayList<>(hot[0]));
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals(hot[0], chips(a, R.id.search_keyword_df));
        assertEquals(View.GONE, a.findViewById(R.id.search_history_ll).getVisibility());

        search(a, "");
        assertEquals(a.getString(R.string.search_is_null), ShadowToast.getTextOfLatestToast());

        // a hot keyword tap searches it (no title holds this category name)
        ((ViewGroup) a.findViewById(R.id.search_keyword_df)).getChildAt(2).performClick();
        assertEquals("旅行", ((EditText) a.findViewById(R.id.activity_search_et)).getText().toString());
        waitUntil("the no-result toast", () -> a.getString(R.string.not_search_data).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, results(a).size());

        // 24 titles hold "2", 10 a page: scrolling to the end appends the next page
        search(a, "2");
        // Showing results hides the history keywords panel.
        waitUntil("results", () -> results(a).size() == 10);
        assertEquals(View.GONE, a.findViewById(R.id.search_history_keywords_ll).getVisibility());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.search_content_list_ryv);
        // Scrolling to row 9 and idling binds the last row, which requests page 2; vid 48 is that
        // page's first result.
        rv.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        waitUntil("the next page", () -> results(a).size() == 20);
        assertEquals(48, results(a).get(10).getVid());
        // a page that fails to connect doesn't stall paging: binding the last row asks again
        VideosTabTest.reachable(false);
        rv.scrollToPosition(19);
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        VideosTabTest.reachable(true);
        waitUntil("the last page", () -> {
            rv.getAdapter().notifyDataSetChanged();
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            return results(a).size() == 24;
        });
        // a hot keyword tap replaces the results instead of adding to them
        int toasts = ShadowToast.shownToastCount();
        ((ViewGroup) a.findViewById(R.id.search_keyword_df)).getChildAt(2).performClick();
        // A new toast is detected by the count going up, because the latest toast's text may
        // already be the no-result message.
        waitUntil("the no-result toast", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(0, results(a).size());
        // The expected order below shows that a repeated search (the second 猫咪) keeps its first
        // place, that the chip taps are not recorded, and that the earlier search "2" is the
        // oldest of the 8 kept.
        for (String k : new String[]{"猫咪", "狗狗", "猫咪", "1", "3", "4", "5", "6"}) {
            search(a, k);
        }
        waitUntil("the searches", () -> results(a).size() > 0);

        // history: newest first, at most 8, no duplicates; a tap searches again; clear empties it
        SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
        waitUntil("history", () -> chips(b, R.id.search_history_df).size() > 0);
        // When the activity is built without keywords, the hot keyword chips stay hidden.
        assertEquals(View.GONE, b.findViewById(R.id.search_keyword_df).getVisibility());
        List<String> history = chips(b, R.id.search_history_df);
        assertEquals("[6, 5, 4, 3, 1, 狗狗, 猫咪, 2]", history.toString());
        ((ViewGroup) b.findViewById(R.id.search_history_df)).getChildAt(7).performClick();
        waitUntil("the history search", () -> results(b).size() > 0);
        // Chip 7 is the oldest entry, "2"; searching it again gives vid 75 first.
        assertEquals(75, results(b).get(0).getVid());
        ((ViewGroup) b.findViewById(R.id.search_history_df)).getChildAt(5).performClick();
        // Sizes of 10 are excluded because they may still be the "2" results; the 狗狗 search gives
        // 4.
        waitUntil("the 狗狗 search", () -> results(b).size() > 0 && results(b).size() != 10);
        assertEquals(4, results(b).size());
        b.findViewById(R.id.search_history_clear_iv).performClick();
        assertEquals(View.GONE, b.findViewById(R.id.search_history_ll).getVisibility());
        // A new activity shows whether the clear was saved, not only whether the panel was hidden.
        SearchActivity c = Robolectric.buildActivity(SearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        waitUntil("no history", () -> c.findViewById(R.id.search_history_ll).getVisibility() == View.GONE);
    }
}

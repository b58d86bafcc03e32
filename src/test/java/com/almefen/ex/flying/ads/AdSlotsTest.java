/*
 * Checks how ad slots behave when the replacement server offers no ads, and drives the ad
 * library's native and video classes directly. The banner and feed test runs real app screens and
 * reads Robolectric's log and the feed adapter's data. The native tests build ad data from JSON
 * with Gson, call NativeManager and record the callbacks. The video test starts the ad player with
 * each data shape and waits for it to close itself.
 */
package com.almefen.ex.flying.ads;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.points.PointCenterActivity;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import cn.evvitra.ad.data.network.model.BaseData;
import cn.evvitra.ad.moudle.natives.NativeListener;
import cn.evvitra.ad.moudle.natives.NativeManager;
import cn.evvitra.ad.moudle.natives.model.*;
import cn.evvitra.ad.moudle.video.VideoViewActivity;
import cn.evvitra.ad.view.webview.EvviTraWebViewActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdSlotsTest extends ServerTestCase {

    @Test
    public void bannerAndFeedSlotsHideWithoutAnAd() {
        // Makes sure a user is loaded before the screens below open.
        LaunchTest.temporaryUser();
        Activity points = Robolectric.buildActivity(PointCenterActivity.class).setup().get();
        VideoBean v = new VideoBean();
        v.setVid(3);
        v.setTitle("video 3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class);
        // The video goes into the intent through the router helper, the same way the app passes it
        // to this screen.
        ActivityNavigator.putRouterParcelable(intent, v);
        Activity video = Robolectric.buildActivity(VideoCommentActivity.class, intent).setup().get();
        // each banner's failure branch (which hides its slot) logs "onRequestFailed<code> : <slot>"
        waitUntil("both banners to hide", () -> ShadowLog.getLogs().stream().filter(l -> l.msg.startsWith("onRequestFailed102 : ")).count() == 2);
        assertEquals(View.GONE, points.findViewById(R.id.ll_point_banner_ad).getVisibility());
        // Hiding a slot must not close either screen.
        assertFalse(points.isFinishing() || video.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("the video list", () -> {
            RecyclerView list = (RecyclerView) main.findViewById(R.id.video_content_list_ryv);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        // Every row is cast to VideoBean and must have a positive vid, so the feed holds only
        // videos.
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) main.findViewById(R.id.video_content_list_ryv)).getAdapter()).getData()) {
            assertTrue(((VideoBean) row).getVid() > 0); // no ad rows
        }
    }

    @Test
    public void nativeAdClickTellsItsListenerTheEventAsDownloadType() {
        // Minimal ad JSON with a tag id, an interact type and a landing page; enough for onClick
        // to open the in-app web view.
        NativeFeedsData ad = new Gson().fromJson("{\"tagid\":\"t1\",\"interact_type\":0,\"nativead\":{\"ldp\":\"http://ads.invalid/page\"}}", NativeFeedsData.class);
        // A one-element array lets the lambda store the reported state.
        NativeAdStateData[] state = new NativeAdStateData[1];
        assertTrue(NativeManager.getInstance().onClick(Robolectric.setupActivity(Activity.class), ad, null, s -> state[0] = s));
        assertEquals(EvviTraWebViewActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Joining the ad id, click type, download type and progress into one string shows all four
        // values when any one differs.
        assertEquals("t1 1 8193 0", state[0].getAdId() + " " + state[0].getClickedType() + " " + state[0].getDownloadType() + " " + state[0].getDownloadProgress());
    }

    @Test
    public void nativeAdClickAndExposureReachTheListenerOfTheAdsOwnSlot() {
        List<String> events = new ArrayList<>();
        // Each slot registers its own listener. A dynamic proxy implements NativeListener and
        // records only onClick and onExposure calls, tagged with the slot they were registered
        // for.
        for (String slot : new String[]{"s1", "s2"}) {
            NativeManager.getInstance().requestFeeds(RuntimeEnvironment.getApplication(), slot, (NativeListener<NativeFeedsData>) Proxy.newProxyInstance(NativeListener.class.getClassLoader(),
                    new Class<?>[]{NativeListener.class}, (p, m, a) -> {
                        if (m.getName().matches("onClick|onExposure")) events.add(slot + " " + m.getName());
                        return null;
                    }));
        }
        NativeFeedsData ad = new Gson().fromJson("{\"tagid\":\"s1\",\"nativead\":{\"ldp\":\"http://ads.invalid/page\"}}", NativeFeedsData.class);
        NativeManager.getInstance().onClick(Robolectric.setupActivity(Activity.class), ad, null, s -> { });
        NativeManager.getInstance().onExposure(ad);
        // The ad's tag id is s1, so only the s1 listener may hear the events, in order. Any call
        // reaching s2 would add entries.
        assertEquals("[s1 onClick, s1 onExposure]", events.toString());
    }

    @Test
    public void videoAdPlayerFinishesWhenItsVideoFailsToLoadOrItsTypeHasNoPlayer() {
        // Three data shapes: a video whose URL cannot be loaded, and two vtypes the player has
        // nothing to show for. Each must end with the activity finishing.
        for (String json : new String[]{"{\"vtype\":2,\"video\":{\"vurl\":\"http://ads.invalid/v.mp4\"}}", "{\"vtype\":1}", "{\"vtype\":3}"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoViewActivity.class).putExtra("data", new Gson().fromJson(json, BaseData.class));
            Activity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
            // Finishing can come later from a callback, so the looper is driven until isFinishing
            // turns true.
            waitUntil(json + " to finish", player::isFinishing);
        }
    }
}

/*
 * Checks the statistics reports sent to the test server. Building MainActivity reports the device
 * with the user's uid and a udid, and each video opened in VideoCommentActivity reports one play.
 * A play report that fails is kept in StatisticsCache and goes out together with the next one,
 * which leaves the cache empty.
 */
package com.almefen.ex.flying.statistics;

import android.content.Intent;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.util.ActivityNavigator;

import cn.jzvd.JZVideoPlayer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

public class StatisticsTest extends ServerTestCase {

    /**
     * Counts this user's play records for the given video in category 1, the category that play()
     * sets.
     */
    static long plays(UserBean user, int vid) {
        return server.records("video_play_record").stream()
                .filter(r -> r.get("uid").getAsLong() == user.getUid() && r.get("vid").getAsInt() == vid && r.get("cate_id").getAsInt() == 1).count();
    }

    /**
     * Builds the video bean passed to the screen through ActivityNavigator, with a video URL on
     * the test server, and then builds VideoCommentActivity.
     */
    static void play(int vid) {
        VideoBean v = new VideoBean();
        v.setVid(vid);
        v.setCatid(1);
        v.setTitle("video " + vid);
        v.setVideo_url(server.baseUrl() + "v" + vid + ".mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoCommentActivity.class);
        ActivityNavigator.putRouterParcelable(intent, v);
        Robolectric.buildActivity(VideoCommentActivity.class, intent).setup();
    }

    @Test
    public void deviceReportOnStartPlayReportPerVideoAndAFailedReportGoesWithTheNext() {
        UserBean user = LaunchTest.temporaryUser();
        JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true; // the mobile-data tip was accepted, so the screen starts the video
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the device report", () -> server.records("device_operation_record").stream().anyMatch(r ->
                r.get("uid").getAsLong() == user.getUid() && r.has("udid")));

        String token = user.getAccessToken();
        // A rejected token makes the report for video 5 fail; the assertion below confirms that
        // the server got none and the cache holds it.
        user.setAccessToken("expired");
        play(5);
        waitUntil("the failed report to be kept", () -> !StatisticsCache.getInstance().getVideoPlays().isEmpty());
        assertEquals(0, plays(user, 5));
        user.setAccessToken(token);
        play(6);
        // Once the token is restored, the report for video 6 also sends the kept one for video 5,
        // and each is recorded exactly once.
        waitUntil("both reports", () -> plays(user, 5) == 1 && plays(user, 6) == 1);
        assertTrue(StatisticsCache.getInstance().getVideoPlays().isEmpty());
    }
}

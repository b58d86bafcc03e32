/*
 * Sends one custom push through UmengNotificationService. Its onMessage starts
 * MyNotificationService, which the test runs by hand with that intent, and that service posts the
 * notification. The test checks the notification text, the server's receipt and click records, and
 * the route from the tap through LoadingActivity to VideoCommentActivity for video 7. Dismissing
 * the notification should leave a UTrack log entry naming the message id.
 */
package com.almefen.ex.flying.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.almefen.ex.flying.*;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.login.data.UserBean;
import com.almefen.ex.flying.push.services.*;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.util.ActivityNavigator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends ServerTestCase {

    static boolean reported(String kind, UserBean user) {
        // Matches a server record of the given kind for this user and the vid and cate_id carried
        // in the pushed payload (7 and 2).
        return server.records(kind).stream().anyMatch(r -> r.get("uid").getAsLong() == user.getUid() && r.get("vid").getAsInt() == 7 && r.get("cate_id").getAsInt() == 2);
    }

    @Test
    public void customMessageIsNotifiedAndReportedTapOpensItsVideoThroughTheLauncherDismissalIsTracked() throws Exception {
        UserBean user = LaunchTest.temporaryUser();
        Application app = RuntimeEnvironment.getApplication();
        // The custom field is itself a JSON string inside the JSON body, hence the doubled
        // escaping of its quotes.
        Intent push = new Intent().putExtra("body", "{\"msg_id\":\"m1\",\"display_type\":\"custom\",\"body\":{\"custom\":"
                + "\"{\\\"vid\\\":7,\\\"cate_id\\\":2,\\\"title\\\":\\\"Pushed video\\\"}\"}}");
        UmengNotificationService umeng = Robolectric.buildService(UmengNotificationService.class, push).create().get();
        umeng.onMessage(umeng, push);
        // Robolectric only records a started service, so the test builds MyNotificationService
        // from the intent that onMessage started and runs its start command.
        Robolectric.buildService(MyNotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Pushed video", n.extras.getString(Notification.EXTRA_TEXT));
        waitUntil("the receipt report", () -> reported("push_receive_record", user));

        // Sending the content intent reports the click to the server and starts the launcher,
        // which forwards to the video.
        n.contentIntent.send();
        waitUntil("the click report", () -> reported("push_click_record", user));
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
        Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        waitUntil("the video", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent video = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCommentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(7, ActivityNavigator.<VideoBean>getRouterParcelable(video).getVid());

        // The delete intent is what a dismissal sends.
        n.deleteIntent.send();
        waitUntil("the dismissal", () -> ShadowLog.getLogsForTag("UTrack").stream().anyMatch(l -> l.msg.equals("trackMsgDismissed m1")));
    }
}

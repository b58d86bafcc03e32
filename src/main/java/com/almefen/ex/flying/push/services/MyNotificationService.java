/*
 * Started by UmengNotificationService with an UmengMsg extra. It parses that extra into a
 * UMessage, reports the previously shown message as dismissed, and posts a new notification whose
 * title is fixed and whose text is the video title parsed from the message's custom JSON. The
 * notification's click and dismiss PendingIntents send the raw message back to
 * NotificationBroadcast with ACTION 10 or 11. The static lastMessage is shared with
 * NotificationBroadcast, which clears it on a click.
 */
package com.almefen.ex.flying.push.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.google.gson.Gson;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.almefen.ex.flying.R;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.push.broadcast.NotificationBroadcast;
import com.almefen.ex.flying.statistics.StatisticsReporter;

import java.util.Random;

import org.json.JSONObject;

public class MyNotificationService extends Service {
    private static final String umengServiceName = UmengNotificationService.class.getName();
    private static final String CHANNEL_ID = "push";

    /**
     * Static, so it survives across start commands. It is written in showNotification and set to
     * null by NotificationBroadcast on a click.
     */
    public static UMessage lastMessage = null;

    private void showNotification(UMessage message) {
        // The notification id is a random int, so each push gets its own id and earlier
        // notifications stay instead of being replaced.
        Random rand = new Random(System.nanoTime());
        int randInt = rand.nextInt();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // From API 26 a notification without a channel is not posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a duplicate, so this can run
            // on every push.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        Gson gson = new Gson();
        // If custom is not a video JSON object, fromJson throws or returns null and the next line
        // throws. onStartCommand's catch then drops the push without showing it.
        VideoBean videoBean = gson.fromJson(message.custom, VideoBean.class);
        StatisticsReporter.getInstance().reportPushReceive(videoBean.getCatid(), videoBean.getVid());
        // Only a message whose video data parsed is shown, so only such a message is kept.
        lastMessage = message;

        // The message's own title and text fields are overwritten with a fixed app title and the
        // video title before the builder reads them.
        message.title = "飞鱼视频";
        message.text = videoBean.getTitle();

        builder.setContentTitle(message.title).setContentText(message.text).setTicker(message.ticker)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
        // getNotification is the older name for the builder's build method.
        Notification n = builder.getNotification();
        PendingIntent intent = createClickIntent(this, message);
        // Both intents are assigned to fields of the already built Notification. They take effect
        // because notify reads them when it posts.
        n.deleteIntent = createDismissIntent(this, message);
        n.contentIntent = intent;
        notificationManager.notify(randInt, n);
    }

    public PendingIntent createClickIntent(Context context, UMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        // The raw JSON is carried as a string because NotificationBroadcast rebuilds the UMessage
        // from it with new JSONObject.
        intent.putExtra("MSG", message.getRaw().toString());
        intent.putExtra("ACTION", 10);

        return PendingIntent.getBroadcast(context,
                (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public PendingIntent createDismissIntent(Context context, UMessage message) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationBroadcast.class);
        intent.putExtra("MSG", message.getRaw().toString());
        intent.putExtra("ACTION", 11);

        return PendingIntent.getBroadcast(context,
                (int) (System.currentTimeMillis() + 1), intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when it restarts the service, skips straight
        // to the default return.
        if (intent == null)
            return super.onStartCommand(intent, flags, startId);
        try {
            String umengMessage = intent.getStringExtra("UmengMsg");
            JSONObject obj = new JSONObject(umengMessage);

            UMessage message = new UMessage(obj);

            // The previously shown message is reported as dismissed before the new one is posted.
            // After a click, NotificationBroadcast has already nulled it, so nothing is reported.
            if (lastMessage != null) {
                UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(lastMessage);
            }
            showNotification(message);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onStartCommand(intent, flags, startId);
    }

}

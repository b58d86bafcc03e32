/*
 * Handles the broadcasts built by MyNotificationService's click and dismiss PendingIntents by
 * rebuilding the push message from the MSG extra and switching on ACTION. On a click (10) it
 * reports the click, then either opens the video comment screen when MainActivity is running or
 * routes through LoadingActivity with the raw custom JSON, and finally records the click with
 * UTrack. On a dismiss (11) it only records the dismissal. Only the click path clears
 * MyNotificationService.lastMessage.
 */
package com.almefen.ex.flying.push.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.almefen.ex.flying.comments.VideoCommentActivity;
import com.almefen.ex.flying.comments.data.bean.CommentInputEventRespBean;
import com.almefen.ex.flying.home.video.data.VideoBean;
import com.almefen.ex.flying.main.MainActivity;
import com.almefen.ex.flying.push.services.MyNotificationService;
import com.almefen.ex.flying.splash.LoadingActivity;
import com.almefen.ex.flying.statistics.StatisticsReporter;
import com.almefen.ex.flying.util.ActivityNavigator;
import com.almefen.ex.flying.util.EventBusUtils;
import com.almefen.ex.flying.util.FragmentUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationBroadcast extends BroadcastReceiver {
    private static final String TAG = NotificationBroadcast.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("MSG");
        // Defaults to -1 when the extra is missing, which matches neither case, so nothing happens
        // after parsing.
        int action = intent.getIntExtra("ACTION", -1);

        try {
            // A malformed MSG string throws JSONException here, which is caught below, so no case
            // runs.
            JSONObject obj = new JSONObject(msg);
            UMessage message = new UMessage(obj);

            switch (action) {
                //点击消息
                case 10:
                    Log.i(TAG, "click notification");

                    Gson gson = new Gson();
                    // custom holds the video JSON. If it is empty or null, Gson returns null and
                    // the getCatid call throws, and the generic catch swallows that, skipping
                    // navigation and tracking.
                    VideoBean videoBean = gson.fromJson(message.custom, VideoBean.class);
                    StatisticsReporter.getInstance().reportPushClick(videoBean.getCatid(), videoBean.getVid());

                    if (FragmentUtils.isActivityRunning(context, MainActivity.class)) {
                        // When the comment screen is already open, an event with content "unknown"
                        // is posted before the new comment screen is started.
                        if (FragmentUtils.isActivityRunning(context, VideoCommentActivity.class)) {
                            CommentInputEventRespBean bean = new CommentInputEventRespBean();
                            bean.setContent("unknown");
                            EventBusUtils.post(bean);
                        }
                        ActivityNavigator.startActivityWithParcelable(context, VideoCommentActivity.class, videoBean);
                    } else {
                        Intent in = new Intent(context, LoadingActivity.class);
                        in.setAction(Intent.ACTION_VIEW);
                        // A receiver's context is not an Activity, so FLAG_ACTIVITY_NEW_TASK is
                        // needed to start one from here.
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("param", message.custom);
                        context.startActivity(in);
                    }
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    // Clearing lastMessage stops MyNotificationService from reporting this clicked
                    // message as dismissed when the next push arrives.
                    MyNotificationService.lastMessage = null;
                    UTrack.getInstance(context).trackMsgClick(message);
                    break;

                case 11:
                    Log.i(TAG, "dismiss notification");
                    // Unlike the click case, lastMessage is not cleared here.
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(message);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

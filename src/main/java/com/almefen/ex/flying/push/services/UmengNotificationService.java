/*
 * Receives Umeng messages and, only when display_type is "custom", forwards the raw body to
 * MyNotificationService under the UmengMsg key. Messages of any other display type go no further
 * here.
 */
package com.almefen.ex.flying.push.services;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class UmengNotificationService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        Log.i("UmengNotService", "onMessage");

        String body = intent.getStringExtra("body");

        try {
            UMessage message = new UMessage(new JSONObject(body));
            if (message.display_type.equals("custom")) {
                Intent serviceIntent = new Intent();
                serviceIntent.setClass(context, MyNotificationService.class);
                // The unparsed body is passed on so that MyNotificationService can rebuild the
                // UMessage itself.
                serviceIntent.putExtra("UmengMsg", body);
                context.startService(serviceIntent);
            }
        } catch (JSONException e) {
            // Bad JSON is printed and the message is not forwarded.
            e.printStackTrace();
        }
    }
}

/*
 * Subclasses the Getui SDK's GTIntentService. Every callback is empty except onReceiveClientId,
 * which logs the client id at error level. onBind throws instead of returning a binder.
 */
package com.almefen.ex.flying.push.getui;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 用于接收个推消息和获取个推id
 */
public class GetuiIntentService extends GTIntentService {
    @Override
    public IBinder onBind(Intent intent) {
        // Any bindService caller that reaches this gets an UnsupportedOperationException.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 数据透传消息
    }

    /**
     * 注册成功后返回ClientID
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The only place the client id surfaces. It is not stored, so no other code can read it
        // from this class.
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
    }

    /**
     * 通知消息到达
     */
    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
    }

    /**
     * 通知消息被点击
     */
    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
    }
}

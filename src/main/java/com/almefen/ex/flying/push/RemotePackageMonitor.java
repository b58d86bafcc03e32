/*
 * start logs and calls refresh, whose body is empty. stop logs and sends a broadcast with an
 * unsubscribe action that carries this app's package name under the key packageName.
 */
package com.almefen.ex.flying.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class RemotePackageMonitor {

    private Context context;
    private RemotePackageMonitor.Listener listener;

    /**
     * A package-private constructor. The listener may be null, as PackageMonitorThread passes it,
     * and no method here reads it.
     */
    RemotePackageMonitor(Context context, RemotePackageMonitor.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void refresh() {
    }

    private void sendUnsubscribeBroadcast() {
        // The intent names only an action string, so any receiver registered for that action gets
        // it.
        Intent intent = new Intent("com.logservice.UNSUBSCRIBE_REQUEST_ACTION");
        Bundle bd = new Bundle();
        bd.putString("packageName", context.getPackageName());
        intent.putExtras(bd);
        context.sendBroadcast(intent);
    }

    public interface Listener {

    }

    public void start() {
        Log.d("RemotePackageMonitor", "start");
        refresh();
    }


    public void stop() {
        Log.d("RemotePackageMonitor", "stop");
        sendUnsubscribeBroadcast();
    }
}

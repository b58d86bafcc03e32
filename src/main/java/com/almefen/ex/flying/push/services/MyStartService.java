/*
 * A service that runs a PackageMonitorThread on a dedicated thread. On each start command it
 * creates a new monitor and thread unless the current thread is still alive, and it stops the
 * monitor when the service is destroyed.
 */
package com.almefen.ex.flying.push.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.almefen.ex.flying.push.PackageMonitorThread;

public class MyStartService extends Service {
    private final static String TAG = MyStartService.class.getName();
    private Context context;
    private PackageMonitorThread monitor = null;
    private Thread monitorThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service itself is kept as the context later handed to each new monitor.
        context = this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy");
        if (monitor != null) {
            // Stopping sets the loop flag but does not interrupt the thread, so the thread can
            // outlive the service until its current sleep ends.
            monitor.stop();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w("MyStartService", "onStartCommand");
        // Repeated starts while the thread is alive only log, so a second monitor loop is not
        // created alongside a running one.
        if (monitorThread != null && monitorThread.isAlive()) {
            Log.w(TAG, "the main thread is alive!");
        } else {
            if (monitor != null) {
                // A previous monitor whose thread has ended is stopped again before being
                // replaced, which sends the unsubscribe broadcast once more.
                monitor.stop();
            }

            monitor = new PackageMonitorThread(context);
            monitorThread = new Thread(monitor, "package-monitor-thread");
            monitorThread.start();
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling this
        // method with a null intent. The intent is never read here.
        return Service.START_STICKY;
    }
}

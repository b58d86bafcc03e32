/*
 * A Runnable that calls start on a RemotePackageMonitor and then sleeps five minutes, repeating
 * until stop is called. stop tells the monitor to stop and raises an AtomicBoolean flag that the
 * loop checks before each round.
 */
package com.almefen.ex.flying.push;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class PackageMonitorThread implements Runnable {
    private Context context = null;
    private RemotePackageMonitor monitor = null;
    /**
     * AtomicBoolean makes the flag set by stop on another thread visible to the looping thread.
     */
    private AtomicBoolean exited = new AtomicBoolean(false);

    public PackageMonitorThread(Context context) {
        this.context = context;
        this.monitor = new RemotePackageMonitor(context, null);
    }

    public void stop() {
        Log.d("MonitorThread", "exit");
        monitor.stop();
        exited.set(true);
    }

    @Override
    public void run() {
        final int tid = android.os.Process.myTid();
        Log.d("MonitorThread", "run tid:" + tid);
        // The flag is checked only between sleeps and stop does not interrupt, so after stop the
        // loop may keep sleeping for up to five minutes before it exits.
        while (!exited.get()) {
            monitor.start();
            try {
                // 5 * 60 * 1000 = 300000 ms, i.e. five minutes between refresh rounds.
                Thread.sleep(5 * 60 * 1000);
            } catch (InterruptedException e) {
                // An interrupt is only printed. The loop goes round again unless the flag has been
                // set.
                e.printStackTrace();
            }
        }
        Log.d("MonitorThread", "exit tid:" + tid);
    }
}

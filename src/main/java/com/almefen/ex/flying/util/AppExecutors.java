/*
 * Bundles executors for disk work, network work and posting to the main thread, so callers choose
 * a thread by choosing an executor. The no-argument constructor uses a single-thread executor for
 * disk, a fixed pool of three threads for network, and a Handler-backed executor for the main
 * thread. The package-private constructor lets tests pass their own executors.
 */
package com.almefen.ex.flying.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {
    private final Executor mainExecutor;
    private final Executor diskExecutor;
    private final Executor networkExecutor;

    public AppExecutors() {
        this(new SingleThreadExecutor(), Executors.newFixedThreadPool(3), new MainThreadExecutor());
    }

    @VisibleForTesting
    AppExecutors(Executor diskIO, Executor networkIO, Executor mainThread) {
        this.diskExecutor = diskIO;
        this.networkExecutor =  networkIO;
        this.mainExecutor = mainThread;
    }

    public Executor getDiskExecutor() {
        return diskExecutor;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    // Uses a handler to execute on main thread.
    private static class MainThreadExecutor implements Executor {
        /**
         * Bound to the main looper, so each posted command runs on the UI thread in the order it
         * was posted.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }
    }
}

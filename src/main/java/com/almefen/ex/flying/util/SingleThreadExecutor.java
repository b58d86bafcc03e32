/*
 * Wraps a JDK single-thread pool behind the plain Executor interface, so every submitted command
 * runs in the order it was submitted and never two at once.
 */
package com.almefen.ex.flying.util;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs commands one after another on a single background thread.
 */
public class SingleThreadExecutor implements Executor {
    /**
     * Each instance owns its own pool and worker thread, so two instances do not order commands
     * against each other.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void execute(@NonNull Runnable command) {
        executor.execute(command);
    }
}

/*
 * Process-wide singleton that records activities through weak references, so an entry here does
 * not stop a finished activity from being garbage collected. register appends to the list and
 * activate replaces the single active reference. Both are synchronized on the instance.
 */
package com.almefen.ex.flying.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the registered activities and which one was last activated (weakly, so finished
 * activities can be collected).
 */
public class ActivityRegistry {
    private static final ActivityRegistry instance = new ActivityRegistry();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private WeakReference<Activity> activeActivity;

    public static ActivityRegistry getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        // Each call adds a new entry, so registering the same activity twice stores two
        // references.
        activities.add(new WeakReference<>(activity));
    }

    public synchronized void activate(Activity activity) {
        activeActivity = new WeakReference<>(activity);
    }
}

/*
 * Keeps one static Guava EventBus for the whole app, guarded by a weak-keyed set of subscribers.
 * register and unregister reach the bus only when the set actually changed. Being synchronized
 * keeps the set and the bus in step. post takes no lock; with Guava's default EventBus, handlers
 * run on the posting thread.
 */
package com.almefen.ex.flying.util;

import com.google.common.eventbus.EventBus;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * One app-wide Guava EventBus; subscribers mark their handlers with
 * com.google.common.eventbus.Subscribe. Registering twice or unregistering an unknown
 * object is ignored.
 */
public class EventBusUtils {
    private static final EventBus eventBus = new EventBus();
    /**
     * Membership follows the subscriber's equals and hashCode. A subscriber that is garbage
     * collected without unregistering drops out of the set.
     */
    private static final Set<Object> subscribers = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());

    public static synchronized void register(Object subscriber) {
        if (subscribers.add(subscriber)) {
            eventBus.register(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        if (subscribers.remove(subscriber)) {
            eventBus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        eventBus.post(event);
    }
}

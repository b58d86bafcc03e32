/*
 * Process-wide singleton on the application context that turns raw sensor angles from
 * OrientationEventListener into portrait or landscape. It calls the single listener only when that
 * bucket changes. The last bucket is kept in orientation, which starts at portrait, so a first
 * landscape reading fires a callback but a first portrait one does not. enable starts the sensor
 * updates and disable stops them. setListener replaces any earlier listener at any time.
 */
package com.almefen.ex.flying.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Watches the device's physical orientation through the sensor and tells the listener when it
 * turns between portrait (1) and landscape (2).
 */
public class OrientationHelper {
    private static OrientationHelper instance;

    private final OrientationEventListener eventListener;
    private OrientationListener listener;
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    public interface OrientationListener {
        void onOrientationChanged(int orientation);
    }

    private OrientationHelper(Context context) {
        eventListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Angles strictly between 60 and 120 or between 240 and 300 count as landscape,
                // all others as portrait. So 90 and 270 are landscape, while 45, 180 and exactly
                // 300 are portrait.
                int current = (degrees > 60 && degrees < 120) || (degrees > 240 && degrees < 300) ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                if (current != orientation) {
                    orientation = current;
                    if (listener != null) {
                        listener.onOrientationChanged(current);
                    }
                }
            }
        };
    }

    public static synchronized OrientationHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that this long-lived singleton does not hold an
            // activity.
            instance = new OrientationHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void enable(Activity activity) {
        // Skipped when the device cannot detect orientation, and then the listener is never
        // called.
        if (eventListener.canDetectOrientation()) {
            eventListener.enable();
        }
    }

    public void disable() {
        eventListener.disable();
    }
}

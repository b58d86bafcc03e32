/*
 * Static helpers that each act on an Activity's window and set or clear one window or system-UI
 * flag. They leave all other flags as they were, so calls can be combined in any order.
 */
package com.almefen.ex.flying.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Status bar styling: translucent bar, content kept clear of it, dark icons on a light bar.
 */
public class StatusBarUtil {

    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        if (translucent) {
            // Only the translucent-status flag changes; other window flags are untouched.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Lets the root view of the content pad itself below the status bar (once the content is set).
     * Looks through the window, so an AppCompat screen may still request window features after.
     */
    public static void setFitsSystemWindows(Activity activity) {
        // android.R.id.content holds the layout given to setContentView, and its first child is
        // that layout's root. Before setContentView there is no child, so the call does nothing.
        ViewGroup content = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        View root = content == null ? null : content.getChildAt(0);
        if (root != null) {
            root.setFitsSystemWindows(true);
        }
    }

    /**
     * Dark status bar icons and text (API 23+), for light-coloured bars.
     */
    public static void setStatusBarDarkFont(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Reads the current flags first and flips only the light-status-bar bit, so other
            // system UI flags survive. Below API 23 nothing happens.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}

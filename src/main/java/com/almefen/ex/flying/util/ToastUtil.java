/*
 * Shows a toast straight away, from text or from a string resource, and maps any duration to one
 * of the two toast lengths.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1); any other value shows a long toast.
     */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId, int duration) {
        // getString resolves the resource first, so an unknown id throws before any toast is made.
        show(context, context.getString(resId), duration);
    }
}

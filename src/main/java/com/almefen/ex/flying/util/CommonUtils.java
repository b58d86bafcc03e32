/*
 * Small Android helpers for screen width, dp conversion, and checking for or launching an activity
 * of another installed app.
 */
package com.almefen.ex.flying.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.rumedia.library.log.Logger;

public class CommonUtils {

    public static int getScreenWidth(Context context) {
        // Reads the context's resources, unlike dipToPx, which uses the system resources.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * dp to px with the screen density.
     */
    public static int dipToPx(int dip) {
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return false;
        }
    }

    /**
     * Starts the named activity of another installed app in a new task.
     */
    public static void startComponent(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        // NEW_TASK is needed when the context is not an activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("CommonUtils", "startComponent failed", e);
        }
    }
}

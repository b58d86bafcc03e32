/*
 * Static helpers that read what the app knows about itself from its Context and PackageManager,
 * plus whether the Umeng SDK reports itself initialised.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.commonsdk.UMConfigure;

/**
 * What the app knows about itself: id, channel, version, and whether Umeng analytics is running.
 */
public class AppEnvironment {

    /**
     * True once the Umeng SDK has been initialised, so page statistics can be reported.
     */
    public static boolean isAnalyticsEnabled(Context context) {
        // The answer comes from UMConfigure's global init status, not from the context passed in.
        return UMConfigure.getInitStatus();
    }

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /**
     * The UMENG_CHANNEL meta-data of the manifest, else "feiyu" (the channel MyApplication gives Bugly).
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle and a missing key both fall through to the default. A
            // numeric value is turned into its decimal text by String.valueOf.
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is looked up here. If the lookup does fail, the default channel is
            // still returned.
            e.printStackTrace();
        }
        return "feiyu";
    }

    public static String getVersion(Context context) {
        // Uses our own package name. The running app is installed, so the "" fallback of
        // getVersionName is not reached here.
        return getVersionName(context, context.getPackageName());
    }

    /**
     * versionName of an installed package, or "" when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

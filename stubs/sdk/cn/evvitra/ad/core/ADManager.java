// Stand-in for the evvitra ad SDK's ADManager (the SDK is not served by any registry); written for this project.
// init only remembers the app id; there is no ad service behind it.
package cn.evvitra.ad.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class ADManager {

    private static AppInfo appInfo;
    private static boolean sdkDebug;

    public static void init(Context context, String appId) {
        appInfo = new AppInfo(appId);
        sdkDebug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * null until init has run.
     */
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    public static boolean isSDKDebug() {
        return sdkDebug;
    }

    public static class AppInfo {
        private final String appId;

        AppInfo(String appId) {
            this.appId = appId;
        }

        public String getAppId() {
            return appId;
        }
    }
}

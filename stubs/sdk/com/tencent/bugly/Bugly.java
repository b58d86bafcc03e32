// Stand-in for Tencent Bugly, written for this project: the real SDK reports to Bugly's servers,
// which no run here may reach. Crash reporting is left to the platform.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    public static void init(Context context, String appId, boolean debug) {
    }

    public static void setAppChannel(Context context, String channel) {
    }
}

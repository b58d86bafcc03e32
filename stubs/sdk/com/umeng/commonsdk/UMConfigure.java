// Stand-in for Umeng common's UMConfigure, written for this project: the real SDK's classes fail the
// JVM's bytecode verifier, so the app's analytics go to this local stand-in instead.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    public static boolean getInitStatus() {
        return initialized;
    }
}

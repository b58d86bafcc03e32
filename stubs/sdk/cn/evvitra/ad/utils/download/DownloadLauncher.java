// Stand-in for the evvitra ad SDK's APK downloader (the SDK is not served by any registry); written for this project.
// It does not download by itself: it hands the APK url to whatever app on the device opens it (usually the
// browser, which downloads it), so no progress is reported.
package cn.evvitra.ad.utils.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class DownloadLauncher {

    private static final String TAG = DownloadLauncher.class.getSimpleName();

    public static void start(Context context, ApkDownloadInfo info, DownloadProgressListener listener) {
        Log.i(TAG, "start " + info.getDownloadUrl());
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception e) {
            Log.e(TAG, "start: " + e.getMessage());
        }
    }
}

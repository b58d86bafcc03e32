// Stand-in for the evvitra ad SDK's FileUtil (the SDK is not served by any registry); written for this project.
// Video cache files live at getCachePath(context, "evvitra") + name + ".mp4".
package cn.evvitra.ad.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import cn.evvitra.ad.libs.okhttp3.ad;

public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();
    private static final String CACHE_DIR = "evvitra";

    public interface WriteCallback {
        void onResult(boolean success);
    }

    /**
     * The directory is created if missing; the path ends with '/'.
     */
    public static String getCachePath(Context context, String dir) {
        File file = new File(context.getCacheDir(), dir);
        file.mkdirs();
        return file.getAbsolutePath() + "/";
    }

    public static void writeCache(Context context, ad response, String name, WriteCallback callback) {
        boolean success = false;
        File file = new File(getCachePath(context, CACHE_DIR) + name + ".mp4");
        try {
            InputStream in = response.byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                success = true;
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "writeCache: " + e.getMessage());
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }

    public static void deleteCache(Context context, String name) {
        new File(getCachePath(context, CACHE_DIR) + name + ".mp4").delete();
    }
}

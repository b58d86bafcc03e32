/*
 * Downloads an update package through the system DownloadManager, reports its progress, and opens
 * the installer when the download finishes. activate must be called first: it creates statusHelper
 * and registers a receiver for download-complete broadcasts. downloadPackage enqueues the request,
 * records the id with its listener in pendingTasks, and starts a polling timer that feeds
 * onProgress and onComplete. When the broadcast arrives, the receiver looks up the listener by id,
 * calls onComplete, resolves the file path and starts installation. isNewerVersion and deleteApk
 * let callers check and remove the downloaded archive, and deactivate unregisters the receiver.
 */
package com.almefen.ex.flying.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.almefen.ex.flying.MyApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppUpdateManager {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static AppUpdateManager instance = null;
    private DownloadManager downloadManager;
    /**
     * Null until activate runs; getDownloadFilePath and the completion receiver both dereference
     * it, so they depend on activate having been called.
     */
    private DownloadStatusHelper statusHelper;
    /**
     * Non-null only between activate and deactivate; deactivate uses it to decide whether there is
     * a receiver to unregister.
     */
    private DownloadCompleteReceiver completeReceiver;

    /**
     * Entries are added by downloadPackage and matched by id in findListener; this class never
     * removes them.
     */
    private List<DownloadTask> pendingTasks = Collections.synchronizedList(new ArrayList<DownloadTask>());

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    /**
     * Progress callbacks arrive on the Timer's background thread, so implementations must switch
     * to the main thread before touching views. onComplete can be reached both from polling and
     * from the completion broadcast.
     */
    public interface DownloadListener {
        // downloadId下载ID
        void onStart(long downloadId);

        /**
         * progress is a percentage from 0 to 100; bytesSoFar and total are the raw byte counts
         * cast to int, and total is -1 while the size is unknown.
         */
        void onProgress(int progress, int bytesSoFar, int total);

        void onComplete();
    }

    /**
     * Queries this one download every 100 ms, starting immediately, on a Timer thread. It stops
     * itself when the row disappears, when progress reaches 100, or when the status becomes failed
     * or successful.
     */
    private void pollDownloadProgress(final Context context, final long downloadId, final DownloadListener listener) {
        final Timer timer = new Timer();
        final DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        timer.schedule(new TimerTask() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor cursor = manager.query(query);
                if (!cursor.moveToFirst()) {
                    // The download was removed (e.g. cancelled from the notification).
                    cursor.close();
                    timer.cancel();
                    return;
                }
                long download = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                cursor.close();

                // The total size is -1 until the download manager knows it.
                int progress = total > 0 ? (int) (download * 100 / total) : 0;

                // Reaching exactly 100 reports completion here, independently of the broadcast
                // handled by DownloadCompleteReceiver.
                if (progress == 100) {
                    listener.onComplete();
                    timer.cancel();
                } else {
                    listener.onProgress(progress, (int) download, (int) total);
                    // A failed download, or one that ended short of 100 (unknown size), is polled no more.
                    if (status == DownloadManager.STATUS_FAILED || status == DownloadManager.STATUS_SUCCESSFUL) {
                        timer.cancel();
                    }
                }
            }
        }, 0L, 100L);
    }

    /**
     * Called for every finished download. Ids that were not started through downloadPackage with a
     * listener find nothing, so no install is triggered for them.
     */
    private void notifyDownloadComplete(long downloadId) {
        DownloadListener listener = findListener(downloadId);
        if (listener != null) {
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "notifyComplete onCompleted");
            listener.onComplete();

            // The path comes from statusHelper; installApk returns false without acting if it is
            // null or does not name a non-empty file.
            String realPath = getDownloadFilePath(downloadId);
            installApk(MyApplication.getContext(), realPath);
        }
    }
    /**
     * Returns null when the file at apkPath cannot be parsed as a package archive.
     */
    private PackageInfo getArchiveInfo(Context context, String apkPath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null) {
            return null;
        }
        return info;
    }

    /**
     * Linear scan that returns the listener of the first task with a matching id, or null if none
     * matches.
     */
    private DownloadListener findListener(long downloadId) {
        com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "PackageDownloadListener size:" + pendingTasks.size());
        for (DownloadTask task : pendingTasks) {
            if (downloadId == task.downloadId) {
                return task.listener;
            }
        }
        return null;
    }

    // return 下载文件地址
    public String getDownloadFilePath(long downloadId) {
        return statusHelper.getFilePath(downloadId);
    }

    // showNotification : 是否显示系统notification栏
    public void downloadPackage(@NonNull Context context, String url, boolean showNotification, DownloadListener listener) {
        com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "download update package = " + url);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        if (showNotification) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setShowRunningNotification(true);
        } else {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        }
        // Kept out of the system downloads list whether or not a notification is shown.
        request.setVisibleInDownloadsUi(false);
        // Both Wi-Fi and mobile data are allowed, so the download is not deferred on a metered
        // network.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "hy.apk");
        request.setMimeType("application/com.almefen.ex.moon.download.file");
        long downloadId = -1;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "1111111111111111111111111");
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "12222222222:" + request);
            downloadId = downloadManager.enqueue(request);
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "12222222222:" + downloadId);
        } catch (Exception e) {
            com.rumedia.library.log.Logger.warn("AppUpdateDelegate", "exception = " + e.getMessage());
        }

        if (downloadId < 0) {
            return;
        }

        if (listener != null) {
            DownloadTask task = new DownloadTask(downloadId, url, listener);
            pendingTasks.add(task);
            listener.onStart(downloadId);
            pollDownloadProgress(context, downloadId, listener);
        }
    }

    /**
     * Calls deactivate first so that a second activate does not leave two receivers registered;
     * returns false only for a null context.
     */
    public boolean activate(Context context) {
        if (context == null) {
            return false;
        }

        com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "active");
        deactivate(context);

        downloadManager = (DownloadManager) context.getSystemService(
                Context.DOWNLOAD_SERVICE);
        statusHelper = new DownloadStatusHelper(downloadManager);

        completeReceiver = new DownloadCompleteReceiver();
        // The receiver is registered on this context, so deactivate must be given the same context
        // to unregister it.
        context.registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        return true;
    }

    /**
     * Starts the system installer and returns true only for an existing, non-empty regular file;
     * null, missing, directory and zero-length paths return false with no action.
     */
    public boolean installApk(Context context, String apkPath) {
        boolean success = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Log.e("AppUpdateDelegate", "installNormal: " + apkPath);
        if (apkPath != null) {
            File file = new File(apkPath);
            if (file != null && file.exists() && file.isFile() && file.length() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri uriForFile = FileProvider.getUriForFile(context, "com.almefen.ex.flying.FileProvider",
                            new File(apkPath));
                    intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(Uri.parse("file://" + apkPath),
                            "application/vnd.android.package-archive");
                }
                // FLAG_ACTIVITY_NEW_TASK is required because the caller may pass a non-activity
                // context, as notifyDownloadComplete does with the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                success = true;
            }
        }

        return success;
    }

    // apkPath : 文件路径，文件绝对路径
    public boolean deleteApk(String apkPath) {
        boolean success = false;
        File file = new File(apkPath);
        if (file.exists() && file.isFile()) {
            boolean ret = file.delete();
            if (ret) {
                com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "deleteApk success ");
                success = true;
            } else {
                com.rumedia.library.log.Logger.warn("AppUpdateDelegate", "deleteApk err");
            }
        } else {
            com.rumedia.library.log.Logger.warn("AppUpdateDelegate", "deleteApk empty");
        }
        return success;
    }

    /**
     * Does nothing when context is null or no receiver is registered; clearing completeReceiver
     * keeps a repeated call from unregistering twice.
     */
    public void deactivate(Context context) {
        com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "deactive");

        if (context != null && completeReceiver != null) {
            context.unregisterReceiver(completeReceiver);
            completeReceiver = null;
        }
    }

    /**
     * Returns true only when the archive parses, has this app's package name and has a strictly
     * higher versionCode. For example, archive code 12 against installed 11 gives true, while 11
     * against 11 gives false. Unparseable archives and lookup failures return false.
     */
    public boolean isNewerVersion(Context context, String apkPath) {
        boolean newVersion = false;
        Log.e("AppUpdateDelegate", "compare: " + apkPath);
        PackageInfo info = getArchiveInfo(context, apkPath);
        if (info != null) {
            String pkgName = context.getPackageName();
            try {
                PackageInfo pinfo = context.getPackageManager().getPackageInfo(pkgName, 0);
                com.rumedia.library.log.Logger.warn("AppUpdateDelegate",
                        "apk file packageName=" + info.packageName + ",versionName=" + info.versionName);
                com.rumedia.library.log.Logger.warn("AppUpdateDelegate",
                        "current app packageName=" + pinfo.packageName + ",versionName=" + pinfo.versionName);

                if (info.packageName.equals(pkgName) && info.versionCode > pinfo.versionCode) {
                    newVersion = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return newVersion;
    }

    /**
     * Pairs an enqueued download id with the listener that findListener returns for it.
     */
    private class DownloadTask {
        private long downloadId;
        private String url;
        private DownloadListener listener;

        DownloadTask(long downloadId, String url, DownloadListener listener) {
            this.downloadId = downloadId;
            this.url = url;
            this.listener = listener;
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The default is -1 when the extra is absent; that value matches no stored task,
            // because downloadPackage only records ids of 0 or more.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // 下载返回的Intent里只有ID信息
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "notify complete id = " + downloadId + ", status = " + statusHelper
                    .getStatus(downloadId));
            com.rumedia.library.log.Logger.debug("AppUpdateDelegate", "notify complete file = " + statusHelper.getFilePath(downloadId));
            notifyDownloadComplete(downloadId);
        }
    }
}

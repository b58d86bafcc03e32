/*
 * Looks up one download in the system DownloadManager by its id and returns either its status code
 * or its local file path. Each getter runs its own query filtered to that id and closes the cursor
 * before returning. The two calls share no state and can be made in any order.
 */
package com.almefen.ex.flying.update;

import android.app.DownloadManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the state of one DownloadManager download by its id.
 */
public class DownloadStatusHelper {
    private DownloadManager downloadManager;

    public DownloadStatusHelper(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /**
     * One of DownloadManager.STATUS_*, or -1 when the download is unknown.
     */
    public int getStatus(long downloadId) {
        int status = -1;
        // The id filter yields at most one row. An empty cursor leaves the -1 default.
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
            cursor.close();
        }
        return status;
    }

    /**
     * Local path of the downloaded file, or null when the download is unknown or has no file yet.
     */
    public String getFilePath(long downloadId) {
        String path = null;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                if (uri != null) {
                    path = Uri.parse(uri).getPath();
                }
            }
            cursor.close();
        }
        return path;
    }
}

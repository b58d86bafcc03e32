/*
 * File helpers that read bundled assets, measure and clear the app's cache folders, and turn an
 * image-picker Uri into a filesystem path. Size and deletion both walk folders recursively with
 * listFiles, where a null listing means a plain file or an unreadable entry. getPath picks a
 * strategy by Uri authority and scheme. It then usually ends in getDataColumn, which asks a
 * content provider for the _data column.
 */
package com.almefen.ex.flying.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

    /**
     * Whole text of an asset file (UTF-8), or "" when it cannot be read.
     */
    public static String readAssetFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            // Copies in 8 KB chunks until read returns -1, so the whole file is buffered before it
            // is decoded as UTF-8.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Total size of a file or folder as "0B", "12.5KB", "3.2MB" or "1.1GB".
     */
    public static String getFormattedFileSize(File file) {
        long size = getSize(file);
        // "#.#" keeps at most one decimal and drops a zero fraction. 1536 bytes gives 1536/1024.0
        // = 1.5, so "1.5KB". 1048576 bytes reaches the MB branch and gives "1MB".
        DecimalFormat format = new DecimalFormat("#.#");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024.0 / 1024) + "MB";
        }
        return format.format(size / 1024.0 / 1024 / 1024) + "GB";
    }

    private static long getSize(File file) {
        // listFiles returns null for non-folders and unreadable folders. A plain file then counts
        // its length, and anything else, including a missing path, counts 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            // Sums nested folders, e.g. a folder holding a 100 B file and a subfolder with 200 B
            // totals 300 B.
            size += getSize(child);
        }
        return size;
    }

    /**
     * Empties the app's internal and external cache folders.
     */
    public static void clearCache(Context context) {
        // Passing false keeps the cache folders themselves, so later writes into them still work.
        deleteFiles(context.getCacheDir().getPath(), false);
        // getExternalCacheDir returns null when external storage is unavailable, so it is checked
        // first.
        if (context.getExternalCacheDir() != null) {
            deleteFiles(context.getExternalCacheDir().getPath(), false);
        }
    }

    /**
     * Deletes everything under path, and path itself when deleteThisPath is true.
     */
    public static void deleteFiles(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are always deleted together with themselves, depth first, because
                // File.delete fails on a folder that still has entries.
                deleteFiles(child.getPath(), true);
            }
        }
        if (deleteThisPath) {
            // The boolean result is ignored, so an entry that cannot be removed is left in place
            // without notice.
            file.delete();
        }
    }

    /**
     * Turns a picked image Uri (file, media store or documents provider) into a file path.
     */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // A document id may be "<root>:<rest>" or a plain number. split[1] is the part after
            // the first colon.
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // The part after the colon is taken as relative to primary external storage, e.g.
                // id "primary:DCIM/a.jpg" gives "<storage>/DCIM/a.jpg". The root before the colon
                // is ignored.
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // The download document id is parsed with Long.valueOf and appended to the public
                // downloads Uri. A non-numeric id throws NumberFormatException.
                return getDataColumn(context, ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId)), null, null);
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // A media document's id after the colon is looked up by _id in the external images
                // table.
                return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // A plain content Uri, such as one from the gallery, is queried directly for its _data
            // column.
            return getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Unknown document authorities and any other scheme give null.
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Only the _data column is requested. It holds the file path where the provider keeps one.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            // A null cursor or an empty result gives null. try-with-resources closes the cursor on
            // every path, including when it is null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        return null;
    }
}

/*
 * Bitmap helpers for avatar-style images: crop to a circle, write PNG into the cache folder, or
 * encode to PNG bytes. All three encode PNG at quality 100. PNG is lossless, so the quality value
 * has no effect.
 */
package com.almefen.ex.flying.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.almefen.ex.flying.MyApplication;
import com.rumedia.library.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * The centre square of the bitmap cut to a circle (transparent outside).
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // For a 300x200 bitmap, size is 200 and the crop starts at x=50, y=0. This keeps the
        // middle 200x200 square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The circle lies inside the square, so only source pixels are painted. Pixels outside the
        // circle keep the transparent start of the new ARGB_8888 bitmap.
        paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    /**
     * Writes the bitmap as PNG into the app's cache folder and returns the file path (null on failure).
     */
    public static String saveToFile(Bitmap bitmap) {
        // The millisecond timestamp in the name makes each save a new file in the cache folder,
        // which FileUtils.clearCache empties.
        File file = new File(MyApplication.getContext().getCacheDir(), "head_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The boolean result of compress is not checked. The path is returned whenever the
            // stream opens and closes without an IOException.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            Logger.error("BitmapUtils", "saveToFile failed", e);
            return null;
        }
    }

    /**
     * PNG bytes of the bitmap, recycling it afterwards when recycle is true.
     */
    public static byte[] toPngBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            // Compression has already finished here, so the bitmap is freed only after its pixels
            // were written.
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}

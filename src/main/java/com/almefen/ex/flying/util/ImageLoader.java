/*
 * Thin static wrappers over Glide that load a URL or a resource into an ImageView, plus a
 * rounded-corner variant. Each request starts from Glide.with(context), which ties it to that
 * context's lifecycle. The rounded variant chains CenterCrop and then RoundTransform, so corners
 * are cut from the already cropped bitmap.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Image loading through Glide.
 */
public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * Center-cropped, with corners rounded by radius dp (0 = square corners).
     */
    public static void loadRoundImage(Context context, int radius, ImageView imageView, String url) {
        // Transformations run in the order given: crop to the view size first, then round the
        // corners of that result.
        Glide.with(context).load(url).bitmapTransform(new CenterCrop(context), new RoundTransform(context, radius)).into(imageView);
    }

    private static class RoundTransform extends BitmapTransformation {
        /**
         * Radius in pixels, converted once from dp when the transformation is built.
         */
        private final float radius;

        RoundTransform(Context context, int radiusDp) {
            super(context);
            // For example, 8 dp on a density-3 screen gives a 24 px radius.
            radius = radiusDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Tries Glide's pool first to avoid a new allocation. A fresh ARGB_8888 bitmap is
            // created only when the pool has none of that size.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            // The rectangle covers the whole bitmap, so only the corner areas outside the rounded
            // edge are left undrawn. A radius of 0 draws a plain rectangle.
            new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide uses this id in its cache keys. Including the radius keeps results with
            // different radii from sharing a cached image.
            return "RoundTransform" + radius;
        }
    }
}

/*
 * An ImageSpan for an emoji bitmap that centres the image on the text line. getSize reserves a
 * line height equal to the image height and returns the image width. draw then shifts the image so
 * its middle meets the middle of the font's ascent-to-descent band, nudged by half the vertical
 * offset.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmoJiImageSpan extends ImageSpan {

    /**
     * Extra downward shift in pixels, of which draw applies only half.
     */
    private int verticalOffset;

    public EmoJiImageSpan(Context context, Bitmap bitmap, int verticalOffset) {
        super(context, bitmap);
        this.verticalOffset = verticalOffset;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // image to draw
        Drawable drawable = getDrawable();
        canvas.save();
        // 获得文本件的尺寸大小信息
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // With baseline y=100, ascent -28, descent 7, a 33-pixel-tall image and offset 2:
        // (107+72)/2 = 89, minus 33/2 = 16 gives 73, plus 2/2 = 1 gives 74 as the image top.
        int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - drawable.getBounds().bottom / 2 + verticalOffset / 2;

        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        // fm is null when the layout wants only the width, so the line metrics are changed only
        // when the layout asks for them.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            // 获得文字的高度
            int fontHeight = fmPaint.bottom - fmPaint.top;
            // 图片的高度
            int drHeight = rect.bottom - rect.top;
            // 上下每页空出字体高度的1/4的高度
            // 拉大空白区域的意思
            int top = drHeight / 2 - fontHeight / 4;
            // For an image 33 high and a font 36 high: top = 16-9 = 7 and bottom = 16+9 = 25. The
            // line gets ascent -25 and descent 7, which is 32 pixels in all after integer
            // division.
            int bottom = drHeight / 2 + fontHeight / 4;
            // 设置字体和图片的top 和 bottom 都是一样的（居中）
            fm.ascent = -bottom;// 往上拉大图片的高度
            fm.top = -bottom;
            fm.bottom = top; // 往 下拉大图片的高度
            fm.descent = top;
        }
        // The width is the drawable's right bound. For the bitmap-backed drawable this equals the
        // bitmap width, because its bounds start at 0.
        return rect.right;
    }
}

/*
 * Draws one dot per adapter page of an attached ViewPager and recolours the dots whenever the
 * pager reports a newly selected page. It draws nothing until setViewPager is called with a pager
 * that has an adapter.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under the emoji pager. The dot of the current page is drawn dark, the others
 * light.
 */
public class CircleIndicator extends View {

    private ViewPager viewPager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only a settled selection triggers a redraw, so while the user drags between
                // pages the old dot stays dark until onPageSelected fires.
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        // With zero pages the loop below draws no dots.
        int count = viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        float radius = 3 * density;
        // Sizes are in dp scaled to pixels; for example, width 300 px, density 2 and five pages
        // give radius 6, gap 20 and startX = (300 - 4*20)/2 = 110, so the dots sit from 110 to 190
        // around the centre 150.
        float gap = 10 * density;
        // The dots are centred in the view, gap apart from centre to centre.
        float startX = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == viewPager.getCurrentItem() ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(startX + i * gap, y, radius, paint);
        }
    }
}

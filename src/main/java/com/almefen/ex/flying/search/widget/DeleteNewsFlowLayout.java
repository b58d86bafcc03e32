/*
 * Custom ViewGroup that turns a list of keywords into rounded TextView chips and flows them in
 * rows. setKeywords rebuilds the children. onMeasure and onLayout then run the same wrap test: a
 * chip moves to a new row when the row already holds a chip and adding spacing plus the chip's
 * width would pass the width inside the padding. The two passes must keep that test identical, or
 * the laid-out rows will not match the measured height.
 */
package com.almefen.ex.flying.search.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Lays keyword chips out left to right and wraps them onto new lines. A tap on a chip reports its
 * text.
 */
public class DeleteNewsFlowLayout extends ViewGroup {
    /**
     * The gap in pixels both between chips in a row and between rows, fixed at 8dp when the view
     * is built.
     */
    private int spacing;

    public DeleteNewsFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dipToPx(8);
    }

    private int dipToPx(int dip) {
        // Rounds to the nearest pixel, for example 8dp at density 2.0 gives 8 * 2 + 0.5 = 16.5,
        // which truncates to 16.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces the chips with one per keyword, in list order.
     */
    public void setKeywords(List<String> keywords, final OnKeywordClickListener listener) {
        // Old chips are dropped first, so each call shows exactly the given list; duplicate
        // keywords become separate chips.
        removeAllViews();
        for (final String keyword : keywords) {
            TextView chip = new TextView(getContext());
            chip.setText(keyword);
            chip.setSingleLine(true);
            chip.setPadding(dipToPx(12), dipToPx(5), dipToPx(12), dipToPx(5));
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dipToPx(14));
            background.setColor(0xFFF2F2F2);
            chip.setBackground(background);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked at click time, so passing null gives chips that
                    // ignore taps.
                    if (listener != null) {
                        listener.onKeywordClick(keyword);
                    }
                }
            });
            addView(chip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit, the test in the loop never wraps, and every chip stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The parent's own specs are passed on, so a chip can be as wide as the whole view.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // lineWidth > 0 keeps at least one chip on every row, so a chip wider than maxWidth
            // gets a row of its own instead of leaving an empty row. Example with spacing 8 and
            // maxWidth 100: chips 40, 40 and 30 give 40, then 40 + 8 + 40 = 88, then 88 + 8 + 30 =
            // 126 > 100, so the third chip wraps and usedWidth stays 88.
            if (lineWidth > 0 && lineWidth + spacing + childWidth > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // The loop adds only the heights of finished rows, so the last row is added here along
        // with the vertical padding.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an EXACTLY spec override the content size and caps it at the limit of
        // an AT_MOST spec.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge of the content area, in this view's own coordinates.
        int maxRight = r - l - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same wrap test as onMeasure, written in absolute x: left already includes the
            // trailing spacing, so it equals paddingLeft plus lineWidth plus spacing.
            if (left > getPaddingLeft() && left + childWidth > maxRight) {
                left = getPaddingLeft();
                top += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(left, top, left + childWidth, top + childHeight);
            // The spacing is added ahead of time for the next chip on the row; the wrap above
            // resets left, so a new row never starts with a gap.
            left += childWidth + spacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }
}

/*
 * Shows a short message and hides it again two seconds later: showTip makes the view visible and
 * schedules hideRunnable on the view's message queue.
 */
package com.almefen.ex.flying.home.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A bar over the video list that shows a short message (new videos, no data, no network) and
 * hides itself again after two seconds.
 */
public class TipView extends TextView {
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void showTip(String tip) {
        // Cancelling the pending hide first gives each new tip its full 2000 ms; otherwise an
        // earlier tip's timer could hide the new one early.
        removeCallbacks(hideRunnable);
        setText(tip);
        setVisibility(VISIBLE);
        postDelayed(hideRunnable, 2000);
    }
}

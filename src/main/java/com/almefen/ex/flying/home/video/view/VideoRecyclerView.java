/*
 * A RecyclerView subclass that adds only the two-argument constructor used when inflating from
 * XML, with no behaviour of its own.
 */
package com.almefen.ex.flying.home.video.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView the video lists are laid out in.
 */
public class VideoRecyclerView extends RecyclerView {

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

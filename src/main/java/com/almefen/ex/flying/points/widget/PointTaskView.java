/*
 * A composite row view that inflates point_task_item into itself. It exposes setters for a task
 * name label, a point-value label and an action button's text, background and colour. The three
 * TextViews are looked up once in the constructor, so every setter relies on that layout supplying
 * the three ids.
 */
package com.almefen.ex.flying.points.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.StringUtils;

public class PointTaskView extends LinearLayout {

    private TextView nameView;
    private TextView valueView;
    private TextView executeView;

    public PointTaskView(Context context) {
        // Both shorter constructors funnel into the three-argument one, so inflation and lookup
        // run exactly once per instance.
        this(context, null);
    }

    public PointTaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PointTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root attaches the layout's views as children of this
        // LinearLayout, which is why findViewById on the returned view finds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.point_task_item, this);
        nameView = (TextView) view.findViewById(R.id.point_task_item_name);
        valueView = (TextView) view.findViewById(R.id.point_task_item_value);
        executeView = (TextView) view.findViewById(R.id.tv_execute_task);
    }

    public void setBtnBackground(int id) {
        executeView.setBackgroundResource(id);
    }

    public void setBtnText(String value) {
        executeView.setText(value);
    }

    public void setBtnTextColor(int color) {
        executeView.setTextColor(color);
    }

    public void setTaskName(String name) {
        // A name that StringUtils.isEmpty rejects leaves the previous text in place instead of
        // clearing it.
        if (!StringUtils.isEmpty(name))
            nameView.setText(name);
    }

    public void setTaskValue(int value) {
        // Only positive values are shown, with a plus sign: 5 displays "+5", while 0 or -3 hides
        // the label. INVISIBLE keeps the label's space, so the row does not shift.
        if (value > 0) {
            valueView.setVisibility(View.VISIBLE);
            valueView.setText("+" + value);
        } else {
            valueView.setVisibility(View.INVISIBLE);
        }
    }

    public void setTaskValueColor(int color) {
        valueView.setTextColor(color);
    }
}

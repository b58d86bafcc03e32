/*
 * Shows one level task row as a compound LinearLayout. The constructor inflates a row layout into
 * the view itself, caches its three text views and gives the exchange label underlined text.
 * Callers then fill in the name and value and decide whether the exchange label takes the value's
 * place.
 */
package com.almefen.ex.flying.levels.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almefen.ex.flying.R;
import com.almefen.ex.flying.util.StringUtils;

public class LevelTaskView extends LinearLayout {
    private Context context;
    private TextView taskValueView, taskNameView, exchangeView;

    public LevelTaskView(Context context) {
        this(context,null);
    }

    /**
     * Both shorter constructors funnel into the three-argument one, so the inflation and view
     * lookups run whichever constructor is used; this one passes -1 as defStyleAttr.
     */
    public LevelTaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LevelTaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root attaches the layout's children directly to it, which
        // the findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.level_task_item,this);
        taskNameView = (TextView) findViewById(R.id.level_task_item_name);
        exchangeView = (TextView) findViewById(R.id.level_task_exchange);
        // Wrapping the string resource in u tags and passing it through Html.fromHtml renders the
        // label underlined.
        exchangeView.setText(Html.fromHtml("<u>" + context.getString(R.string.level_exchange_growth) + "</u>"));
        taskValueView = (TextView) findViewById(R.id.level_task_item_value);
    }

    /**
     * Applies the given visibility to the exchange label but always hides the value view, so
     * VISIBLE swaps the value for the exchange label and GONE hides both.
     */
    public void setMiddleViewVisable(int visable) {
        exchangeView.setVisibility(visable);
        taskValueView.setVisibility(GONE);
    }

    /**
     * Names that StringUtils.isEmpty reports as empty are ignored, leaving whatever text the view
     * already shows; setTaskValue below follows the same rule.
     */
    public void setTaskName(String taskName) {
        if (!StringUtils.isEmpty(taskName)){
            taskNameView.setText(taskName);
        }
    }

    public void setTaskValue(String taskValue) {
        if (!StringUtils.isEmpty(taskValue)){
            taskValueView.setText(taskValue);
        }
    }

    public void setTaskValueColor(int color) {
        taskValueView.setTextColor(color);
    }
}

/*
 * Shows a list of items as a drop-down PopupWindow. The items fill a plain ListView through an
 * ArrayAdapter, and row taps go straight to the caller's listener. The popup never dismisses
 * itself after a tap, so the listener must call dismiss if it wants the list to close.
 */
package com.almefen.ex.flying.notices.spinner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of choices shown under its anchor (showAsDropDown). A tap on a row goes to the
 * given listener; a tap outside dismisses it.
 */
public class SpinnerPopup<T> extends PopupWindow {

    public SpinnerPopup(Activity activity, List<T> items, AdapterView.OnItemClickListener listener) {
        super(activity);
        ListView listView = new ListView(activity);
        // Each row shows the item's toString in the platform's one-line list layout.
        listView.setAdapter(new ArrayAdapter<T>(activity, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // Being focusable lets the popup take key input, so Back closes it as well as outside
        // taps.
        setFocusable(true);
    }
}

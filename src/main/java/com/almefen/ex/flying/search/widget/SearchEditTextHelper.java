/*
 * Links a search EditText and its clear icon without a subclass: bind shows or hides the icon to
 * match the text now, keeps it in step through a TextWatcher, and clears the box on an icon tap.
 * Each call adds one more watcher, so calling bind twice on the same box leaves two watchers.
 */
package com.almefen.ex.flying.search.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Joins a search box to its clear icon: the icon shows only while the box holds text, and a tap
 * on it empties the box.
 */
public class SearchEditTextHelper {

    public static void bind(final EditText editText, final ImageView clearIcon) {
        // The watcher fires only on changes, so the icon has to match text already in the box at
        // bind time.
        clearIcon.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearIcon.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged, which hides the icon, so no visibility
                // change is needed here.
                editText.setText("");
            }
        });
    }
}

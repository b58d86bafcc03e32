/*
 * Builds its vertical layout in code: an EditText with a grey count line beneath it. A length
 * filter caps input at maxCount, and every edit passes through afterTextChanged, which refreshes
 * the "length/max" label and forwards the full text to the listener. setConfigCountType swaps the
 * limit and reapplies the filter. A filter only limits new input, so setConfigCountType needs to
 * run before any text longer than the new limit is set.
 */
package com.almefen.ex.flying.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Multi-line text editor with a "count/max" line under it. The count type picks the limit:
 * 1 for a nickname, 2 for a signature; without one (feedback) the default stays. Each text change
 * is reported to the OnTextContentChangedListener.
 */
public class LinesEditView extends LinearLayout {

    /**
     * Limits count String length, the same value the label shows.
     */
    private static final int DEFAULT_MAX_COUNT = 200;
    private static final int NICKNAME_MAX_COUNT = 16;
    private static final int SIGNATURE_MAX_COUNT = 50;

    private EditText contentText;
    private TextView countText;
    /**
     * Starts at the default so the editor has a cap even if setConfigCountType is never called.
     */
    private int maxCount = DEFAULT_MAX_COUNT;
    private OnTextContentChangedListener textContentChangedListener;

    public LinesEditView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new EditText(context);
        contentText.setGravity(Gravity.TOP | Gravity.LEFT);
        contentText.setMinLines(3);
        contentText.setTextSize(14);
        addView(contentText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        countText = new TextView(context);
        countText.setGravity(Gravity.RIGHT);
        countText.setTextColor(Color.GRAY);
        countText.setTextSize(12);
        addView(countText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including setText from setContentText, so the label and
                // the listener also follow text set in code.
                refreshCount();
                if (textContentChangedListener != null) {
                    textContentChangedListener.onTextContentChanged(s.toString());
                }
            }
        });
        applyMaxCount();
    }

    private void applyMaxCount() {
        // Replaces the whole filter array, so any filters set earlier on the EditText are dropped.
        contentText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        refreshCount();
    }

    private void refreshCount() {
        // For example, 7 characters under the nickname limit show as 7/16.
        countText.setText(contentText.getText().length() + "/" + maxCount);
    }

    /**
     * @param type 1 用户名, 2 签名
     */
    public void setConfigCountType(int type) {
        // Any other type leaves maxCount unchanged, but applyMaxCount still runs and refreshes the
        // label.
        if (type == 1) {
            maxCount = NICKNAME_MAX_COUNT;
            // Nickname editing also lowers the minimum height from three lines to one.
            contentText.setMinLines(1);
        } else if (type == 2) {
            maxCount = SIGNATURE_MAX_COUNT;
        }
        applyMaxCount();
    }

    public String getContentText() {
        return contentText.getText().toString();
    }

    /**
     * A null text leaves the editor empty.
     */
    public void setContentText(String text) {
        contentText.setText(text == null ? "" : text);
    }

    public EditText getContentTextView() {
        return contentText;
    }

    public void setOnTextContentChangedListener(OnTextContentChangedListener listener) {
        this.textContentChangedListener = listener;
    }

    public interface OnTextContentChangedListener {
        void onTextContentChanged(String content);
    }
}

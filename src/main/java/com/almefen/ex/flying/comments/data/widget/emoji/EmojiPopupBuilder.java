/*
 * Wires an activity's comment text field, emoji panel and emoticon CheckBox together through a
 * fluent builder, and the CheckBox's checked state stands for whether the panel is open. The
 * listeners reach the other views through fields, so setEditText, setEmojiContainer and
 * setEmoticonToggle must all be called before the user touches the field or the toggle.
 * setRootView must be called before isKeyboardShowing.
 */
package com.almefen.ex.flying.comments.data.widget.emoji;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Switches the comment input between the soft keyboard and the emoji panel. Checking the emoticon
 * toggle hides the keyboard and shows the panel; unchecking it, or touching the text field, hides
 * the panel again.
 */
public class EmojiPopupBuilder {

    private InputMethodManager inputManager;
    private EditText editText;
    private LinearLayout emojiContainer;
    private LinearLayout rootView;
    private CheckBox emoticonToggle;

    private EmojiPopupBuilder(Activity activity) {
        // Only the input method service is taken from the activity; the views come in through the
        // setters.
        this.inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmojiPopupBuilder create(Activity activity) {
        return new EmojiPopupBuilder(activity);
    }

    /**
     * The submit button keeps its own click handling; nothing here acts on it.
     */
    public EmojiPopupBuilder setSubmitView(TextView submitView) {
        return this;
    }

    public EmojiPopupBuilder setEditText(EditText editText) {
        this.editText = editText;
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the text brings the keyboard back, so the panel makes way for it.
                if (event.getAction() == MotionEvent.ACTION_UP && emojiContainer.isShown()) {
                    hideEmoji();
                }
                // Returning false lets the EditText handle the touch itself, so the cursor moves
                // and the keyboard opens as usual.
                return false;
            }
        });
        return this;
    }

    public EmojiPopupBuilder setEmojiContainer(LinearLayout emojiContainer) {
        this.emojiContainer = emojiContainer;
        return this;
    }

    public EmojiPopupBuilder setRootView(LinearLayout rootView) {
        this.rootView = rootView;
        return this;
    }

    public EmojiPopupBuilder setEmoticonToggle(CheckBox emoticonToggle) {
        this.emoticonToggle = emoticonToggle;
        emoticonToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The text field's window token tells the input method which window's keyboard
                    // to hide.
                    inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    emojiContainer.setVisibility(View.VISIBLE);
                } else {
                    hideEmoji();
                    // Only the user's own tap brings the keyboard back.
                    if (buttonView.isPressed()) {
                        // Focus is requested first so that the keyboard opens for the text field.
                        editText.requestFocus();
                        inputManager.showSoftInput(editText, 0);
                    }
                }
            }
        });
        return this;
    }

    /**
     * The keyboard counts as showing when it covers more than a quarter of the window.
     */
    public boolean isKeyboardShowing() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        // Example: a root height of 1920 px with the visible frame ending at 1000 leaves 920 px
        // covered, which is more than 480, so the keyboard counts as showing.
        return screenHeight - visible.bottom > screenHeight / 4;
    }

    public void hideEmoji() {
        // GONE, rather than INVISIBLE, gives the panel no layout space, so the layout closes up
        // around it.
        emojiContainer.setVisibility(View.GONE);
        // Unchecking calls hideEmoji again; setChecked does nothing the second time.
        emoticonToggle.setChecked(false);
    }
}

/*
 * Wires one click listener to the toggle and to every child the emoji layout has at construction.
 * The toggle hides the panel when it is shown, or otherwise hides the keyboard and shows the
 * panel; any other view inserts its text into the edit box. release clears those listeners.
 */
package com.obtalin.im.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The emoji panel of a text box (the chat input's too): a tap on an emoji puts it at the cursor; the toggle swaps the
 * panel and the keyboard.
 */
public class EmojiController implements View.OnClickListener {
    /** padded above the navigation bar */
    public View contentLayout;
    public EditText editText;
    public final ViewGroup emojiLayout;
    public final View toggle;
    public boolean keyboardShowing;

    public EmojiController(EditText editText, ViewGroup emojiLayout, View toggle) {
        this.editText = editText;
        this.emojiLayout = emojiLayout;
        this.toggle = toggle;
        toggle.setOnClickListener(this);
        // Only children present now get the listener, so views added to the layout later insert
        // nothing.
        for (int i = 0; i < emojiLayout.getChildCount(); i++) {
            emojiLayout.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == toggle) {
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                hideEmojiLayout();
            } else {
                hideKeyboard();
                emojiLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // Any view other than the toggle is cast to TextView, so every child of the layout
            // must be one. getSelectionStart is -1 when there is no cursor, and the max then puts
            // the emoji at position 0.
            editText.getText().insert(Math.max(0, editText.getSelectionStart()), ((TextView) v).getText());
        }
    }

    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        keyboardShowing = false;
    }

    public final void hideEmojiLayout() {
        emojiLayout.setVisibility(View.GONE);
    }

    public final void release() {
        toggle.setOnClickListener(null);
        for (int i = 0; i < emojiLayout.getChildCount(); i++) {
            emojiLayout.getChildAt(i).setOnClickListener(null);
        }
    }
}

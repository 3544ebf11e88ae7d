/*
 * Wires the comment box under a work. The send button is enabled only while the trimmed text is
 * not empty. Emoji are handled by an EmojiController over the same EditText, and a KeyboardMonitor
 * on the root view closes the emoji panel when the keyboard appears. A tap on send builds
 * comment.addComment with the work id, the text and the current play second, and adds judge=1
 * while judging is set. clear resets the text, the hint and judging.
 */
package com.obtalin.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obtalin.R;
import com.obtalin.im.controller.EmojiController;
import com.obtalin.util.KeyboardMonitor;

import java.util.ArrayList;

/**
 * The comment box under a work: text with emoji, sent as comment.addComment at the second of the
 * work being heard (as a judge's comment after showJudge).
 */
public class SimpleInputController implements TextWatcher, KeyboardMonitor.Listener, View.OnClickListener {
    public final WorkInfoController controller;
    public EditText editText;
    public final View sendButton;
    public EmojiController emojiController;
    public final KeyboardMonitor keyboardMonitor;
    public boolean judging;

    public SimpleInputController(WorkInfoController controller, View box) {
        this.controller = controller;
        editText = box.findViewById(R.id.comment_edit);
        sendButton = box.findViewById(R.id.comment_send);
        // The button starts disabled until afterTextChanged sees text.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        editText.addTextChangedListener(this);
        emojiController = new EmojiController(editText, (ViewGroup) box.findViewById(R.id.emoji_layout),
                box.findViewById(R.id.comment_emoji));
        keyboardMonitor = new KeyboardMonitor(box.getRootView());
        keyboardMonitor.listeners.add(this);
    }

    @Override
    public void onClick(View v) {
        String text = editText.getText().toString().trim();
        // Nothing is sent for a blank box or when LoginController.needLogin returns true, which is
        // checked on each tap.
        if (text.isEmpty() || LoginController.getInstance().needLogin()) {
            return;
        }
        // Parameters go as name, value pairs in order. For example, work 42 at 95300 ms with text
        // "hi" gives cmd, comment.addComment, song, 42, content, hi, playTime, 95.
        ArrayList<String> params = new ArrayList<>();
        params.add("cmd");
        params.add("comment.addComment");
        params.add("song");
        params.add(String.valueOf(controller.song.songId));
        params.add("content");
        params.add(text);
        params.add("playTime");
        params.add(String.valueOf(controller.musicController.getCurrentPosition() / 1000));
        if (judging) {
            params.add("judge");
            params.add("1");
        }
        // The request carries no listener, and the box is not cleared here; clear is a separate
        // call.
        controller.songDataMgr.request(null, "comment.addComment", params.toArray(new String[0]));
    }

    public final void clear() {
        judging = false;
        editText.setText("");
        editText.setHint(R.string.comment_hint);
    }

    @Override
    public void onKeyboardChanged(boolean shown) {
        // When the keyboard appears, the emoji panel is hidden so the two do not show together.
        emojiController.keyboardShowing = shown;
        if (shown) {
            emojiController.hideEmojiLayout();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Text of only spaces leaves the button off, matching the trim in onClick.
        sendButton.setEnabled(s.toString().trim().length() > 0);
    }
}

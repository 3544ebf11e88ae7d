/*
 * Updates a text-length hint as text is typed, either for the song info editor or for the song
 * commit screen, as chosen by type. Only onTextChanged does any work, and the other TextWatcher
 * callbacks are empty.
 */
package com.obtalin.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import java.util.Locale;

public final class TextLengthWatcher implements TextWatcher {

    /**
     * type has to match the actual activity class, or the casts in onTextChanged throw
     * ClassCastException.
     */
    public final int type;
    public final BaseActivity activity;

    public TextLengthWatcher(BaseActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    private final void trackEditableEnd(Editable editable) {

    }

    private final void trackEditable(Editable editable) {

    }

    private final void trackBeforeChange(CharSequence charSequence, int start, int count, int after) {

    }

    private final void trackChange(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // type 0 belongs to EditSongInfoActivity, any other type to SongCommitActivity
        switch (type) {
        case 0:
            ((EditSongInfoActivity)activity).updateLimitTips();
            break;
        default:
            // Shows the description's length against the fixed limit of 500, formatted in the
            // default locale. For example, 12 characters gives "12/500".
            TextView limitTipsView = ((SongCommitActivity)activity).limitTipsView;
            limitTipsView.setText(
                String.format(
                    Locale.getDefault(),
                    "%d/%d",
                    ((SongCommitActivity)activity).descEdit.getText().length(),
                    500));
            break;
        }
    }
}

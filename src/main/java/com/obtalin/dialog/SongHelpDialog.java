/*
 * Shows a help alert with a title, the chorus-marking help text and one OK button that only closes
 * it.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;

/**
 * How to mark the chorus parts.
 */
public class SongHelpDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.AlertDialog.Builder(requireContext()).setTitle(R.string.help)
                .setMessage(R.string.help_lyric_cut).setPositiveButton(R.string.ok, null).create();
    }
}

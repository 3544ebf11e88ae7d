package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A list of options (string resources) to pick one from; the pick goes to the listener with its
 * index, its value (the string resource) and its label.
 */
public class BottomOptionsDialog extends DialogFragment {
    public OnOptionsClickListener listener;

    public interface OnOptionsClickListener {
        void onOptionSelected(int index, int value, String label);
    }

    public static BottomOptionsDialog newInstance(int[] options, OnOptionsClickListener listener) {
        Bundle args = new Bundle();
        args.putIntArray("options", options);
        BottomOptionsDialog dialog = new BottomOptionsDialog();
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] options = requireArguments().getIntArray("options");
        final String[] labels = new String[options.length];
        for (int i = 0; i < options.length; i++) {
            labels[i] = getString(options[i]);
        }
        return new android.app.AlertDialog.Builder(requireActivity())
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) {
                        listener.onOptionSelected(which, options[which], labels[which]);
                    }
                })
                .create();
    }
}

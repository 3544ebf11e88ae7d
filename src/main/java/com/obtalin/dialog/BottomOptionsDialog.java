/*
 * Shows a platform item list built either from string resource ids or from given labels, both kept
 * in the fragment arguments. Every factory ends in the int array one, and the label factory then
 * adds its labels to that same arguments bundle.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.List;

/**
 * A list of options (string resources, or plain labels) to pick one from; the pick goes to the
 * listener with its index, its value (the string resource, 0 for a plain label) and its label.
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

    /**
     * Each element is unboxed, so the list must hold no null.
     */
    public static BottomOptionsDialog newInstance(List<Integer> options, OnOptionsClickListener listener) {
        int[] values = new int[options.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = options.get(i);
        }
        return newInstance(values, listener);
    }

    public static BottomOptionsDialog newInstance(String[] labels, OnOptionsClickListener listener) {
        // A zero-filled array of the labels' length keeps indexes in step, so each plain label
        // reports value 0.
        BottomOptionsDialog dialog = newInstance(new int[labels.length], listener);
        dialog.requireArguments().putStringArray("labels", labels);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final int[] options = requireArguments().getIntArray("options");
        String[] given = requireArguments().getStringArray("labels");
        // The loop runs only when no labels were given; for options {a, b} it resolves the two
        // resources into the two labels shown.
        final String[] labels = given != null ? given : new String[options.length];
        for (int i = 0; given == null && i < options.length; i++) {
            labels[i] = getString(options[i]);
        }
        return new android.app.AlertDialog.Builder(requireActivity())
                .setItems(labels, (dialog, which) -> {
                    if (listener != null) {
                        // which is the tapped row's index, and the same index picks the value and
                        // the label, e.g. row 1 gives (1, options[1], labels[1]).
                        listener.onOptionSelected(which, options[which], labels[which]);
                    }
                })
                .create();
    }
}

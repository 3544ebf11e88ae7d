/*
 * Stores the item titles, their descriptions and the preselected index as arguments. On creation
 * it joins each title and description into one two-line single-choice item of an AlertDialog. A
 * tap passes the index to onItemClickListener, if one is set, and closes the dialog.
 */
package com.obtalin.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A choice among items that each have a title and a line that explains it; the chosen position
 * goes to onItemClickListener.
 */
public class DoubleSimpleDialogFragment extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Not kept in the arguments, so after recreation it is null until set again, and taps then
     * only close the dialog.
     */
    public OnItemClickListener onItemClickListener;

    public static DoubleSimpleDialogFragment newInstance(String[] values, String[] descs, int select) {
        Bundle args = new Bundle();
        args.putStringArray("values", values);
        args.putStringArray("descs", descs);
        args.putInt("select", select);
        DoubleSimpleDialogFragment dialog = new DoubleSimpleDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String[] values = args.getStringArray("values");
        String[] descs = args.getStringArray("descs");
        CharSequence[] items = new CharSequence[values.length];
        for (int i = 0; i < values.length; i++) {
            // A missing description array, or one shorter than values, leaves those items as the
            // title alone: with 3 values and 2 descriptions, item 2 is just values[2].
            items[i] = descs != null && i < descs.length ? values[i] + "\n" + descs[i] : values[i];
        }
        return new android.app.AlertDialog.Builder(requireActivity())
                .setSingleChoiceItems(items, args.getInt("select"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(which);
                        }
                        dismissAllowingStateLoss();
                    }
                })
                .create();
    }
}

/*
 * Shows the given strings as a plain AlertDialog list and hands back a tapped row's position
 * together with the Parcelable that newInstance stored in the arguments. The builder gets no click
 * listener of its own. The list view's listener is set instead, so a tap dismisses the fragment
 * first and then calls itemClickListener, which may be null.
 */
package com.obtalin.im.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.DialogFragment;

/**
 * A list of choices about one thing (data, e.g. a user). A choice closes the list and goes to
 * itemClickListener with its position and the data.
 */
public class AttenDialogFragment extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, Parcelable data);
    }

    /**
     * Kept outside the arguments, so it must be set again after the fragment is recreated, or a
     * tap only closes the list.
     */
    public OnItemClickListener itemClickListener;

    public static AttenDialogFragment newInstance(String[] items, Parcelable data) {
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        args.putParcelable("data", data);
        AttenDialogFragment dialog = new AttenDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(requireActivity())
                .setItems(requireArguments().getStringArray("items"), null)
                .create();
        dialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the arguments at tap time rather than captured, so it is still the
                // Parcelable given to newInstance after recreation.
                Parcelable data = requireArguments().getParcelable("data");
                // Allows state loss, so a tap that comes after the state is saved still closes the
                // list before the callback runs.
                dismissAllowingStateLoss();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, view, position, data);
                }
            }
        });
        return dialog;
    }
}

package com.obtalin.im.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

/**
 * A menu of texts about one thing (data); the chosen item goes to onItemClickListener, which
 * closes the menu when it is done.
 */
public class AttenDialogFragment extends DialogFragment {
    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, Parcelable data);
    }

    public OnItemClickListener onItemClickListener;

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
        final Parcelable data = requireArguments().getParcelable("data");
        ListView list = new ListView(requireActivity());
        list.setAdapter(new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1,
                requireArguments().getStringArray("items")));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(parent, view, position, data);
                }
            }
        });
        return new android.app.AlertDialog.Builder(requireActivity()).setView(list).create();
    }
}

/*
 * Builds an AlertDialog around a numeric password EditText that is prefilled from the arguments.
 * The positive button's listener is attached once the dialog is shown and replaces the default
 * one, so the dialog stays open unless the code below closes it. An empty entry only shows a tip.
 * A non-empty one closes the dialog only when callback is null or returns true.
 */
package com.obtalin.ktv.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.util.TipHelper;

/**
 * Asks for a room password; it closes when the callback takes the password.
 */
public class KtvPasswordDialog extends DialogFragment {
    public interface OnCallback {
        /**
         * Returning false keeps the dialog open so the user can try again.
         */
        boolean onPassword(String password);
    }

    public OnCallback callback;
    public EditText passwordInput;

    public static KtvPasswordDialog newInstance(String title, String password) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("password", password);
        KtvPasswordDialog dialog = new KtvPasswordDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = requireArguments().getString("title");
        passwordInput = new EditText(requireActivity());
        // Digits only, shown masked.
        passwordInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        passwordInput.setText(requireArguments().getString("password"));
        // A null or empty title falls back to the default password title string.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(title == null || title.isEmpty() ? getString(R.string.ktv_room_password_title) : title)
                .setView(passwordInput)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // getButton returns the button only once the dialog is showing, so the listener is set
        // here; the builder's default click handling would close the dialog on every tap.
        dialog.setOnShowListener(d -> dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Trimmed first, so an entry of spaces alone counts as empty.
            String password = passwordInput.getText().toString().trim();
            if (password.isEmpty()) {
                TipHelper.showTip(R.string.ktv_room_password_title, Toast.LENGTH_SHORT);
            } else if (callback == null || callback.onPassword(password)) {
                dismissAllowingStateLoss();
            }
        }));
        return dialog;
    }
}

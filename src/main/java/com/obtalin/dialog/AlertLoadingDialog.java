/*
 * Shows a platform alert holding the message and a progress spinner, optionally with a cancel
 * button whose click goes to the listener. The listener is attached after the dialog shows, since
 * its buttons exist only then. The message view is looked up in onStart so callers can update the
 * text while the dialog runs.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;

/**
 * A waiting message with a spinner; with a cancel listener it also has a cancel button.
 */
public class AlertLoadingDialog extends DialogFragment {
    /**
     * Set by the first factory; null means no cancel button is built.
     */
    public View.OnClickListener cancelListener;
    /** The message's view while the dialog shows, for progress texts. */
    public TextView mMessageView;

    public static AlertLoadingDialog newInstance(String message, View.OnClickListener cancelListener) {
        Bundle args = new Bundle();
        args.putString("message", message);
        AlertLoadingDialog dialog = new AlertLoadingDialog();
        dialog.setArguments(args);
        dialog.cancelListener = cancelListener;
        return dialog;
    }

    /** Without a cancel button; cancelable tells whether back dismisses it. */
    public static AlertLoadingDialog newInstance(String message, boolean cancelable) {
        AlertLoadingDialog dialog = newInstance(message, (View.OnClickListener) null);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity())
                .setMessage(requireArguments().getString("message"))
                .setView(new ProgressBar(requireActivity()));
        if (cancelListener != null) {
            builder.setNegativeButton(R.string.cancel, null);
        }
        final android.app.AlertDialog dialog = builder.create();
        if (cancelListener != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    // This replaces the default click handling, so the dialog does not dismiss by
                    // itself and closing is up to the listener.
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(cancelListener);
                }
            });
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up here rather than in onCreateDialog because the dialog's views exist only once
        // it is shown; before onStart the field is null.
        mMessageView = getDialog().findViewById(android.R.id.message);
    }
}

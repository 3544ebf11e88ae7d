/*
 * Builds a platform alert from the strings that newInstance stores in the fragment's arguments,
 * and reads them back from that bundle in onCreateDialog. The listener fields are plain fields,
 * set through the setters before the dialog shows. Once the dialog is shown, its show listener
 * takes over the buttons, because the buttons exist only by then.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;

/**
 * A message with an OK button and, when asked for, a cancel button. The button listener gets the
 * OK clicks and closes the dialog itself; without one, OK closes it. Cancel closes it, or goes to
 * the negative listener when there is one.
 */
public class AlertDialog extends DialogFragment {
    public View.OnClickListener buttonClickListener;
    public View.OnClickListener negativeClickListener;
    /**
     * Applied to the window when the dialog is created, so a change must come before the dialog is
     * built.
     */
    public int gravity = android.view.Gravity.CENTER;

    public static AlertDialog newInstance(String title, String message, String ok, String cancel, boolean showCancel) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("ok", ok);
        // A null cancel label is what onCreateDialog reads as no cancel button; with showCancel
        // false, the given cancel text is dropped.
        args.putString("cancel", showCancel ? cancel : null);
        AlertDialog dialog = new AlertDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public final void setButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    public final void setNegativeClickListener(View.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity())
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("ok"), null);
        // A null or empty title leaves the dialog without a title.
        if (!TextUtils.isEmpty(args.getString("title"))) {
            builder.setTitle(args.getString("title"));
        }
        if (args.getString("cancel") != null) {
            builder.setNegativeButton(args.getString("cancel"), null);
        }
        final android.app.AlertDialog dialog = builder.create();
        dialog.getWindow().setGravity(gravity);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // the app's ids, so one listener can serve both buttons
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setId(R.id.btn_confirm);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setId(R.id.btn_cancel);
                // Setting the listener on the button itself replaces the builder's default
                // handling, which would dismiss on any click; the dialog now closes only through
                // the fallback below or through the listener.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (buttonClickListener != null) {
                            buttonClickListener.onClick(v);
                        } else {
                            dismissAllowingStateLoss();
                        }
                    }
                });
                // Without a negative listener the builder's default stays, so cancel just
                // dismisses.
                if (negativeClickListener != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeClickListener);
                }
            }
        });
        return dialog;
    }
}

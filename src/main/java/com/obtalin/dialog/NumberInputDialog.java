/*
 * Shows a number field in a platform alert and checks the entry against the argument bounds when
 * OK is tapped. The OK handling is put on the button after the dialog shows, replacing the default
 * that would close the dialog on any tap, so a refused number leaves it open.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.event.ShowEvent;
import com.obtalin.util.TipHelper;

import de.greenrobot.event.EventBus;

/**
 * Asks for a whole number between the arguments min_input and max_input (hint, max_ems); a number
 * in range is posted as ShowEvent 2083, others are refused with a tip.
 */
public class NumberInputDialog extends DialogFragment {
    public EditText input;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        input = new EditText(requireActivity());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(args.getString("hint"));
        // A missing max_ems reads as 0.
        input.setMaxEms(args.getInt("max_ems"));
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireActivity())
                .setView(input)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int number;
                        try {
                            // trim drops surrounding spaces, so " 12 " parses as 12.
                            number = Integer.parseInt(input.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            // Empty, non-numeric or out-of-int text becomes -1, which is refused
                            // whenever min_input is 0 or more.
                            number = -1;
                        }
                        // Both bounds are inclusive: with min 1 and max 100, 1 and 100 pass, while
                        // 0 and 101 are refused with the hint as the tip.
                        if (number < args.getInt("min_input") || number > args.getInt("max_input")) {
                            TipHelper.showTip(args.getString("hint"), 0);
                            return;
                        }
                        EventBus.getDefault().post(new ShowEvent(2083, number));
                        dismissAllowingStateLoss();
                    }
                });
            }
        });
        return dialog;
    }
}

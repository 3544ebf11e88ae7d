/*
 * Builds a purchase confirmation from the fragment arguments: the price in diamonds (PRICE_TYPE 0)
 * or gold, an optional title, and an input field shown only when TO_OTHER or FEED_BACK is set. The
 * Buy button's click handler is replaced once the dialog is shown, so it can check the input and
 * keep the dialog open. A valid press dismisses the dialog and hands the trimmed text to listener.
 */
package com.obtalin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obtalin.R;
import com.obtalin.util.TipHelper;

/**
 * Confirms a purchase: its price and, when the product asks for one (a receiver or a message),
 * an input of at most INPUT_LIMIT characters. An empty input is refused unless TO_OTHER_EMPTY
 * lets the product be bought for oneself.
 */
public class ShopProductInputDialog extends DialogFragment {
    public interface Listener {
        void onBuyConfirm(String input);
    }

    /**
     * Set by the caller; when null, a valid Buy press only closes the dialog.
     */
    public Listener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        View view = View.inflate(requireContext(), R.layout.dialog_shop_product_input, null);
        ((TextView) view.findViewById(R.id.tv_price)).setText(getString(args.getInt("PRICE_TYPE") == 0
                ? R.string.shop_price_diamond : R.string.shop_price_gold, args.getInt("PRICE")));
        final boolean needsInput = args.getBoolean("TO_OTHER") || args.getBoolean("FEED_BACK");
        final EditText input = view.findViewById(R.id.et_input);
        input.setVisibility(needsInput ? View.VISIBLE : View.GONE);
        input.setHint(args.getString("HINT"));
        // The field is filled even when hidden, so when no input is needed onBuyConfirm still
        // receives the trimmed prefilled text.
        input.setText(args.getString("INPUT_RAW"));
        // A limit of zero or less, including a missing argument, leaves the length unlimited.
        if (args.getInt("INPUT_LIMIT") > 0) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(args.getInt("INPUT_LIMIT"))});
        }
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(TextUtils.isEmpty(args.getString("TITLE")) ? getString(R.string.shop_product_buy) : args.getString("TITLE"))
                .setView(view)
                .setPositiveButton(R.string.shop_product_buy, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Buttons given through the Builder close the dialog on any click; setting the
                // listener here, after show, lets an invalid press return without closing it.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String text = input.getText().toString().trim();
                        if (needsInput && text.isEmpty() && !args.getBoolean("TO_OTHER_EMPTY")) {
                            TipHelper.showTip(R.string.shop_tip_input_needed, 0);
                            return;
                        }
                        dismissAllowingStateLoss();
                        if (listener != null) {
                            listener.onBuyConfirm(text);
                        }
                    }
                });
            }
        });
        return dialog;
    }
}

/*
 * Asks for a positive whole number and sends it as family.contribute for the family passed in the
 * arguments. The OK button's listener is replaced after the dialog shows, so a bad entry or a sent
 * request leaves the dialog open. Only a successful reply closes it and asks the hosting
 * FamilyActivity's presenter to reload the family and its contribution ranking.
 */
package com.obtalin.family.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.family.activity.FamilyActivity;
import com.obtalin.family.model.FamilyInfo;
import com.obtalin.family.net.utils.BaseDao;
import com.obtalin.family.net.utils.ErrorInfo;
import com.obtalin.family.net.utils.OnResponseListener;
import com.obtalin.family.net.utils.ResponseInfo;
import com.obtalin.family.utils.LifeResponseListener;
import com.obtalin.util.StatusCodeUtils;
import com.obtalin.util.TipHelper;

/**
 * Contributes points to the family ("family_info" argument) with family.contribute; the family
 * page then reloads.
 */
public class FamilyContributeDialog extends DialogFragment implements OnResponseListener {
    public EditText amountInput;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FamilyInfo info = requireArguments().getParcelable("family_info");
        amountInput = new EditText(requireActivity());
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountInput.setHint(R.string.family_contribute_hint);
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(requireActivity())
                .setTitle(R.string.family_contribute)
                .setView(amountInput)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Set in onShow because the button exists only once the dialog is shown, and the Builder's
        // own handling would close the dialog on every press.
        dialog.setOnShowListener(d -> dialog.getButton(Dialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String amount = amountInput.getText().toString().trim();
            boolean valid;
            try {
                // Empty text, "0" and values too large for an int all count as invalid; "007"
                // passes and is sent as typed.
                valid = !amount.isEmpty() && Integer.parseInt(amount) > 0;
            } catch (NumberFormatException e) {
                valid = false;
            }
            if (!valid) {
                TipHelper.showTip(R.string.family_contribute_hint, Toast.LENGTH_SHORT);
                return;
            }
            // A new listener is made on each press, so pressing OK again before a reply sends a
            // second request.
            LifeResponseListener listener = new LifeResponseListener();
            listener.activity = requireActivity();
            listener.callback = this;
            BaseDao.send(listener, "cmd", "family.contribute", "familyId", String.valueOf(info.id), "num", amount);
        }));
        return dialog;
    }

    @Override
    public final void onSuccess(ResponseInfo responseInfo) {
        Response response = new Response(responseInfo.data);
        if (!response.isSuccess()) {
            StatusCodeUtils.showResponseError(response);
            return;
        }
        TipHelper.showTip(R.string.family_contribute_done, Toast.LENGTH_SHORT);
        FamilyActivity activity = (FamilyActivity) getActivity();
        dismissAllowingStateLoss();
        // When the host is gone or has no presenter yet, nothing more happens; the tip and the
        // dismiss still take place.
        if (activity != null && activity.presenter != null) {
            activity.presenter.start();
            activity.presenter.loadDevoteRank();
        }
    }

    @Override
    public final void onFailure(ErrorInfo errorInfo) {
        // The dialog stays open on a network error and keeps the typed amount for another try.
        StatusCodeUtils.showNetError(errorInfo);
    }
}

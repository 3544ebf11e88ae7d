/*
 * Collects account, password, email and nickname and checks that account and password are filled.
 * It then shows a cancellable loading dialog and passes the fields to RegisterController, which
 * reports back through onRegistered. On success every open activity is finished, the app is
 * entered and RecomFocusActivity is started. On failure the server's message is shown and the form
 * stays open.
 */
package com.obtalin.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.http.Response;
import com.obtalin.R;
import com.obtalin.activity.RecomFocusActivity;
import com.obtalin.activity.RegisterCancelClickListener;
import com.obtalin.controller.RegisterController;
import com.obtalin.dialog.AlertLoadingDialog;
import com.obtalin.manager.ActivityManager;
import com.obtalin.util.Alert;
import com.obtalin.util.TipHelper;

/**
 * The registration form. After registering, the app opens with the new account and suggests
 * people to follow.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {
    /**
     * Created with the fragment, so one controller serves every register attempt made by this
     * instance.
     */
    public RegisterController controller = new RegisterController(this);
    public AlertLoadingDialog progressDialog;
    public EditText accountInput;
    public EditText passwordInput;
    public EditText emailInput;
    public EditText nickInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        ((TextView) view.findViewById(R.id.action_title)).setText(R.string.register);
        view.findViewById(R.id.action_back).setOnClickListener(v -> requireActivity().finish());
        accountInput = view.findViewById(R.id.et_account);
        passwordInput = view.findViewById(R.id.et_password);
        emailInput = view.findViewById(R.id.et_email);
        nickInput = view.findViewById(R.id.et_nick);
        view.findViewById(R.id.btn_register).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the controller's activity field once this fragment's view is gone.
        controller.activity = null;
    }

    @Override
    public void onClick(View v) {
        String account = accountInput.getText().toString().trim();
        // The password is not trimmed, so a password made only of spaces passes the empty check.
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            TipHelper.showTip(R.string.register_account_hint, Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is kept so that onRegistered can dismiss it; its cancel listener is given
        // this fragment.
        progressDialog = Alert.showLoadingDialog(requireActivity(), getString(R.string.register),
                new RegisterCancelClickListener(this));
        controller.register(account, password, emailInput.getText().toString().trim(), nickInput.getText().toString().trim());
    }

    public final void onRegistered(Response response) {
        if (progressDialog != null) {
            // dismissAllowingStateLoss lets the dialog close even when the reply comes after the
            // activity has saved its state.
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
        if (response.isSuccess()) {
            TipHelper.showTip(R.string.register_success, Toast.LENGTH_SHORT);
            // The order matters: every open activity is finished first, then the app is entered,
            // then the follow suggestions are started.
            ActivityManager.getInstance().finishAll();
            ActivityManager.enterApp();
            ActivityManager.startActivity(RecomFocusActivity.class);
        } else {
            TipHelper.showTip(getString(R.string.register_failed, response.message), Toast.LENGTH_LONG);
        }
    }
}

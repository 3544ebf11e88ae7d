/*
 * Counts down the wait before a captcha can be resent on the phone login screen. It updates the
 * send button's label every 500 ms, then re-enables the button with resend text when the 59
 * seconds run out.
 */
package com.obtalin.activity;

import android.os.CountDownTimer;

import com.obtalin.R;

public final class PhoneLoginCountDownTimer extends CountDownTimer {

    public final PhoneLoginActivity activity;

    public PhoneLoginCountDownTimer(PhoneLoginActivity activity) {
        super(59000L, 500L);
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        PhoneLoginActivity host = activity;
        host.sendCaptchaButton.setEnabled(true);
        host.sendCaptchaButton.setText(R.string.phone_login_verify_code_resend);
    }

    @Override
    public final void onTick(long millis) {
        // Adding one rounds the remaining whole seconds up, capped at 59. For example, 58500 ms
        // shows 59 and 400 ms shows 1.
        int seconds = Math.min((int)(millis / 1000L) + 1, 59);
        PhoneLoginActivity host = activity;
        host.sendCaptchaButton.setText(host.getString(R.string.phone_login_verify_code_timer, new Object[]{seconds}));
    }
}

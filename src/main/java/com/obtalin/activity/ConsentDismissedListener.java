/*
 * Receives the close of the ad privacy options form and, only when that close carries an error,
 * logs the error's code and message and shows both to the user as a tip.
 */
package com.obtalin.activity;

import androidx.annotation.Nullable;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;
import com.obtalin.util.TipHelper;
import com.utils.LogUtils;

public final class ConsentDismissedListener implements ConsentForm.OnConsentFormDismissedListener {
    @Override
    public final void onConsentFormDismissed(@Nullable FormError formError) {
        if(formError != null){
            LogUtils.debug("OtherSetting", "consentGatheringComplete error:%s,%s", formError.getErrorCode(), formError.getMessage());
            TipHelper.showTip("error:" + formError.getErrorCode() + "," + formError.getMessage(), 1);
        }
    }
}

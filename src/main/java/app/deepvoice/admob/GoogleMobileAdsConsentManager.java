/*
 * Wraps the User Messaging Platform's consent information in one lazily made instance, built with
 * the application context. gatherConsent first asks for a consent info update. When that succeeds,
 * it loads and shows the consent form if one is required. Either way the listener is called, with
 * a null error on success or with the error that stopped it.
 */
package app.deepvoice.admob;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obtalin.AppApplication;

/**
 * The user's ads consent, as the User Messaging Platform keeps it.
 */
public class GoogleMobileAdsConsentManager {
    public static GoogleMobileAdsConsentManager instance;
    public final ConsentInformation consentInformation;

    public GoogleMobileAdsConsentManager() {
        consentInformation = UserMessagingPlatform.getConsentInformation(AppApplication.getAvalibleContext());
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /** Brings the stored consent up to date, showing the consent form where one is required. */
    public final void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        // Uses default request parameters, so no debug geography or age tag is set.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    /**
     * Synchronized so that concurrent first callers share one instance.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance() {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager();
        }
        return instance;
    }
}

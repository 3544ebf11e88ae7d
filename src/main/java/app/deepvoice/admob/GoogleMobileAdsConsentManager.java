package app.deepvoice.admob;

import com.google.android.ump.ConsentInformation;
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

    public static synchronized GoogleMobileAdsConsentManager getInstance() {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager();
        }
        return instance;
    }
}

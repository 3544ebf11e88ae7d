package app.picker;

import com.obtalin.Configure;
import com.obtalin.activity.PhoneLoginActivity;
import com.obtalin.model.PhoneRegion;
import com.utils.PhoneMisc;

import java.util.Locale;

/**
 * Shows a region on the phone login (kind 1) and makes it the one the login uses. With no region
 * given, the last one chosen is used, else the device's country, else the first in the list.
 */
public class RegionTextUpdater implements Runnable {
    public final int kind;
    public final PhoneLoginActivity activity;
    public final PhoneRegion region;

    public RegionTextUpdater(int kind, PhoneLoginActivity activity, PhoneRegion region) {
        this.kind = kind;
        this.activity = activity;
        this.region = region;
    }

    @Override
    public void run() {
        PhoneRegion shown = region;
        if (shown == null) {
            shown = Configure.getInstance().getLastPhoneRegion();
        }
        if (shown == null) {
            shown = PhoneMisc.getRegionByCode(Locale.getDefault().getCountry());
        }
        if (shown == null) {
            shown = PhoneMisc.getRegions().get(0);
        }
        activity.phoneRegion = shown;
        activity.loginRegionText.setText(shown.name + " +" + shown.areaNumber);
    }
}

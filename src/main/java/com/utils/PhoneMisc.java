package com.utils;

import com.obtalin.model.PhoneRegion;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The regions of the phone login and their dialling codes.
 */
public class PhoneMisc {
    /** code, dialling code; the names come from the device's locale. */
    public static final String[][] REGIONS = {
            {"TW", "886"}, {"HK", "852"}, {"MO", "853"}, {"CN", "86"}, {"JP", "81"}, {"KR", "82"},
            {"SG", "65"}, {"MY", "60"}, {"TH", "66"}, {"VN", "84"}, {"PH", "63"}, {"ID", "62"},
            {"IN", "91"}, {"AU", "61"}, {"NZ", "64"}, {"US", "1"}, {"CA", "1"}, {"GB", "44"},
            {"DE", "49"}, {"FR", "33"},
    };

    public static ArrayList<PhoneRegion> getRegions() {
        ArrayList<PhoneRegion> list = new ArrayList<>();
        for (String[] region : REGIONS) {
            list.add(new PhoneRegion(region[0], new Locale("", region[0]).getDisplayCountry(), region[1]));
        }
        return list;
    }

    /** The region of a two-letter code, or null. */
    public static PhoneRegion getRegionByCode(String code) {
        for (PhoneRegion region : getRegions()) {
            if (region.code.equalsIgnoreCase(code)) {
                return region;
            }
        }
        return null;
    }
}

// Stand-in for the Google Mobile Ads SDK (its API is not served): it starts nothing and loads no ad.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    public static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}

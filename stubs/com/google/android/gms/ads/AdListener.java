// Stand-in for the Google Mobile Ads SDK (its API is not served): the load listener.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}

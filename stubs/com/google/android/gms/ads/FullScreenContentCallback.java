// Stand-in for the Google Mobile Ads SDK (its API is not served): told when a full-screen ad
// closes or cannot be shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}

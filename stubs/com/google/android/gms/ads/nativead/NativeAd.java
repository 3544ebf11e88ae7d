// Stand-in for the Google Mobile Ads SDK (its API is not served): a loaded native ad (none is
// ever loaded here).
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public abstract class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract MediaContent getMediaContent();

    public abstract String getHeadline();
}

// Stand-in for the Google Mobile Ads SDK (its API is not served): an ad's media.
package com.google.android.gms.ads;

public interface MediaContent {
    float getAspectRatio();
}

/*
 * Loads native ads by ad unit id and hands each loaded ad to every listener registered for that
 * unit. One Loader per unit id is kept in a map and holds that unit's listeners. Each loadAd call
 * adds its listener if it is not there yet, then starts a new load. On failure a retry is posted
 * on the main thread after retryInterval seconds, counting maxRetryTime down by one. populate
 * fills a NativeAdView's headline and media view from an ad.
 */
package app.deepvoice.admob;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obtalin.AppApplication;
import com.obtalin.R;
import com.utils.LogUtils;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads native ads per ad unit, retrying failed loads, and hands each ad to the unit's listeners.
 */
public class NativeAdManager {
    public interface Listener {
        void onNativeAdLoaded(String adUnitId, NativeAd ad);
    }

    public static NativeAdManager instance;
    /**
     * Keyed by ad unit id, and entries are not removed here, so listeners stay registered across
     * later loads of the same unit.
     */
    public final HashMap<String, Loader> loaders = new HashMap<>();

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /** One ad unit's listeners. */
    public static class Loader {
        public final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    }

    /** How an ad is shown; the defaults. */
    public static class Options {
    }

    /** Loads an ad of the unit for the listener; a failed load is tried again up to maxRetryTime times. */
    public final void loadAd(final String unitId, final int type, final int maxRetryTime, final int retryInterval,
            Listener listener) {
        Loader loader = loaders.get(unitId);
        if (loader == null) {
            loader = new Loader();
            loaders.put(unitId, loader);
        }
        // addIfAbsent keeps a listener that calls loadAd again from being told of the same ad
        // twice.
        loader.listeners.addIfAbsent(listener);
        final Loader target = loader;
        new AdLoader.Builder(AppApplication.getAvalibleContext(), unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Every listener of the unit gets the same NativeAd object, including
                        // listeners that other loadAd calls for that unit added.
                        for (Listener each : target.listeners) {
                            each.onNativeAdLoaded(unitId, ad);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        LogUtils.info("NativeAdManager", "load %s failed: %s", unitId, error.getMessage());
                        // There is no retry once the count reaches zero or when the unit has no
                        // listeners. For example, maxRetryTime 2 allows two more loads after the
                        // first failure.
                        if (maxRetryTime > 0 && !target.listeners.isEmpty()) {
                            // retryInterval is in seconds, so 3 gives a delay of 3000 ms.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The loop takes only the first listener and breaks. That
                                    // listener is passed again, which addIfAbsent ignores, and the
                                    // new load still reaches every listener of the unit.
                                    for (Listener each : target.listeners) {
                                        loadAd(unitId, type, maxRetryTime - 1, retryInterval, each);
                                        break;
                                    }
                                }
                            }, retryInterval * 1000L);
                        }
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    public static void populate(NativeAdView adView, NativeAd ad, Options options) {
        // The ad view's layout must hold a TextView with id ad_headline and a MediaView with id
        // media_view.
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(ad.getHeadline());
        adView.setHeadlineView(headline);
        adView.setMediaView((MediaView) adView.findViewById(R.id.media_view));
        // setNativeAd comes after the asset views are registered, so the SDK can tie those views
        // to the ad.
        adView.setNativeAd(ad);
    }
}

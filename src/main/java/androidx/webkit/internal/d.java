/*
 * Defers one of eight static helper calls as a Runnable: the constructor stores a kind tag and
 * three untyped objects, and run() casts those objects to the types the chosen helper expects and
 * invokes it. Nothing is checked at construction, so a mismatch between kind and object types only
 * shows up as a ClassCastException when run() executes.
 */
package androidx.webkit.internal;

import android.content.Context;
import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcess;
import androidx.webkit.WebViewRenderProcessClient;

import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.facebook.internal.FetchedAppSettingsManager;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import java.util.Map;

import org.libpag.PAGFile;
import org.libpag.PAGView;

public final class d
  implements Runnable
{
  // Selects which task run() performs.
  public final int a;
  public final Object b;
  public final Object c;
  public final Object d;
  
  /**
   * The tag sits second in the parameter list, between the first and second objects, so callers
   * must keep that order.
   */
  public d(Object first, int kind, Object second, Object third)
  {
    a = kind;
    b = first;
    c = second;
    d = third;
  }
  
  @Override
  public final void run()
  {
    switch (a)
    {
    case 0: 
      WebViewRenderProcessClientAdapter.b((WebViewRenderProcessClient)b, (WebView)c, (WebViewRenderProcess)d);
      return;
    case 1: 
      InAppPurchaseBillingClientWrapperV2V4.b((InAppPurchaseBillingClientWrapperV2V4)b, (InAppPurchaseUtils.IAPProductType)c, (Runnable)d);
      return;
    case 2: 
      // Both strings are forwarded as they are, and a String cast lets null through.
      FetchedAppSettingsManager.a((Context)b, (String)c, (String)d);
      return;
    case 3: 
      AudioRendererEventListener.EventDispatcher.d((AudioRendererEventListener.EventDispatcher)b, (Format)c, (DecoderReuseEvaluation)d);
      return;
    case 4: 
      DrmSessionEventListener.EventDispatcher.e((DrmSessionEventListener.EventDispatcher)b, (DrmSessionEventListener)c, (Exception)d);
      return;
    case 5: 
    {
      OfflineLicenseHelper helper = (OfflineLicenseHelper)b;
      // The helper takes the session first and the license helper second, so the stored order of b
      // and c is swapped when forwarded.
      OfflineLicenseHelper.b((DrmSession)c, helper, (SettableFuture)d);
      return;
    }
    case 6: 
      CrashlyticsCore.i((CrashlyticsCore)b, (Throwable)c, (Map)d);
      return;
    // Any kind above 6 or below 0 reaches this branch.
    default: 
      PAGView.a((PAGView)b, (String)c, (PAGFile.LoadListener)d);
      return;
    }
  }
}

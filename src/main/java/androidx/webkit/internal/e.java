/*
 * Defers one of nine static helper calls as a Runnable using the same kind-plus-three-objects
 * layout: run() copies the fields into locals, switches on the tag, casts the objects to the
 * target helper's parameter types and calls it. The last branch does its own work instead of
 * delegating. It opens the named asset through the parser's context and hands the parser the
 * stream, a cache key built from the asset path and the completion callback.
 */
package androidx.webkit.internal;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.webkit.WebViewRenderProcess;
import androidx.webkit.WebViewRenderProcessClient;

import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4;
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7;
import com.facebook.appevents.iap.InAppPurchaseUtils;
import com.facebook.appevents.ondeviceprocessing.OnDeviceProcessingManager;
import com.facebook.login.CustomTabLoginMethodHandler;
import com.facebook.login.LoginClient;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.util.Util;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.opensource.svgaplayer.SVGACache;
import com.opensource.svgaplayer.SVGAImageView$createParseCompletion$1;
import com.opensource.svgaplayer.SVGAParser;

import java.io.InputStream;

public final class e
  implements Runnable
{
  // Selects which task run() performs.
  public final int a;
  public final Object b;
  public final Object c;
  public final Object d;
  
  public e(Object first, int kind, Object second, Object third)
  {
    a = kind;
    b = first;
    c = second;
    d = third;
  }
  
  @Override
  public final void run()
  {
    int kind = a;
    Object third = d;
    Object second = c;
    Object first = b;
    switch (kind)
    {
    case 0: 
      WebViewRenderProcessClientAdapter.a((WebViewRenderProcessClient)first, (WebView)second, (WebViewRenderProcess)third);
      return;
    case 1: 
      InAppPurchaseBillingClientWrapperV2V4.a((InAppPurchaseBillingClientWrapperV2V4)first, (InAppPurchaseUtils.IAPProductType)second, (Runnable)third);
      return;
    case 2: 
      InAppPurchaseBillingClientWrapperV5V7.a((InAppPurchaseBillingClientWrapperV5V7)first, (InAppPurchaseUtils.IAPProductType)second, (Runnable)third);
      return;
    case 3: 
      OnDeviceProcessingManager.a((Context)first, (String)second, (String)third);
      return;
    case 4: 
      CustomTabLoginMethodHandler.a((CustomTabLoginMethodHandler)first, (LoginClient.Request)second, (Bundle)third);
      return;
    case 5: 
    {
      OfflineLicenseHelper helper = (OfflineLicenseHelper)first;
      SettableFuture future = (SettableFuture)second;
      // Stored order is helper, future, session, but the helper takes the session first.
      OfflineLicenseHelper.c((DrmSession)third, helper, future);
      return;
    }
    case 6: 
      // Here the future comes first, and the third object is passed on uncast.
      Util.c((SettableFuture)first, (Runnable)second, third);
      return;
    case 7: 
      CrashlyticsCore.g((CrashlyticsCore)first, (String)second, (String)third);
      return;
    // Kinds outside 0 to 7 all land here, and the casts just below run outside the try, so a wrong
    // type still escapes run().
    default: 
    {
      // Parses an SVGA animation from the app's assets.
      SVGAParser parser = (SVGAParser)first;
      String path = (String)second;
      SVGAImageView$createParseCompletion$1 callback = (SVGAImageView$createParseCompletion$1)third;
      SVGAParser.Companion companion = SVGAParser.Companion;
      try
      {
        Context context = parser.a;
        // A null context, asset manager or stream skips parsing with no callback invoked and no
        // error reported.
        if (context != null)
        {
          AssetManager assets = context.getAssets();
          if (assets != null)
          {
            // AssetManager.open throws IOException for a missing asset, which lands in the catch
            // below.
            InputStream stream = assets.open(path);
            if (stream != null)
            {
              String str = "file:///assets/".concat(path);
              parser.b(stream, SVGACache.b(str), callback, true, null, path);
            }
          }
        }
      }
      catch (Exception exception)
      {
        // Any Exception raised inside the try, from open or from parser.b, is reported here with
        // the callback and path instead of leaving run().
        SVGAParser.e(exception, callback, path);
      }
      return;
    }
    }
  }
}

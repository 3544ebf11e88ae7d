/*
 * Wraps one target object as a Callable whose kind tag picks the static helper that call() hands
 * it to, and returns that helper's result unchanged.
 */
package androidx.webkit.internal;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class c
  implements Callable
{
  // Selects which task call() performs.
  public final int a;
  public final Object b;
  
  public c(Object target, int kind)
  {
    a = kind;
    b = target;
  }
  
  @Override
  public final Object call()
  {
    switch (a)
    {
    case 0: 
      return JavaScriptReplyProxyImpl.a((JsReplyProxyBoundaryInterface)b);
    case 1: 
      return CrashlyticsCore.b((CrashlyticsCore)b);
    // Every kind other than 0 and 1, including negatives, falls through to this branch, so b must
    // then hold a heartbeat controller or the cast throws ClassCastException.
    default: 
      return DefaultHeartBeatController.d((DefaultHeartBeatController)b);
    }
  }
}

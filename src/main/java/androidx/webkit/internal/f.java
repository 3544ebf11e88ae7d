/*
 * Wraps one target as a Callable: kind 0 asks the renderer helper for a result from the boundary
 * object, and any other kind queries the heartbeat controller.
 */
package androidx.webkit.internal;

import com.google.firebase.heartbeatinfo.DefaultHeartBeatController;

import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.WebViewRendererBoundaryInterface;

public final class f
  implements Callable
{
  // Selects which task call() performs.
  public final int a;
  public final Object b;
  
  public f(Object target, int kind)
  {
    a = kind;
    b = target;
  }
  
  @Override
  public final Object call()
  {
    // Any nonzero kind, not just 1, selects the heartbeat branch.
    if (a != 0) {
      return DefaultHeartBeatController.a((DefaultHeartBeatController)b);
    }
    return WebViewRenderProcessImpl.a((WebViewRendererBoundaryInterface)b);
  }
}

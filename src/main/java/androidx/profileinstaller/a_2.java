/*
 * Packages a deferred call as a Runnable: one constructor stores a diagnostics callback with an
 * int code and a payload, the other stores an event dispatcher, its listener and an int, and run()
 * later passes the stored values to the matching static helper.
 */
package androidx.profileinstaller;

import com.google.android.exoplayer2.drm.DrmSessionEventListener;

public final class a_2
  implements Runnable
{
  // Selects which task run() performs.
  public final int a;
  public final Object c;
  public final int b;
  public final Object d;
  
  public a_2(ProfileInstaller.DiagnosticsCallback callback, int code, Object data)
  {
    a = 0;
    c = callback;
    b = code;
    d = data;
  }
  
  public a_2(DrmSessionEventListener.EventDispatcher dispatcher, DrmSessionEventListener listener, int value)
  {
    a = 1;
    c = dispatcher;
    d = listener;
    b = value;
  }
  
  @Override
  public final void run()
  {
    // Any nonzero tag takes the dispatcher branch, so only tag 0 from the first constructor
    // reaches the diagnostics helper.
    if (a != 0)
    {
      DrmSessionEventListener.EventDispatcher.d((DrmSessionEventListener.EventDispatcher)c, (DrmSessionEventListener)d, b);
      return;
    }
    ProfileInstaller.a((ProfileInstaller.DiagnosticsCallback)c, b, d);
  }
}

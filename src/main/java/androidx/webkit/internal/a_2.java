/*
 * Offers a no-op method and one that shows an activity above the lock screen.
 */
package androidx.webkit.internal;

import android.app.Activity;

public final class a_2
{
  public static void b() {}
  
  public static void c(Activity activity)
  {
    activity.setShowWhenLocked(true);
  }
}

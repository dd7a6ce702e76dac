/*
 * Exposes the OS release, model and manufacturer as static values and holds the application
 * context.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Build;

public class DeviceInfo2
{
  public static final String OS_RELEASE = Build.VERSION.RELEASE;
  public static final String MODEL = Build.MODEL;
  public static final String MANUFACTURER = Build.MANUFACTURER;
  public final Context appContext;
  
  public DeviceInfo2(Context paramContext)
  {
    // The application context is kept instead of the passed one, so it is not tied to the caller's
    // lifetime.
    this.appContext = paramContext.getApplicationContext();
  }
}

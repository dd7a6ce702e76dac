/*
 * Reads Android system properties and the SDK level to answer platform questions; the MIUI check
 * runs once, when the class loads.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.SystemProperties;
import android.text.TextUtils;

public final class SystemPropsUtil {
   public static final boolean isMiui;

   static {
      boolean miui = false;
      try {
         // Any non-empty value of the version-name property marks the device as MIUI.
         miui = !TextUtils.isEmpty(SystemProperties.get("ro.miui.ui.version.name", null));
      } catch (Throwable e) {
         // treated as not MIUI when the property can't be read
      }
      isMiui = miui;
   }

   public static String getSystemProperty(String key) {
      return SystemProperties.get(key);
   }

   public static boolean isFuseEnabled() {
      // FUSE counts as on for API 30 and above unless the property is set to false.
      return Build.VERSION.SDK_INT >= 30 && SystemProperties.getBoolean("persist.sys.fuse", true);
   }

   public static boolean isQOrLater() {
      return Build.VERSION.SDK_INT >= 29;
   }
}

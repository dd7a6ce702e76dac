/*
 * Returns true on API level 33 or later, or on a level-32 preview build whose codename sorts at or
 * after Tiramisu, ignoring case.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;

import java.util.Locale;

public final class AndroidVersion {

  public static boolean isTiramisuOrLater() {
    return Build.VERSION.SDK_INT >= 33
        || (Build.VERSION.SDK_INT >= 32
            && !"REL".equals(Build.VERSION.CODENAME)
            && Build.VERSION.CODENAME.toUpperCase(Locale.ROOT)
                    .compareTo("Tiramisu".toUpperCase(Locale.ROOT))
                >= 0);
  }
}

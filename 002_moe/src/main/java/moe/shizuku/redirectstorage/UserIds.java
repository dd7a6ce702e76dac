/*
 * Computed once at class load as the process uid divided by 100000, so uid 1010123 gives 10.
 */
package moe.shizuku.redirectstorage;

import android.system.Os;

public final class UserIds {
   public static final int userId = Os.getuid() / 100000;
}

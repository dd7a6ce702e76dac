/*
 * Static pass-throughs to AppOpsManager and Context: each method hands its arguments unchanged to
 * the matching platform call and returns that result.
 */
package moe.shizuku.redirectstorage;

import android.app.AppOpsManager;
import android.content.Context;

public final class AppOpsHelper2 {
   /**
    * The NoThrow form reports a denied op through the returned mode, while noteProxyOp below
    * throws SecurityException instead.
    */
   public static int noteProxyOpNoThrow(AppOpsManager manager, String op, String proxiedPackageName) {
      return manager.noteProxyOpNoThrow(op, proxiedPackageName);
   }

   public static int noteProxyOp(AppOpsManager manager, String op, String proxiedPackageName) {
      return manager.noteProxyOp(op, proxiedPackageName);
   }

   public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

   public static <T> T getSystemService(Context context, Class<T> serviceClass) {
      return context.getSystemService(serviceClass);
   }
}

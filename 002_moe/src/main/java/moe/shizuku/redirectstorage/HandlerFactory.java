/*
 * Wraps Handler.createAsync, whose handler posts asynchronous messages that sync barriers do not
 * hold back.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

public final class HandlerFactory {
   public static Handler createAsyncHandler(Looper looper) {
      return Handler.createAsync(looper);
   }
}

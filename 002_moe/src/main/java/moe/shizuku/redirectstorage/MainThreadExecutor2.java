/*
 * Runs a task on the main thread, synchronously right away when the caller is already there and
 * otherwise posted to the main looper to run later.
 */
package moe.shizuku.redirectstorage;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadExecutor2 {
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   public static void runOnMainThread(Runnable runnable) {
      if (Thread.currentThread() == mainHandler.getLooper().getThread()) {
         runnable.run();
      } else {
         mainHandler.post(runnable);
      }

   }
}

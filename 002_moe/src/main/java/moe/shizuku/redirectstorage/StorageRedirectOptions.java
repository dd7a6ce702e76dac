/*
 * Holds storage redirection options in final fields. The constructor stores the given context,
 * package name, callback, listener, flags, priority and executor, and always starts with closed
 * false and empty pending and entries lists.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public final class StorageRedirectOptions {
   public final CallbackHost.Callback callback;
   public final Context context;
   public final String packageName;
   public final EventSource.Listener listener;
   public final boolean debug;
   public final int priority;
   public final Executor executor;
   public final boolean closed;
   public final boolean enabled;
   public final boolean strict;
   public final List<Object> pending;
   public final List<OptionEntry> entries;

   /**
    * Returns false when strict is set and packageUid exceeds downloadUid, and returns enabled
    * otherwise. For example, with strict true, uids 10050 and 10020 give false; equal uids give
    * the value of enabled.
    */
   public final boolean isAccessible(int packageUid, int downloadUid) {
      boolean result;
      if (packageUid > downloadUid && this.strict) {
         result = false;
      } else {
         result = this.enabled;
      }

      return result;
   }

   @SuppressLint({"LambdaLast"})
   public StorageRedirectOptions(Context context, String packageName, NoOpCallback callback, EventSource.Listener listener, boolean debug, int priority, Executor executor, Executor startSerializeRequestsTask, boolean enabled, boolean strict) {
      super();
      this.callback = callback;
      this.context = context;
      this.packageName = packageName;
      this.listener = listener;
      this.debug = debug;
      this.priority = priority;
      this.executor = executor;
      this.closed = false;
      this.enabled = enabled;
      this.strict = strict;
      this.pending = Collections.emptyList();
      this.entries = Collections.emptyList();
   }
}

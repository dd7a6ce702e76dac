/*
 * Keeps process-wide icon loading state, all built once in the static initializer. It holds a
 * bitmap LruCache bounded in kilobytes, one thread pool exposed both as an RxJava scheduler and as
 * a coroutine dispatcher, and a coroutine scope tied to the main dispatcher. loadIconInto starts
 * an IconViewLoader in that scope. loadBitmap only reads the cache, using a key made of the
 * package key, user and size.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Triple;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.Job;

public final class BitmapLoader implements CoroutineScope {
   public static final BitmapLoader INSTANCE;
   public static final io.reactivex.Scheduler executor;
   public static final ExecutorCoroutineDispatcher ioExecutor;
   public static final MemoryCache memoryCache;
   public static final LinkedHashMap<Integer, IconLoader> cache = new LinkedHashMap<>();

   static {
      BitmapLoader loader = new BitmapLoader();
      INSTANCE = loader;
      // The cap is in kilobytes to match sizeOf and is a quarter of the heap limit, so a
      // 268435456-byte limit gives 268435456 / 1024 / 4 = 65536 KB.
      int maxSize = (int)(Runtime.getRuntime().maxMemory() / 1024L / (long)4);
      memoryCache = new MemoryCache(maxSize);
      int minThreads = 1;

      int processors;
      try {
         processors = Runtime.getRuntime().availableProcessors();
      } catch (Exception e) {
         processors = 1;
      }

      // Uses half the cores but never fewer than minThreads: 8 cores give 4 threads, while 1 core,
      // or the fallback of 1, halves to 0 and is raised to 1.
      processors /= 2;
      ExecutorService service = Executors.newFixedThreadPool(processors > minThreads ? processors : minThreads);
      executor = io.reactivex.schedulers.Schedulers.from(service);

      // Both wrappers share the same pool, so Rx work and coroutine work compete for the same
      // threads.
      ioExecutor = ExecutorsKt.from(service);
   }

   public static final Job loadIconInto(Context context, ApplicationInfo info, int userId, ImageView view) {
      // The scope's context is the main dispatcher, so the loader starts on the main thread; the
      // returned Job lets the caller cancel it.
      return BuildersKt.launch(INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> new IconViewLoader(view, info, userId, context).load(continuation));
   }

   /**
    * This only looks the bitmap up and never loads it. The key includes user and size, so the
    * same package at another size misses.
    */
   public static Bitmap loadBitmap(int userId, int size, String key) {
      return (Bitmap) memoryCache.get(new Triple<>(key, userId, size));
   }

   @Override
   public final CoroutineContext getCoroutineContext() {
      return Dispatchers.getMain();
   }

   public static final class MemoryCache extends LruCache<Object, Object> {
      public MemoryCache(int maxSize) {
         super(maxSize);
      }

      @Override
      protected final int sizeOf(Object key, Object value) {
         // Weighs each entry in whole kilobytes by integer division, so a bitmap under 1024 bytes
         // weighs 0; a non-Bitmap value fails the cast.
         return ((Bitmap) value).getByteCount() / 1024;
      }
   }
}

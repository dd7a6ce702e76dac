package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader implements CoroutineScope2 {
   public static final BitmapLoader INSTANCE;
   public static final ExecutorScheduler2 executor;
   public static final CoroutineDispatcher2 ioExecutor;
   public static final MemoryCache memoryCache;
   public static final LinkedHashMap cache = new LinkedHashMap();

   static {
      BitmapLoader loader = new BitmapLoader();
      INSTANCE = loader;
      // The cache budget is in KB: a quarter of the maximum heap. For example, a 256 MB heap gives
      // 65536 KB.
      int maxSize = (int)(Runtime.getRuntime().maxMemory() / 1024L / (long)4);
      memoryCache = new MemoryCache(maxSize);
      int minThreads = 1;

      int processors;
      try {
         processors = Runtime.getRuntime().availableProcessors();
      } catch (Exception e) {
         processors = 1;
      }

      // Uses half the cores, with at least one thread. Eight cores give 4 threads, and one core
      // gives 0, which is raised to 1.
      processors /= 2;
      ExecutorService service = Executors.newFixedThreadPool(processors > minThreads ? processors : minThreads);
      Scheduler2 primaryScheduler = Schedulers.primary;
      executor = new ExecutorScheduler2(service);
      if ((Object) service instanceof ThrowingExecutor) {
         ThrowingExecutor throwingExecutor = (ThrowingExecutor) (Object) service;
      }

      // executor and ioExecutor wrap the same pool, so they share its threads.
      ioExecutor = new CoroutineDispatcher2(service);
   }

   public static final TaskHandle loadIconInto(Context context, ApplicationInfo info, int size, ImageView view) {
      return CoroutineBuilders2.launchTask(INSTANCE, null, new IconViewLoader(view, info, size, context, null), 3);
   }

   /**
    * This only looks the bitmap up and never loads it. The key includes width and height, so the
    * same key at another size misses.
    */
   public static Bitmap loadBitmap(int width, int height, String key) {
      return (Bitmap) memoryCache.get(new Triple2<>(key, width, height));
   }

   @Override
   public final CoroutineContext2 getDefaultContext() {
      BaseDispatcher defaultDispatcher = Dispatchers2.DEFAULT;
      // Coroutines launched from this scope run on the main dispatcher.
      return MainDispatcherHolder.dispatcher;
   }

   public static final class MemoryCache extends LruCache2 {
      public MemoryCache(int maxSize) {
         super(maxSize);
      }

      @Override
      public final int sizeOf(Object key, Object value) {
         return ((Bitmap) value).getByteCount() / 1024;
      }
   }
}

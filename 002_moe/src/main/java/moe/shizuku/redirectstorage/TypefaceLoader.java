/*
 * Loads typefaces from a font provider, with an in-memory cache keyed by id. getFont returns a
 * cached typeface at once. Otherwise it queries the provider, reduces the family status and the
 * per-entry codes to one result code, and on success builds the typeface and caches it. The
 * single-thread executor, lock and pending-request map are shared static state that getFont does
 * not touch; getFont runs on the caller's thread.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TypefaceLoader {

    public static final TypefaceCache<String, Typeface> typefaceCache = new TypefaceCache<>(16);
    public static final ThreadPoolExecutor executor;
    public static final Object lock;
    public static final PendingRequestMap<String, ArrayList<DataConsumer<FontResult>>> pendingRequests;

    static {
        NamedThreadFactory factory = new NamedThreadFactory();
        // Core size 0, at most one thread, 10 s keep-alive: one worker at most, which ends after
        // 10 s idle. Tasks queue in the unbounded deque instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                0, 1, 10000L, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), factory);
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
        lock = new Object();
        pendingRequests = new PendingRequestMap<>();
    }

    public static FontResult getFont(String id, Context context,
                                     ContextConfig request, int style) {
        TypefaceCache<String, Typeface> cache = typefaceCache;
        Typeface cached = (Typeface) cache.get(id);
        if (cached != null) {
            return new FontResult(cached);
        }
        FontFamilyResult result;
        try {
            result = FontProvider.query(context, request);
        } catch (PackageManager.NameNotFoundException ignored) {
            // A provider package that can't be found is reported as -1.
            return new FontResult(-1);
        }
        final FontEntry[] entries = result.entries;
        int resultCode;
        // Example mapping: status 0 with entries gives the first non-zero entry code, where -5
        // becomes -3 and 2 stays 2. Status 0 with no entries gives 1, status 1 gives -2, and any
        // other status gives -3.
        if (result.statusCode == 0) {
            if (entries != null && entries.length != 0) {
                resultCode = 0;
                for (final FontEntry entry : entries) {
                    if (entry.resultCode != 0) {
                        // The first failing entry decides, negative codes become a generic failure
                        resultCode = entry.resultCode < 0 ? -3 : entry.resultCode;
                        break;
                    }
                }
            } else {
                resultCode = 1;
            }
        } else if (result.statusCode == 1) {
            resultCode = -2;
        } else {
            resultCode = -3;
        }

        if (resultCode != 0) {
            return new FontResult(resultCode);
        }
        // A null typeface becomes -3 and is not cached, so the next call queries the provider
        // again.
        Typeface typeface = FontBuilder.builder.createTypeface(context, entries, style);
        if (typeface != null) {
            cache.put(id, typeface);
            return new FontResult(typeface);
        }
        return new FontResult(-3);
    }

    public static final class FontResult {

        /**
         * The Typeface constructor sets the code to 0. The int constructor leaves typeface null.
         */
        public final Typeface typeface;
        public final int resultCode;

        public FontResult(int resultCode) {
            this.typeface = null;
            this.resultCode = resultCode;
        }

        @SuppressLint("WrongConstant")
        public FontResult(Typeface typeface) {
            this.typeface = typeface;
            this.resultCode = 0;
        }
    }
}

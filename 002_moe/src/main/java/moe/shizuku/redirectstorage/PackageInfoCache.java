/*
 * Caches AppInfo objects per package and user behind weak references, so entries can be collected
 * once nothing else holds them. Keys are the package name joined to the user id with a colon. get
 * looks up the key and, on a miss or a cleared reference, calls PackageInfoLoader with an
 * AppInfoArgs bundle and stores the result, while put lets callers seed the cache directly. The
 * lookup and the load in get are separate steps, so two threads missing the same key may both load
 * it, and the later store wins.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public final class PackageInfoCache {

    public static final WeakCache<String, AppInfoArgs, AppInfo> cache;

    static {
        cache = new WeakCache<>();
    }

    public static final PackageInfoCache INSTANCE = new PackageInfoCache();

    public static void put(String packageName, int user, AppInfo appInfo) {
        // Throws IllegalStateException if the class's simple name is blank, before any cache
        // access.
        String tag = PackageInfoCache.class.getSimpleName();
        if (kotlin.text.StringsKt.isBlank(tag)) {
            throw new IllegalStateException("tag is empty");
        } else {
            if (tag.length() > 23) {
                tag.substring(0, 23);
            }
        }
        // put and get must build the key the same way: name, ":" and user id, e.g. "com.app"
        // with user 0 gives "com.app:0".
        String key = packageName + ":" + user;
        cache.map.put(key, new WeakReference<>(appInfo));
    }

    public static AppInfo get(String packageName, int user, Context context, ServiceClient storageIsolationManager) {
        // context and the manager are not part of the key, so a cached entry is returned whatever
        // context or manager the caller passes.
        AppInfoArgs params = new AppInfoArgs(packageName, user, context, storageIsolationManager);
        String key = params.packageName + ":" + params.userId;
        ConcurrentHashMap map = cache.map;
        Reference reference = (WeakReference) map.get(key);
        Object value;
        if (reference != null) {
            value = reference.get();
        } else {
            value = null;
        }
        // Load and cache the entry when it is missing or has been collected
        if (value == null) {
            // A loader exception propagates from here and leaves the map unchanged for this key.
            value = PackageInfoLoader.INSTANCE.invoke(params);
            // Stores a fresh weak reference, replacing any cleared one under the same key.
            map.put(key, new WeakReference<>(value));
        }
        return (AppInfo) value;
    }

    /**
     * Bundles everything the loader needs; equals and hashCode cover all four fields, although the
     * cache key uses only the first two.
     */
    public static final class AppInfoArgs {
        public final String packageName;
        public final int userId;
        public final Context context;
        public final ServiceClient storageIsolationManager;

        public AppInfoArgs(String packageName, int userId, Context context, ServiceClient storageIsolationManager) {
            this.packageName = packageName;
            this.userId = userId;
            this.context = context;
            this.storageIsolationManager = storageIsolationManager;
        }

        @Override
        public final boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof AppInfoArgs)) return false;
            AppInfoArgs that = (AppInfoArgs) other;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(packageName, that.packageName)) return false;
            if (userId != that.userId) return false;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(context, that.context)) return false;
            if (!kotlin.jvm.internal.Intrinsics.areEqual(storageIsolationManager, that.storageIsolationManager)) return false;
            return true;
        }

        @Override
        public final int hashCode() {
            // packageName must be non-null here or hashCode throws, even though equals accepts
            // null names.
            int result = packageName.hashCode();
            result = result * 31 + userId;
            result = result * 31 + (context == null ? 0 : context.hashCode());
            result = result * 31 + (storageIsolationManager == null ? 0 : storageIsolationManager.hashCode());
            return result;
        }

        @Override
        public final String toString() {
            return "AppInfoArgs(packageName=" + packageName + ", userId=" + userId + ", context=" + context + ", storageIsolationManager=" + storageIsolationManager + ")";
        }
    }
}

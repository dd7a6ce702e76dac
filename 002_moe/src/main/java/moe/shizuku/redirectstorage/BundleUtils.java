/*
 * Static helper that stores a binder in a bundle under the given key.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleUtils {
    public static final void putBinder(Bundle bundle, String key, IBinder val) {
        bundle.putBinder(key, val);
    }
}

/*
 * Static helpers that store a Size or SizeF in a Bundle under a key by calling the Bundle's own
 * putSize and putSizeF.
 */
package moe.shizuku.redirectstorage;

import android.os.Bundle;
import android.util.Size;
import android.util.SizeF;

public final class BundleUtilsKt {

    public static final void putSize(Bundle $this$set, String key, Size value) {
        $this$set.putSize(key, value);
    }

    public static final void putSizeF(Bundle $this$set, String key, SizeF value) {
        $this$set.putSizeF(key, value);
    }
}

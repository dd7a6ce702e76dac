package moe.shizuku.redirectstorage;

import android.content.Context;

/**
 * The context a screen is opened from.
 */
public final class ContextHelper {
    public final Context context;

    public ContextHelper(Context context) {
        this.context = context;
    }
}

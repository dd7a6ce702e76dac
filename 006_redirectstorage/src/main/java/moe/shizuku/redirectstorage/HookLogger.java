/*
 * Writes formatted warnings with their throwable to the Android log; every instance logs under the
 * fixed SRHook tag, ignoring the tag it is given.
 */
package moe.shizuku.redirectstorage;

import android.util.Log;

import java.util.Locale;

public class HookLogger {

    public static final HookLogger LOG = new HookLogger("SRHook");

    private static final String TAG = "SRHook";

    public HookLogger(String tag) {
    }

    public void warn(Throwable tr, String format, Object... args) {
        Log.w(TAG, String.format(Locale.ENGLISH, format, args), tr);
    }
}

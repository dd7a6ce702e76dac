// Stand-in for the logging helper of Google's datatransport library (Google's Maven only): writes
// to the Android log under "TRuntime." plus the tag.
package moe.shizuku.redirectstorage;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static String tagFor(String tag) {
        return "TRuntime." + tag;
    }

    public static void debug(String tag, String format, Object arg) {
        String t = tagFor(tag);
        if (Log.isLoggable(t, Log.DEBUG)) Log.d(t, String.format(format, arg));
    }

    public static void error(String tag, String message, Throwable e) {
        String t = tagFor(tag);
        if (Log.isLoggable(t, Log.ERROR)) Log.e(t, message, e);
    }
}

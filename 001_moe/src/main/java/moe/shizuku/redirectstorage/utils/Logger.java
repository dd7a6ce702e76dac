package moe.shizuku.redirectstorage.utils;

import android.util.Log;

import java.util.Locale;

/**
 * The service's log, tag "StorageRedirect". A message is a format string only when arguments
 * follow it.
 */
public class Logger {

    private static final String TAG = "StorageRedirect";

    private static String format(String fmt, Object... args) {
        return args.length == 0 ? fmt : String.format(Locale.ENGLISH, fmt, args);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void d(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void d(String msg, Throwable tr) {
        Log.d(TAG, msg, tr);
    }

    public static void i(String fmt, Object... args) {
        Log.i(TAG, format(fmt, args));
    }

    public static void i(String msg, Throwable tr) {
        Log.i(TAG, msg, tr);
    }

    public static void w(String fmt, Object... args) {
        Log.w(TAG, format(fmt, args));
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void e(Throwable tr, String fmt, Object... args) {
        Log.e(TAG, format(fmt, args), tr);
    }

    public static void log(String fmt, Object... args) {
        i(fmt, args);
    }

    public static void log(String msg, Throwable tr) {
        i(msg, tr);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}

/*
 * Looks up hidden Android framework members by reflection once, when the class loads, and keeps
 * them in static fields for other code to invoke. These are the provider field of the content
 * provider holder, the activity manager default-instance getter and its getContentProvider method,
 * and the calls that return the current ActivityThread and its application thread. A failed lookup
 * is logged and ends the remaining lookups, so fields set after that step stay null and callers
 * must check them.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

@SuppressLint({"PrivateApi", "BlockedPrivateApi"})
public final class ContentProviderReflection {

    public static Field providerField;
    public static Method getDefaultMethod;
    public static Method getContentProviderMethod;
    public static Method currentActivityThreadMethod;
    public static Method getApplicationThreadMethod;

    public static Object sharedInstance;
    public static Method fallbackMethod;

    static {
        try {
            // The holder class is top-level from Android O onward; older releases nest it inside
            // IActivityManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                providerField = Class.forName("android.app.ContentProviderHolder").getDeclaredField("provider");
            } else {
                providerField = Class.forName("android.app.IActivityManager$ContentProviderHolder").getDeclaredField("provider");
            }
            providerField.setAccessible(true);

            getDefaultMethod = Class.forName("android.app.ActivityManagerNative").getDeclaredMethod("getDefault");
            getDefaultMethod.setAccessible(true);

            // From Q onward getContentProvider takes one more String parameter, so the looked-up
            // signature must match the running release.
            if (SystemPropsUtil.isQOrLater()) {
                getContentProviderMethod = Class.forName("android.app.IActivityManager").getDeclaredMethod("getContentProvider", Class.forName("android.app.IApplicationThread"), String.class, String.class, int.class, boolean.class);
            } else {
                getContentProviderMethod = Class.forName("android.app.IActivityManager").getDeclaredMethod("getContentProvider", Class.forName("android.app.IApplicationThread"), String.class, int.class, boolean.class);
            }
            getContentProviderMethod.setAccessible(true);

            Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
            currentActivityThreadMethod = ActivityThread.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            getApplicationThreadMethod = ActivityThread.getDeclaredMethod("getApplicationThread");
            currentActivityThreadMethod.setAccessible(true);
        } catch (Throwable e) {
            Log.e("StorageRedirectClient", "reflection error", e);
        }
    }
}

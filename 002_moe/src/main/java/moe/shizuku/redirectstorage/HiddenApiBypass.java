/*
 * On API level 28 and newer, looks up VMRuntime.getRuntime and setHiddenApiExemptions by
 * reflection once at class load. The method and the runtime instance are kept in static fields for
 * other code to invoke.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public final class HiddenApiBypass {
    public static final Method setHiddenApiExemptions;
    public static final Object vmRuntime;

    static {
        Method method = null;
        Object runtime = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                // Class.forName and Class.getDeclaredMethod are themselves fetched as Method
                // objects, so every VMRuntime lookup runs through Method.invoke.
                Method getDeclaredMethod = Class.class.getDeclaredMethod("forName", String.class);
                Method getDeclaredMethod2 = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
                Class cls = (Class) getDeclaredMethod.invoke(null, "dalvik.system.VMRuntime");
                Method method2 = (Method) getDeclaredMethod2.invoke(cls, "getRuntime", null);
                method = (Method) getDeclaredMethod2.invoke(cls, "setHiddenApiExemptions", new Class[]{String[].class});
                runtime = method2.invoke(null, new Object[0]);
            } catch (Throwable th) {
                Log.e("StorageRedirect", "?!", th);
            }
        }
        setHiddenApiExemptions = method;
        vmRuntime = runtime;
    }
}

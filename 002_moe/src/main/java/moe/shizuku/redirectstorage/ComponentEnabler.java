/*
 * Enables or disables a manifest component through the package manager without killing the app,
 * logging and swallowing any failure so callers get no error signal.
 */
package moe.shizuku.redirectstorage;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

public final class ComponentEnabler {

    public static void setEnabled(Context context, ComponentName componentName, boolean enabled) {
        try {
            // The literal 1 is the platform's enabled state, and DONT_KILL_APP keeps the running
            // process alive while the setting changes.
            context.getPackageManager().setComponentEnabledSetting(componentName,
                    enabled ? 1 : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            Log.e("StorageRedirectClient", "Failed to set up component enabled for " + componentName.flattenToString(), e);
        }
    }
}

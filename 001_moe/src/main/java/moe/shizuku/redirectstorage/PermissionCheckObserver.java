/*
 * Watches the directory at getPath() for files named tmp/check_permission.<userId>.<packageName>.
 * For each such file, if that package is installed for that user, it asks the service to grant
 * storage permissions. It then deletes the request file. accept limits the inherited path filter
 * to entries under the tmp prefix.
 */
package moe.shizuku.redirectstorage;

import java.io.File;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.observer.PathFilterObserver;
import moe.shizuku.redirectstorage.utils.Logger;

class PermissionCheckObserver extends PathFilterObserver {

    final RedirectManagerService owner;

    PermissionCheckObserver(RedirectManagerService svc, String path, int mask) {
        super(path, mask);
        owner = svc;
    }

    @Override
    public boolean accept(String path) {
        // This is a plain string prefix test, so any path whose text begins with getPath()
        // followed by "/tmp" passes.
        return path.startsWith(getPath() + "/tmp");
    }

    @Override
    public void onEvent(int event, String path) {
        // The parent handler runs first, for every event, before the null and event-type checks
        // below.
        super.onEvent(event, path);

        if (path == null) {
            return;
        }

        // ignore delete events (0x200)
        if ((event & 0xfff & 0x200) <= 0) {
            // Example: ".../tmp/check_permission.10.com.example.app" gives the suffix
            // "10.com.example.app". The first dot is at index 2, so userId is 10 and packageName
            // is "com.example.app".
            if (path.startsWith(getPath() + "/tmp/check_permission.")) {
                String suffix = path.substring(
                        (getPath() + "/tmp/check_permission.").length());

                int dot = suffix.indexOf('.');
                // dot > 0 requires a non-empty user part. A suffix with no dot, or one starting
                // with a dot, grants nothing, but the file is still deleted.
                if (dot > 0) {
                    try {
                        int userId = Integer.parseInt(suffix.substring(0, dot));
                        String packageName = suffix.substring(dot + 1);

                        // Permissions are granted only when the package resolves for that user. A
                        // bad number or a lookup failure is caught below and logged.
                        if (ApiCompat.getApplicationInfo(packageName, 0, userId) != null) {
                            owner.grantStoragePermissions(packageName, userId);
                        }
                    } catch (Throwable t) {
                        Logger.log("error when handle " + suffix, t);
                    }
                }

                // The request file is removed whatever the outcome. Its deletion raises a delete
                // event, and the bit test above skips that event, so the same request is not
                // handled twice.
                new File(path).delete();
            }
        }
    }
}

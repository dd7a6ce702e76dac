package moe.shizuku.redirectstorage;

import android.os.IBinder;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.android.internal.app.IAppOpsService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What the root service's host changes in Robolectric, so that it runs as on a device. */
public final class ServiceShadows {

    /** Os.link and Os.symlink do the work (Robolectric makes them no-ops). */
    @Implements(value = libcore.io.Linux.class, isInAndroidSdk = false)
    public static class Linux extends ShadowLinux {

        @Implementation
        protected void link(String oldPath, String newPath) throws ErrnoException {
            try {
                Files.createLink(Paths.get(newPath), Paths.get(oldPath));
            } catch (IOException e) {
                throw new ErrnoException("link", OsConstants.EEXIST);
            }
        }

        @Implementation
        protected void symlink(String oldPath, String newPath) throws ErrnoException {
            try {
                Files.createSymbolicLink(Paths.get(newPath), Paths.get(oldPath));
            } catch (IOException e) {
                throw new ErrnoException("symlink", OsConstants.EEXIST);
            }
        }
    }

    /**
     * Starter's class initialiser loads the native libhelper.so, which no machine here has; its
     * one call is the Java NativeHelper in stubs/, so the load is skipped.
     */
    @Implements(moe.shizuku.redirectstorage.Starter.class)
    public static class Starter {

        @Implementation
        protected static void __staticInitializer__() {
        }
    }

    /** The appops binder gives the registered service (Robolectric gives a null proxy). */
    @Implements(value = IAppOpsService.Stub.class, isInAndroidSdk = false)
    public static class AppOpsStub {

        @Implementation
        protected static IAppOpsService asInterface(IBinder binder) {
            return binder == null ? null : (IAppOpsService) binder.queryLocalInterface("com.android.internal.app.IAppOpsService");
        }
    }
}

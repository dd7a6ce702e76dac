/*
 * Wraps hidden Android system-service interfaces (activity manager, package manager, user manager
 * and app ops) behind static helpers. Each service comes from its own BinderSingleton, whose
 * create() supplies the proxy. Every helper fetches its interface and throws RemoteException when
 * that is null, then forwards the call. Any Throwable the call raises is rethrown as a
 * RemoteException carrying only the original message, so callers handle a single checked exception
 * type. getPackageProcessState chains two services: it resolves a uid through the package manager,
 * then queries the activity manager with it.
 */
package moe.shizuku.redirectstorage.compat;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IUserManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IAppOpsService;

import java.util.concurrent.CountDownLatch;

import moe.shizuku.redirectstorage.content.IntentReceiver;
import moe.shizuku.redirectstorage.utils.BinderSingleton;

public class ApiCompat {

    private static final String TAG = "StorageRedirect";

    public static final BinderSingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new BinderSingleton<IActivityManager>() {

        @Override
        protected IActivityManager create() {
            // The activity manager proxy comes from ActivityManagerNative rather than a
            // ServiceManager name lookup, unlike the three singletons below.
            return ActivityManagerNative.getDefault();
        }
    };

    public static final BinderSingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new BinderSingleton<IPackageManager>() {

        @Override
        protected IPackageManager create() {
            // Looks up the raw binder registered under the name "package" and turns it into a
            // typed proxy with Stub.asInterface.
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    public static final BinderSingleton<IUserManager> USER_MANAGER_SINGLETON = new BinderSingleton<IUserManager>() {

        @Override
        protected IUserManager create() {
            return IUserManager.Stub.asInterface(ServiceManager.getService("user"));
        }
    };

    public static final BinderSingleton<IAppOpsService> APPOPS_SERVICE_SINGLETON = new BinderSingleton<IAppOpsService>() {

        @Override
        protected IAppOpsService create() {
            return IAppOpsService.Stub.asInterface(ServiceManager.getService("appops"));
        }
    };

    /**
     * Reports liveness by pinging the activity manager and package manager binders; the user
     * manager and app ops binders are not checked.
     */
    public static boolean isAlive() {
        try {
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable e) {
            return false;
        }
    }

    public static IContentProvider getContentProvider(String name, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // Each call creates a new Binder as the token for this external provider reference.
        IBinder token = new Binder();
        try {
            // If the returned holder is null, the NullPointerException is caught below and
            // surfaces as a RemoteException.
            return am.getContentProviderExternal(name, userId, token).provider;
        } catch (Throwable tr) {
            // Only the message survives this rethrow; the original exception type and stack trace
            // are lost, and the message may be null. The same applies to every helper below.
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void broadcastIntent(Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        // True only when the intent names no explicit component. It is passed as the serialized
        // flag; no intent is sent sticky.
        boolean set = intent.getComponent() == null;
        try {
            // The IntentReceiver gets a fresh CountDownLatch of count 1, but nothing here awaits
            // it, so this method returns without waiting for a result.
            am.broadcastIntent(null, intent, null, new IntentReceiver(new CountDownLatch(1)), 0, null, null, null, -1, null, set, false, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        try {
            am.forceStopPackage(packageName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int checkPermission(String permission, int pid, int uid) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        try {
            // Checks by pid and uid through the activity manager, returning the
            // PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED code unchanged.
            return am.checkPermission(permission, pid, uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageProcessState(String pkg, int userId, String callingPackage)
        throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        try {
            // getUidProcessState takes a uid, not a package name, so the package is resolved
            // first, with flags 0, for the given user. A RemoteException from this lookup is
            // caught below and wrapped again.
            int uid = getPackageUid(pkg, 0, userId);
            return am.getUidProcessState(uid, callingPackage);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId)
        throws RemoteException {
        IPackageManager am = PACKAGE_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            // The flags and userId are passed through unchanged, so the caller chooses which extra
            // ApplicationInfo data is filled in.
            return am.getApplicationInfo(packageName, flags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageUid(String packageName, int flags, int userId)
        throws RemoteException {
        IPackageManager am = PACKAGE_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return am.getPackageUid(packageName, flags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Returns an array because several packages can share one uid.
     */
    public static String[] getPackagesForUid(int uid) throws RemoteException {
        IPackageManager am = PACKAGE_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return am.getPackagesForUid(uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void grantRuntimePermission(String packageName, String permissionName, int userId)
        throws RemoteException {
        IPackageManager am = PACKAGE_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            am.grantRuntimePermission(packageName, permissionName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * This overload differs from the pid/uid one only in parameter types (String, String, int
     * versus String, int, int). It asks the package manager by package name and user instead of by
     * process.
     */
    public static int checkPermission(String permName, String pkgName, int userId)
        throws RemoteException {
        IPackageManager am = PACKAGE_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }
        try {
            return am.checkPermission(permName, pkgName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Goes through IUserManager, which has its own null check and error message.
     */
    public static boolean isUserUnlocked(int userId)
        throws RemoteException {
        IUserManager am = USER_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IUserManager.");
        }
        try {
            return am.isUserUnlocked(userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Sets the given app-op code to the given mode for the uid and package pair, passing all
     * values through unchanged.
     */
    public static void setMode(int code, int uid, String packageName, int mode)
        throws RemoteException {
        IAppOpsService am = APPOPS_SERVICE_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IAppOpsService.");
        }
        try {
            am.setMode(code, uid, packageName, mode);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }
}

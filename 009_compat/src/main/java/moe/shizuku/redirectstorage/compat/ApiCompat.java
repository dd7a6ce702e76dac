/*
 * Wraps the hidden Android activity-manager and package-manager binder interfaces behind static
 * methods. Each method fetches its service from a shared singleton field and throws
 * RemoteException if that yields null. It then forwards the call; any Throwable is logged and
 * rethrown as a RemoteException carrying only its message. isAlive lets callers check that both
 * services still answer before calling the rest.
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
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.concurrent.CountDownLatch;

import moe.shizuku.redirectstorage.content.IntentReceiver;
import moe.shizuku.redirectstorage.utils.BinderSingleton;
import moe.shizuku.redirectstorage.utils.LogUtils;

public class ApiCompat {

    private static final String TAG = "StorageRedirect";

    /**
     * Shared by every activity-manager wrapper below; create() obtains the default activity
     * manager through ActivityManagerNative.
     */
    public static final BinderSingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new BinderSingleton<IActivityManager>() {
        @Override
        protected IActivityManager create() {
            return ActivityManagerNative.getDefault();
        }
    };

    /**
     * Looks up the binder registered under the name "package" in ServiceManager and wraps it with
     * Stub.asInterface for the package-manager wrappers.
     */
    public static final BinderSingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new BinderSingleton<IPackageManager>() {
        @Override
        protected IPackageManager create() {
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    /**
     * True only when both binders answer a ping; because of the short-circuit, the package manager
     * is not pinged if the activity manager fails. Any Throwable, such as a null service from
     * get(), yields false instead of propagating.
     */
    public static boolean isAlive() {
        try {
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable e) {
            return false;
        }
    }

    public static IContentProvider getContentProvider(String name, final int userId)
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // A new Binder is created per call and passed as the token argument, so no token is shared
        // between requests.
        IBinder token = new Binder();

        try {
            return am.getContentProviderExternal(name, userId, token).provider;
        } catch (Throwable tr) {
            LogUtils.e("Can't call getContentProvider.", tr);
            // Runtime exceptions from the call are converted too, so callers only ever see
            // RemoteException; the original stack trace survives only in the log.
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void broadcastIntent(Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        // True only when no explicit component is set: an intent built with just an action gives
        // true, one with setComponent gives false. It is passed as the first of the two trailing
        // booleans, and the second is fixed to false.
        boolean broadcast = intent.getComponent() == null;
        try {
            // A new IntentReceiver with a one-count latch is passed as the result receiver; this
            // method does not wait on the latch, so it returns without waiting for the broadcast
            // to finish.
            am.broadcastIntent(null, intent, null,
                    new IntentReceiver(new CountDownLatch(1)),
                    0, null, null, null, -1, null, broadcast, false, userId);
        } catch (Throwable tr) {
            LogUtils.e("broadcastIntent " + intent.toString(), tr);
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
            LogUtils.e("Can't call forceStopPackage.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int checkPermission(String permission, int pid, int uid) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            return am.checkPermission(permission, pid, uid);
        } catch (Throwable tr) {
            LogUtils.e("Can't call checkPermission.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageProcessState(String pkg, int userId, String callingPackage) throws RemoteException {
        // Only user 0 is queried; other users get a fixed state
        if (userId != 0) {
            // For example, userId 5 returns 2 here without any binder call, and callingPackage is
            // then unused.
            return 2;
        }

        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // userId is not passed on; only pkg and callingPackage reach the service, which is
            // consistent with the user-0 guard above.
            return am.getPackageProcessState(pkg, callingPackage);
        } catch (Throwable tr) {
            LogUtils.e("Can't call checkPermission.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            // All three arguments are forwarded unchanged to the package manager for the given
            // user.
            return pm.getApplicationInfo(packageName, flags, userId);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getApplicationInfo.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageUid(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackageUid(packageName, userId);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getPackageUid.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static String[] getPackagesForUid(int uid) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            // The array is returned exactly as the service gives it; this method adds no checks
            // for empty results.
            return pm.getPackagesForUid(uid);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getPackagesForUid.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static boolean isUserUnlocked(int userId) throws RemoteException {
        // Always returns true for every userId without consulting any service, so the declared
        // RemoteException is never thrown.
        return true;
    }
}

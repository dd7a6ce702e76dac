/*
 * Wraps calls to the system activity and package manager services so callers get one failure type.
 * Each service comes from a BinderSingleton whose create() looks it up, by the activity manager's
 * default accessor or by the "package" name in the service registry. Every wrapper fetches its
 * service, throws RemoteException if the service is null, then makes the call. Any Throwable from
 * the call is logged and rethrown as RemoteException carrying only the original message, so the
 * original type and stack are not passed on.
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
     * Supplies the activity manager used by isAlive and by every activity-manager wrapper below.
     */
    public static final BinderSingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new BinderSingleton<IActivityManager>() {
        @Override
        protected IActivityManager create() {
            return ActivityManagerNative.getDefault();
        }
    };

    /**
     * Supplies the package manager used by isAlive, getApplicationInfo, getPackageUid and
     * getPackagesForUid.
     */
    public static final BinderSingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new BinderSingleton<IPackageManager>() {
        @Override
        protected IPackageManager create() {
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    /**
     * Reports true only when both services answer a ping.
     */
    public static boolean isAlive() {
        try {
            // The && means the package manager is pinged only if the activity manager ping returns
            // true. A null service throws inside the try, so the method returns false instead of
            // failing.
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder() && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static IContentProvider getContentProvider(String name, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();

        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // A new Binder is made on every call and passed as the token for this provider request.
        IBinder token = new Binder();
        try {
            // If the service returns a null holder, reading .provider throws inside the try and
            // comes back as RemoteException.
            return am.getContentProviderExternal(name, userId, token).provider;
        } catch (Throwable tr) {
            LogUtils.e("Can't call getContentProvider.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Sends the intent to the given user with a fresh receiver. The method returns once the
     * service call returns.
     */
    public static void broadcastIntent(Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();

        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // No intent is sent sticky, with or without an explicit component.
        boolean sticky = false;

        try {
            // A new receiver and latch are built per call, so no broadcast shares state with
            // another.
            am.broadcastIntent(null, intent, null, new IntentReceiver(new CountDownLatch(1)), 0, null, null, null, -1, null, true, sticky, userId);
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

    /**
     * Returns the service's int result unchanged. The caller compares it with the platform's
     * granted or denied constants.
     */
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

    /**
     * For example, userId 10 returns 2 without touching any service, even when the activity
     * manager is unavailable.
     */
    public static int getPackageProcessState(String pkg, int userId, String callingPackage) throws RemoteException {
        // non-primary users are not queried; a fixed process state is reported instead
        if (userId != 0) {
            return 2;
        }

        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();

        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // userId is not passed to the service. It only decides whether this call is made at
            // all.
            return am.getPackageProcessState(pkg, callingPackage);
        } catch (Throwable tr) {
            LogUtils.e("Can't call checkPermission.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Passes through whatever the package manager returns, including null.
     */
    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();

        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getApplicationInfo(packageName, flags, userId);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getApplicationInfo.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * flags and userId go straight to the package manager. The uid it returns is not checked.
     */
    public static int getPackageUid(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();

        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackageUid(packageName, flags, userId);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getPackageUid.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * One uid can map to several packages, so an array is returned as the service gives it.
     */
    public static String[] getPackagesForUid(int uid) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();

        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackagesForUid(uid);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getPackagesForUid.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Unlike getPackageProcessState, every userId is sent to the service, including 0.
     */
    public static boolean isUserUnlocked(int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();

        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // 4: only count the user as running once it is unlocked
            return am.isUserRunning(userId, 4);
        } catch (Throwable tr) {
            LogUtils.e("Can't call isUserUnlocked.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }
}

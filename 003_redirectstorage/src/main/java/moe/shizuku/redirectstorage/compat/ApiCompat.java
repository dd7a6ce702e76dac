/*
 * Wraps hidden Android system-service binder calls on the activity, package and user managers
 * behind static methods. Each method takes its interface from one of the BinderSingleton fields at
 * the bottom, whose create() builds it from the platform, and throws RemoteException when that
 * yields null. Any Throwable raised by the call itself is logged through LogUtils and rethrown as
 * a RemoteException carrying only its message, so callers need to handle just that one checked
 * type. getPackageProcessState chains two managers: the package manager resolves the uid, then the
 * activity manager reports that uid's process state.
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

import java.util.concurrent.CountDownLatch;

import moe.shizuku.redirectstorage.content.IntentReceiver;
import moe.shizuku.redirectstorage.utils.BinderSingleton;
import moe.shizuku.redirectstorage.utils.LogUtils;

public class ApiCompat {

    private static final String TAG = "StorageRedirect";

    /**
     * Pings the binders of the managers it names; a null interface makes asBinder() throw, which
     * the catch turns into false instead of an exception.
     */
    public static boolean isAlive() {
        try {
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable ignored) {}
        return false;
    }

    public static IContentProvider getContentProvider(String name, int userHandle) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }
        // A new Binder is handed over as the token that goes with this external provider request.
        IBinder token = new Binder();
        // getContentProviderExternal returns ContentProviderHolder
        try {
            // If the returned holder is null, reading provider throws NullPointerException, which
            // the catch below reports as a RemoteException.
            return am.getContentProviderExternal(name, userHandle, token).provider;
        } catch (Throwable tr) {
            LogUtils.e("Can't call getContentProvider.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void broadcastIntent(Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // No intent is sent sticky, with or without an explicit component.
        boolean sticky = false;

        try {
            // The IntentReceiver is built on a one-count latch that nothing here awaits, so this
            // method returns as soon as the binder call does; userId picks the user the broadcast
            // targets.
            am.broadcastIntent(
                    null, intent, null, new IntentReceiver(new CountDownLatch(1)),
                    0, null, null, null, -1, null, true, sticky, userId
            );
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
     * Returns the activity manager's raw answer unchanged, such as
     * PackageManager.PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1).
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

    public static int getPackageProcessState(String packageName, int userId, String callingPackage) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // The uid comes from getPackageUid with flags 0; a RemoteException from that lookup is
            // caught here too, so it is logged a second time and rewrapped.
            return am.getUidProcessState(getPackageUid(packageName, 0, userId), callingPackage);
        } catch (Throwable tr) {
            LogUtils.e("Can't call getPackageProcessState.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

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
     * Failures surface as RemoteException rather than as false, so a false result always comes
     * from the user manager itself.
     */
    public static boolean isUserUnlocked(int userId) throws RemoteException {
        IUserManager um = USER_MANAGER_SINGLETON.get();
        if (um == null) {
            throw new RemoteException("Can't get IUserManager.");
        }

        try {
            return um.isUserUnlocked(userId);
        } catch (Throwable tr) {
            LogUtils.e("Can't call isUserUnlocked.", tr);
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Public so other classes can use the same holder; every method above that needs
     * IActivityManager reads it through get().
     */
    public static final BinderSingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new BinderSingleton<IActivityManager>() {

        @Override
        protected IActivityManager create() {
            return ActivityManagerNative.getDefault();
        }
    };

    public static final BinderSingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new BinderSingleton<IPackageManager>() {

        @Override
        protected IPackageManager create() {
            // Looks up the binder registered under the service name package and wraps it in an
            // IPackageManager proxy with Stub.asInterface.
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    public static final BinderSingleton<IUserManager> USER_MANAGER_SINGLETON = new BinderSingleton<IUserManager>() {

        @Override
        protected IUserManager create() {
            // Same lookup as the package holder, for the service registered as user.
            return IUserManager.Stub.asInterface(ServiceManager.getService("user"));
        }
    };
}

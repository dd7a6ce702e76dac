/*
 * Wraps hidden Android system-service binders (activity, package, app ops, user and notification
 * managers) in static helpers usable from a process without a Context. Each manager comes from a
 * LazySingleton whose newInstance looks the service up by name in ServiceManager and wraps the
 * binder through its AIDL Stub. Every helper follows the same path: fetch the manager, throw
 * RemoteException if it is null, forward the call, and rethrow any Throwable from the call as a
 * RemoteException carrying only the original message. Callers therefore only need to handle
 * RemoteException.
 */
package moe.shizuku.redirectstorage.compat;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.app.INotificationManager;
import android.app.Notification;
import android.content.Context;
import android.content.IContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IUserManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IAppOpsService;

import moe.shizuku.redirectstorage.BroadcastLogReceiver;
import moe.shizuku.redirectstorage.utils.LazySingleton;

public class ApiCompat {

    private static final String TAG = "StorageRedirect";

    /**
     * Stub.asInterface returns null when ServiceManager has no binder under the name, which is the
     * case the null checks in the helpers below guard against.
     */
    public static final LazySingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new LazySingleton<IActivityManager>() {
        @Override
        protected IActivityManager newInstance() {
            return IActivityManager.Stub.asInterface(ServiceManager.getService(Context.ACTIVITY_SERVICE));
        }
    };

    /**
     * Looked up by the literal name "package" rather than a Context constant.
     */
    public static final LazySingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new LazySingleton<IPackageManager>() {
        @Override
        protected IPackageManager newInstance() {
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    public static final LazySingleton<IAppOpsService> APPOPS_SERVICE_SINGLETON = new LazySingleton<IAppOpsService>() {
        @Override
        protected IAppOpsService newInstance() {
            return IAppOpsService.Stub.asInterface(ServiceManager.getService(Context.APP_OPS_SERVICE));
        }
    };

    public static final LazySingleton<IUserManager> USER_MANAGER_SINGLETON = new LazySingleton<IUserManager>() {
        @Override
        protected IUserManager newInstance() {
            return IUserManager.Stub.asInterface(ServiceManager.getService(Context.USER_SERVICE));
        }
    };

    public static final LazySingleton<INotificationManager> NOTIFICATION_MANAGER_SINGLETON = new LazySingleton<INotificationManager>() {
        @Override
        protected INotificationManager newInstance() {
            return INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
        }
    };

    /**
     * Reports whether both the activity and package manager binders answer a ping; any Throwable,
     * including a NullPointerException when a singleton yields null, makes the result false
     * instead of propagating.
     */
    public static boolean isAlive() {
        try {
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Fetches a content provider for an authority in the given user without a Context, returning
     * the provider field of the holder the activity manager hands back.
     */
    public static IContentProvider getContentProvider(String authStr, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        // A fresh Binder serves as the token identifying this caller to the activity manager.
        Binder binder = new Binder();
        try {
            // If no holder comes back, dereferencing provider throws, and the catch below turns
            // that into a RemoteException.
            return am.getContentProviderExternal(authStr, userId, binder, null).provider;
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Sends the intent as the given user, with a BroadcastLogReceiver as the result receiver and
     * no resolved type, permissions or options.
     */
    public static void broadcastIntent(Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        // Implicit broadcasts (no component set) are sent serialized so they go to receivers one
        // at a time; an intent aimed at a specific component is sent unordered. Sticky is always
        // false.
        boolean serialized = intent.getComponent() == null;
        try {
            am.broadcastIntent(null, intent,
                    null, new BroadcastLogReceiver(),
                    0, null, null, null,
                    -1, null,
                    serialized, false, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Stops every process and pending work of the package in the given user.
     */
    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        try {
            am.forceStopPackage(packageName, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Checks a permission for a running process by pid and uid; the overload taking a package name
     * asks the package manager instead.
     */
    public static int checkPermission(String perm, int pid, int uid) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        try {
            return am.checkPermission(perm, pid, uid);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * For any user other than 0 this returns the fixed value 2 without contacting the activity
     * manager; only for user 0 is the state queried, and then the userId is not passed on.
     */
    public static int getPackageProcessState(String packageName, int userId, String callingPackage) throws RemoteException {
        if (userId != 0) {
            return 2;
        }

        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        try {
            return am.getPackageProcessState(packageName, callingPackage);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Starts the activity as the given user with no caller, calling package, result target,
     * request code, start flags, profiler info or options; resolvedType is passed through and may
     * be null.
     */
    public static void startActivity(Intent intent, String resolvedType, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        try {
            am.startActivityAsUser(null, null,
                    intent, resolvedType,
                    null, null,
                    0, 0, null, null, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Thin pass-through to the package manager; flags and userId reach it unchanged, so a missing
     * package is reported however the system reports it.
     */
    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            return pm.getApplicationInfo(packageName, flags, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    public static PackageInfo getPackageInfo(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            return pm.getPackageInfo(packageName, flags, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Returns the uid the package manager reports for the package in that user.
     */
    public static int getPackageUid(String packageName, int flags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            return pm.getPackageUid(packageName, flags, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * A uid can be shared by several packages, so an array is returned.
     */
    public static String[] getPackagesForUid(int uid) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            return pm.getPackagesForUid(uid);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Grants a runtime permission to the package in the given user.
     */
    public static void grantRuntimePermission(String packageName, String name, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            pm.grantRuntimePermission(packageName, name, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Checks whether an installed package holds a permission in a user, as opposed to the pid/uid
     * overload above that asks the activity manager.
     */
    public static int checkPermission(String permission, String packageName, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) throw new RemoteException("Can't get IPackageManager.");

        try {
            return pm.checkPermission(permission, packageName, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * True only when the user is running and also unlocked, since FLAG_AND_UNLOCKED is passed with
     * the query.
     */
    public static boolean isUserUnlocked(int targetUserId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) throw new RemoteException("Can't get IActivityManager.");

        try {
            return am.isUserRunning(targetUserId, ActivityManager.FLAG_AND_UNLOCKED);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Sets the app-op mode for the op code on the uid and package pair; code and mode go to the
     * app ops service unchanged.
     */
    public static void setMode(int code, int uid, String packageName, int mode) throws RemoteException {
        IAppOpsService appOpsService = APPOPS_SERVICE_SINGLETON.get();
        if (appOpsService == null) throw new RemoteException("Can't get IAppOpsService.");

        try {
            appOpsService.setMode(code, uid, packageName, mode);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * Posts a notification as the given user; pkg and opPkg are forwarded separately, and the pair
     * of tag and id identifies the notification.
     */
    public static void enqueueNotificationWithTag(String pkg, String opPkg, String tag, int id,
            Notification notification, int userId) throws RemoteException {
        INotificationManager nm = NOTIFICATION_MANAGER_SINGLETON.get();
        if (nm == null) throw new RemoteException("Can't get INotificationManager.");

        try {
            nm.enqueueNotificationWithTag(pkg, opPkg, tag, id,
                    notification, userId);
        } catch (Throwable e) {
            throw new RemoteException(e.getMessage());
        }
    }
}

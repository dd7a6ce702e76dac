/*
 * Exposes static wrappers over Android system services (activity, package, app-ops, user and
 * notification managers), whose binder interfaces are obtained through ServiceManager lookups or
 * ActivityManagerNative. Each wrapper fetches its handle from a LazySingleton and throws
 * RemoteException when the handle is null. It then makes one call and rethrows any Throwable as a
 * RemoteException that carries only the original message, not the cause. Callers therefore need to
 * handle a single exception type.
 */
package moe.shizuku.redirectstorage.compat;

import android.app.ActivityManagerNative;
import android.app.AppOpsManager;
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
     * create() supplies the handle that get() hands out; the other singletons below follow the
     * same shape with a ServiceManager lookup.
     */
    public static final LazySingleton<IActivityManager> ACTIVITY_MANAGER_SINGLETON = new LazySingleton<IActivityManager>() {
        @Override
        protected IActivityManager create() {
            return ActivityManagerNative.getDefault();
        }
    };

    public static final LazySingleton<IPackageManager> PACKAGE_MANAGER_SINGLETON = new LazySingleton<IPackageManager>() {
        @Override
        protected IPackageManager create() {
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    public static final LazySingleton<IAppOpsService> APPOPS_SERVICE_SINGLETON = new LazySingleton<IAppOpsService>() {
        @Override
        protected IAppOpsService create() {
            return IAppOpsService.Stub.asInterface(ServiceManager.getService(Context.APP_OPS_SERVICE));
        }
    };

    public static final LazySingleton<IUserManager> USER_MANAGER_SINGLETON = new LazySingleton<IUserManager>() {
        @Override
        protected IUserManager create() {
            return IUserManager.Stub.asInterface(ServiceManager.getService(Context.USER_SERVICE));
        }
    };

    public static final LazySingleton<INotificationManager> NOTIFICATION_MANAGER_SINGLETON = new LazySingleton<INotificationManager>() {
        @Override
        protected INotificationManager create() {
            return INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
        }
    };

    /**
     * Reports true only when both the activity and package manager binders answer a ping. &&
     * short-circuits, so the package manager is not pinged if the first ping fails. Any Throwable,
     * such as a NullPointerException from a missing handle, leaves the result false.
     */
    public static boolean isAlive() {
        boolean res = false;
        try {
            res = ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder()
                    && PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable ignored) {
        }
        return res;
    }

    public static IContentProvider getContentProvider(String auth, int userId)
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        try {
            // A fresh Binder is passed as the token. If the call returns null, reading .provider
            // throws NullPointerException, which the catch turns into a RemoteException whose
            // message may be null.
            return am.getContentProviderExternal(auth, userId, new Binder()).provider;
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void broadcastIntent(final Intent intent, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        // An intent without an explicit component is sent serialized. For example, an intent
        // carrying only an action gives true, while one naming a component gives false.
        boolean serialized = intent.getComponent() == null;
        try {
            // BroadcastLogReceiver is passed as the result receiver, with AppOpsManager.OP_NONE as
            // the app-op and the userId as the target user.
            am.broadcastIntent(null, intent, null, new BroadcastLogReceiver(), 0, null, null, null, AppOpsManager.OP_NONE, null, serialized, false, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void forceStopPackage(String packageName, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        try {
            am.forceStopPackage(packageName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * This overload asks the activity manager by pid and uid. The one further down asks the
     * package manager by package name and user; they differ by parameter types (String, int, int
     * versus String, String, int).
     */
    public static int checkPermission(String permission, int pid, int uid) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        try {
            return am.checkPermission(permission, pid, uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageProcessState(String packageName, int callingUid, String callingPackage) throws RemoteException {
        // The system is asked only when callingUid is 0. For example, callingUid 2000 returns 2
        // without touching the activity manager.
        if (callingUid != 0)
            return 2; // non root user
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        try {
            return am.getPackageProcessState(packageName, callingPackage);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void startActivity(Intent intent, String resolvedType, int userId) throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null)
            throw new RemoteException("Can't get IActivityManager.");
        try {
            // Starts the activity for the given user with a null caller and zero request code and
            // flags.
            am.startActivityAsUser(null, null, intent, resolvedType, null, null, 0, 0, null, null, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Fetches ApplicationInfo for the given user; getFlags is forwarded unchanged to the package
     * manager.
     */
    public static ApplicationInfo getApplicationInfo(String packageName, int getFlags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            return pm.getApplicationInfo(packageName, getFlags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static PackageInfo getPackageInfo(String packageName, int getFlags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            return pm.getPackageInfo(packageName, getFlags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static int getPackageUid(String packageName, int getFlags, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            return pm.getPackageUid(packageName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Returns whatever array the package manager gives for the uid.
     */
    public static String[] getPackagesForUid(int uid) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            return pm.getPackagesForUid(uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Grants a runtime permission to the package for the given user through the package manager.
     */
    public static void grantRuntimePermission(String packageName, String permName, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            pm.grantRuntimePermission(packageName, permName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Returns the package manager's permission check result for the named package and user.
     */
    public static int checkPermission(String permName, String pkgName, int userId) throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null)
            throw new RemoteException("Can't get IPackageManager.");
        try {
            return pm.checkPermission(permName, pkgName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static boolean isUserUnlocked(int userId) {
        return true;
    }

    /**
     * Sets the app-op mode for the operation code on the given uid and package.
     */
    public static void setMode(int code, int uid, String packageName, int mode) throws RemoteException {
        IAppOpsService appOps = APPOPS_SERVICE_SINGLETON.get();
        if (appOps == null)
            throw new RemoteException("Can't get IAppOpsService.");
        try {
            appOps.setMode(code, uid, packageName, mode);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Passes null as the argument between the notification and userId, and targets the given user.
     */
    public static void enqueueNotificationWithTag(String pkg, String opPkg, String tag, int id, Notification notification, int userId) throws RemoteException {
        INotificationManager nm = NOTIFICATION_MANAGER_SINGLETON.get();
        if (nm == null)
            throw new RemoteException("Can't get INotificationManager.");
        try {
            nm.enqueueNotificationWithTag(pkg, opPkg, tag, id, notification, null, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }
}

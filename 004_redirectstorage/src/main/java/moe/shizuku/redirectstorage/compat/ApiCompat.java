/*
 * Reaches hidden system services (activity manager, package manager, app ops, user manager and
 * notification manager) through BinderSingleton holders, plus static helpers that call them. Every
 * helper except isAlive fetches its service from a holder and throws RemoteException when the
 * holder yields null. Any Throwable from the call itself is rethrown as a RemoteException carrying
 * only its message, so callers deal with one checked exception type. isAlive pings the activity
 * and package manager binders to tell whether the system side is reachable.
 */
package moe.shizuku.redirectstorage.compat;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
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
import android.os.IBinder;
import android.os.IUserManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.android.internal.app.IAppOpsService;

import java.util.concurrent.CountDownLatch;

import moe.shizuku.redirectstorage.Constants;
import moe.shizuku.redirectstorage.content.IntentReceiver;
import moe.shizuku.redirectstorage.utils.BinderSingleton;

public class ApiCompat {

    private static final String TAG = Constants.TAG;

    /**
     * The activity manager comes from ActivityManagerNative.getDefault. The other holders look
     * their service up in ServiceManager by name and wrap it with Stub.asInterface.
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
            return IPackageManager.Stub.asInterface(ServiceManager.getService("package"));
        }
    };

    public static final BinderSingleton<IAppOpsService> APPOPS_SERVICE_SINGLETON = new BinderSingleton<IAppOpsService>() {
        @Override
        protected IAppOpsService create() {
            return IAppOpsService.Stub.asInterface(ServiceManager.getService(Context.APP_OPS_SERVICE));
        }
    };

    public static final BinderSingleton<IUserManager> USER_MANAGER_SINGLETON = new BinderSingleton<IUserManager>() {
        @Override
        protected IUserManager create() {
            return IUserManager.Stub.asInterface(ServiceManager.getService(Context.USER_SERVICE));
        }
    };

    public static final BinderSingleton<INotificationManager> NOTIFICATION_MANAGER_SINGLETON = new BinderSingleton<INotificationManager>() {
        @Override
        protected INotificationManager create() {
            return INotificationManager.Stub.asInterface(ServiceManager.getService(Context.NOTIFICATION_SERVICE));
        }
    };

    /**
     * Returns true only when both binders answer a ping. Any exception, including a null holder
     * value, yields false instead of propagating.
     */
    public static boolean isAlive() {
        try {
            return ACTIVITY_MANAGER_SINGLETON.get().asBinder().pingBinder() &&
                    PACKAGE_MANAGER_SINGLETON.get().asBinder().pingBinder();
        } catch (Throwable tr) {
            return false;
        }
    }

    public static IContentProvider getContentProvider(String name, int userId)
            throws RemoteException {
        // This null check and the try/catch below repeat in every helper in this class.
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // A fresh Binder serves as the token for the external provider reference. If
        // getContentProviderExternal returns null, the .provider access throws and becomes a
        // RemoteException.
        IBinder token = new Binder();
        try {
            return am.getContentProviderExternal(name, userId, token).provider;
        } catch (Throwable tr) {
            // Only the message survives the conversion; the original exception type and stack
            // trace are lost.
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void broadcastIntent(Intent intent, int userId)
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        // No intent is sent sticky, with or without an explicit component.
        boolean sticky = false;

        try {
            // An IntentReceiver built on a one-count latch is passed as the result receiver. The
            // call returns without waiting on that latch here.
            am.broadcastIntent(null, intent, null, new IntentReceiver(new CountDownLatch(1)),
                    0, null, null, null, -1,
                    null, true, sticky, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void forceStopPackage(String packageName, int userId)
            throws RemoteException {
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

    /**
     * This overload asks the activity manager by process id and uid. The overload further down
     * asks the package manager by package name and user.
     */
    public static int checkPermission(String permission, int pid, int uid)
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            return am.checkPermission(permission, pid, uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Any user other than 0 gets the fixed value 2 without a service call. Only user 0 is looked
     * up, and userId is not passed on to getPackageProcessState.
     */
    public static int getPackageProcessState(String pkg, int userId, String callingPackage)
            throws RemoteException {
        if (userId != 0) {
            return 2;
        }

        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            return am.getPackageProcessState(pkg, callingPackage);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void startActivity(Intent intent, String mimeType, int userId) 
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // Starts with no caller, result target, request code or options; only the intent, mime
            // type and user id are supplied.
            am.startActivityAsUser(null, null, intent, mimeType,
                    null, null, 0, 0, null, null, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static ApplicationInfo getApplicationInfo(String packageName, int flags, int userId)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getApplicationInfo(packageName, flags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static PackageInfo getPackageInfo(String packageName, int flags, int userId)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackageInfo(packageName, flags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Passes flags and userId through unchanged and returns whatever uid the package manager
     * reports for the package.
     */
    public static int getPackageUid(String packageName, int flags, int userId)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackageUid(packageName, flags, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static String[] getPackagesForUid(int uid)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.getPackagesForUid(uid);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void grantRuntimePermission(String packageName, String permissionName, int userId)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            pm.grantRuntimePermission(packageName, permissionName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    /**
     * Same name as the pid/uid version above but a different source: the package manager, keyed by
     * permission, package and user.
     */
    public static int checkPermission(String permName, String pkgName, int userId)
            throws RemoteException {
        IPackageManager pm = PACKAGE_MANAGER_SINGLETON.get();
        if (pm == null) {
            throw new RemoteException("Can't get IPackageManager.");
        }

        try {
            return pm.checkPermission(permName, pkgName, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static boolean isUserUnlocked(int userId)
            throws RemoteException {
        IActivityManager am = ACTIVITY_MANAGER_SINGLETON.get();
        if (am == null) {
            throw new RemoteException("Can't get IActivityManager.");
        }

        try {
            // FLAG_AND_UNLOCKED makes the result true only for a user that is running and also
            // unlocked, not merely started.
            return am.isUserRunning(userId, ActivityManager.FLAG_AND_UNLOCKED);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void setMode(int code, int uid, String packageName, int mode)
            throws RemoteException {
        IAppOpsService ops = APPOPS_SERVICE_SINGLETON.get();
        if (ops == null) {
            throw new RemoteException("Can't get IAppOpsService.");
        }

        try {
            // code, uid, package name and mode are forwarded unchanged. The holder's null check is
            // the only validation done here.
            ops.setMode(code, uid, packageName, mode);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

    public static void enqueueNotificationWithTag(String pkg, String opPkg, String tag, int id, Notification notification, int userId)
            throws RemoteException {
        INotificationManager nm = NOTIFICATION_MANAGER_SINGLETON.get();
        if (nm == null) {
            throw new RemoteException("Can't get INotificationManager.");
        }

        try {
            // pkg and opPkg are passed separately, with tag and id forwarded. The null fills the
            // argument slot between the notification and the user id.
            nm.enqueueNotificationWithTag(pkg, opPkg, tag, id, notification,
                    null, userId);
        } catch (Throwable tr) {
            throw new RemoteException(tr.getMessage());
        }
    }

}

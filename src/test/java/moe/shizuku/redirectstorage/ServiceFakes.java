package moe.shizuku.redirectstorage;

import android.Manifest;
import android.app.ContentProviderHolder;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.app.ProfilerInfo;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.content.IIntentReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageInstaller;
import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.Signature;
import android.content.pm.UserInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IUserManager;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Parcel;
import android.util.Base64;

import com.android.internal.app.IAppOpsService;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import moe.shizuku.redirectstorage.utils.MediaPathProvider;

/**
 * Fakes of the system services the root service waits for (package, activity, user, appops),
 * registered with ShadowServiceManager, a fresh Android data directory below target/, and
 * {@link #run} that starts the service from Starter.main and drives it from a client thread.
 */
public final class ServiceFakes {

    public static final String APP = "moe.shizuku.redirectstorage";

    /** A self-signed certificate: the manager app's signature. */
    public static final byte[] CERTIFICATE = Base64.decode(
            "MIIBcjCCARmgAwIBAgIUfVfeDW6QLpcz2BUd62D3lKM4QikwCgYIKoZIzj0EAwIwDzENMAsGA1UEAwwEaG9zdDAeFw0yNjEyMTQyMjAwMjla"
                    + "Fw0zNjEyMTEyMjAwMjlaMA8xDTALBgNVBAMMBGhvc3QwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAATxMKEpIaJXhlWIXf6Xf2FQY21s4VdE"
                    + "UKoUhNZfxtWUhJaM2fiPUpb/XwKe1ls6qoYyeHtp1fXV0YOYNptKHBJGo1MwUTAdBgNVHQ4EFgQU9E9dEJJMgypVoPvMLSlDhIZxU+UwHwYD"
                    + "VR0jBBgwFoAU9E9dEJJMgypVoPvMLSlDhIZxU+UwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNHADBEAiAJQ/DShlbwdU7H35Nkv5HB"
                    + "An63W8tRS33pleQASXSFpwIgWD0ZkGvkqiW05+bl52uXWD6f2Y+5NkSuh8lf5MLZlU0=", Base64.DEFAULT);

    public final Packages packages = new Packages();
    public final Activities activities = new Activities();
    public final AppOps appOps = new AppOps();
    private final Users users = new Users();

    /** The service once Starter has made it. */
    public RedirectManagerService service;

    private static ServiceFakes current;
    private static String defaultTarget;
    private static List<String> defaultMountFolders;

    public static ServiceFakes current() {
        return current;
    }

    /**
     * Empties the data directory (only one below target/), lays out what Android has there,
     * registers the fakes, and restores the service's process-wide defaults.
     */
    public static ServiceFakes install() throws Exception {
        File data = Environment.getDataDirectory();
        if (!data.getPath().contains("target")) {
            throw new IllegalStateException("ANDROID_DATA must point below target/, not " + data);
        }
        delete(data);
        new File(data, "app").mkdirs();
        new File(data, "misc/storage_redirect").mkdirs();
        new File(data, "media/0/Android/data").mkdirs();
        // apps see user 0's storage as /storage/emulated/0
        File storage = new File(data.getParentFile(), "storage");
        delete(storage);
        storage.mkdirs();
        Files.createSymbolicLink(new File(storage, "emulated").toPath(), new File(data, "media").toPath());
        ShadowEnvironment.setStorageDirectory(storage.toPath());
        ShadowSystemProperties.override("init.svc.servicemanager", "running");

        if (defaultTarget == null) {
            defaultTarget = RedirectConfiguration.get().defaultTarget;
            defaultMountFolders = new ArrayList<>(RedirectConfiguration.get().defaultMountFolders);
        }
        Field instance = RedirectConfiguration.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, new RedirectConfiguration(new ArrayList<>(), new ArrayList<>(),
                defaultTarget, new ArrayList<>(defaultMountFolders), null));
        MediaPathProvider.setMediaDir(null);

        if (current == null) {
            current = new ServiceFakes();
        }
        current.reset();
        return current;
    }

    private void reset() {
        packages.installed.clear();
        packages.granted.clear();
        packages.callbacks.clear();
        activities.started.clear();
        activities.broadcasts.clear();
        activities.stickies.clear();
        activities.downloads.clear();
        activities.stopped.clear();
        activities.managerPids.clear();
        activities.checked.clear();
        activities.unlocked = true;
        activities.service = null;
        appOps.modes.clear();
        service = null;
        PackageInfo app = addPackage(APP, 10001, false);
        app.signatures = new Signature[]{new Signature(CERTIFICATE)};
        ShadowServiceManager.addBinderService("package", IPackageManager.class, packages);
        ShadowServiceManager.addBinderService("activity", IActivityManager.class, activities);
        ShadowServiceManager.addBinderService("user", IUserManager.class, users);
        ShadowServiceManager.addBinderService("appops", IAppOpsService.class, appOps);
    }

    /** Installs a package for user 0; storage packages ask for READ/WRITE_EXTERNAL_STORAGE. */
    public PackageInfo addPackage(String packageName, int uid, boolean storage) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.uid = uid;
        pi.requestedPermissions = storage
                ? new String[]{Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                : new String[]{Manifest.permission.INTERNET};
        packages.installed.put(packageName, pi);
        return pi;
    }

    /** Starter.main on this thread, as the process's main thread; client on another thread. */
    public interface Client {
        void run(IService service) throws Exception;
    }

    /**
     * Runs Starter.main on this (Robolectric's main) thread with a fresh main looper, as
     * app_process would. The client gets the binder the service hands to system_server and talks
     * to it through the service's own Proxy; when it is done the main loop ends, Starter.main
     * returns, and the service's watches are stopped.
     */
    public static void run(Client client) throws Exception {
        Field threadLooper = Looper.class.getDeclaredField("sThreadLocal");
        Field mainLooper = Looper.class.getDeclaredField("sMainLooper");
        threadLooper.setAccessible(true);
        mainLooper.setAccessible(true);
        Looper robolectricLooper = Looper.getMainLooper();
        ((ThreadLocal<?>) threadLooper.get(null)).remove();
        mainLooper.set(null, null);

        Throwable[] failure = new Throwable[1];
        Thread thread = new Thread(() -> {
            try {
                IBinder binder = await(() -> current.activities.service);
                current.service = (RedirectManagerService) binder;
                // the binder is handed on in the constructor: wait for Starter's main loop
                CountDownLatch looping = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(looping::countDown);
                looping.await(10, TimeUnit.SECONDS);
                // servicemanager's part, which Robolectric leaves out of ServiceManager.addService
                ShadowServiceManager.addBinderService("storage_redirect", IService.class, current.service);
                // a user that is unlocked is seen so by the service's first unlock check
                if (current.activities.unlocked) await(() -> current.service.unlocked);
                client.run(new ServiceStub.Proxy(binder));
            } catch (Throwable tr) {
                failure[0] = tr;
            } finally {
                try {
                    Field quitAllowed = MessageQueue.class.getDeclaredField("mQuitAllowed");
                    quitAllowed.setAccessible(true);
                    quitAllowed.set(Looper.getMainLooper().getQueue(), true);
                    Looper.getMainLooper().quitSafely();
                } catch (Throwable tr) {
                    if (failure[0] == null) failure[0] = tr;
                }
            }
        }, "client");
        thread.start();
        try {
            Starter.main(new String[0]);
        } finally {
            thread.join();
            mainLooper.set(null, robolectricLooper);
            //noinspection unchecked
            ((ThreadLocal<Looper>) threadLooper.get(null)).set(robolectricLooper);
            stopWatching(current.service);
        }
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    private static void stopWatching(RedirectManagerService service) throws Exception {
        if (service == null) return;
        List<Object> watches = new ArrayList<>();
        watches.add(service.appObserver);
        watches.add(field(service, "configObserver"));
        for (Object pathObserver : service.observersByUser.values()) {
            watches.add(field(pathObserver, "mObserver"));
        }
        for (Object watch : watches) {
            if (watch != null) ((android.os.FileObserver) watch).stopWatching();
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Polls until the value is there (not null, false or a throw), for at most 10 s. */
    public static <T> T await(Callable<T> value) throws Exception {
        Exception last = null;
        for (int i = 0; i < 500; i++) {
            try {
                T t = value.call();
                if (t != null && !Boolean.FALSE.equals(t)) return t;
            } catch (Exception e) {
                last = e;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out", last);
    }

    public static void delete(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()));
    }

    public static final class Packages extends IPackageManager.Default {
        public final Map<String, PackageInfo> installed = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
        public final List<String> granted = new CopyOnWriteArrayList<>();
        public final Map<Integer, IPackageInstallerCallback> callbacks = new ConcurrentHashMap<>();
        private final IPackageInstaller installer = new IPackageInstaller.Default() {
            @Override
            public void registerCallback(IPackageInstallerCallback callback, int userId) {
                callbacks.put(userId, callback);
            }
        };
        private final Binder binder = new Binder();

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public PackageInfo getPackageInfo(String packageName, long flags, int userId) {
            return userId == 0 ? installed.get(packageName) : null;
        }

        @Override
        public ApplicationInfo getApplicationInfo(String packageName, long flags, int userId) {
            PackageInfo pi = getPackageInfo(packageName, flags, userId);
            return pi != null ? pi.applicationInfo : null;
        }

        @Override
        public ParceledListSlice getInstalledPackages(long flags, int userId) {
            synchronized (installed) {
                return new ParceledListSlice<>(userId == 0 ? new ArrayList<>(installed.values()) : new ArrayList<PackageInfo>());
            }
        }

        @Override
        public int getPackageUid(String packageName, long flags, int userId) {
            ApplicationInfo ai = getApplicationInfo(packageName, flags, userId);
            return ai != null ? ai.uid : -1;
        }

        @Override
        public int checkPermission(String permission, String packageName, int userId) {
            return granted.contains(userId + ":" + packageName + ":" + permission)
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        @Override
        public void grantRuntimePermission(String packageName, String permission, int userId) {
            granted.add(userId + ":" + packageName + ":" + permission);
        }

        @Override
        public IPackageInstaller getPackageInstaller() {
            return installer;
        }
    }

    /** The activity manager; its binder also answers the "__SR" broker calls of system_server. */
    public static final class Activities extends IActivityManager.Default {
        public final List<Intent> started = new CopyOnWriteArrayList<>();
        public final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
        /** The sticky flag of each broadcast, by its index in broadcasts. */
        public final List<Boolean> stickies = new CopyOnWriteArrayList<>();
        /** The values inserted into the downloads provider. */
        public final List<ContentValues> downloads = new CopyOnWriteArrayList<>();
        public final List<String> stopped = new CopyOnWriteArrayList<>();
        /** Pids whose calls hold every permission (the app's); checks asked, as "permission:pid". */
        public final List<Integer> managerPids = new CopyOnWriteArrayList<>();
        public final List<String> checked = new CopyOnWriteArrayList<>();
        public volatile boolean unlocked;
        public volatile IBinder service;

        private final Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                if (code != 0x5F5F5352) return false;
                data.enforceInterface("android.app.IActivityManager");
                int action = data.readInt();
                if (action == 1) {
                    service = data.readStrongBinder();
                } else if (action != 2) {
                    return false;
                }
                reply.writeNoException();
                if (action == 2) reply.writeStrongBinder(service);
                return true;
            }
        };

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void forceStopPackage(String packageName, int userId) {
            stopped.add(userId + ":" + packageName);
        }

        @Override
        public int checkPermission(String permission, int pid, int uid) {
            checked.add(permission + ":" + pid);
            return managerPids.contains(pid) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }

        @Override
        public int startActivityAsUser(IApplicationThread caller, String callingPackage, Intent intent,
                                       String resolvedType, IBinder resultTo, String resultWho, int requestCode,
                                       int flags, ProfilerInfo profilerInfo, Bundle options, int userId) {
            started.add(intent);
            return 0;
        }

        @Override
        public int broadcastIntent(IApplicationThread caller, Intent intent, String resolvedType,
                                   IIntentReceiver resultTo, int resultCode, String resultData, Bundle map,
                                   String[] requiredPermissions, int appOp, Bundle options, boolean serialized,
                                   boolean sticky, int userId) {
            stickies.add(sticky);
            broadcasts.add(intent);
            return 0;
        }

        @Override
        public boolean isUserRunning(int userId, int flags) {
            return userId == 0 && unlocked;
        }

        /** Every app is in the foreground (PROCESS_STATE_TOP). */
        @Override
        public int getPackageProcessState(String packageName, String callingPackage) {
            return 2;
        }

        @Override
        public ContentProviderHolder getContentProviderExternal(String name, int userId, IBinder token, String tag) {
            if (!"downloads".equals(name)) return null;
            ContentProviderHolder holder = new ContentProviderHolder(null);
            holder.provider = (IContentProvider) Proxy.newProxyInstance(IContentProvider.class.getClassLoader(),
                    new Class<?>[]{IContentProvider.class}, (proxy, method, args) -> {
                        if (method.getName().equals("insert")) downloads.add((ContentValues) args[2]);
                        return null;
                    });
            return holder;
        }
    }

    private static final class Users extends IUserManager.Default {
        private final Binder binder = new Binder();

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public List<UserInfo> getUsers(boolean excludePartial, boolean excludeDying, boolean excludePreCreated) {
            return Collections.singletonList(new UserInfo(0, "Owner", UserInfo.FLAG_PRIMARY));
        }
    }

    public static final class AppOps extends IAppOpsService.Default {
        public final List<String> modes = new CopyOnWriteArrayList<>();
        private final Binder binder = new Binder();

        @Override
        public IBinder asBinder() {
            return binder;
        }

        @Override
        public void setMode(int code, int uid, String packageName, int mode) {
            modes.add(code + ":" + uid + ":" + packageName + ":" + mode);
        }
    }
}

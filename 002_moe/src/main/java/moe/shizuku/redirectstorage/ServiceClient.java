/*
 * Connects to a storage-redirect system service over Binder and wraps its remote calls.
 * connectService first asks the activity binder for the service with a raw transaction, then falls
 * back to a lookup by name. It then checks that the binder is alive, links a death listener, reads
 * the version and, for one version, registers an event callback. getInstance caches a single
 * ServiceClient under the class lock, and instance methods forward to the remote interface and
 * rethrow any RemoteException unchecked. Static listener sets, flags and a LiveData hold app-wide
 * status that other code reads and updates.
 */
package moe.shizuku.redirectstorage;

import androidx.lifecycle.MutableLiveData;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ServiceClient {

    public interface TorpedoListener {

        void onTorpedoApproach();
    }

    /**
     * A handler bound to the main looper, so posted work runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Copy-on-write, so listeners can be added or removed while another thread iterates, without a
     * ConcurrentModificationException.
     */
    public static final CopyOnWriteArraySet<TorpedoListener> torpedoListeners = new CopyOnWriteArraySet<>();

    public static final class ServiceStub extends IStorageIsolationApplication.Stub {


    }

    /**
     * Stays null until a connection succeeds, so getInstance tries again on each call until then.
     */
    public static ServiceClient instance = null;

    /**
     * When true, connectService returns the service wrapped in a dynamic proxy instead of the raw
     * interface.
     */
    public static boolean useProxy = false;
    /**
     * Created at most once, under the class lock, and reused for every registration.
     */
    public static ServiceStub listener = null;

    public interface PackageFilter {

        boolean isRestricted(String pkg);

        boolean isExcluded(String pkg);

        boolean isEnabled();

        boolean isUidAllowed(int uid, int flags);

        boolean isHidden(String pkg);

        boolean isActive();
    }

    public static IRedirectService connectService() {
        IBinder binder = null;

        {
            IBinder binder2 = ServiceManager.getService("activity");
            if (binder2 != null) {
                Parcel parcel = Parcel.obtain();
                Parcel data = Parcel.obtain();

                try {
                    // Sends a custom transaction to the activity service. Any failure is printed
                    // and leaves binder null, so the name lookup below is tried next.
                    parcel.writeInterfaceToken("android.app.IActivityManager");
                    parcel.writeInt(2);
                    binder2.transact(1600082770, parcel, data, 0);
                    data.readException();
                    binder = data.readStrongBinder();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Both parcels are recycled in the finally block, even when the transaction
                    // throws.
                    parcel.recycle();
                    data.recycle();
                }
            }
        }

        if (binder == null) {
            binder = ServiceManager.getService("storage_redirect");
        }

        // A missing or unresponsive binder means the service is not running.
        if (binder == null || !binder.pingBinder()) {
            return null;
        }

        try {
            // If the death listener cannot be linked, the binder is treated as already gone.
            binder.linkToDeath(new ServiceDeathListener(), 0);
        } catch (RemoteException ignored) {
            return null;
        }

        // In the same process the local object is used directly; otherwise calls go through the
        // generated proxy.
        IInterface local = binder.queryLocalInterface("moe.shizuku.redirectstorage.IService");
        IRedirectService service;
        if (local instanceof IRedirectService) {
            service = (IRedirectService) local;
        } else {
            service = new IRedirectService.Stub.Proxy(binder);
        }

        int version;
        try {
            // Any failure here is turned into version 0, which makes the method return null.
            version = service.getVersion();
        } catch (Throwable e) {
            e.printStackTrace();
            version = 0;
        }

        if (version <= 0) {
            return null;
        }

        // The event callback is registered only for version 355, and a failure to register rejects
        // the connection.
        if (version == 355) {
            try {
                ServiceStub callback;
                synchronized (ServiceClient.class) {
                    if (listener == null) {
                        listener = new ServiceStub();
                    }
                    callback = listener;
                }
                service.registerEventCallback(callback, 0);
            } catch (Throwable e) {
                return null;
            }
        }

        if (useProxy) {
            IRedirectService proxy = (IRedirectService)
                    java.lang.reflect.Proxy.newProxyInstance(
                            service.getClass().getClassLoader(),
                            new Class[]{IRedirectService.class},
                            new ServiceInvocationHandler(service));
            return proxy;
        }
        return service;
    }

    /**
     * Throws DeadObjectException without declaring it when no connection can be made.
     */
    public static ServiceClient requireInstance() {
        ServiceClient client = getInstance();
        if (client == null) {
            throw sneakyThrow(new DeadObjectException("service not running"));
        }
        return client;
    }

    /**
     * Connection attempts are serialized under the class lock. A failed attempt leaves instance
     * null, so a later call connects again.
     */
    public static ServiceClient getInstance() {
        synchronized (ServiceClient.class) {
            if (instance == null) {
                IRedirectService service = connectService();
                if (service != null) {
                    instance = new ServiceClient(service);
                }
            }
            return instance;
        }
    }

    /**
     * Always throws: a DeadObjectException becomes a plain RemoteException with its own message,
     * and every other exception is rethrown as it is. The return that callers place after it never
     * runs.
     */
    public static void rethrowRemote(RemoteException e) {
        if (e instanceof DeadObjectException) {
            throw sneakyThrow(new RemoteException("system dead?"));
        }
        throw sneakyThrow(e);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public final IRedirectService service;

    public String getVersionString() {
        String result;
        try {
            result = service.getDescription();
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return result;
    }

    /**
     * Makes the same remote call as resolvePath, with the third argument fixed to false.
     */
    public List getRedirectList(int uid, String pkg) {
        List items;
        try {
            items = service.listPaths(pkg, uid, false);
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return items;
    }

    public int getVersion() {
        int version;
        try {
            version = service.getVersion();
        } catch (RemoteException e) {
            rethrowRemote(e);
            return 0;
        }
        return version;
    }

    public List<RedirectPackageInfo> getPackageInfos(int cursor, int limit) {
        List<RedirectPackageInfo> items;
        try {
            // Fetches one page of the results, starting at cursor and holding up to limit entries.
            items = service.getAllRedirects(cursor, limit).items;
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return items;
    }

    public List<String> resolvePath(String pkg, int uid, boolean resolveSymlinks) {
        List<String> result;
        try {
            result = service.listPaths(pkg, uid, resolveSymlinks);
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return result;
    }

    public ApplicationInfo getApplicationInfo(String packageName, int extraFlags, int userId) {
        ApplicationInfo info;
        try {
            info = service.getApplicationInfo(packageName, extraFlags, userId);
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return info;
    }

    public ServiceClient(IRedirectService service) {
        this.service = service;
    }

    /**
     * Returns a new empty list when the service sends none. Otherwise each template's packages
     * field is filled in place, either from a per-template remote query or with an empty list.
     */
    public List<MountDirsTemplate> getMountTemplates(boolean loadPackages) {
        List<MountDirsTemplate> items;
        try {
            items = service.getTemplates().items;
            if (items == null) {
                return new ArrayList<>();
            }

            for (MountDirsTemplate t : items) {
                if (loadPackages) {
                    String id = t.id;
                    List<RedirectPackageInfo> pkgs;
                    try {
                        pkgs = service.getRedirectsForPackage(id).items;
                    } catch (RemoteException e) {
                        rethrowRemote(e);
                        return null;
                    }
                    t.packages = pkgs;
                } else {
                    t.packages = new ArrayList<RedirectPackageInfo>();
                }
            }
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return items;
    }

    /**
     * Created on the first getCache call and reused after that.
     */
    public ServiceWrapper cache;

    public ServiceWrapper getCache() {
        if (cache == null) {
            cache = new ServiceWrapper(this);
        }
        return cache;
    }

    public RedirectPackageInfo getRedirectInfo(String pkg, int flags, int userId) {
        RedirectPackageInfo info;

        try {
            info = service.queryRedirect(pkg, userId, flags);
        } catch (RemoteException e) {
            rethrowRemote(e);
            return null;
        }
        return info;
    }

    public String getRedirectPath(int userId, String pkg) {
        RedirectPackageInfo info = getRedirectInfo(pkg, 64, userId);
        // Returns null when the service has no info; otherwise it returns the redirect target.
        return info == null ? null : info.redirectTarget;
    }

    public interface StatusListener {

        void onStatusChanged();
    }

    public static final CopyOnWriteArraySet<StatusListener> statusListeners = new CopyOnWriteArraySet<>();

    public interface ProgressListener {

        void onProgress(long from, long to);
    }

    public static final CopyOnWriteArraySet<ProgressListener> progressListeners = new CopyOnWriteArraySet<>();

    public interface CompletionListener {

        void onComplete();
    }

    public static final CopyOnWriteArraySet<CompletionListener> completionListeners = new CopyOnWriteArraySet<>();

    public static final CopyOnWriteArrayList<PackageFilter> packageFilters = new CopyOnWriteArrayList<>();

    public static long lastCheckTime = 0;
    public static long lastSyncTime = 0;
    /**
     * Starts with version code -1, so isSupported returns false until this is replaced.
     */
    public static ModuleStatus emptyConfig = new ModuleStatus("", -1, "");
    /**
     * Six feature flags, all false at first.
     */
    public static boolean[] enabledFlags = new boolean[6];
    public static int retryCount = 0;
    public static boolean initialized = true;

    public static final MutableLiveData<ModuleStatus> configList = new MutableLiveData<>();

    /**
     * The service's feature flag 1: it records file accesses.
     */
    public static boolean isFileMonitorAvailable() {
        return enabledFlags[1];
    }

    /**
     * True when the version code is positive and either below 83 or running below SDK 30; for
     * example, version 90 is accepted on SDK 29 but not on SDK 30.
     */
    public static boolean isSupported() {
        return emptyConfig.getVersionCode() > 0 && (emptyConfig.getVersionCode() < 83 || Build.VERSION.SDK_INT < 30);
    }
}

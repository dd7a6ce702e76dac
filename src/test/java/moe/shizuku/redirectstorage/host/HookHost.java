package moe.shizuku.redirectstorage.host;

import android.content.AttributionSource;
import android.content.ContentProviderNative;
import android.content.ContentValues;
import android.content.IContentProvider;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IServiceManager;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcel;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import moe.shizuku.redirectstorage.AppProcess;
import moe.shizuku.redirectstorage.DelegatingBinder;
import moe.shizuku.redirectstorage.HookFakes;
import moe.shizuku.redirectstorage.RedirectServiceState;
import moe.shizuku.redirectstorage.StorageRedirectUtils;
import moe.shizuku.redirectstorage.SystemServerHook;

/**
 * The host of the hook code (006): the native loader, which no registry serves, does in
 * system_server and in app processes what the static methods here do, in Robolectric's Android.
 * Run it: mvn -B -q test -Dtest=HookHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HookHost.ServiceManagerShadow.class, HookHost.ParcelShadow.class})
public class HookHost {

    /**
     * system_server: the loader installs SystemServerHook on the servicemanager connection, then
     * system_server publishes its activity service (ReceiverRegistrar runs then). From here on,
     * ServiceManager.getService("activity") is the "__SR" broker in front of activityService, and
     * getService("vold") a StorageBinderProxy, in tests run with ServiceManagerShadow.
     */
    public static SystemServerHook startSystemServer(IBinder activityService) throws Exception {
        ReflectionHelpers.setStaticField(ServiceManager.class, "sServiceManager", new ServiceRegistry());
        SystemServerHook hook = new SystemServerHook();
        hook.install();
        ServiceManager.addService("activity", activityService, true, IServiceManager.DUMP_FLAG_PRIORITY_DEFAULT);
        return hook;
    }

    public static void stopSystemServer() {
        ReflectionHelpers.setStaticField(ServiceManager.class, "sServiceManager", null);
        RedirectServiceState.serviceBinder = null;
        RedirectServiceState.enabled = false;
        RedirectServiceState.isolatedUids.clear();
    }

    /**
     * An app process: the loader's hook of the app's outgoing binder calls, here a wrapper of the
     * remote binder. Each call goes to AppProcess.transactNative first, and on to the remote when
     * no hook has sent it, handled as a direct call there as ContentProviderHook.onTransact does.
     */
    public static IBinder appProcessBinder(IBinder remote) {
        return new DelegatingBinder(remote) {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return null;
            }

            @Override
            public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (AppProcess.transactNative(remote, code, data, reply, flags)) return true;
                Binder.setIsDirectlyHandlingTransactionOverride(true);
                try {
                    return remote.transact(code, data, reply, flags);
                } finally {
                    Binder.setIsDirectlyHandlingTransactionOverride(false);
                }
            }
        };
    }

    /** The servicemanager process: the services system_server adds, by name. */
    public static class ServiceRegistry extends IServiceManager.Default {
        public final Map<String, IBinder> services = new HashMap<>();

        @Override
        public IBinder getService(String name) {
            return services.get(name);
        }

        @Override
        public void addService(String name, IBinder service, boolean allowIsolated, int dumpPriority) {
            services.put(name, service);
        }
    }

    /**
     * Robolectric answers ServiceManager.getService from its own table; Android asks its
     * servicemanager connection (sServiceManager), where the loader's hook sits. This asks it
     * first, and Robolectric's table for the names it does not hold.
     */
    @Implements(ServiceManager.class)
    public static class ServiceManagerShadow extends ShadowServiceManager {
        @Implementation
        protected static IBinder getService(String name) {
            IServiceManager serviceManager = ReflectionHelpers.getStaticField(ServiceManager.class, "sServiceManager");
            IBinder binder = null;
            try {
                binder = serviceManager != null ? serviceManager.getService(name) : null;
            } catch (RemoteException ignored) {
            }
            return binder != null ? binder : ShadowServiceManager.getService(name);
        }
    }

    /**
     * Android 11+ heads a binder call with three ints before the interface name (strict mode
     * policy, work source, 'SYST'), which AppProcess.transactNative reads; Robolectric's Parcel
     * writes one.
     */
    @Implements(Parcel.class)
    public static class ParcelShadow extends ShadowParcel {
        @Implementation
        protected static void nativeWriteInterfaceToken(long nativePtr, String interfaceName) {
            nativeWriteInt(nativePtr, 0);
            nativeWriteInt(nativePtr, -1);
            nativeWriteInt(nativePtr, 0x53595354);
            nativeWriteString(nativePtr, interfaceName);
        }

        @Implementation
        protected static void nativeEnforceInterface(long nativePtr, String interfaceName) {
            for (int i = 0; i < 3; i++) {
                nativeReadInt(nativePtr);
            }
            if (!Objects.equals(interfaceName, nativeReadString(nativePtr))) {
                throw new SecurityException("Binder invocation to an incorrect interface");
            }
        }
    }

    @After
    public void tearDown() {
        stopSystemServer();
    }

    @Test
    public void run() throws Exception {
        startSystemServer(new Binder());
        System.out.println("system_server: activity service " + ServiceManager.getService("activity").getClass().getSimpleName());
        ServiceManager.addService("vold", new HookFakes.Vold(), false, IServiceManager.DUMP_FLAG_PRIORITY_DEFAULT);
        System.out.println("system_server: vold " + ServiceManager.getService("vold").getClass().getSimpleName());

        String[] args = {"--target", "Android/data/%s/sdcard", "--mounts", "Download", "Download"};
        AppProcess.main(args);
        System.out.println("app: AppProcess.main " + String.join(" ", args));
        HookFakes.MediaProvider provider = HookFakes.MediaProvider.create();
        IContentProvider media = ContentProviderNative.asInterface(appProcessBinder(provider.getIContentProvider().asBinder()));
        AttributionSource source = RuntimeEnvironment.getApplication().getAttributionSource();
        String root = StorageRedirectUtils.getStorageRoot();
        ContentValues values = new ContentValues();
        values.put("_data", root + "/Pictures/a.jpg");
        media.insert(source, HookFakes.IMAGES, values, null);
        System.out.println("app: media insert _data " + values.getAsString("_data") + " -> " + provider.inserted.get(0).getAsString("_data"));
        provider.rows.add(root + "/Download/b.jpg");
        provider.rows.add(root + "/DCIM/c.jpg");
        try (Cursor cursor = media.query(source, HookFakes.IMAGES, new String[]{"_data"}, null, null)) {
            System.out.println("app: media query " + provider.rows + " -> " + cursor.getCount() + " row(s) seen");
        }
    }
}

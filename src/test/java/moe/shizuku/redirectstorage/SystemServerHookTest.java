package moe.shizuku.redirectstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IServiceManager;
import android.os.IVold;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import moe.shizuku.redirectstorage.host.HookHost;

/** 006 in system_server: the "__SR" broker on the activity service, the vold guard, package changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HookHost.ServiceManagerShadow.class)
public class SystemServerHookTest {

    private static final int ROOT = 0;
    private static final int APP = 10123;

    @After
    public void tearDown() {
        HookHost.stopSystemServer();
    }

    /** A "__SR" call on the activity service, as the app's ServiceClient and the service send it. */
    private static Parcel sr(int uid, int action, Consumer<Parcel> args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("android.app.IActivityManager");
        data.writeInt(action);
        args.accept(data);
        ShadowBinder.setCallingUid(uid);
        if (!ServiceManager.getService("activity").transact(0x5F5F5352, data, reply, 0)) {
            return null;
        }
        reply.readException();
        return reply;
    }

    private static Consumer<Parcel> isolate(int uid, boolean isolated) {
        return data -> {
            data.writeInt(uid);
            data.writeByte((byte) (isolated ? 1 : 0));
        };
    }

    @Test
    public void theBrokerKeepsTheServiceBinderAndTheIsolatedUids() throws Exception {
        HookHost.startSystemServer(new Binder());
        Binder service = new HookFakes.Service();
        Consumer<Parcel> none = data -> {
        };

        // only root hands in the service binder; anyone gets it back
        assertNull(sr(APP, 1, data -> data.writeStrongBinder(service)));
        assertNull(sr(APP, 2, none).readStrongBinder());
        sr(ROOT, 1, data -> data.writeStrongBinder(service));
        assertSame(service, sr(APP, 2, none).readStrongBinder());

        assertNull(sr(APP, 3, none));
        sr(ROOT, 3, none);
        assertTrue(RedirectServiceState.enabled);

        sr(ROOT, 5, data -> data.writeIntArray(new int[]{10001, 10002}));
        sr(ROOT, 4, isolate(10003, true));
        sr(ROOT, 4, isolate(10001, false));
        assertNull(sr(APP, 4, isolate(10004, true)));
        assertEquals(new HashSet<>(Arrays.asList(10002, 10003)), RedirectServiceState.isolatedUids);
    }

    @Test
    public void voldRemountsAllButIsolatedUids() throws Exception {
        HookHost.startSystemServer(new Binder());
        HookFakes.Vold vold = new HookFakes.Vold();
        ServiceManager.addService("vold", vold, false, IServiceManager.DUMP_FLAG_PRIORITY_DEFAULT);
        IVold storage = IVold.Stub.asInterface(ServiceManager.getService("vold"));
        sr(ROOT, 5, data -> data.writeIntArray(new int[]{10001}));

        storage.remountUid(10001, 1);
        storage.remountUid(10002, 1);
        assertEquals(Collections.singletonList(10002), vold.remounted);
    }

    @Test
    public void packageChangesGoToTheServiceBinder() throws Exception {
        HookHost.startSystemServer(new Binder());
        HookFakes.Service service = new HookFakes.Service();
        sr(ROOT, 1, data -> data.writeStrongBinder(service));

        Uri pkg = Uri.fromParts("package", "com.example.app", null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, pkg)
                .putExtra(Intent.EXTRA_UID, 10001).putExtra(Intent.EXTRA_REPLACING, true));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, pkg)
                .putExtra(Intent.EXTRA_UID, 10001));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Intent.ACTION_PACKAGE_ADDED + " com.example.app 10001", service.packageChanges.poll(5, TimeUnit.SECONDS));
        assertNull(service.packageChanges.poll(100, TimeUnit.MILLISECONDS));
    }

    @Test
    public void servicemanagerFailuresReachTheCallerUnwrapped() throws Exception {
        ReflectionHelpers.setStaticField(ServiceManager.class, "sServiceManager", new IServiceManager.Default() {
            @Override
            public void addService(String name, IBinder service, boolean allowIsolated, int dumpPriority) throws RemoteException {
                throw new RemoteException("servicemanager died");
            }
        });
        new SystemServerHook().install();

        // ServiceManager.addService logs a RemoteException; anything else would stop system_server
        ServiceManager.addService("example", new Binder(), false, IServiceManager.DUMP_FLAG_PRIORITY_DEFAULT);
    }
}

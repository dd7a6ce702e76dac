package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.IBinder;

/**
 * The system_server part, installed by the native loader before the system services start: the
 * activity service that system_server publishes is registered behind the "__SR" broker
 * (ActivityManagerHook2, ActivityManagerHook below O), the vold binder it looks up is wrapped in
 * StorageBinderProxy, and once the activity service is up the package receiver is registered.
 */
public class SystemServerHook extends ServiceManagerHook {

    public final RedirectServiceState state = new RedirectServiceState();

    @Override
    public IBinder replaceAddedService(String name, IBinder service) {
        if ("activity".equals(name)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new ActivityManagerHook2(state, service)
                    : new ActivityManagerHook(state, service);
        }
        return service;
    }

    @Override
    public void onServiceAdded(String name, IBinder service) {
        if ("activity".equals(name)) {
            ReceiverRegistrar.INSTANCE.run();
        }
    }

    @Override
    public IBinder replaceRetrievedService(String name, IBinder service) {
        return "vold".equals(name) ? new StorageBinderProxy(service) : service;
    }
}

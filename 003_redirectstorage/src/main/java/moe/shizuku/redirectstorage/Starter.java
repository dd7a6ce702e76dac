/*
 * Process entry point that initialises the native core and stops earlier server processes, unless
 * one with the same version is already registered. It then registers RedirectService as
 * "storage_redirect" and runs the main looper for good.
 */
package moe.shizuku.redirectstorage;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import moe.shizuku.redirectstorage.core.Core;
import moe.shizuku.redirectstorage.utils.LogUtils;

public class Starter {

    public static void main(String[] args) {
        LogUtils.i("Starter called.");
        LogUtils.i("API level: " + Build.VERSION.SDK_INT);
        LogUtils.i("Device: " + Build.DEVICE);

        // The first argument is the core path given to RedirectService.
        if (args.length == 0) {
            LogUtils.e("Missing argument.");
            System.exit(1);
        }

        if (Core.init() != 0) {
            LogUtils.e("Failed initialize native.");
            System.exit(1);
        }

        // Must run before addService, since it looks up the currently registered service.
        killOldProcess();

        LogUtils.i("pid: " + Process.myPid());

        // The Handler given to RedirectService is bound to this looper, which runs forever after
        // loop().
        Looper.prepareMainLooper();
        ServiceManager.addService("storage_redirect", new RedirectService(new Handler(Looper.myLooper()), args[0]));
        LogUtils.i("Redirect service version 62 started.");
        Looper.loop();
    }

    private static void killOldProcess() {
        IRedirectService service = IRedirectService.Stub.asInterface(ServiceManager.getService("storage_redirect"));

        int version = -1;

        if (service != null) {
            try {
                version = service.getVersion();
            } catch (RemoteException ignored) {}
        }

        // A missing service, or one that fails or reports a version other than 62, counts as
        // stale.
        if (service == null || version != 62) {
            int newPid = Process.myPid();

            // Every pid Core.getpids reports for "storage_redirect_core" is sent SIGINT, except
            // this process.
            int[] pids = Core.getpids("storage_redirect_core");

            if (pids != null)
                for (int pid : pids)
                    if (newPid != pid) {
                        try {
                            LogUtils.v("Killing old process " + pid);
                            Os.kill(pid, OsConstants.SIGINT);
                        } catch (ErrnoException tr) {
                            LogUtils.w("Process " + pid + " is not killed.", tr);
                        }
                    }
            return;
        }

        LogUtils.e("server is already running.");
        // A server with the same version is already running, so this one exits with status 2.
        System.exit(2);
    }
}

/*
 * Entry point that starts the redirect daemon. It waits for servicemanager and then for the
 * package, activity, user and app-ops services. It prepares a main looper, registers a
 * RedirectService bound to a Handler on that looper under storage_redirect, and then blocks in the
 * loop.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.SystemService;

import java.util.concurrent.TimeoutException;

import moe.shizuku.redirectstorage.utils.LogUtils;

public class Starter {

    public static void main(String[] args) {
        LogUtils.i("Starter called.");

        LogUtils.i("API level: " + Build.VERSION.SDK_INT);
        LogUtils.i("Device: " + Build.DEVICE);

        waitServiceManager();
        waitSystemService("package");
        waitSystemService(Context.ACTIVITY_SERVICE);
        waitSystemService(Context.USER_SERVICE);
        waitSystemService(Context.APP_OPS_SERVICE);

        // The looper must exist before the service is built, because its Handler takes
        // Looper.myLooper().
        Looper.prepareMainLooper();

        ServiceManager.addService(Constants.SERVICE_NAME, new RedirectService(new Handler(Looper.myLooper())));
        LogUtils.i("Redirect service version " + Constants.VERSION + " started.");

        Looper.loop();
    }

    private static void waitServiceManager() {
        try {
            // Waits with a limit of 1000. On timeout it only logs, and startup continues anyway.
            SystemService.waitForState("servicemanager", SystemService.State.RUNNING, 1000);
        } catch (TimeoutException e) {
            LogUtils.w("waitForState timeout.");
        }
    }

    /**
     * Polls once a second with no upper limit. An interrupt is logged and polling goes on, so this
     * returns only once the service is registered.
     */
    private static void waitSystemService(String name) {
        while (ServiceManager.getService(name) == null) {
            try {
                LogUtils.i("Service " + name + " is not started, wait 1s.");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LogUtils.w(e.getMessage(), e);
            }
        }
    }
}

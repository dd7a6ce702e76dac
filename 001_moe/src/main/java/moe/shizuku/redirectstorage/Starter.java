/*
 * Starts the redirect service as a standalone process. It loads a native helper, waits for the
 * system services it needs, registers RedirectManagerService as storage_redirect and then runs the
 * main looper.
 */
package moe.shizuku.redirectstorage;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.ServiceManager;
import android.os.SystemService;

import java.util.concurrent.TimeoutException;

import moe.shizuku.redirectstorage.utils.Logger;

@SuppressLint("UnsafeDynamicallyLoadedCode")
public class Starter {

    static {
        // Runs on class load, before main. A load error is thrown from class initialization.
        System.load("/data/misc/storage_redirect/bin/libhelper.so");
    }

    public static void main(String[] args) {
        Logger.info("Starter called.");
        Logger.info("API level: " + Build.VERSION.SDK_INT);
        Logger.info("Device: " + Build.DEVICE);

        waitForServicemanager();
        waitForService("package");
        waitForService("activity");
        waitForService("user");
        waitForService("appops");

        // The looper must exist before the Handler is built on it, and the service is added before
        // loop(), which does not return.
        Looper.prepareMainLooper();
        ServiceManager.addService("storage_redirect", new RedirectManagerService(new Handler(Looper.myLooper())));
        Logger.info("Redirect service version 145 started.");
        Looper.loop();
    }

    private static void waitForServicemanager() {
        try {
            // On timeout only a warning is logged, and startup goes on to the per-service waits.
            SystemService.waitForState("servicemanager", SystemService.State.RUNNING, 1000);
        } catch (TimeoutException e) {
            Logger.warn("waitForState timeout.");
        }
    }

    private static void waitForService(String name) {
        // Polls once a second with no limit. An interrupt is logged and the wait continues.
        while (ServiceManager.getService(name) == null) {
            try {
                Logger.info("Service " + name + " is not started, wait 1s.");
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.error(e.getMessage(), e);
            }
        }
    }
}

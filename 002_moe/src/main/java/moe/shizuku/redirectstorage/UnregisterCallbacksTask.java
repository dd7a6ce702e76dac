/*
 * Runnable that removes the held lifecycle callbacks from the held application. Building it has no
 * effect, so the callbacks stay registered until something runs it.
 */
package moe.shizuku.redirectstorage;

import android.app.Application;

public final class UnregisterCallbacksTask implements Runnable {
    public final Application application;
    public final ActivityLifecycleTracker.Callbacks callbacks;

    public UnregisterCallbacksTask(final Application application, final ActivityLifecycleTracker.Callbacks callbacks) {
        this.application = application;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        this.application.unregisterActivityLifecycleCallbacks(this.callbacks);
    }
}

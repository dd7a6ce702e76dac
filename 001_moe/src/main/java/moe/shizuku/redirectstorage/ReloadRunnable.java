/*
 * Deferred save trigger. Under the service's monitor it clears saveScheduled and starts a
 * ReloadTask on the shared AsyncTask thread pool, so saveState runs on a pool thread rather than
 * here.
 */
package moe.shizuku.redirectstorage;

import android.os.AsyncTask;

class ReloadRunnable implements Runnable {

    final RedirectManagerService owner;

    ReloadRunnable(RedirectManagerService service) {
        owner = service;
    }

    @Override
    public void run() {
        synchronized (owner) {
            owner.saveScheduled = false;

            new ReloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        }
    }
}

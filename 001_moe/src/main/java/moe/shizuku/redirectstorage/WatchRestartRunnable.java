/*
 * Restarts the service's appObserver by stopping and then starting it. PackageWatcher posts this
 * runnable 50 ms after handling an event.
 */
package moe.shizuku.redirectstorage;

class WatchRestartRunnable implements Runnable {

    final PackageWatcher owner;

    WatchRestartRunnable(PackageWatcher ref) {
        owner = ref;
    }

    @Override
    public void run() {
        owner.owner.appObserver.stopWatching();
        owner.owner.appObserver.startWatching();
    }
}

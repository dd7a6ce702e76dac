/*
 * Watches a path for file events. On each event that is not IN_IGNORED, it reloads the installed
 * package list from the service, reports every (user id, package) pair missing since the last
 * snapshot to onPackageRemoved, and then replaces the snapshot. The snapshot is the list the
 * creator passed in, changed in place. After handling an event, a WatchRestartRunnable is posted
 * on the service handler and restarts the service's appObserver 50 ms later.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.PackageInfo;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import moe.shizuku.redirectstorage.observer.FileObserver;

class PackageWatcher extends FileObserver {

    final RedirectManagerService owner;
    /**
     * Shared with the creator and never copied. It is cleared and refilled on every handled event,
     * so it always holds the last list read from the service.
     */
    final List<Pair<Integer, PackageInfo>> previousPackages;

    PackageWatcher(RedirectManagerService svc, String path, int mask, List<Pair<Integer, PackageInfo>> pkgs) {
        super(path, mask);
        owner = svc;
        previousPackages = pkgs;
    }

    @Override
    public void onEvent(int event, String path) {
        // skip inotify IN_IGNORED (0x8000) events
        if ((event & 0x8000) <= 0) {
            List<Pair<Integer, PackageInfo>> currentPackages = owner.getInstalledPackageList();

            List<Pair<Integer, PackageInfo>> removedPackages = new ArrayList<>();
            // Pairs match on user id and package name only. For example, previous
            // (0,a),(0,b),(10,a) against current (0,a),(10,a) yields only (0,b). Packages that
            // newly appear are not reported here.
            for (Pair<Integer, PackageInfo> previousPackage : previousPackages) {
                boolean removed = true;

                for (Pair<Integer, PackageInfo> currentPackage : currentPackages) {
                    // Objects.equals compares the boxed Integer user ids by value, not by
                    // identity.
                    if (Objects.equals(previousPackage.first, currentPackage.first)
                            && Objects.equals(previousPackage.second.packageName, currentPackage.second.packageName)) {
                        removed = false;
                        break;
                    }
                }

                if (removed) {
                    removedPackages.add(previousPackage);
                }
            }

            // The snapshot is replaced before the removal callbacks run. The removed pairs were
            // already copied into their own list, so the callbacks still receive them.
            previousPackages.clear();
            previousPackages.addAll(currentPackages);

            for (Pair<Integer, PackageInfo> removedPackage : removedPackages) {
                owner.onPackageRemoved(removedPackage.second, removedPackage.first);
            }

            // restart the watch shortly after handling the change
            owner.handler.postDelayed(new WatchRestartRunnable(this), 50);
        }
    }
}

/*
 * Moves each listed package's redirected directory from one base path to another, one package at a
 * time, and reports progress to the owner's registered move listeners. For every package it looks
 * up the app, force-stops it, hands the app's observers to the per-user PathObserver, renames the
 * directory and then re-adds the observers. Packages whose app info cannot be found are skipped.
 * The owner's fileMoveTask field is cleared when the run ends.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.ApplicationInfo;
import android.os.RemoteException;

import java.io.File;
import java.util.List;

import moe.shizuku.redirectstorage.compat.ApiCompat;
import moe.shizuku.redirectstorage.observer.PathObserver;
import moe.shizuku.redirectstorage.utils.Logger;
import moe.shizuku.redirectstorage.utils.PathHelper;

class MoveFilesTask implements Runnable {

    final RedirectManagerService owner;
    /**
     * The constructor takes a raw list, and the loop reads each entry as a RedirectPackageInfo.
     */
    List<RedirectPackageInfo> packages;
    String fromPath;
    String toPath;

    MoveFilesTask(RedirectManagerService managerService, List list, String fromPath, String toPath) {
        this.owner = managerService;
        packages = list;
        this.fromPath = fromPath;
        this.toPath = toPath;
    }

    @Override
    public void run() {
        try {
            int fileMove = 0;
            int count = packages.size();
            for (RedirectPackageInfo info : packages) {
                List<ObserverInfo> observers;
                for (DeathRecipientHandler recipientHandler : owner.fileMoveListeners) {
                    try {
                        // The start-of-package report carries the package name and user, along
                        // with the number of packages finished so far, for example 0 of 3 for the
                        // first package.
                        recipientHandler.listener.onProgress(info.packageName, info.userId, fileMove, count);
                    } catch (RemoteException e) {
                        Logger.e("IFileMoveListener#onProgress", e);
                    }
                }

                ApplicationInfo appInfo = null;
                try {
                    appInfo = ApiCompat.getApplicationInfo(info.packageName, 0, info.userId);
                } catch (RemoteException e) {
                    Logger.w("getApplicationInfo", e);
                }

                // A skipped package never reaches the increment below, so the final reported count
                // can stay below the total.
                if (appInfo == null) {
                    continue;
                }

                // kill app
                try {
                    owner.forceStopPackage(info.packageName, info.userId, appInfo.uid);
                } catch (RemoteException e) {
                    Logger.w("killPackage", e);
                }

                // The package's observers are fetched once and reused after the move, so the same
                // set that is updated here is re-added afterwards.
                observers = owner.findObservers(info.packageName, info.userId);
                for (ObserverInfo src : observers) {
                    PathObserver observer = (PathObserver) owner.observersByUser.get(src.userId);
                    if (observer != null) {
                        observer.update(src);
                    }
                }

                File o = PathHelper.toFile(PathHelper.buildPath(info.userId, fromPath, info.packageName));
                File n = PathHelper.toFile(PathHelper.buildPath(info.userId, toPath, info.packageName));
                if (o.exists()) {
                    // The destination's parent directories are created first, since the target
                    // path may not yet exist under the new base.
                    if (!n.getParentFile().exists()) {
                        n.getParentFile().mkdirs();
                    }
                    if (PathHelper.moveFile(o, n, true)) {
                        Logger.i("renamed %s to %s", o.toString(), n.toString());
                    } else {
                        Logger.w("failed to rename %s to %s", o.toString(), n.toString());
                    }
                } else {
                    Logger.i("%s not exists, no need to rename", o.toString());
                }
                // re-add observers
                for (ObserverInfo src : observers) {
                    try {
                        owner.addObserver(src);
                    } catch (Exception e) {
                        Logger.w("addObserver", e);
                    }
                }
                // fileMove is incremented inside this log call, so the report that follows and the
                // next package's start report both see the new count.
                Logger.i("file move progress: %s %d (%d/%d)", info.packageName, info.userId, ++fileMove, count);
                for (DeathRecipientHandler recipientHandler : owner.fileMoveListeners) {
                    try {
                        // The end-of-package report uses a null name and user 0, and carries only
                        // the updated finished count.
                        recipientHandler.listener.onProgress(null, 0, fileMove, count);
                    } catch (RemoteException e) {
                        Logger.e("IFileMoveListener#onProgress", e);
                    }
                }
            }
        } finally {
            // Runs only after the loop has finished, so the owner sees a running task until every
            // package has been processed, and also after a failure, so later moves can start.
            owner.fileMoveTask = null;
        }
    }
}

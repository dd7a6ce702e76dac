/*
 * Detects packages that appear for one user during package-installer sessions and hands each to
 * the subclass's onPackageScanned. A snapshot of installed packages is taken at construction and
 * again whenever a session is created. When a session finishes, the current list minus every name
 * in the snapshot gives the new packages, which are then appended to the snapshot.
 */
package moe.shizuku.redirectstorage.utils;

import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Reports newly installed packages by comparing package-name snapshots taken before and after each
 * install session. Subclasses receive onPackageScanned once for each new package.
 */
public abstract class PackageScanner extends IPackageInstallerCallback.Stub {

    private final IPackageManager mPackageManager;
    private final int mUserId;
    private final List<PackageInfo> mInstalledApps;

    protected PackageScanner(IPackageManager pm, int userId) throws RemoteException {
        mPackageManager = pm;
        mUserId = userId;
        mInstalledApps = new ArrayList<>();
        mInstalledApps.addAll(mPackageManager.getInstalledPackages(0, mUserId).getList());
    }

    @Override
    public final void onSessionActiveChanged(int sessionId, boolean active) throws RemoteException {

    }

    @Override
    public final void onSessionBadgingChanged(int sessionId) throws RemoteException {

    }

    @Override
    public final void onSessionCreated(int sessionId) throws RemoteException {
        mInstalledApps.clear();
        mInstalledApps.addAll(mPackageManager.getInstalledPackages(0, mUserId).getList());
    }

    @Override
    public final void onSessionFinished(int sessionId, boolean success) throws RemoteException {
        List<PackageInfo> list = (List<PackageInfo>) mPackageManager.getInstalledPackages(0, mUserId).getList();
        // keep only packages that were not installed before
        for (PackageInfo packageInfo1 : new ArrayList<>(list)) {
            for (PackageInfo packageInfo2 : mInstalledApps) {
                if (Objects.equals(packageInfo1.packageName, packageInfo2.packageName)) {
                    list.remove(packageInfo1);
                    break;
                }
            }
        }
        if (success) {
            for (PackageInfo packageInfo : list) {
                onPackageScanned(packageInfo, mUserId);
            }
        }
        // Runs even when success is false, so packages that are new after a failed session join
        // the snapshot and are never reported later.
        mInstalledApps.addAll(list);
    }

    @Override
    public final void onSessionProgressChanged(int sessionId, float progress) throws RemoteException {

    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean b = false;
        try {
            // Any Throwable from dispatch is logged, and false is returned instead of the error
            // reaching the binder caller.
            b = super.onTransact(code, data, reply, flags);
        } catch (Throwable throwable) {
            Logger.w(throwable.getMessage(), throwable);
        }
        return b;
    }

    public abstract void onPackageScanned(PackageInfo packageInfo, int userId);
}

/*
 * Connects a package scan to the redirect service. Each PackageInfo that the inherited scanner
 * reports is passed on, with its user id, to the service's onPackageInstalled handler.
 */
package moe.shizuku.redirectstorage;

import android.content.pm.IPackageManager;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import moe.shizuku.redirectstorage.utils.PackageScanner;

class PackageScanAdapter extends PackageScanner {

    final RedirectManagerService owner;

    PackageScanAdapter(RedirectManagerService svc, IPackageManager pm, int userId) throws RemoteException {
        // Any RemoteException from the scanner's constructor is propagated, so building the
        // adapter can itself fail.
        super(pm, userId);
        this.owner = svc;
    }

    @Override
    public void onPackageScanned(PackageInfo pi, int userId) {
        owner.onPackageInstalled(pi, userId);
    }
}

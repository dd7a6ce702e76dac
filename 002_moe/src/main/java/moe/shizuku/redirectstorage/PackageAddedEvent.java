package moe.shizuku.redirectstorage;

import java.util.function.Consumer;

/**
 * The service reported a newly installed package (WorkService's PACKAGE_ADDED): hands its
 * redirect info to each package listener that EventBus reaches.
 */
public final class PackageAddedEvent implements Consumer<PackageEventListener> {

    public final RedirectPackageInfo packageInfo;

    public PackageAddedEvent(RedirectPackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    @Override
    public void accept(PackageEventListener listener) {
        listener.onPackageAdded(packageInfo);
    }
}

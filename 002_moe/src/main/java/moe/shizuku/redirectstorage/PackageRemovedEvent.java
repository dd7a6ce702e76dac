package moe.shizuku.redirectstorage;

import java.util.function.Consumer;

/**
 * The service reported a removed package (WorkService's PACKAGE_REMOVED): tells each package
 * listener that EventBus reaches.
 */
public final class PackageRemovedEvent implements Consumer<PackageEventListener> {

    public final int userId;
    public final String packageName;

    public PackageRemovedEvent(int userId, String packageName) {
        this.userId = userId;
        this.packageName = packageName;
    }

    @Override
    public void accept(PackageEventListener listener) {
        listener.onPackageRemoved(userId, packageName);
    }
}

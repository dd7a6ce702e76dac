/*
 * Bundles a launcher, a request key and an ActivityResultContract into a BreadcrumbsPresenter
 * subclass whose constructor only stores them.
 */
package moe.shizuku.redirectstorage;

public final class LauncherRequest extends BreadcrumbsPresenter {

    public final androidx.activity.result.a launcher;

    public final String requestKey;

    public final ActivityResultContract callback2;

    public LauncherRequest(androidx.activity.result.a launcher, String requestKey, ActivityResultContract callback2) {
        this.launcher = launcher;
        this.requestKey = requestKey;
        this.callback2 = callback2;
    }
}

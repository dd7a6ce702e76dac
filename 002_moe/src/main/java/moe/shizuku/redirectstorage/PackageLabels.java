package moe.shizuku.redirectstorage;

import android.content.pm.PackageManager;

/**
 * Labels of installed packages, as the package manager of this app's user shows them.
 */
public final class PackageLabels {

    /** The label of the package, or null when it is not installed here. */
    public static CharSequence getLabel(String packageName) {
        PackageManager pm = HtmlUtils.context.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0).loadLabel(pm);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

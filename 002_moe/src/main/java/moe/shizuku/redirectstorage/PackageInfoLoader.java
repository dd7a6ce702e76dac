/*
 * Loads an AppInfo for one package and user through the storage isolation service, acting as the
 * loader PackageInfoCache calls on a miss. It throws AppRuntimeException when the service client
 * is null, when the service returns no redirect info or no package info, and, on API level 28 or
 * lower, when neither of the two low state bits is set. On success it builds AppInfo from the
 * redirect info with the PackageManager and, for apps with a shared user id, records that shared
 * user's details through AppUtils.
 */
package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PackageInfoLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {

    public static final PackageInfoLoader INSTANCE = new PackageInfoLoader();

    @Override
    public Object invoke(Object i) {
        PackageInfoCache.AppInfoArgs args = (PackageInfoCache.AppInfoArgs) i;
        String packageName = args.packageName;
        int userId = args.userId;
        Context context = args.context;
        final PackageManager pm = context.getPackageManager();
        ServiceClient storageIsolationManager = args.storageIsolationManager;
        if (storageIsolationManager == null) {
            throw (new AppRuntimeException("Server is not running."));
        }
        String tag = PackageInfoCache.class.getSimpleName();
        if (!kotlin.text.StringsKt.isBlank(tag)) {
            if (tag.length() > 23) {
                tag.substring(0, 23);
            }
        } else {
            throw new IllegalStateException("tag is empty");
        }

        RedirectPackageInfo redirectInfo;
        try {
            // Any failure from the service call, checked or unchecked, is treated the same as a
            // missing package.
            redirectInfo = storageIsolationManager.getRedirectInfo(packageName, 76, userId);
        } catch (Throwable e) {
            redirectInfo = null;
        }

        if (redirectInfo == null) {
            throw (new AppRuntimeException("Package " + packageName + " not exists."));
        } else if (redirectInfo.packageInfo == null) {
            throw (new AppRuntimeException("Package " + packageName + " dose not have info."));
        } else {
            if (Build.VERSION.SDK_INT <= 28) {
                // On API 28 or lower the state must have the bit with value 1 or 2 set: state 0 or
                // 4 fails, while 1, 2 or 3 passes.
                if ((redirectInfo.state & (byte) 2) <= 0 && (redirectInfo.state & (byte) 1) <= 0) {
                    PackageItemInfo applicationInfo = redirectInfo.packageInfo.applicationInfo;
                    CharSequence label;
                    if (applicationInfo != null) {
                        label = applicationInfo.loadLabel(context.getPackageManager());
                    } else {
                        label = null;
                    }

                    CharSequence displayName;
                    // The error names the app by its loaded label, falling back to the package
                    // name when there is no ApplicationInfo or no label.
                    if (label != null) {
                        displayName = label;
                    } else {
                        displayName = packageName;
                    }

                    throw (new AppRuntimeException(context.getString(2131821580, displayName)));
                }
            }

            AppInfo appInfo = new AppInfo(redirectInfo, pm);
            String sharedUserId = appInfo.getSharedUserId();
            // Only apps with a shared user id get their shared-user label cached.
            if (sharedUserId != null) {
                AppUtils.cacheSharedUser(context.getPackageManager(),
                        appInfo.packageInfo.packageInfo.sharedUserLabel,
                        appInfo.getSharedUserId(),
                        appInfo.packageInfo.packageName,
                        appInfo.getApplicationInfo());
            }

            return appInfo;
        }
    }

    public PackageInfoLoader() {
        // Arity 1 matches the single AppInfoArgs argument that invoke casts.
        super(1);
    }
}

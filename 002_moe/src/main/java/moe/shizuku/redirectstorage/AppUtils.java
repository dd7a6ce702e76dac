package moe.shizuku.redirectstorage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Texts about an app's settings.
 */
public final class AppUtils {

    /** The folders of a list, one a line. */
    public static CharSequence formatDirs(Context context, Collection<String> dirs) {
        return TextUtils.join("\n", dirs);
    }

    /** The labels of shared user ids, as the packages that declare them name them. */
    public static final Map<String, CharSequence> sharedUserLabels = new HashMap<>();

    /** Keeps the label a package gives its shared user id, unless one is kept already. */
    public static void cacheSharedUser(PackageManager pm, int labelRes, String sharedUserId, String packageName, ApplicationInfo info) {
        if (labelRes == 0 || sharedUserLabels.containsKey(sharedUserId)) {
            return;
        }
        CharSequence label = pm.getText(packageName, labelRes, info);
        if (label != null) {
            sharedUserLabels.put(sharedUserId, label);
        }
    }

    /** The kept label of a shared user id, or the id itself when none is kept. */
    public static CharSequence resolveSharedLabel(String sharedUserId) {
        CharSequence label = sharedUserLabels.get(sharedUserId);
        return label != null ? label : sharedUserId;
    }
}

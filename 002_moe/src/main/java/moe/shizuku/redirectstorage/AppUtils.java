package moe.shizuku.redirectstorage;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collection;

/**
 * Texts about an app's settings.
 */
public final class AppUtils {

    /** The folders of a list, one a line. */
    public static CharSequence formatDirs(Context context, Collection<String> dirs) {
        return TextUtils.join("\n", dirs);
    }
}

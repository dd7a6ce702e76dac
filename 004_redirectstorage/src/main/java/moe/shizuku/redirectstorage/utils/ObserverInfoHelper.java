package moe.shizuku.redirectstorage.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

import moe.shizuku.redirectstorage.Constants;
import moe.shizuku.redirectstorage.ObserverInfo;
import moe.shizuku.redirectstorage.RedirectConfiguration;

public class ObserverInfoHelper {

    /**
     * Arguments are consumed in the order userId, packageName, source. defaultTarget is joined
     * into the format, so a '%' in it would be read as a format specifier.
     */
    public static String getSourcePath(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, Constants.MEDIA_PATH_FORMAT + RedirectConfiguration.instance.defaultTarget + "/%s",
                oi.userId, oi.packageName, oi.source);
    }

    public static String getSourcePathForUser(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, Constants.STORAGE_PATH_FORMAT + RedirectConfiguration.instance.defaultTarget + "/%s",
                oi.userId, oi.packageName, oi.source);
    }

    public static String getSourcePathForUserFromApp(ObserverInfo oi) {
        // String.format ignores extra arguments, but a format with more specifiers than userId and
        // source throws.
        return String.format(Locale.ENGLISH, Constants.STORAGE_PATH_FORMAT + "/%s",
                oi.userId, oi.source);
    }

    public static String getDataPath(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, Environment.getDataDirectory() + "/media/%d/Android/data/%s",
                oi.userId, oi.packageName);
    }

    public static String getTargetPath(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, Environment.getDataDirectory() + "/media/%d/%s",
                oi.userId, oi.target);
    }

    public static String getTargetPathForUser(ObserverInfo oi) {
        return String.format(Locale.ENGLISH, Constants.STORAGE_PATH_FORMAT + "/%s",
                oi.userId, oi.target);
    }

    public static boolean shouldIgnore(ObserverInfo oi, File file) {
        String filename = file.getName();
        return shouldIgnore(oi, filename);
    }

    /**
     * The extension is text after the last dot, e.g. "a.mp4.tmp" gives "tmp" (ignored), and
     * "x.mytemp" matches by suffix. i > 0, so ".tmp" has no extension and is kept.
     */
    public static boolean shouldIgnore(ObserverInfo oi, String filename) {
        String extension = "";
        int i = filename.lastIndexOf('.');
        if (i > 0) {
            extension = filename.substring(i + 1);
        }
        boolean isTmpFile = !TextUtils.isEmpty(extension) && (extension.endsWith("tmp") || extension.endsWith("temp"));
        return !oi.allowTemp && isTmpFile;
    }
}

package moe.shizuku.redirectstorage.utils;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import moe.shizuku.redirectstorage.ObserverInfo;

/**
 * Rules for redirect targets, mount folders and observers. Paths are relative to a user's storage
 * and may not climb out of it with "..".
 */
public class ConfigValidator {

    /**
     * A target names one folder per package: exactly one "%s" (the package name) and no other
     * format specifier, e.g. "Android/data/%s/sdcard".
     */
    public static boolean isValidTarget(String target) {
        if (TextUtils.isEmpty(target) || climbsOut(target)) {
            return false;
        }
        int at = target.indexOf("%s");
        return at != -1 && target.indexOf('%', at + 2) == -1 && target.indexOf('%') == at;
    }

    /**
     * Null means "use the default" and is valid.
     */
    public static boolean isValidMountFolders(List<String> folders) {
        if (folders == null) {
            return true;
        }
        for (String folder : folders) {
            if (TextUtils.isEmpty(folder) || climbsOut(folder)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValid(String target) {
        return isValidTarget(target);
    }

    public static boolean isValid(List<String> folders) {
        return isValidMountFolders(folders);
    }

    /**
     * Bit 1: the two observers of one package and user watch the same source or one inside the
     * other. Bit 2: their targets are the same or one is inside the other.
     */
    public static int checkConflict(ObserverInfo a, ObserverInfo b) {
        if (!TextUtils.equals(a.packageName, b.packageName)
                || (a.userId != -1 && b.userId != -1 && a.userId != b.userId)) {
            return 0;
        }
        int conflict = 0;
        if (overlaps(a.source, b.source)) {
            conflict |= 1;
        }
        if (overlaps(a.target, b.target)) {
            conflict |= 2;
        }
        return conflict;
    }

    private static boolean climbsOut(String path) {
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Case is ignored, as the storage ignores it; "a/b" and "a/bc" do not overlap.
     */
    private static boolean overlaps(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        a = trim(a).toLowerCase(Locale.ENGLISH) + "/";
        b = trim(b).toLowerCase(Locale.ENGLISH) + "/";
        return a.startsWith(b) || b.startsWith(a);
    }

    private static String trim(String path) {
        int start = 0;
        int end = path.length();
        while (start < end && path.charAt(start) == '/') start++;
        while (end > start && path.charAt(end - 1) == '/') end--;
        return path.substring(start, end);
    }
}

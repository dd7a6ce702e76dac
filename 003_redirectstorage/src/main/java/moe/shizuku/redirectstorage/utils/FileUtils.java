/*
 * Path helpers for the media storage tree: a listing that never returns null, prefix-based
 * containment tests on absolute paths, case-insensitive resolution of a path under the media root,
 * and joining of path segments.
 */
package moe.shizuku.redirectstorage.utils;

import java.io.File;

import moe.shizuku.redirectstorage.Constants;

public class FileUtils {

    private static final String TAG = "StorageRedirect";

    private static final String MEDIA_PATH = Constants.MEDIA_PATH;
    private static final String STORAGE_PATH = Constants.STORAGE_PATH;

    private static final File[] EMPTY = new File[0];

    public static File[] listFilesOrEmpty(File dir) {
        if (dir == null) {
            return EMPTY;
        }

        File[] files = dir.listFiles();
        return files != null ? files : EMPTY;
    }

    public static boolean contains(File[] rules, File target) {
        for (File rule : rules) {
            if (contains(rule, target)) {
                return true;
            }
        }

        return false;
    }

    public static boolean contains(File rule, File target) {
        if (rule != null && target != null)
            return contains(rule.getAbsolutePath(), target.getAbsolutePath());
        else
            return false;
    }

    public static boolean contains(String rule, String file) {
        if (rule.equals(file)) {
            return true;
        }

        // Plain string test with no canonicalization: rule /a/b contains /a/b and /a/b/c but not
        // /a/bc.
        return file.startsWith(!rule.endsWith("/") ? (rule + "/") : rule);
    }

    public static File ensureDictionary(File file) {
        // replaceFirst treats MEDIA_PATH as a regular expression. For a path under it, the
        // remainder starts with a separator, so segment zero is empty and the loop starts at 1.
        String[] segments = file.getAbsolutePath().replaceFirst(MEDIA_PATH, "").split("/");
        File check = new File(MEDIA_PATH);

        for (int i = 1; i < segments.length; ++i) {
            File next = new File(check, segments[i]);
            // Only when the exact name is missing under an existing parent is a case-insensitive
            // match used instead, so download resolves to an existing Download folder.
            if (!next.exists() && check.exists()) {
                for (File f : listFilesOrEmpty(check)) {
                    if (f.getName().equalsIgnoreCase(segments[i])) {
                        next = f;
                        break;
                    }
                }
            }
            check = next;
        }

        // If the path is still missing, the same relative path is created under STORAGE_PATH, but
        // the media-side path is the one returned.
        if (!check.exists()) {
            File sub = new File(check.getAbsolutePath().replaceFirst(MEDIA_PATH, STORAGE_PATH));
            if (!sub.exists()) {
                if (sub.mkdirs()) {
                    LogUtils.v("mkdirs: " + sub);
                } else {
                    LogUtils.w("Can't mkdirs: " + sub);
                }
            }
        }

        return check;
    }

    public static File buildPath(File base, String... segments) {
        File cur = base;
        for (String segment : segments) {
            // A null base makes the first segment the starting path.
            if (cur == null) {
                cur = new File(segment);
            } else {
                cur = new File(cur, segment);
            }
        }
        return cur;
    }
}

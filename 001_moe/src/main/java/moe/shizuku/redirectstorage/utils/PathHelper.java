package moe.shizuku.redirectstorage.utils;

import java.io.File;
import java.util.Locale;

/**
 * Paths in a user's storage, below MediaPathProvider's folder.
 */
public class PathHelper {

    /**
     * The path is a format string only when arguments follow it, since paths may hold '%'.
     */
    public static File resolve(int userId, String path, Object... args) {
        File userDir = new File(MediaPathProvider.getMediaDir(), Integer.toString(userId));
        return new File(userDir, args.length == 0 ? path : String.format(Locale.ENGLISH, path, args));
    }

    /**
     * A redirect target such as "Android/data/%s/sdcard" for one package.
     */
    public static String buildPath(int userId, String target, String packageName) {
        return resolve(userId, target, packageName).getPath();
    }

    public static File toFile(String path) {
        return new File(path);
    }

    /**
     * Renames from to to. When to exists and merge is set, the children of from are moved into it
     * one by one, and from is deleted once empty.
     */
    public static boolean moveFile(File from, File to, boolean merge) {
        if (!to.exists()) {
            return from.renameTo(to);
        }
        if (!merge || !from.isDirectory() || !to.isDirectory()) {
            return false;
        }
        boolean moved = true;
        File[] children = from.listFiles();
        if (children != null) {
            for (File child : children) {
                moved &= moveFile(child, new File(to, child.getName()), true);
            }
        }
        return from.delete() && moved;
    }
}

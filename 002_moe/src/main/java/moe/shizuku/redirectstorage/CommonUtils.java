package moe.shizuku.redirectstorage;

/**
 * Path helpers of the mount editor.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** Whether path is parent itself or lies under it ("a/b" is under "a", "ab" is not). */
    public static boolean isSubPath(String parent, String path) {
        return path.equals(parent) || path.startsWith(parent.endsWith("/") ? parent : parent + "/");
    }
}

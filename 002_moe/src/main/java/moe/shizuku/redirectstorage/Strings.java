package moe.shizuku.redirectstorage;

/**
 * String helpers of the app's Kotlin code.
 */
public final class Strings {

    /** s, or null when s is null or holds only white space. */
    public static String blankToNull(String s) {
        return s == null || s.trim().isEmpty() ? null : s;
    }

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
